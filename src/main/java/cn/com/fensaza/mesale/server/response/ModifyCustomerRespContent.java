/*
 * Response body for modifying a customer; it carries only the success flag.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 修改客户应答(CUS_0003)。
 */
public class ModifyCustomerRespContent implements Content {

	private static final long serialVersionUID = 7169730281579189162L;
	// 处理是否成功
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
