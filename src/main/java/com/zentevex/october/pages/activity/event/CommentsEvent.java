/*
 * Bus event: a comment was added.
 */
package com.zentevex.october.pages.activity.event;

public class CommentsEvent {
}
