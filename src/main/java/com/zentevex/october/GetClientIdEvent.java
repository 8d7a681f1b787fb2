/*
 * Bus event carrying the push client id.
 */
package com.zentevex.october;

public class GetClientIdEvent {
    public String clientid;
}
