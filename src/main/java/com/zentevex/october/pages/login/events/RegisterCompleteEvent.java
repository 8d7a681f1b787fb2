/*
 * Bus event: the user's registration was completed.
 */
package com.zentevex.october.pages.login.events;

public class RegisterCompleteEvent {
}
