/*
 * Names the contact whose follow-up records are requested and the page of them to return. Both
 * stay null until set, since no constructor takes the page.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

public class QueryContactFollowReqContent implements Content {

	private static final long serialVersionUID = 8386164345093065420L;
	private String contactsCode;
	private Page page;

	public String getContactsCode() {
		return contactsCode;
	}

	public void setContactsCode(String contactsCode) {
		this.contactsCode = contactsCode;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
