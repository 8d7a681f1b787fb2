/* Answer of the personal centre: profile, figures and entries; the profile travels as Serializable. */
package com.zentevex.october.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level values are all Strings except status, info and the two lists. points, hours_system and
 * the url fields therefore need parsing or validation by the caller, and nav and service are null
 * when absent.
 */
public class PersonCenterBean {

    private boolean status;
    private String hours_system;
    /**
     * This points is separate from InfoBean.points; calling info.setPoints changes only the
     * profile field, so the two can differ afterwards.
     */
    private String points;
    private String menu_url;
    private String exchange_record_url;
    private String qr_code;
    private String card_new;
    private InfoBean info;
    private List<NavBean> nav;
    /**
     * service holds WebBean items, each only a thumb and a url, while nav holds NavBean items with
     * icon, url and value.
     */
    private List<WebBean> service;

    public boolean isStatus() {
        return status;
    }

    public String getHours_system() {
        return hours_system;
    }

    public String getPoints() {
        return points;
    }

    public String getMenu_url() {
        return menu_url;
    }

    public String getExchange_record_url() {
        return exchange_record_url;
    }

    public String getQr_code() {
        return qr_code;
    }

    public String getCard_new() {
        return card_new;
    }

    public InfoBean getInfo() {
        return info;
    }

    public List<NavBean> getNav() {
        return nav;
    }

    public List<WebBean> getService() {
        return service;
    }

    /**
     * All 25 fields of InfoBean are Strings, which are themselves Serializable, so writing a
     * profile with Java serialization needs nothing more.
     */
    public static class InfoBean implements Serializable {

        /**
         * Fields with setters can be changed in place after the profile is read. zyzid,
         * star_level, vcode, credentials_type, credentials_no, createtime and the two duration
         * fields have getters only.
         */
        private String zyzid;
        private String username;
        private String nickname;
        private String real_name;
        private String avatar;
        private String sex;
        private String star_level;
        private String description;
        /**
         * mobile, tel and qq are separate Strings with no format check, so any text the answer
         * holds is kept as is.
         */
        private String mobile;
        private String tel;
        private String qq;
        private String vcode;
        private String credentials_type;
        private String credentials_no;
        private String current_address;
        private String service_direction;
        /**
         * createtime is a String here, unlike the long createtime in MedalsStatuBean, so it cannot
         * be used as a number without parsing.
         */
        private String createtime;
        private String points;
        /**
         * city and county sit beside city_name and county_name; each is a separate field, so
         * setting one does not update its partner.
         */
        private String city;
        private String county;
        private String province_name;
        private String city_name;
        private String county_name;
        /**
         * batchHisDuration and activityHisDuration are Strings, so adding them needs parsing, and
         * Double.parseDouble throws NullPointerException on null.
         */
        private String batchHisDuration;
        private String activityHisDuration;

        public String getZyzid() {
            return zyzid;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Setters return nothing and change only this object; a serialized copy written before the
         * call keeps the old value.
         */
        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getStar_level() {
            return star_level;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getVcode() {
            return vcode;
        }

        public String getCredentials_type() {
            return credentials_type;
        }

        public String getCredentials_no() {
            return credentials_no;
        }

        public String getCurrent_address() {
            return current_address;
        }

        public void setCurrent_address(String current_address) {
            this.current_address = current_address;
        }

        public String getService_direction() {
            return service_direction;
        }

        public void setService_direction(String service_direction) {
            this.service_direction = service_direction;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCounty_name() {
            return county_name;
        }

        public void setCounty_name(String county_name) {
            this.county_name = county_name;
        }

        public String getBatchHisDuration() {
            return batchHisDuration;
        }

        public String getActivityHisDuration() {
            return activityHisDuration;
        }
    }

    /**
     * These NavBean entries have a url but no name, unlike NameCardBean.NavBean, which has a name
     * but no url.
     */
    public static class NavBean {

        private String icon;
        private String url;
        private String value;

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * WebBean is just a thumb and a url, both Strings that are null when absent.
     */
    public static class WebBean {

        private String thumb;
        private String url;

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }
    }
}
