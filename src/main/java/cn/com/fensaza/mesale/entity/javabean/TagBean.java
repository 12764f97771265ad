package cn.com.fensaza.mesale.entity.javabean;

import java.io.Serializable;

/**
 * 客户/联系人标签. customerIds and contactsIds are comma-separated id lists.
 */
public class TagBean implements Serializable {

	private static final long serialVersionUID = 900004L;

	/**
	 * -1 until the gateway has saved the tag.
	 */
	private Integer id = -1;
	private String tagName; // 标签名称
	/**
	 * A comma-separated list of ids, such as "3,7,12"; it is null when no customers are tagged.
	 */
	private String customerIds; // 客户id
	private String contactsIds; // 联系人id

	public Integer getId() {
		return id;
	}

	/**
	 * Any value other than -1 marks the tag as already saved.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getCustomerIds() {
		return customerIds;
	}

	public void setCustomerIds(String customerIds) {
		this.customerIds = customerIds;
	}

	public String getContactsIds() {
		return contactsIds;
	}

	public void setContactsIds(String contactsIds) {
		this.contactsIds = contactsIds;
	}
}
