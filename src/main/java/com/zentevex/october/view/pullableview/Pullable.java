/* A content view inside a PullToRefreshLayout tells it whether a pull may start. */
package com.zentevex.october.view.pullableview;

public interface Pullable {
    /** True at the top, where pulling down refreshes. */
    boolean canPullDown();

    /** True at the bottom, where pulling up loads more. */
    boolean canPullUp();
}
