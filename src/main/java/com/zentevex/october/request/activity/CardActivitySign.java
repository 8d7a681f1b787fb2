/*
 * Describes the card activity sign call. getUrl caches the endpoint, Params carries the volunteer,
 * position, activity and sign_type, and SignResult holds the outcome. SignResult implements
 * Parcelable by hand, so its CREATOR must read the same fields in the same order as writeToParcel
 * writes them.
 */
package com.zentevex.october.request.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class CardActivitySign {

	private static String sUrl;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_sign));
		}
		return sUrl;
	}

	/**
	 * sign_type is an int with no default, so an unset value is 0.
	 */
	public static class Params {
		/**
		 * 志愿者ID
		 */
		public String zyzid;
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
		/**
		 * 签到类型
		 */
		public int sign_type;
	}

	public static class SignResult implements Parcelable {
		// 结果状态
		public boolean status;
		public String message;

		// 签到签退时间
		public long sign_time;
		// 签到用时
		public long hours;
		// 签到积分
		public double points;
		// 志愿时长
		public double hours_system;

		public String card_activityid;
		
		/**
		 * Read order: the status byte, message, two longs, two doubles, then card_activityid.
		 */
		public static final Creator <SignResult> CREATOR = new Creator <SignResult>() {
			@Override
			public SignResult[] newArray(int size) {
				return new SignResult[size];
			}

			@Override
			public SignResult createFromParcel(Parcel source) {
				SignResult signResult = new SignResult();
				// The boolean travels as one byte: true is written as 1, and any non-zero byte
				// reads back as true.
				signResult.status = source.readByte() != 0;
				signResult.message = source.readString();
				signResult.sign_time = source.readLong();
				signResult.hours = source.readLong();
				signResult.points = source.readDouble();
				signResult.hours_system = source.readDouble();
				signResult.card_activityid = source.readString();

				return signResult;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte((byte) (this.status ? 1 : 0));
			dest.writeString(this.message);
			dest.writeLong(this.sign_time);
			dest.writeLong(this.hours);
			dest.writeDouble(this.points);
			dest.writeDouble(this.hours_system);
			dest.writeString(this.card_activityid);
		}
	}
	
}
