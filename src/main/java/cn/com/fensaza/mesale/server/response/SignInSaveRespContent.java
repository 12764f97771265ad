/*
 * Response body for saving a sign-in. It reports success and the id of the new sign-in record.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 签到应答(SIG_0003)：新签到的 id。
 */
public class SignInSaveRespContent implements Content {

	private static final long serialVersionUID = 3525656584554194629L;
	// 处理是否成功
	private boolean flag;
	/**
	 * A Long, unlike the Integer ids elsewhere; it is null when no record was made.
	 */
	private Long signInId;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public Long getSignInId() {
		return signInId;
	}

	public void setSignInId(Long signInId) {
		this.signInId = signInId;
	}

}
