/*
 * Serializable bean for one visit sign-in. It holds the customer as both a code and a full
 * Customer object, the contact, the linked follow-up id, the sign-in photo as a URL and a file id,
 * and the sign-in address, coordinates and time. Serializing it also writes the nested Customer
 * and Contacts objects, so both must be serializable. Nothing keeps customerCode in step with
 * customer, since each has its own setter.
 */
package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;
import java.util.Date;

/**
 * 拜访的头 (VIST_0003): the sign-in place and the visitor; the records travel beside it.
 */
public class CustmoerVisit implements Serializable {

	private static final long serialVersionUID = 600010L;

	/**
	 * Boxed, so it stays null until an id is assigned.
	 */
	private Integer id; // 用户id
	private String customerCode; // 客户编码
	private Customer customer;
	private Contacts contacts;
	private Integer followUpId; // 关联的跟进id
	private String positionUrl; // 签到图片地址
	private Integer positionFileId; // 签到图片id
	private String signInAddress; // 签到地址
	/**
	 * Both coordinates are boxed Doubles that stay null until set. Longitude is declared before
	 * latitude here.
	 */
	private Double signInLongitude;
	private Double signInLatitude;
	/**
	 * A java.util.Date serializes as a single instant, and no time zone is stored with it.
	 */
	private Date signInTime; // 签到时间

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Contacts getContacts() {
		return contacts;
	}

	public void setContacts(Contacts contacts) {
		this.contacts = contacts;
	}

	public Integer getFollowUpId() {
		return followUpId;
	}

	public void setFollowUpId(Integer followUpId) {
		this.followUpId = followUpId;
	}

	public String getPositionUrl() {
		return positionUrl;
	}

	public void setPositionUrl(String positionUrl) {
		this.positionUrl = positionUrl;
	}

	public Integer getPositionFileId() {
		return positionFileId;
	}

	public void setPositionFileId(Integer positionFileId) {
		this.positionFileId = positionFileId;
	}

	public String getSignInAddress() {
		return signInAddress;
	}

	public void setSignInAddress(String signInAddress) {
		this.signInAddress = signInAddress;
	}

	public Double getSignInLongitude() {
		return signInLongitude;
	}

	public void setSignInLongitude(Double signInLongitude) {
		this.signInLongitude = signInLongitude;
	}

	public Double getSignInLatitude() {
		return signInLatitude;
	}

	public void setSignInLatitude(Double signInLatitude) {
		this.signInLatitude = signInLatitude;
	}

	public Date getSignInTime() {
		return signInTime;
	}

	public void setSignInTime(Date signInTime) {
		this.signInTime = signInTime;
	}
}
