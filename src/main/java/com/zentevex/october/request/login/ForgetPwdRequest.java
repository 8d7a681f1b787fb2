/*
 * Holds the password-reset endpoint, built once and cached, together with its username and
 * password parameters and a status-and-message reply.
 */
package com.zentevex.october.request.login;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class ForgetPwdRequest {
    /**
     * The first call reads the resource and stores the joined string in sUrl. Every later call
     * returns that same string without reading resources again.
     */
    public static String getUrl(){
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_forget_password));
        }
        return sUrl;
    }

    private static String sUrl;

    public static class Params{
        public String username;
        public String password;
    }

    public static class ResponseModel{
        public String message;
        public boolean status;
    }
}
