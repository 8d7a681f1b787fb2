/* Answer of the login made at the end of registration. */
package com.zentevex.october.bean;

/**
 * Holds the login reply sent after registration: error code and message, account ids, tokens, a
 * signature, IM credentials and profile fields, all as text with getters only.
 */
public class LoginBean2 {

    private String errCode;
    private String message;
    private String zyzid;
    private String token;
    private String shareToken;
    private String signature;
    /**
     * Text rather than boolean, so a check of it compares strings; null when absent.
     */
    private String is_read;
    private String mobile;
    /**
     * imid and impwd arrive in the same reply, but either can be null on its own since nothing
     * here ties them.
     */
    private String imid;
    private String impwd;
    private String nickname;
    private String username;
    private String headimgurl;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public String getZyzid() {
        return zyzid;
    }

    public String getToken() {
        return token;
    }

    public String getShareToken() {
        return shareToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImid() {
        return imid;
    }

    public String getImpwd() {
        return impwd;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
