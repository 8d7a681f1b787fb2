// Stand-in for Youzan SDK's YouzanSDK: keeps the synced login token for the shop browsers.
package com.youzan.androidsdk;

import android.content.Context;

public class YouzanSDK {
    private static YouzanToken token;

    public static void sync(Context context, YouzanToken token) {
        YouzanSDK.token = token;
    }

    public static YouzanToken getToken() {
        return token;
    }
}
