/* Data of the real-name review: name, photo, state and the reviewer's answer. */
package com.zentevex.october.bean;

/**
 * Holds a real-name review result: the submitted name and photo path, an int state, and the
 * reviewer's remark, name and time.
 */
public class IdCardConfirmBean {

    private String name;
    private String picpath;
    /**
     * An int that reads 0 when the field is absent.
     */
    private int status;
    private String remark;
    private String authusername;
    private String authtime;

    public String getName() {
        return name;
    }

    public String getPicpath() {
        return picpath;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getAuthusername() {
        return authusername;
    }

    public String getAuthtime() {
        return authtime;
    }
}
