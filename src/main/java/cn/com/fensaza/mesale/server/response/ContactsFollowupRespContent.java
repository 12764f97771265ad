/*
 * Response body for adding a contact follow-up. It reports success in flag and, when the follow-up
 * was created, the new trend's id.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 联系人跟进应答(TRE_0002)：新动态的 id。
 */
public class ContactsFollowupRespContent implements Content {

	private static final long serialVersionUID = 3483414107941742620L;
	// 处理是否成功
	private boolean flag;
	// 新增动态 id
	private Integer trendsId;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Boxed Integer, so it can be null when no trend was created.
	 */
	public Integer getTrendsId() {
		return trendsId;
	}

	public void setTrendsId(Integer trendsId) {
		this.trendsId = trendsId;
	}

}
