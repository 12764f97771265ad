/*
 * Serializable bean for one organization group, holding its name, code, parent code and
 * description as plain Strings with no checks. The parent link exists only as a groupParentCode
 * string that should equal another group's groupCode. Nothing here resolves or validates that
 * link.
 */
package cn.com.fensaza.mesale.entity.javabean;

import java.io.Serializable;

/**
 * Organization group (组织架构); groupParentCode links a group to its parent through groupCode.
 */
public class OrgGroup extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 900008L;

	private String groupName;
	private String groupCode;
	private String groupParentCode;
	private String groupDescription;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupParentCode() {
		return groupParentCode;
	}

	public void setGroupParentCode(String groupParentCode) {
		this.groupParentCode = groupParentCode;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	@Override
	public String toString() {
		// String concatenation prints any unset field as the word null.
		return "OrgGroup [groupName=" + groupName + ", groupCode=" + groupCode
				+ ", groupParentCode=" + groupParentCode
				+ ", groupDescription=" + groupDescription + "]";
	}
}
