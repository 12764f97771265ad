/*
 * Declares operations on stored Customer rows: lookups by owner id, id list or name, or excluding
 * an owner, plus create, upsert, delete, bulk sync and table deletion.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.Customer;

import java.util.List;

public interface CustomerDao {

	
	List<Customer> queryAllCustomers();
	List<Customer> QueryCustomerByIds(Integer userID, String[] ids);
    List<Customer> QueryCustomerByOwnerIds(Integer ownerId);
    List<Customer> QueryCustomerNoEqOwnerId(Integer ownerId);
	List<Customer> QueryCustomerNoEqOwnerId(Integer ownerId, String ownerName);
	List<Customer> QueryCustomerByIdsAndName(Integer userID, String customerName);
	boolean creatCustomer(Customer entity);
	boolean creatCustomerOrUpdate(Customer entity);
	boolean deleteCustomer(Customer entity);
	boolean syncCustomer(List<Customer> entities);
	boolean deleteCustomerTable();
	
}
