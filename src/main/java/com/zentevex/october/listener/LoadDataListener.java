/*
 * Told when a tab fragment's load ends: over(true) after the fragment's first load, over(false)
 * after any later one, a load-more among them.
 */
package com.zentevex.october.listener;

public interface LoadDataListener {
    void over(boolean reflash);
    void loadOver();
    void refreshOver();
}
