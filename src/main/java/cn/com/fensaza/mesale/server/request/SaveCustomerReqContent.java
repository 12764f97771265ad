/*
 * Request body for adding a customer: one Customer object, kept by reference as given and null
 * until set.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.server.base.Content;

/**
 * 新增客户(CUS_0002)：带新建的客户。
 */
public class SaveCustomerReqContent implements Content {

	private static final long serialVersionUID = 5687240939805316630L;
	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

}
