/*
 * Plain base Activity of the simple viewer screens.
 */
package com.zentevex.october.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
