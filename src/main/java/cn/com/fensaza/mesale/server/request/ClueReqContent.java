/*
 * Holds the filters for a clue query: customer, contact, clue and chance codes, a date string, an
 * owner flag and a paging descriptor. The page can be given at construction or later through
 * setPage. Each getter returns the value last set, or null or false if it was never set.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

public class ClueReqContent implements Content {
	/**
	 * The explicit null initializers match the default every reference field gets anyway, so unset
	 * codes read back as null.
	 */
	private String customerCode = null;
	private String contactsCode = null;
	private String clueCode = null;

	private String chanceCode = null;
	private String currentDate = null;

	/**
	 * Has no initializer, so the flag starts false. Its accessors expose it as the bean property
	 * currentOwner.
	 */
	private boolean isCurrentOwner;
	private Page page;
	
	public ClueReqContent(){}
	
	public ClueReqContent(Page page){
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

	public String getChanceCode() {
		return chanceCode;
	}

	public void setChanceCode(String chanceCode) {
		this.chanceCode = chanceCode;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
}
