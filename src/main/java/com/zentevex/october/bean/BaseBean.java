/* Answer in the errCode style whose data is of the type the caller names. */
package com.zentevex.october.bean;

public class BaseBean<T> {

    private String errCode;
    private String message;
    private T data;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
