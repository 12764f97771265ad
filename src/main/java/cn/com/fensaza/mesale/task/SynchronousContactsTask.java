/*
 * Static helpers over the local contacts table. Each builds a ContactsDaoImpl from the given
 * Context and forwards to one DAO call: delete all, sync a list, or one of several filtered
 * queries. Query results are normalized so callers test a single case: most return null for no
 * rows, while querySelfContacts returns an empty list. None of the methods keeps results between
 * calls; the only shared state is the static DAO field, which each call overwrites.
 */
package cn.com.fensaza.mesale.task;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.ContactsDao;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;

import java.util.ArrayList;
import java.util.List;

public class SynchronousContactsTask {

	/**
	 * Shared by every static method and by any instance. Each static call replaces it with a new
	 * ContactsDaoImpl, so a DAO handed to the constructor is kept only until the next static call.
	 */
	private static ContactsDao mContactDao = null;

	/**
	 * Writes the static field, not an instance field, so constructing an object changes the DAO
	 * seen by all later code until a static method replaces it.
	 */
	public SynchronousContactsTask(ContactsDao mContactDao) {
		SynchronousContactsTask.mContactDao = mContactDao;
	}

	/*
	 * 删除contactDB里的所有联系人数据
	 */
	public static void deleteContactsData(Context mContext) {
		mContactDao = new ContactsDaoImpl(mContext);
		// The delete goes straight to the DAO; this method returns nothing and reports no row
		// count.
		mContactDao.deleteContactsDb();
	}

	/*
	 * 同步联系人
	 */
	public static boolean syncContactsData(Context mContext, List<Contacts> mContactsList){
		boolean syncContactBoolean = true;
		mContactDao = new ContactsDaoImpl(mContext);
		// The initial true is always overwritten, so the result is exactly what syncContacts
		// reports for the whole list.
		syncContactBoolean = mContactDao.syncContacts(mContactsList);
		
		return syncContactBoolean;
	}
	
	/*
	 * 查询所有联系人
	 */
	public static List<Contacts> syncQueryAllContacts(
			Context mContext) {
		mContactDao = new ContactsDaoImpl(mContext);
		List<Contacts> mContactsList = mContactDao.queryAllContacts();
		// Query methods (but querySelfContacts) return null both when the DAO gives null and when it gives an empty list,
		// so callers only need a null check.
		if (mContactsList != null) {
			if (mContactsList.size() <= 0) { // 查询到但无任何数据
				mContactsList = null;
			}
		}
		return mContactsList;
	}
	
	/*
	 * 根据条件查询联系人
	 */
	public static List<Contacts> QueryContactContunt(
			Context mContext,
			Integer userID,String ownersIds,String customerCode) {
		mContactDao = new ContactsDaoImpl(mContext);
		// This is the only contacts query that catches exceptions; a failing query is printed and
		// ends in the final return null, the same result as no rows.
		try {
			List<Contacts> mContactsList = mContactDao
					.QueryContactstDate(userID,ownersIds,customerCode);

			if (mContactsList != null) {
				if (mContactsList.size() <= 0) { // 查询到但无任何数据
					mContactsList = null;
				} else {
					// The list is returned only when it has at least one element; every other path
					// falls through to return null.
					return mContactsList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/*
	 * 根据联系人的lable标签查询数据
	 */
	public static List<Contacts> queryContactsByIds(
			Context mContext,
			Integer userID,String[] dataCode) {
		mContactDao = new ContactsDaoImpl(mContext);
		List<Contacts> mContactsList = mContactDao
				.QueryContactsByIds(userID,dataCode);
		if (mContactsList != null) {
			if (mContactsList.size() <= 0) { // 查询到但无任何数据
				mContactsList = null;
			}
		}
		return mContactsList;
	}
	
	/*
	 * 查询 自己的客户（没有时为空列表，通讯录、过滤和新增联系人都要遍历它）
	 */
	public static List<Contacts> querySelfContacts(
			Context mContext,Integer userID) {
		mContactDao = new ContactsDaoImpl(mContext);
		List<Contacts> mContactsList = mContactDao
				.QueryContactsByOwnerIds(userID);
		// Converts a null DAO result into a new empty ArrayList, so every caller gets a list it
		// can iterate directly, even when there are no rows.
		if (mContactsList == null) { // 查询到但无任何数据
			mContactsList = new ArrayList<Contacts>();
		}
		return mContactsList;
	}
	/*
	 * 查询 下属的客户
	 */
	public static List<Contacts> querySubContacts(
			Context mContext,Integer userID) {
		mContactDao = new ContactsDaoImpl(mContext);
		List<Contacts> mContactsList = mContactDao
				.QueryContactsNoEqOwnerId(userID);
		if (mContactsList != null) {
			if (mContactsList.size() <= 0) { // 查询到但无任何数据
				mContactsList = null;
			}
		}
		return mContactsList;
	}
	
	/*
	 * 查询查询 自己客户的子客户
	 */
	public static List<Contacts> querySubContacts1(
			Context mContext,Integer userID,String ownerName) {
		mContactDao = new ContactsDaoImpl(mContext);
		List<Contacts> mContactsList = mContactDao
				.QueryContactsNoEqOwnerId(userID,ownerName);
		if (mContactsList != null) {
			if (mContactsList.size() <= 0) { // 查询到但无任何数据
				mContactsList = null;
			}
		}
		return mContactsList;
	}
	
	/*
	 * 根据 customer  customerID 查询客户表联系人数据
	 */
	public static List<Contacts> queryByCustomerCode(
			Context mContext,Integer userID,String customerCode) {
		mContactDao = new ContactsDaoImpl(mContext);
		List<Contacts> mContactsList = mContactDao
				.QueryContactsByCustomerCode(userID,customerCode);
		if (mContactsList != null) {
			if (mContactsList.size() <= 0) { // 查询到但无任何数据
				mContactsList = null;
			}
		}
		return mContactsList;
	}
	
	/*
	 * 根据 客户名称  查询联系人 数据
	 */
	public static List<Contacts> queryByCustomerName(
			Context mContext,Integer userID,String customerName) {
		mContactDao = new ContactsDaoImpl(mContext);
		List<Contacts> mContactsList = mContactDao
				.QueryContactsByCustomerName(userID,customerName);
		if (mContactsList != null) {
			if (mContactsList.size() <= 0) { // 查询到但无任何数据
				mContactsList = null;
			}
		}
		return mContactsList;
	}
}
