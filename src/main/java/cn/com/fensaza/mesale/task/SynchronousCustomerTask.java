/*
 * Static helpers over the local customer table, in the same shape as the contacts helpers. Each
 * method creates a CustomerDaoImpl from the Context, calls one DAO method, and for queries turns
 * an empty list into null. The one exception is querySelfCustomers, which turns null into an empty
 * list. Deletion and bulk sync pass straight through, and the sync returns the DAO's boolean. A
 * static DAO field is the only state, and each call overwrites it.
 */
package cn.com.fensaza.mesale.task;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.CustomerDao;
import cn.com.fensaza.mesale.db.dao.impl.CustomerDaoImpl;
import cn.com.fensaza.mesale.entity.table.Customer;

import java.util.ArrayList;
import java.util.List;

public class SynchronousCustomerTask {
	/**
	 * Static and reassigned by every method, so the instance passed to the constructor does not
	 * survive the next static call.
	 */
	private static CustomerDao mCustomerDao = null;

	public SynchronousCustomerTask(CustomerDao mCustomerDao) {
		// Although written through this, the assignment targets the static field and so affects
		// every caller.
		this.mCustomerDao = mCustomerDao;
	}

	/*
	 * 删除客户表里的所有客户数据
	 */
	public static void deleteCustomersData(Context mContext) {
		mCustomerDao = new CustomerDaoImpl(mContext);
		mCustomerDao.deleteCustomerTable();
	}

	/*
	 * 同步客户
	 */
	public static boolean syncCustomerData(Context mContext, List<Customer> mCustomerList){
		boolean syncCustomerBoolean = true;
		mCustomerDao = new CustomerDaoImpl(mContext);
		// The starting value of true is discarded; the return is whatever syncCustomer reports.
		syncCustomerBoolean = mCustomerDao.syncCustomer(mCustomerList);
		return syncCustomerBoolean;
	}
	
	/*
	 * 查询所有客户
	 */
	public static List<Customer> syncQueryAllCustomers(
			Context mContext) {
		mCustomerDao = new CustomerDaoImpl(mContext);
		List<Customer> mCustomerList = mCustomerDao.queryAllCustomers();
		if (mCustomerList != null) {
			if (mCustomerList.size() <= 0) { // 查询到但无任何数据
				mCustomerList = null;
			}
		}
		return mCustomerList;
	}
	
	/*
	 * 查询符合customerID 列条件的客户信息
	 */
	public static List<Customer> syncQueryCustomersByIds(
			Context mContext,Integer userID,String[] dataCode
			) {
		mCustomerDao = new CustomerDaoImpl(mContext);
		// The dataCode array is handed to the DAO unchanged; a query that matches nothing returns
		// null, not an empty list.
		List<Customer> mCustomerList = mCustomerDao.QueryCustomerByIds(userID, dataCode);
		if (mCustomerList != null) {
			if (mCustomerList.size() <= 0) { // 查询到但无任何数据
				mCustomerList = null;
			}
		}
		return mCustomerList;
	}
	
	/*
	 * 根据名称查询
	 */
	public static List<Customer> queryCustomersByName(
			Context mContext,Integer userID,String name){
		mCustomerDao = new CustomerDaoImpl(mContext);
		// Filters by both userID and name in one DAO call; null and empty results are both
		// returned as null.
		List<Customer> mCustomerList = mCustomerDao.QueryCustomerByIdsAndName(userID, name);
		if (mCustomerList != null) {
			if (mCustomerList.size() <= 0) { // 查询到但无任何数据
				mCustomerList = null;
			}
		}
		return mCustomerList;
	}
	
	/*
	 * 查询 自己的客户
	 */
	public static List<Customer> querySelfCustomers(
			Context mContext,Integer userID) {
		mCustomerDao = new CustomerDaoImpl(mContext);
		List<Customer> mCustomerList = mCustomerDao.QueryCustomerByOwnerIds(userID);
		if (mCustomerList == null) { // 无任何数据时给空列表，调用方直接遍历
			mCustomerList = new ArrayList<Customer>();
		}
		return mCustomerList;
	}
	/*
	 * 查询 下属的客户
	 */
	public static List<Customer> querySubCustomers(
			Context mContext,Integer userID) {
		mCustomerDao = new CustomerDaoImpl(mContext);
		List<Customer> mCustomerList = mCustomerDao.QueryCustomerNoEqOwnerId(userID);
		if (mCustomerList != null) {
			if (mCustomerList.size() <= 0) { // 查询到但无任何数据
				mCustomerList = null;
			}
		}
		return mCustomerList;
	}
	/*
	 * 查询查询 自己客户的子客户
	 */
	public static List<Customer> querySubCustomers1(
			Context mContext,Integer userID,String ownerName) {
		mCustomerDao = new CustomerDaoImpl(mContext);
		// The two-argument DAO overload with ownerName, unlike querySubCustomers; it follows the
		// same empty-to-null rule.
		List<Customer> mCustomerList = mCustomerDao.QueryCustomerNoEqOwnerId(userID,ownerName);
		if (mCustomerList != null) {
			if (mCustomerList.size() <= 0) { // 查询到但无任何数据
				mCustomerList = null;
			}
		}
		return mCustomerList;
	}
}
