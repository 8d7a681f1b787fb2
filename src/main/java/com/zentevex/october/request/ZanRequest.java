/*
 * Describes the call that lists likes received. getUrl caches the endpoint built from
 * App.BASE_WEB_URL and a string resource, Params carries the filters and paging, and ResponseModel
 * wraps a list of Data rows. Data is also reused as the like list element in
 * SignActivityDetail.Detail.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

// 收到的赞
public class ZanRequest {
	private static String sUrl;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_click_list));
		}
		return sUrl;
	}

	/**
	 * Paging defaults ask for page 1 with 10 rows. As ints, they always hold a value, so
	 * RequestFactory, which skips only empty text, would always send them.
	 */
	public static class Params {
		// 志愿者ID
		public String zyzid;
		// 显示条数
		public int pagesize = 10;
		// 消息类型
		public String type;
		// 点赞项目ID
		public String type_id;
		// 页码（默认是第一页）
		public int page = 1;
	}

	/**
	 * One like entry. The getters and setters read and write the same public fields, so either
	 * access path sees the same value.
	 */
	public static class Data {
		// 点赞ID
		public String clickid;
		// 点赞日期
		public String create_time;
		// 志愿者ID
		public String zyzid;
		// 志愿者姓名
		public String zyz_name;
		// 志愿者头像地址
		public String zyz_avatar;
		// 消息类型
		public String type;
		// 消息类型ID
		public String type_id;
		// 星级评分等级
		public String star_level;
		// 志愿者评星
		public String zyz_star;

		public String getClickid() {
			return clickid;
		}

		public void setClickid(String clickid) {
			this.clickid = clickid;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getZyzid() {
			return zyzid;
		}

		public void setZyzid(String zyzid) {
			this.zyzid = zyzid;
		}

		public String getZyz_name() {
			return zyz_name;
		}

		public void setZyz_name(String zyz_name) {
			this.zyz_name = zyz_name;
		}

		public String getZyz_avatar() {
			return zyz_avatar;
		}

		public void setZyz_avatar(String zyz_avatar) {
			this.zyz_avatar = zyz_avatar;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

		public String getStar_level() {
			return star_level;
		}

		public void setStar_level(String star_level) {
			this.star_level = star_level;
		}

		public String getZyz_star() {
			return zyz_star;
		}

		public void setZyz_star(String zyz_star) {
			this.zyz_star = zyz_star;
		}
	}

	/**
	 * Reply wrapper: status and message report the outcome, and data holds the Data rows.
	 */
	public static class ResponseModel {
		public boolean status;
		public String message;
		public List<Data> data;
		public int totoalcount;
	}
}
