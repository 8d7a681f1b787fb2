/*
 * Bus event: the user logged out or left registration.
 */
package com.zentevex.october.pages.login.events;

public class LogOutEvent {
}
