/*
 * A single request body shared by several transactions: version checks, card scanning, trend
 * comments, password changes, tag edits, profile edits and paged lists. Each caller fills only the
 * fields its transaction uses and leaves the rest unset, and the class itself has no logic beyond
 * getters and setters.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.javabean.CamCardModel;
import cn.com.fensaza.mesale.entity.javabean.TagBean;
import cn.com.fensaza.mesale.entity.table.CommentEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

/**
 * 通用请求内容：各交易只设用到的几项，没设的为 null(isCurrentOwner 为 false)。
 * 修改密码(SYS_0006)时 HttpUtils 把 old_password、password 放进 userExtProps。
 */
public class CommonRequestContent implements Content {

	private static final long serialVersionUID = 3822952074872184095L;
	// 版本检测：应用编码
	private String app;
	// 版本检测：本地版本名
	private String appVersion;
	// 名片识别提交
	private CamCardModel camCardModel;
	/**
	 * Primitive, so it has no unset state: a request that never calls setCurrentOwner sends false,
	 * the same as an explicit false.
	 */
	private boolean isCurrentOwner;
	// 动态统计的时间范围：day、month、year
	private String dateType;
	// 动态 id，查评论用
	private Integer followUpId;
	// 新增的动态评论
	private CommentEntity trendsComment;
	// 旧密码(MD5)
	private String old_password;
	// 新密码(MD5)
	private String password;
	// 新增或更新的标签
	private TagBean tag;
	// 删除的标签 id
	private Integer tagId;
	// 标签类型：1 客户，2 联系人
	private Integer tagType;
	// 个人信息编辑
	private User user;
	/**
	 * Null unless the transaction is paged; Page holds the 1-based index and the size.
	 */
	private Page page;

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public CamCardModel getCamCardModel() {
		return camCardModel;
	}

	public void setCamCardModel(CamCardModel camCardModel) {
		this.camCardModel = camCardModel;
	}

	public boolean isCurrentOwner() {
		return isCurrentOwner;
	}

	public void setCurrentOwner(boolean isCurrentOwner) {
		this.isCurrentOwner = isCurrentOwner;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public Integer getFollowUpId() {
		return followUpId;
	}

	public void setFollowUpId(Integer followUpId) {
		this.followUpId = followUpId;
	}

	public CommentEntity getTrendsComment() {
		return trendsComment;
	}

	public void setTrendsComment(CommentEntity trendsComment) {
		this.trendsComment = trendsComment;
	}

	public String getOld_password() {
		return old_password;
	}

	/**
	 * Stores the value as given and hashes nothing, so callers pass the already-hashed form noted
	 * on the field.
	 */
	public void setOld_password(String old_password) {
		this.old_password = old_password;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public TagBean getTag() {
		return tag;
	}

	public void setTag(TagBean tag) {
		this.tag = tag;
	}

	public Integer getTagId() {
		return tagId;
	}

	public void setTagId(Integer tagId) {
		this.tagId = tagId;
	}

	public Integer getTagType() {
		return tagType;
	}

	public void setTagType(Integer tagType) {
		this.tagType = tagType;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Keeps the caller's User reference, so changes made to that object before sending appear in
	 * the request.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
