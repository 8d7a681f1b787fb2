/*
 * Holds the shape of an upload-token response: status, message and the token string.
 */
package com.zentevex.october.request;

public class QiNiuTokenRequest {
    public static class Params {

    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String token;
    }

    private static String sUrl;

}
