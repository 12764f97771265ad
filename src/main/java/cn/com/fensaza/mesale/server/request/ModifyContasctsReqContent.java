/*
 * Request body for changing a contact: it carries one Contacts object, stored by reference with no
 * checks and null until set.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.server.base.Content;

/**
 * 修改联系人(CON_0003)：带修改后的联系人。
 */
public class ModifyContasctsReqContent implements Content {

	private static final long serialVersionUID = 4119720797831300725L;
	private Contacts contacts;

	public Contacts getContacts() {
		return contacts;
	}

	public void setContacts(Contacts contacts) {
		this.contacts = contacts;
	}

}
