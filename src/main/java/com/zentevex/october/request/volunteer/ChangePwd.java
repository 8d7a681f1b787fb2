/*
 * Password change: ImprovePersonalInfo's call with only zyzid, oldpassword and password filled.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class ChangePwd {
    private static String sUrl;

    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_update_info));
        }
        return sUrl;
    }
}
