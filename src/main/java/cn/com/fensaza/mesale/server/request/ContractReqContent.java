/*
 * Request body for the contract query, with optional customer and contact filters, an owner flag
 * and the page; only the page comes through the constructor.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

/**
 * 合同查询(CRT_0001)：按客户或联系人过滤，分页。
 */
public class ContractReqContent implements Content {

	private static final long serialVersionUID = 3863133002081340577L;
	/**
	 * Both codes are independent nullable filters, and nothing here stops a caller from setting
	 * both at once.
	 */
	private String customerCode;
	private String contactsCode;
	// true 查自己的，false 查下属的
	private boolean isCurrentOwner;
	/**
	 * Set by the constructor and replaceable through setPage; neither checks for null.
	 */
	private Page page;

	/**
	 * 只设分页，其余条件为 null，isCurrentOwner 为 false。
	 */
	public ContractReqContent(Page page) {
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
