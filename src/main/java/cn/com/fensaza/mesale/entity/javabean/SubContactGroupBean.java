/*
 * Serializable pair of an owner name and that owner's list of Contacts. The list is stored by
 * reference and stays null until set. Serializing the bean also writes every contact in the list.
 */
package cn.com.fensaza.mesale.entity.javabean;

import cn.com.fensaza.mesale.entity.table.Contacts;

import java.io.Serializable;
import java.util.List;

/**
 * 下属联系人分组: one owner name and the contacts that owner holds.
 */
public class SubContactGroupBean implements Serializable {

	private static final long serialVersionUID = 900007L;

	private String userName; // 负责人
	private List<Contacts> contacts;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<Contacts> getContacts() {
		return contacts;
	}

	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
	}
}
