/*
 * Static helpers over the local visit plan table. Each method builds a VisitDaoImpl from the
 * Context and makes one DAO call to sync, create, look up or delete visits. The list queries,
 * apart from queryBeanById, return null for both null and empty DAO results. The boolean methods
 * return the DAO's boolean unchanged. The static DAO field is the only shared state, and each call
 * replaces it.
 */
package cn.com.fensaza.mesale.task;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.VisitDao;
import cn.com.fensaza.mesale.db.dao.impl.VisitDaoImpl;
import cn.com.fensaza.mesale.entity.table.Visit;

import java.util.List;

public class SynchronousVisitTask {
	/**
	 * Static, so the constructor and every static method write the same field; the last call's DAO
	 * is the one held.
	 */
	private static VisitDao mVisitDao = null;

	public SynchronousVisitTask(VisitDao mVisitDao){
		this.mVisitDao = mVisitDao;
	}
	
	/*
	 * 同步总的拜访计划
	 */
	public static boolean syncContactsData(Context mContext, List<Visit> mVisitList){
		boolean syncContactBoolean = true;
		mVisitDao = new VisitDaoImpl(mContext);
		// Despite the method name, this syncs Visit rows through syncVisit; the true default is
		// always overwritten by its result.
		syncContactBoolean = mVisitDao.syncVisit(mVisitList);
		
		return syncContactBoolean;
	}
	
	/*
	 * 查询所有拜访计划
	 */
	public static List<Visit> syncQueryAllContacts(
			Context mContext) {
		mVisitDao = new VisitDaoImpl(mContext);
		List<Visit> mVisitList = mVisitDao.queryAllVisits();
		if (mVisitList != null) {
			if (mVisitList.size() <= 0) { // 查询到但无任何数据
				mVisitList = null;
			}
		}
		return mVisitList;
	}
	
	/*
	 * 根据客户编码和用户ID查询计划
	 */
	public static List<Visit> QueryVisitDateConunt(Context mContext,
			String customerCode,Integer userId) {
		// Arguments go to the DAO in the order customerCode then userId; the overload below
		// filters by userId only.
		mVisitDao = new VisitDaoImpl(mContext);
		List<Visit> mVisitList = mVisitDao.QueryVisitDate(customerCode,userId);
		if (mVisitList != null) {
			if (mVisitList.size() <= 0) { // 查询到但无任何数据
				mVisitList = null;
			}
		}
		return mVisitList;
		
	}
	
	/*
	 * 根据用户ID查询计划
	 */
	public static List<Visit> QueryVisitDateConunt(Context mContext,
			Integer userId) {
		mVisitDao = new VisitDaoImpl(mContext);
		List<Visit> mVisitList = mVisitDao.QueryVisitDate(userId);
		if (mVisitList != null) {
			if (mVisitList.size() <= 0) { // 查询到但无任何数据
				mVisitList = null;
			}
		}
		return mVisitList;
	}
	
	/*
	 * 根据用户ID 查询未加载的计划
	 */
	public static List<Visit> QueryUnLoadVisitDate(Context mContext,
			Integer userId) {
		mVisitDao = new VisitDaoImpl(mContext);
		// A separate DAO query from QueryVisitDate, with the same rule that no rows gives null.
		List<Visit> mVisitList = mVisitDao.QueryUnLoadVisitDate(userId);
		if (mVisitList != null) {
			if (mVisitList.size() <= 0) { // 查询到但无任何数据
				mVisitList = null;
			}
		}
		return mVisitList;
	}
	
	/*
	 * 新建 线下拜访请求
	 */
	public static boolean createVisit(Context mContext,Visit bean){
		mVisitDao = new VisitDaoImpl(mContext);
		// Returns the DAO's createBean result unchanged.
		return mVisitDao.createBean(bean);
	}
	
	/*
	 * 根据VisitID 查询visit 对象
	 */
	public static List<Visit> queryBeanById(Context mContext,long id){
		mVisitDao = new VisitDaoImpl(mContext);
		// Returned without the empty-to-null step used by the other queries, so callers may
		// receive an empty list.
		return mVisitDao.QueryVisitByVisitId(id);
	}
	
	/*
	 * 修改Visit对象
	 */
	public static boolean updateVisit(Context mContext,Visit bean){
		mVisitDao = new VisitDaoImpl(mContext);
		return mVisitDao.createBean(bean);
	}
	
	/*
	 * 根据VisitID 删除visit
	 */
	public static void deleteVisitID(Context mContext,long mVisitID){
		mVisitDao = new VisitDaoImpl(mContext);
		mVisitDao.deleteVisitID(mVisitID);
	}
}
