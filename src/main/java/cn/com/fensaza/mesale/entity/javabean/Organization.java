/*
 * Serializable data holder for an organization record: name, own code, parent code, description,
 * last-modify time, two integer type fields, a user id and a group code. Its accessors read and
 * write fields without checks, and toString prints all nine.
 */
package cn.com.fensaza.mesale.entity.javabean;

import java.io.Serializable;
import java.util.Date;

/**
 * Declares Serializable itself, so every field here must stay serializable; String, Date and
 * Integer are.
 */
public class Organization extends BaseEntity implements Serializable {

	/**
	 * Fixed stream version id, so serialized copies still load after compatible edits to the
	 * class. Changing the number makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 900001L;

	// Organization Name
	private String organizationName;
	// Organization Code
	private String organizationCode;
	// Organization parent Code
	private String organizationParentCode;
	// Organization Desc
	private String organizationDescription;
	// Last Modify Time
	private Date lastModifyTime;
	// Operate Type
	private Integer operateType;
	// Organization Type
	private Integer organizationType;
	// User Id
	private Integer userId;
	// Group Code
	private String groupCode;

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getOrganizationParentCode() {
		return organizationParentCode;
	}

	/**
	 * The parent is held only as a code string, and nothing here checks that it matches another
	 * organization's code.
	 */
	public void setOrganizationParentCode(String organizationParentCode) {
		this.organizationParentCode = organizationParentCode;
	}

	public String getOrganizationDescription() {
		return organizationDescription;
	}

	public void setOrganizationDescription(String organizationDescription) {
		this.organizationDescription = organizationDescription;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	/**
	 * Stores the given Date object, not a copy, so later changes to it show up here.
	 */
	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public Integer getOperateType() {
		return operateType;
	}

	public void setOperateType(Integer operateType) {
		this.operateType = operateType;
	}

	public Integer getOrganizationType() {
		return organizationType;
	}

	public void setOrganizationType(Integer organizationType) {
		this.organizationType = organizationType;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	@Override
	public String toString() {
		// A record with only organizationName X set prints "Organization [organizationName=X,
		// organizationCode=null, ..." with null for every unset field.
		return "Organization [organizationName=" + organizationName
				+ ", organizationCode=" + organizationCode
				+ ", organizationParentCode=" + organizationParentCode
				+ ", organizationDescription=" + organizationDescription
				+ ", lastModifyTime=" + lastModifyTime
				+ ", operateType=" + operateType + ", organizationType="
				+ organizationType + ", userId=" + userId
				+ ", groupCode=" + groupCode + "]";
	}
}
