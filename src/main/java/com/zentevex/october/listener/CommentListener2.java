/*
 * Outcome of a comment or like request; onOver comes after either.
 */
package com.zentevex.october.listener;

public interface CommentListener2 {
    void onSuccess();
    void onFail();
    void onOver();
}
