/*
 * Holds one organisation entry for a map: id, name, head image URL, coordinates, a confirmation
 * value and a distance, all as Strings with plain getters and setters.
 */
package com.zentevex.october.bean;

public class OrgMapBean {
	private String _id;
	private String name;
	private String headImageUrl;
	/**
	 * earth_lng and earth_lat are text, so any placing or distance calculation must parse them;
	 * the distance field is stored as given, not computed from them.
	 */
	private String earth_lng;
	private String earth_lat;
	private String isConfirm;
	private String distance;
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}
	public String getEarth_lng() {
		return earth_lng;
	}
	public void setEarth_lng(String earth_lng) {
		this.earth_lng = earth_lng;
	}
	public String getEarth_lat() {
		return earth_lat;
	}
	public void setEarth_lat(String earth_lat) {
		this.earth_lat = earth_lat;
	}
	public String getIsConfirm() {
		return isConfirm;
	}
	public void setIsConfirm(String isConfirm) {
		this.isConfirm = isConfirm;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
