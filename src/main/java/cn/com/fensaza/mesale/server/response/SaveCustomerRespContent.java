/*
 * Response body for adding a customer. On success it returns the new record's server id and data
 * code, which the caller uses to link the local customer to the server record.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 新增客户应答(CUS_0002)：新客户的 id 和编码。
 */
public class SaveCustomerRespContent implements Content {

	private static final long serialVersionUID = 1722358985667444783L;
	// 处理是否成功
	private boolean flag;
	/**
	 * Boxed Integer, so it can be null when creation failed.
	 */
	private Integer customerId;
	// 服务器端数据编码
	private String dataCode;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getDataCode() {
		return dataCode;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

}
