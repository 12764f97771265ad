/*
 * Response body for adding a contact. On success it returns the new record's server id and the
 * server-side data code, which the caller can store against the local contact.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 新增联系人应答(CON_0002)：新联系人的 id 和编码。
 */
public class SaveContactsRespContent implements Content {

	private static final long serialVersionUID = 6028174149122532461L;
	// 处理是否成功
	private boolean flag;
	/**
	 * Boxed Integer, so it can be null when creation failed.
	 */
	private Integer contactsId;
	// 服务器端数据编码
	private String dataCode;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public Integer getContactsId() {
		return contactsId;
	}

	public void setContactsId(Integer contactsId) {
		this.contactsId = contactsId;
	}

	public String getDataCode() {
		return dataCode;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

}
