/*
 * Response body for login. A caller checks loginCode first and, when it reports success, stores
 * the remaining fields for later calls. The fields cover the session id, the logged-in user and
 * the user's group and organization codes and objects. They also include the owner ids and codes
 * whose data the user may view, the product types and the user's superiors. Only loginCode matters
 * when the login fails, and the other fields may then be null.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.javabean.OrgGroup;
import cn.com.fensaza.mesale.entity.javabean.Organization;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.base.Content;

import java.util.List;

/**
 * 登录应答(SYS_0003)：loginCode 为 0x1002 时登录成功，其余各项存进 SharedPreferences。
 */
public class SystemLoginRespContent implements Content {

	private static final long serialVersionUID = 7592116602224974967L;
	// 登录结果，见 StatusCode.ProcessCode
	private String loginCode;
	/**
	 * Session token for later requests; the location upload service skips its upload when no
	 * stored session_id exists.
	 */
	private String sessionId;
	// 登录用户
	private User user;
	// 所属小组编码
	private List<String> groupsCodes;
	// 所属机构编码
	private List<String> orgsCodes;
	/**
	 * Full group objects, parallel to the codes in groupsCodes; nothing in this class keeps the
	 * two lists in step.
	 */
	private List<OrgGroup> groups;
	/**
	 * Full organization objects, parallel to orgsCodes, with the same lack of enforced matching.
	 */
	private List<Organization> organizations;
	// 可查看数据的负责人 id
	private List<Integer> ownerIds;
	// 可查看数据的负责人编码
	private List<String> ownerCodes;
	/**
	 * Product types delivered at login, the same type used by the base-data sync body.
	 */
	private List<ProductType> productTypes;
	// 上级
	private List<User> bossUsers;

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<String> getGroupsCodes() {
		return groupsCodes;
	}

	public void setGroupsCodes(List<String> groupsCodes) {
		this.groupsCodes = groupsCodes;
	}

	public List<String> getOrgsCodes() {
		return orgsCodes;
	}

	public void setOrgsCodes(List<String> orgsCodes) {
		this.orgsCodes = orgsCodes;
	}

	public List<OrgGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<OrgGroup> groups) {
		this.groups = groups;
	}

	public List<Organization> getOrganizations() {
		return organizations;
	}

	public void setOrganizations(List<Organization> organizations) {
		this.organizations = organizations;
	}

	/**
	 * The ids here and the codes in ownerCodes describe the same owners in two forms.
	 */
	public List<Integer> getOwnerIds() {
		return ownerIds;
	}

	public void setOwnerIds(List<Integer> ownerIds) {
		this.ownerIds = ownerIds;
	}

	public List<String> getOwnerCodes() {
		return ownerCodes;
	}

	public void setOwnerCodes(List<String> ownerCodes) {
		this.ownerCodes = ownerCodes;
	}

	public List<ProductType> getProductTypes() {
		return productTypes;
	}

	public void setProductTypes(List<ProductType> productTypes) {
		this.productTypes = productTypes;
	}

	public List<User> getBossUsers() {
		return bossUsers;
	}

	public void setBossUsers(List<User> bossUsers) {
		this.bossUsers = bossUsers;
	}

}
