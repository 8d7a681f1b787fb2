/* Answer of the account's two security questions. */
package com.zentevex.october.bean;

/**
 * data is null when unfilled, so check it before reading the questions.
 */
public class SecurityCodeBean {

    private String errCode;
    private String message;
    private DataBean data;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The two questions are separate fields rather than a list, and either can be null on its own.
     */
    public static class DataBean {

        private String question;
        private String question2;

        public String getQuestion() {
            return question;
        }

        public String getQuestion2() {
            return question2;
        }
    }
}
