/*
 * Carries the parameters of a customer request: a customer code, an owner flag, a query type and a
 * version number.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;

public class CustomerReqContent implements Content {
	private static final long serialVersionUID = 6587305271169374699L;
	private String customerCode;
	private boolean isCurrentOwner;
	/**
	 * queryType and versionNo are boxed Integers, so null means "not sent", whereas the primitive
	 * owner flag cannot be absent and reads false by default.
	 */
	private Integer queryType;
	private Integer versionNo;
	
	public Integer getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(Integer versionNo) {
		this.versionNo = versionNo;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public Integer getQueryType() {
		return queryType;
	}

	public void setQueryType(Integer queryType) {
		this.queryType = queryType;
	}

	public boolean isCurrentOwner() {
		return isCurrentOwner;
	}

	public void setCurrentOwner(boolean isCurrentOwner) {
		this.isCurrentOwner = isCurrentOwner;
	}
}
