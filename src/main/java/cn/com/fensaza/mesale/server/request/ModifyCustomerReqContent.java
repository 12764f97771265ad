/*
 * Request body for changing a customer: it carries one Customer object, stored by reference with
 * no checks and null until set.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.server.base.Content;

/**
 * 修改客户(CUS_0003)：带修改后的客户。
 */
public class ModifyCustomerReqContent implements Content {

	private static final long serialVersionUID = 3968801438906274435L;
	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

}
