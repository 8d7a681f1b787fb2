/*
 * Bus event: a login failed, with the server's message.
 */
package com.zentevex.october.pages.login.events;

public class LoginFailureEvent {
    public String message;
}
