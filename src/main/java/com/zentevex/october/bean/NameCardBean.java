/* Answer of a volunteer's name card. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * The top level mixes types: status is a boolean while is_follow and is_click are ints. The two
 * flags are compared as numbers with ==, and all three read false or 0 when absent.
 */
public class NameCardBean {

    private boolean status;
    private int is_follow;
    private int is_click;
    private InfoBean info;
    /**
     * label is a list of plain Strings with no item type of its own, unlike the other lists here.
     */
    private List<String> label;
    private List<NavBean> nav;
    private List<MedalListBean> medal_list;
    private List<BenefitNewsBean> benefit_news;
    private AppShareBean app_share;

    public boolean isStatus() {
        return status;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_click() {
        return is_click;
    }

    public InfoBean getInfo() {
        return info;
    }

    public List<String> getLabel() {
        return label;
    }

    public List<NavBean> getNav() {
        return nav;
    }

    public List<MedalListBean> getMedal_list() {
        return medal_list;
    }

    public List<BenefitNewsBean> getBenefit_news() {
        return benefit_news;
    }

    public AppShareBean getApp_share() {
        return app_share;
    }

    /**
     * InfoBean has only getters, and all five fields are Strings, star_level included, so a
     * numeric level needs parsing.
     */
    public static class InfoBean {

        private String avatar;
        private String nickname;
        private String sex;
        private String star_level;
        private String description;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getStar_level() {
            return star_level;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Each nav entry is an icon, a name and a value, all Strings; value is not typed as a number,
     * so parse it before any arithmetic.
     */
    public static class NavBean {

        private String icon;
        private String name;
        private String value;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public static class MedalListBean {

        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * BenefitNewsBean has the same fields as NewsListBean.DataBean except id, but the two types
     * are unrelated. A list of one cannot be used where the other is expected, even though the
     * rows look alike.
     */
    public static class BenefitNewsBean {

        private String title;
        private String author;
        private String visits;
        private String tags;
        private String tags_color;
        private String thumb;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getVisits() {
            return visits;
        }

        public String getTags() {
            return tags;
        }

        public String getTags_color() {
            return tags_color;
        }

        public String getThumb() {
            return thumb;
        }
    }

    /**
     * AppShareBean has the same four fields as NewIndexBean.DataEntity.AppShareEntity but is not
     * Serializable, so it cannot go through Java serialization the way that type can.
     */
    public static class AppShareBean {

        private String title;
        private String describe;
        private String thumb;
        private String linkurl;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getThumb() {
            return thumb;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
