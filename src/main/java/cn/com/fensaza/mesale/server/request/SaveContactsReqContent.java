/*
 * Request body for adding a contact: one Contacts object, stored as given by reference and null
 * until setContacts is called.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.server.base.Content;

/**
 * 新增联系人(CON_0002)：带新建的联系人。
 */
public class SaveContactsReqContent implements Content {

	private static final long serialVersionUID = 1081685377107845213L;
	private Contacts contacts;

	public Contacts getContacts() {
		return contacts;
	}

	public void setContacts(Contacts contacts) {
		this.contacts = contacts;
	}

}
