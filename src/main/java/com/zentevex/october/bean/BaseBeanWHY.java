/* Answer in the status style whose data is of the type the caller names. */
package com.zentevex.october.bean;

public class BaseBeanWHY<T> {

    private boolean status;
    private String message;
    private T data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
