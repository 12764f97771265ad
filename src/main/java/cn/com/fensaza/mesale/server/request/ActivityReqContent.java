/*
 * Holds the query and filter values sent with a request about activities. These include record
 * codes for a customer, contact, clue, activity, chance, quotation, order and contract, plus a
 * contract number, two date values, a paging descriptor, an attached TrendEntity and free text.
 * Callers fill it through the setters, and the receiving side reads it back through the getters.
 * No method checks, derives or combines values, so each field is independent of the others.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

public class ActivityReqContent implements Content {
	private static final long serialVersionUID = 5378663679311290338L;
	/**
	 * Each code field starts as null, so a getter returns null for any code the caller never set,
	 * and readers must treat null as "not given".
	 */
	private String customerCode = null;
	private String contactsCode = null;
	private String clueCode = null;
	private String activityCode = null;

	private String chanceCode = null;
	/**
	 * The date is kept as a String here, while queryDate below is a Long, so the two date values
	 * use different forms.
	 */
	private String currentDate = null;
	private String quotationCode = null;
	private String orderCode = null;
	private String contractCode = null;
	private String contractNo = null;

	/**
	 * Defaults to false. Its accessor pair is isCurrentOwner/setCurrentOwner, so bean-style
	 * property tools see a property named currentOwner rather than isCurrentOwner.
	 */
	private boolean isCurrentOwner = false;
	private Page page;
	private TrendEntity trends;
	private String textContent;
	/**
	 * A boxed Long, so it reads null when unset, unlike the primitive owner flag, which always has
	 * a value.
	 */
	private Long queryDate;
	

	/**
	 * Leaves page null; the other constructor sets it directly.
	 */
	public ActivityReqContent() {
	}

	public ActivityReqContent(Page page) {
		this.page = page;
	}
	
	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getContractNo() {
		return contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public TrendEntity getTrends() {
		return trends;
	}

	public void setTrends(TrendEntity trends) {
		this.trends = trends;
	}

	public Long getQueryDate() {
		return queryDate;
	}

	public void setQueryDate(Long queryDate) {
		this.queryDate = queryDate;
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

	public String getQuotationCode() {
		return quotationCode;
	}

	public void setQuotationCode(String quotationCode) {
		this.quotationCode = quotationCode;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

}
