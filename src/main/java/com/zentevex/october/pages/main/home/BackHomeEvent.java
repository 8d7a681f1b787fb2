/*
 * Bus event: go back to the home tab.
 */
package com.zentevex.october.pages.main.home;

public class BackHomeEvent {
}
