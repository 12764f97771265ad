/*
 * Response body for checking a verification code; it carries only the success flag.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 验证码校验应答(SMS_0002)。
 */
public class InputCodeRespContent implements Content {

	private static final long serialVersionUID = 6669987687202448473L;
	// 处理是否成功
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
