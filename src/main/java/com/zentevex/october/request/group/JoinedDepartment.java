/*
 * Models a paged request for one zyzid, returning help_url, a total count and Department rows that
 * pair type with type_name and check_status with check_status_name. The URL is built on the first
 * getUrl call and cached.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class JoinedDepartment {

    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.department_mydepartment);
        }
        return sUrl;
    }

    public static class Params {
        public int page = 1;
        public int pagesize = 10;
        public String zyzid;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String help_url;
        public int totoalcount;
        public List<Department> data;
    }

    /**
     * Every field is a String, including signup_people and create_time, so any numeric use needs
     * parsing and a null check.
     */
    public static class Department {
        public String departmentid;
        public String signup_people;
        public String full_name;
        public String time;
        public String department_id;
        public String department_name;
        public String department_thumb;
        public String type;
        public String type_name;
        public String create_time;
        public String check_status;
        public String check_status_name;
    }

}
