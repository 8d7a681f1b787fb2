/* Answer of the certification code request (kept, not read). */
package com.zentevex.october.bean;

public class CertificationCodeBean {
}
