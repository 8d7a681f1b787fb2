/*
 * Password change: ImprovePersonalInfo's call with only zyzid, oldpassword and password filled.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class ChangePwd {
    /** Built on each call: the base URL is the app's setting of this run. */
    public static String getUrl() {
        return App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_update_info));
    }
}
