/*
 * Response body for requesting a visit id. The server assigns the id that the visit commit later
 * carries.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 获取拜访id应答(VIST_0001)：服务器为新拜访分配的 id。
 */
public class VisitIdRespContent implements Content {

	private static final long serialVersionUID = 5903371622415740176L;
	// 处理是否成功
	private boolean flag;
	/**
	 * Null when no id was assigned, so check flag first.
	 */
	private Long visitId;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public Long getVisitId() {
		return visitId;
	}

	public void setVisitId(Long visitId) {
		this.visitId = visitId;
	}

}
