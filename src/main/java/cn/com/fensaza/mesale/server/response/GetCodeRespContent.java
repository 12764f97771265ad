/*
 * Response body for requesting a verification code; the only field is the success flag.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 获取验证码应答(SMS_0001)。
 */
public class GetCodeRespContent implements Content {

	private static final long serialVersionUID = 4502768042546358534L;
	// 处理是否成功
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
