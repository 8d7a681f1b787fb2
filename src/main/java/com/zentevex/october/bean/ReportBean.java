/* One report reason and whether it is chosen. */
package com.zentevex.october.bean;

public class ReportBean {

    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
