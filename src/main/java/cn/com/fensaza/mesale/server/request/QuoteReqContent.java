/*
 * Query body for quotations, holding an owner flag, a paging descriptor and an order code.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

public class QuoteReqContent implements Content {
	private boolean isCurrentOwner;
	private Page page;
	
	private String orderCode;
	
	public QuoteReqContent(){}
	
	/**
	 * Sets only the page; the order code stays null and the owner flag false until their setters
	 * are called.
	 */
	public QuoteReqContent(Page page){
		this.page = page;
	}
	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public boolean isCurrentOwner() {
		return isCurrentOwner;
	}

	public void setCurrentOwner(boolean isCurrentOwner) {
		this.isCurrentOwner = isCurrentOwner;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	
}
