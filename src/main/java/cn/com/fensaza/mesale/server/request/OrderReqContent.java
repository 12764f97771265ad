/*
 * Request body for the order query, with optional quotation, contract, contact and customer
 * filters, an owner flag and the page, which is the only value the constructor sets.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

/**
 * 订单查询(ORD_0001)：按报价单、合同、联系人或客户过滤，分页。
 */
public class OrderReqContent implements Content {

	private static final long serialVersionUID = 5165850013826545708L;
	/**
	 * All four codes are independent nullable filters; any mix may be set, and this class does not
	 * check which combination is sent.
	 */
	private String customerCode;
	private String contactsCode;
	private String quotationCode;
	private String contractNo;
	// true 查自己的，false 查下属的
	private boolean isCurrentOwner;
	/**
	 * Given to the constructor and replaceable through setPage, with no null check.
	 */
	private Page page;

	/**
	 * 只设分页，其余条件为 null，isCurrentOwner 为 false。
	 */
	public OrderReqContent(Page page) {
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

	public String getQuotationCode() {
		return quotationCode;
	}

	public void setQuotationCode(String quotationCode) {
		this.quotationCode = quotationCode;
	}

	public String getContractNo() {
		return contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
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

}
