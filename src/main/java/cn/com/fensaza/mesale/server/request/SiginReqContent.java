/*
 * Carries the filters and paging for a sign-in list query. The filters are a customer code and a
 * contacts code, plus a choice between the current user's own sign-ins and their subordinates'.
 * The class holds plain fields behind accessors and checks nothing, so any field the caller does
 * not set stays null or false.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

/**
 * 签到列表查询(SIG_0004)：按客户或联系人过滤，分页。
 */
public class SiginReqContent implements Content {

	private static final long serialVersionUID = 6843605358974272715L;
	private String customerCode;
	private String contactsCode;
	// true 查自己的，false 查下属的
	private boolean isCurrentOwner;
	private Page page;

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

	/**
	 * The accessor pair drops the field's "is" prefix, so the bean property is currentOwner while
	 * the field keeps the name isCurrentOwner.
	 */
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
