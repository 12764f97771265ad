/*
 * Response body for committing a visit; it carries only the success flag.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 拜访提交应答(VIST_0003)。
 */
public class VisitRecordCommitRespContent implements Content {

	private static final long serialVersionUID = 4471673931378983789L;
	// 处理是否成功
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
