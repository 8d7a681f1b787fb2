/* Answer of the card-activity detail or sign result; passed to the result screen as Serializable. */
package com.zentevex.october.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One class serves both the detail answer and the sign answer. The top-level fields hold the sign
 * outcome (time, sign id, hours and points as strings), and data holds the activity itself. An
 * instance may leave either part at its default: null for objects and 0 for numbers.
 */
public class CardActivityDetailBean implements Serializable {

    private boolean status;
    private String message;
    /**
     * Public, unlike the other fields, so callers can read or write it directly. It is distinct
     * from the card_activityid inside DataBean, and nothing here keeps the two equal.
     */
    public String card_activityid;
    /**
     * A long that defaults to 0 when absent. The setter lets a caller overwrite it after the
     * answer is read. Its unit is not stated.
     */
    private long sign_time;
    private String signid;
    private String hours_system;
    private String points;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public long getSign_time() {
        return sign_time;
    }

    public void setSign_time(long sign_time) {
        this.sign_time = sign_time;
    }

    public String getSignid() {
        return signid;
    }

    public String getHours_system() {
        return hours_system;
    }

    public String getPoints() {
        return points;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Must stay Serializable because it is reachable from the outer object. Java serialization
     * throws NotSerializableException for any reachable field object that does not implement it,
     * and the same holds for PositionBean below.
     */
    public static class DataBean implements Serializable {

        private String card_activityid;
        private String title;
        private String content;
        private String content_full;
        private String department_name;
        private String address;
        private String contact;
        private String contact_tel;
        /**
         * status, sign_status, is_signup and isface are ints that default to 0 when the answer
         * omits them, so a missing flag reads the same as a sent 0.
         */
        private int status;
        private int sign_status;
        private int is_signup;
        private int isface;
        private String is_often_refresh;
        private String often_refresh_time;
        private String refresh_api_url;
        /**
         * The times are longs with no unit given here. Only system_service_time and the outer
         * sign_time have setters, so these other times stay as received.
         */
        private long start_time;
        private long finish_time;
        private long finish_time_end;
        private long system_service_time;
        private long activity_start_time;
        private long activity_finish_time;
        /**
         * Each PositionBean keeps range and both coordinates as strings. Any distance check has to
         * parse them first and handle a value that does not parse.
         */
        private List<PositionBean> position;

        public String getCard_activityid() {
            return card_activityid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getContent_full() {
            return content_full;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getContact_tel() {
            return contact_tel;
        }

        public int getStatus() {
            return status;
        }

        public int getSign_status() {
            return sign_status;
        }

        /**
         * Lets a caller mark the activity as signed locally after a sign succeeds, without
         * fetching the detail again.
         */
        public void setSign_status(int sign_status) {
            this.sign_status = sign_status;
        }

        public int getIs_signup() {
            return is_signup;
        }

        public int getIsface() {
            return isface;
        }

        public String getIs_often_refresh() {
            return is_often_refresh;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getFinish_time() {
            return finish_time;
        }

        public long getFinish_time_end() {
            return finish_time_end;
        }

        public long getSystem_service_time() {
            return system_service_time;
        }

        /**
         * The only time field inside DataBean with a setter, so the server time carried with the
         * answer can be replaced by the caller.
         */
        public void setSystem_service_time(long system_service_time) {
            this.system_service_time = system_service_time;
        }

        public long getActivity_start_time() {
            return activity_start_time;
        }

        public long getActivity_finish_time() {
            return activity_finish_time;
        }

        public List<PositionBean> getPosition() {
            return position;
        }

        public static class PositionBean implements Serializable {

            private String range;
            private String earth_lng;
            private String earth_lat;

            public String getRange() {
                return range;
            }

            public String getEarth_lng() {
                return earth_lng;
            }

            public String getEarth_lat() {
                return earth_lat;
            }
        }
    }
}
