/*
 * Describes the card activity detail call and its data. getUrl rebuilds the endpoint on every call
 * and stores it in sUrl. Detail and Position implement Parcelable by hand, so each CREATOR must
 * read the fields in the same order and with the same types that writeToParcel writes them. A new
 * field has to be added to both at the same position.
 */
package com.zentevex.october.request.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class CardActivityDetail {

	private static String sUrl;

	public static String getUrl() {
		// Joins the base URL and the resource each time; the freshly built string is both stored
		// and returned.
		return sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_detail));
	}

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
	 * Detail carries the activity record through a Parcel, for example between screens.
	 */
	public static class Detail implements Parcelable {
		public int status;
		/**
		 * 活动ID
		 */
		public String card_activityid;
		/**
		 * 活动标题
		 */
		public String title;
		/**
		 * 活动内容
		 */
		public String content;
		/**
		 * 富文本url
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
		 * 是否需要定时刷新（0为否，1为是）
		 */
		public String is_often_refresh;
		/**
		 * 刷新的时间间隔（分钟）
		 */
		public String often_refresh_time;
		/**
		 * 刷新接口地址
		 */
		public String refresh_api_url;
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
		 * 报名是否成功 (0报名失败 1报名成功)
		 */
		public int is_signup;
		/**
		 * 是否为总能量值活动 (0否 1是)
		 */
		public int is_topic;
		/**
		 * 地址列表
		 */
		public List <Position> position;

		/**
		 * 服务器当前时间
		 */
		public long system_service_time;

		// 报名状态
		public int sign_status;

		/**
		 * Reads thirteen strings, then four longs, then the position list, then four ints and a
		 * long, mirroring writeToParcel.
		 */
		public static final Creator <Detail> CREATOR = new Creator <Detail>() {
			@Override
			public Detail[] newArray(int size) {
				return new Detail[size];
			}

			@Override
			public Detail createFromParcel(Parcel source) {
				Detail data = new Detail();
				data.card_activityid = source.readString();
				data.title = source.readString();
				data.content = source.readString();
				data.content_url = source.readString();
				data.contact = source.readString();
				data.contact_tel = source.readString();
				data.address = source.readString();
				data.category = source.readString();
				data.distance = source.readString();
				data.department_name = source.readString();
				data.is_often_refresh = source.readString();
				data.often_refresh_time = source.readString();
				data.refresh_api_url = source.readString();
				data.start_time = source.readLong();
				data.finish_time = source.readLong();
				data.activity_start_time = source.readLong();
				data.activity_finish_time = source.readLong();
				// The list is read with Position's class loader so that its Position elements can
				// be recreated from the Parcelable entries writeList stored.
				data.position = source.readArrayList(Position.class.getClassLoader());
				data.sign_status = source.readInt();
				data.is_topic = source.readInt();
				data.is_signup = source.readInt();
				data.status = source.readInt();
				data.system_service_time = source.readLong();

				return data;
			}
		};

		/**
		 * No file descriptors are written, so 0 is returned.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * flags are not used. Fields are written in a fixed order that createFromParcel repeats
		 * exactly.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.card_activityid);
			dest.writeString(this.title);
			dest.writeString(this.content);
			dest.writeString(this.content_url);
			dest.writeString(this.contact);
			dest.writeString(this.contact_tel);
			dest.writeString(this.address);
			dest.writeString(this.category);
			dest.writeString(this.distance);
			dest.writeString(this.department_name);
			dest.writeString(this.is_often_refresh);
			dest.writeString(this.often_refresh_time);
			dest.writeString(this.refresh_api_url);
			dest.writeLong(this.start_time);
			dest.writeLong(this.finish_time);
			dest.writeLong(this.activity_start_time);
			dest.writeLong(this.activity_finish_time);
			dest.writeList(this.position);
			dest.writeInt(this.sign_status);
			dest.writeInt(this.is_topic);
			dest.writeInt(this.is_signup);
			dest.writeInt(this.status);
			dest.writeLong(this.system_service_time);
		}
	}

	/**
	 * The coordinates and the range are kept as the strings received.
	 */
	public static class Position implements Parcelable {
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

		/**
		 * Reads range, earth_lat and earth_lng in the order writeToParcel writes them.
		 */
		public static final Creator <Position> CREATOR = new Creator <Position>() {
			@Override
			public Position[] newArray(int size) {
				return new Position[size];
			}

			@Override
			public Position createFromParcel(Parcel source) {
				Position position = new Position();
				position.range = source.readString();
				position.earth_lat = source.readString();
				position.earth_lng = source.readString();
				return position;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.range);
			dest.writeString(this.earth_lat);
			dest.writeString(this.earth_lng);
		}
	}
	
}
