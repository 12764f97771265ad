/*
 * Holds an ORMLite Dao for DictionaryEntity rows and also offers a lazily created shared instance.
 * synchronousDatas replaces the whole dictionary table with a new list inside one transaction on
 * LocalDao's connection source. queryAllList reads every row back, and findDictListParentCode
 * reads the children of one parent code. Each method catches its own errors and turns them into
 * false or null.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;
import android.database.SQLException;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.util.LogUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.util.List;
import java.util.concurrent.Callable;

public class DictionaryDaoImpl {
	/**
	 * Filled by the first getInstance call and reused after that; the public constructor can still
	 * create separate instances.
	 */
	public static DictionaryDaoImpl mInstance;
	private Context mContext;

	Dao<DictionaryEntity, Integer> mDao = null;

	public DictionaryDaoImpl(Context mContext) {
		this.mContext = mContext;
		initDao();
	}

	private void initDao() {
		mDao = LocalDao.getDao(mContext, DictionaryEntity.class);
	}

	public static DictionaryDaoImpl getInstance(Context mContext) {
		// Only the first caller's Context is kept; Contexts passed in later calls are ignored.
		if (null == mInstance) {
			mInstance = new DictionaryDaoImpl(mContext);
		}
		return mInstance;
	}

	/**
	 * 同步數據
	 * 
	 * @param mList
	 * @return
	 */
	public boolean synchronousDatas(final List<DictionaryEntity> mList) {

		try {

			TransactionManager.callInTransaction(LocalDao.connectionSource,
					new Callable<Object>() {
						@Override
						public Object call() throws Exception {

							// Because the clear runs inside the transaction, a failed insert rolls
							// the clear back too, and the old rows survive.
							mDao.executeRaw("delete from dictionary");
							for (DictionaryEntity entity : mList) {
								mDao.create(entity);
							}
							// The callable's return value is discarded by the caller; success is
							// signalled by reaching the return below.
							return false;
						}
					});
			return true;
		} catch (android.database.SQLException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return false;
	}

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public List<DictionaryEntity> queryAllList() {

		try {

			List<DictionaryEntity> queryList = mDao.queryForAll();

			// An empty table yields null, the same value an SQL error gives.
			if (null != queryList && queryList.size() > 0)
				return queryList;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * @param parentCode
	 *            按父类编码查询对应子类
	 * @return 异常时返回null
	 */
	public List<DictionaryEntity> findDictListParentCode(String parentCode) {
		try {
			// queryForEq returns an empty list, not null, when no row has this parentCode; null
			// comes only from a caught error.
			List<DictionaryEntity> parents = mDao.queryForEq("parentCode",
					parentCode);
			return parents;
		} catch (SQLException e) {
			LogUtils.e("SQLException", e.toString());
		} catch (Exception e) {
			LogUtils.e("Exception", e.toString());
		}
		return null;
	}

}
