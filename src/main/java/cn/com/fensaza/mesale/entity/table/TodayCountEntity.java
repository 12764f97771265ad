/*
 * Serializable holder for three daily Integer counters, each read and written through a plain
 * getter and setter pair; a counter that was never set stays null rather than zero, so readers
 * must check it before unboxing.
 */
package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;

public class TodayCountEntity implements Serializable{
	
	
	/**
	 * 拜访记录需要填写的笔数
	 */
	private Integer record;
	
	
	/**
	 * 待跟进的个数
	 */
	private Integer followup;
	
	/**
	 * 即将和已拜访未签到的个数
	 */
	private Integer actvitiy;


	public Integer getRecord() {
		return record;
	}


	public void setRecord(Integer record) {
		this.record = record;
	}


	public Integer getFollowup() {
		return followup;
	}


	public void setFollowup(Integer followup) {
		this.followup = followup;
	}


	public Integer getActvitiy() {
		return actvitiy;
	}


	public void setActvitiy(Integer actvitiy) {
		this.actvitiy = actvitiy;
	}
	
	

}
