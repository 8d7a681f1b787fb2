/*
 * AppCompat base of the tabbed list screens.
 */
package com.zentevex.october;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
}
