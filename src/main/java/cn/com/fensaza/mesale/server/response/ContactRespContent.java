/*
 * Response body for the contacts sync. The contacts list is meant to be read together with
 * dataVersion, whose update flag tells the caller whether the list is a full replacement.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.javabean.AppVersion;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.server.base.Content;

import java.util.List;

/**
 * 联系人同步应答(CON_0001)：dataVersion.isUpdate() 为 true 时 contacts 是全部新数据。
 */
public class ContactRespContent implements Content {

	private static final long serialVersionUID = 6754304067835736984L;
	private List<Contacts> contacts;
	// 服务器数据版本
	private AppVersion dataVersion;

	/**
	 * Null or empty when the server reports no update.
	 */
	public List<Contacts> getContacts() {
		return contacts;
	}

	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
	}

	public AppVersion getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(AppVersion dataVersion) {
		this.dataVersion = dataVersion;
	}

}
