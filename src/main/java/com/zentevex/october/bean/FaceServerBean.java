/*
 * Holds one face record: identifiers, the face data as a String, its format, a library number, a
 * user type, a status, a creation time and two double scores. All members are plain fields behind
 * getters and setters with no checks, and the accessors for _id keep the underscore, as set_id and
 * get_id.
 */
package com.zentevex.october.bean;

public class FaceServerBean {
	private int status;
	private long createtime;
	
	private String _id;
	private String face;
	private String faceid;
	private int facelibid;
	private String usertype;
	private String imageFormat;
	/**
	 * Both scores are primitives that start at 0.0, so an unset score reads the same as a real
	 * zero.
	 */
	private double normalValue;
	private double firstValue;
	
	public void setFirstValue(double firstValue) {
		this.firstValue = firstValue;
	}
	public double getFirstValue() {
		return firstValue;
	}
	public void setNormalValue(double normalValue) {
		this.normalValue = normalValue;
	}
	public double getNormalValue() {
		return normalValue;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public void setFaceid(String faceid) {
		this.faceid = faceid;
	}
	public void setFacelibid(int facelibid) {
		this.facelibid = facelibid;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public String get_id() {
		return _id;
	}
	public String getFace() {
		return face;
	}
	public String getFaceid() {
		return faceid;
	}
	public int getFacelibid() {
		return facelibid;
	}
	public String getUsertype() {
		return usertype;
	}
	public String getImageFormat() {
		return imageFormat;
	}
	public long getCreatetime() {
		return createtime;
	}
}
