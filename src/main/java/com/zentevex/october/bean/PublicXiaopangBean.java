/* Plain answer in the status style, with a token where one is handed out. */
package com.zentevex.october.bean;

public class PublicXiaopangBean {

    private boolean status;
    private String message;
    private String token;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
