/*
 * Holds five labelled values as plain strings: one age figure and four durations, including a
 * total. Nothing ties the total to the other three, so setting them never recomputes it, and every
 * field stays null until its setter runs.
 */
package com.zentevex.october.bean;

public class AgePropertyBean {
	private String ageProperty;//岁数
	private String jobDuration;//务工时长
	private String retireDuration;//退休时长
	private String schoolDuration;//在校时长
	private String totalDuration;//总时长
	
	public String getTotalDuration() {
		return totalDuration;
	}
	public void setTotalDuration(String totalDuration) {
		this.totalDuration = totalDuration;
	}
	public String getAgeProperty() {
		return ageProperty;
	}
	public void setAgeProperty(String ageProperty) {
		this.ageProperty = ageProperty;
	}
	public String getJobDuration() {
		return jobDuration;
	}
	public void setJobDuration(String jobDuration) {
		this.jobDuration = jobDuration;
	}
	public String getRetireDuration() {
		return retireDuration;
	}
	public void setRetireDuration(String retireDuration) {
		this.retireDuration = retireDuration;
	}
	public String getSchoolDuration() {
		return schoolDuration;
	}
	public void setSchoolDuration(String schoolDuration) {
		this.schoolDuration = schoolDuration;
	}
}
