/*
 * Describes the activity detail call. getUrl caches the endpoint on first use, Params identifies
 * the volunteer, the activity and the current position, and ResponseModel wraps one Data. Data and
 * User implement Serializable, so a Data can be written whole with its comments, share info and
 * users. Every object it holds must also be Serializable, or writing it fails.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.CommentRequest;

import java.io.Serializable;
import java.util.List;

public class ActivityDetail {
	
	private static String sUrl;
	
	public static String getUrl() {
		if (null == sUrl) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_detail));
		}
		return sUrl;
	}
	
	/**
	 * The coordinates are doubles, so unset ones stay 0.0 rather than null.
	 */
	public static class Params {
		// 志愿者ID
		public String zyzid;
		// 活动ID
		public String id;
		// 位置X（当前经度 earth）
		public double earth_lng;
		// 位置Y（当前纬度 earth）
		public double earth_lat;
	}
	
	public static class ResponseModel {
		public boolean status;
		public String message;
		public Data data;
	}
	
	/**
	 * State flags such as is_signup, is_recruit and is_finish are ints rather than booleans, and
	 * the four times are longs.
	 */
	public static class Data implements Serializable {
		// 活动id
		public String id;
		// 活动标题
		public String title;
		
		// 缩略图
		public String thumb;

		
		// 活动状态
		public int status;
		// 是否已报名
		public int is_signup;
		public String is_signup_date;
		// 是否招募
		public int is_recruit;
		// 是否结束
		public int is_finish;
		// 位置
		public String location;
		// 所在省份
		public String province;
		// 所在城市
		public String city;
		// 所在区域
		public String county;
		// 详细地址
		public String address;
		// 开始时间
		public long act_start_time;
		// 结束时间
		public long act_finish_time;
		// 招募开始时间
		public long recruit_start_time;
		// 招募结束时间
		public long recruit_finish_time;
		// 招募人数
		public int recruit_people;
		// 报名人数
		public int signup_people;
		// 活动联系人
		public String contact;
		// 联系电话
		public String contact_phone;
		
		// 活动类型
		public String category;
		public String department_name;
		// 主办单位
		public String organizer;
		// 活动状态
		public int zt;
		// 活动审核状态
		public String check_status;
		// 活动审核状态说明
		public String check_status_name;
		public String distance;
		public String departmentid;

		public AppShare app_share;// 分享信息

		public List <CommentRequest.Data> message_list;// 评论数据
		public String message_total;// 评论总数

		public List <User> users;
		public String content;
		public String content_url;
		public String create_time;
	}

	public static class User implements Serializable{
		public String zyzid;// 志愿者id
		public int star;
		public String xm;
		public String avatar;
		public String xb;
		public String sjhm;
		public String create_time;
		public String pk;
		public String nickname;
	}
}
