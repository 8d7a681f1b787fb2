/*
 * Switch between the production and the test environment (SettingCenter's developer option).
 */
package com.zentevex.october;

public class APPConfig {
    public static boolean isPro = true;

    public static void setIsPro(boolean pro) {
        isPro = pro;
    }
}
