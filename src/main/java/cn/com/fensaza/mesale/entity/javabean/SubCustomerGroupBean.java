/*
 * Serializable pair of an owner name and that owner's list of Customer objects. The list is stored
 * by reference and stays null until set. Serializing the bean also writes the list and each
 * customer in it.
 */
package cn.com.fensaza.mesale.entity.javabean;

import cn.com.fensaza.mesale.entity.table.Customer;

import java.io.Serializable;
import java.util.List;

/**
 * 下属客户分组: one owner name and the customers that owner holds.
 */
public class SubCustomerGroupBean implements Serializable {

	private static final long serialVersionUID = 900006L;

	private String userName; // 负责人
	private List<Customer> customers;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<Customer> getCustomers() {
		return customers;
	}

	public void setCustomers(List<Customer> customers) {
		this.customers = customers;
	}
}
