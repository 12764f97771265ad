/*
 * Response body shared by two customer calls. The sync call pairs customers with dataVersion. The
 * visit-customer call reads only the customer list and leaves dataVersion unused.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.javabean.AppVersion;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.server.base.Content;

import java.util.List;

/**
 * 客户应答：同步(CUS_0001)时 dataVersion.isUpdate() 为 true 则 customers 是全部新数据；拜访客户(CUS_0007)只看 customers。
 */
public class CustomerRespContent implements Content {

	private static final long serialVersionUID = 4974006565357365846L;
	private List<Customer> customers;
	// 服务器数据版本
	private AppVersion dataVersion;

	/**
	 * May be null; callers handling the sync case check dataVersion first.
	 */
	public List<Customer> getCustomers() {
		return customers;
	}

	public void setCustomers(List<Customer> customers) {
		this.customers = customers;
	}

	public AppVersion getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(AppVersion dataVersion) {
		this.dataVersion = dataVersion;
	}

}
