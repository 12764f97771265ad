/*
 * Holds the filters for an opportunity query: customer, contact, clue and activity codes, an owner
 * flag and a paging descriptor. The page comes from the one-argument constructor or from setPage.
 * Every other value is set through its setter and read back unchanged, or null or false when never
 * set.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

public class OpportunityReqContent implements Content {
	private String customerCode = null;
	private String contactsCode = null;
	private String clueCode = null;
	private String activityCode = null;

	/**
	 * Starts false; the accessors name this bean property currentOwner, not isCurrentOwner.
	 */
	private boolean isCurrentOwner;
	private Page page;
	
	public OpportunityReqContent(){}
	
	public OpportunityReqContent(Page page){
		this.page = page;
	}
	

	public boolean isCurrentOwner() {
		return isCurrentOwner;
	}

	public void setCurrentOwner(boolean isCurrentOwner) {
		this.isCurrentOwner = isCurrentOwner;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getContactsCode() {
		return contactsCode;
	}

	public void setContactsCode(String contactsCode) {
		this.contactsCode = contactsCode;
	}

	public String getClueCode() {
		return clueCode;
	}

	public void setClueCode(String clueCode) {
		this.clueCode = clueCode;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

}
