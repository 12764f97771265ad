/*
 * A serializable data holder for one user's account, contact, organization and avatar details,
 * exposed through plain getters and setters with no checks or derived values. Every field is a
 * boxed type or a String, so a value the server or profile never supplied reads back as null
 * rather than a default such as 0. CommonRequestContent carries an instance when the user's own
 * profile is edited.
 */
package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;

/**
 * 登录用户. The login answer carries it; it is kept whole in SharedPrefs under "user" (and the
 * superiors under "bossUsers"), so every field must stay Serializable.
 */
public class User implements Serializable {

	/**
	 * Changing this number makes Java serialization reject copies written under the old one with
	 * InvalidClassException, so keep it while stored copies must still load.
	 */
	private static final long serialVersionUID = 900002L;

	/**
	 * Boxed and null until set; compare with equals, not ==, because Integer identity is only
	 * shared inside the small cached range.
	 */
	private Integer id; // 用户id
	private String userName; // 账号
	private String realName; // 姓名
	/**
	 * 1 for 男 and 0 for 女; null when the profile never set it.
	 */
	private Integer sex; // 性别
	private String mobile; // 手机
	private String telephone; // 座机
	private String email; // 邮箱
	private String address; // 地址
	private String userDesc; // 描述
	private String dataCode; // 用户编码
	private String createUserCode;
	private String enterpriseCode; // 企业编码
	private String groupCode; // 组织架构编码
	private String groupName; // 组织架构名称
	private String orgCode; // 组织机构编码
	private String orgName; // 组织机构名称
	/**
	 * The file id and the url below are set independently and nothing here keeps them in step, so
	 * changing one means updating the other.
	 */
	private Integer headerImageFileId; // 头像文件id
	private String headerImageFileUrl; // 头像地址

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public Integer getSex() {
		return sex;
	}

	/**
	 * Stores whatever is passed, with no check that it is 0 or 1.
	 */
	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public String getDataCode() {
		return dataCode;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	public String getCreateUserCode() {
		return createUserCode;
	}

	public void setCreateUserCode(String createUserCode) {
		this.createUserCode = createUserCode;
	}

	public String getEnterpriseCode() {
		return enterpriseCode;
	}

	public void setEnterpriseCode(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public Integer getHeaderImageFileId() {
		return headerImageFileId;
	}

	public void setHeaderImageFileId(Integer headerImageFileId) {
		this.headerImageFileId = headerImageFileId;
	}

	public String getHeaderImageFileUrl() {
		return headerImageFileUrl;
	}

	public void setHeaderImageFileUrl(String headerImageFileUrl) {
		this.headerImageFileUrl = headerImageFileUrl;
	}
}
