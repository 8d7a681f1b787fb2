/*
 * Describes the second card activity detail call and its data. getUrl2 rebuilds the endpoint from
 * App.BASE_WEB_URL and a string resource on every call. Unlike in CardActivityDetail, Detail and
 * Position here are Serializable rather than Parcelable, and Detail also carries weibo and like
 * lists taken from other request classes.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.GongyiRequest;
import com.zentevex.october.request.ZanRequest;

import java.io.Serializable;
import java.util.List;

public class SignActivityDetail {

	/**
	 * Written on each getUrl2 call; the returned string is always the freshly built one.
	 */
	private static String sUrl;

	public static String getUrl2() {
		return sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_detail2));
	}

	/**
	 * Same fields as CardActivityDetail.Params; the doubles carry the current position and stay
	 * 0.0 if unset.
	 */
	public static class Params {
		/**
		 * 志愿者ID
		 */
		public String zyzid;
		/**
		 * 活动验证码
		 */
		public String activity_code;
		/**
		 * 位置X（当前经度 earth）
		 */
		public double earth_lng;
		/**
		 * 位置Y（当前纬度 earth）
		 */
		public double earth_lat;
		/**
		 * 活动ID
		 */
		public String card_activityid;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
		public Detail data;
	}

	/**
	 * Flags mix types here: is_follow and is_topic are ints, while is_click and is_card_show are
	 * strings, holding 1 or 0 where noted.
	 */
	public static class Detail implements Serializable {
		/**
		 * 活动ID
		 */
		public String card_activityid;
		/**
		 * 活动标题
		 */
		public String title;
		/**
		 * 是否关注 (0否 1是)
		 */
		public int is_follow;
		/**
		 * 活动简介
		 */
		public String content;
		/**
		 * 活动富文本
		 */
		public String content_full;
		/**
		 * 活动内容url
		 */
		public String content_url;
		/**
		 * 联系人
		 */
		public String contact;
		/**
		 * 联系方式
		 */
		public String contact_tel;
		/**
		 * 地址
		 */
		public String address;
		/**
		 * 分类
		 */
		public String category;
		/**
		 * 与当前位置距离
		 */
		public String distance;
		/**
		 * 活动来源
		 */
		public String department_name;
		/**
		 * 报名开始时间
		 */
		public long start_time;
		/**
		 * 报名结束时间
		 */
		public long finish_time;
		/**
		 * 活动开始时间
		 */
		public long activity_start_time;
		/**
		 * 活动结束时间
		 */
		public long activity_finish_time;
		/**
		 * 范围
		 */
		public String range;
		/**
		 * 点赞数
		 */
		public String click_total;
		/**
		 * 我是否点赞
		 */
		public String is_click;
		/**
		 * 是否显示志愿卡(1显示 0 隐藏)
		 */
		public String is_card_show;
		/**
		 * 地址列表
		 */
		public List <Position> position;
		/**
		 * 微博总数
		 */
		public String weibo_total;
		/**
		 * 活动微博列表
		 */
		public List <GongyiRequest.Data> weibo_list;
		/**
		 * 活动点赞用户列表
		 */
		public List <ZanRequest.Data> click_list;
		/**
		 * 服务端实时还是管理员确认
		 */
		public String deptIsConfirm;
		/**
		 * 是否为总能量值活动 (0否 1是)
		 */
		public int is_topic;
		/**
		 * 部门ID
		 */
		public String department_id;
	}

	/**
	 * Adds address, distance and convertDistance to the card Position fields. All are plain
	 * strings, and this class computes none of them.
	 */
	public static class Position implements Serializable {
		/**
		 * 以当前位置为圆心检索的范围（米）
		 */
		public String range;
		/**
		 * 纬度
		 */
		public String earth_lat;
		/**
		 * 经度
		 */
		public String earth_lng;
		// 地址
		public String address;
		// 距离
		public String distance;
		// 转换后的距离
		public String convertDistance;
	}
}
