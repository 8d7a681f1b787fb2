/*
 * Describes the paged ranking request. Params picks the region and two category levels. Each
 * DataItem in the response gives a title, a link with parameters, a cover, icons and a value shown
 * with its unit.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class RankingRequest {
    public static class Params {

        //          全国，ALL,北京，BEIJING
        public String city;
        // 0 ，查询条件不影响排名生成
//        1 加分例子不影响排名生成
//        2, 综合排名,
//        3 商圈排名
//        4 组织排名
//        12 其它排名
        public String category_one;
        //              category表ID
        public String category_two;
        //          必填，分页
        public int page = 1;
        //          必填，分页
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public List<DataItem> data;
    }

    /**
     * Non-static inner class: creating one in code requires an enclosing RankingRequest instance.
     */
    public class DataItem {

        //        url_type为0时，id字段指向标题id,title字段为标题标签
        public String id;
        public String title;
        //        url为空时，不响应
        public String url;
        public UrlParam url_param;
        //        封面图，
        public String thumb;
        /**
         * A list, so one item can show several icons.
         */
        public List<String> icon;
        //      两个字段一起展示,   商圈取上个月入账笔数，组织 取已注册人数
        public String value;
        public String unit;
        //       总计收到返现元
        public String description;

    }

    private static String sUrl;

    public static String getUrl() {
        // Built on the first call and cached afterwards.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.ranking_click));
        }

        return sUrl;
    }


}
