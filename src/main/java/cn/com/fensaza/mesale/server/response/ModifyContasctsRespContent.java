/*
 * Response body for modifying a contact; it carries only the success flag.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 修改联系人应答(CON_0003)。
 */
public class ModifyContasctsRespContent implements Content {

	private static final long serialVersionUID = 5437326938195017810L;
	// 处理是否成功
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
