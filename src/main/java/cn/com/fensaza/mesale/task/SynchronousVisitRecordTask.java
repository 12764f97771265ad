/*
 * Static helpers over locally stored visit records. Each method creates a VisitRecordDaoImap from
 * the Context and makes one DAO call: save, list, delete one, or delete all. Only the overload
 * taking a visitId turns an empty list into null; the other query returns the DAO result as is.
 */
package cn.com.fensaza.mesale.task;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.VisitRecordDao;
import cn.com.fensaza.mesale.db.dao.impl.VisitRecordDaoImap;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;

import java.util.List;

public class SynchronousVisitRecordTask {

	/**
	 * Overwritten by every static method, so a DAO given to the constructor lasts only until the
	 * next call.
	 */
	private static VisitRecordDao mVisitRecordDao = null;
	public SynchronousVisitRecordTask(VisitRecordDao mVisitRecordDao){
		this.mVisitRecordDao = mVisitRecordDao;
	}
	
	
	/*
	 * 保存新创建的
	 */
	public static int saveVisitRecord(Context context,VisitRecord mVisitRecord){
		mVisitRecordDao = new VisitRecordDaoImap(context);
		// Returns the DAO's int unchanged; this layer does not interpret it.
		return mVisitRecordDao.saveVisitRecord(mVisitRecord);
	}

	/*
	 * 查询所有数据
	 */
	public static List<VisitRecord> queryAllVisitRecord(Context mContext){
		mVisitRecordDao = new VisitRecordDaoImap(mContext);
		// Returned exactly as the DAO gives it; unlike the visitId overload, an empty list is not
		// turned into null.
		List<VisitRecord> mList = mVisitRecordDao.queryAllVisitRecord();
		return mList;
	}

	/*
	 * 删除一条新创建的数据
	 */
	public static void deleteVisitFrom(Context mContext,VisitRecord mVisitRecord){
		mVisitRecordDao = new VisitRecordDaoImap(mContext);
		mVisitRecordDao.deleteVisitFrom(mVisitRecord);
	}
	
	/*
	 * 删除所有保存数据
	 */
	public static boolean deleteAll(Context mContext){
		boolean syncContactBoolean = false;
		mVisitRecordDao = new VisitRecordDaoImap(mContext);
		// The false default is always replaced by the DAO's result.
		syncContactBoolean = mVisitRecordDao.deleteAll();
		return syncContactBoolean;
	}
	
	/*
	 * 查询所有数据
	 */
	public static List<VisitRecord> queryAllVisitRecord(Context mContext,long visitId){
		mVisitRecordDao = new VisitRecordDaoImap(mContext);
		List<VisitRecord> mList = mVisitRecordDao.queryAllVisitRecord(visitId);
		if (mList != null) {
			if (mList.size() <= 0) { // 查询到但无任何数据
				mList = null;
			}
		}
		return mList;
	}
	
}
