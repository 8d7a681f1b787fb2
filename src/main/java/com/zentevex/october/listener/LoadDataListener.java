/*
 * Told when a tab fragment's load ends (over(true) for a refresh, over(false) for a load-more).
 */
package com.zentevex.october.listener;

public interface LoadDataListener {
    void over(boolean reflash);
    void loadOver();
    void refreshOver();
}
