/*
 * Manages ProductParamsEntity rows through an ORMLite Dao obtained from LocalDao, with a lazily
 * created shared instance. synchronousDatas clears the table and inserts a fresh list inside one
 * transaction on LocalDao's connection source. queryAllList reads every row back, and both methods
 * turn caught errors into false or null.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.ProductParamsEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.util.List;
import java.util.concurrent.Callable;

public class ProductParamsDaoImpl {
	/**
	 * Set by the first getInstance call; the public constructor can still create other instances.
	 */
	public static ProductParamsDaoImpl mInstance;
	private Context mContext;

	Dao<ProductParamsEntity, Integer> mDao = null;

	public ProductParamsDaoImpl(Context mContext) {
		this.mContext = mContext;
		initDao();
	}

	private void initDao() {
		mDao = LocalDao.getDao(mContext, ProductParamsEntity.class);
	}

	public static ProductParamsDaoImpl getInstance(Context mContext) {
		// Only the first Context passed here is kept.
		if (null == mInstance) {
			mInstance = new ProductParamsDaoImpl(mContext);
		}
		return mInstance;
	}

	/**
	 * 同步數據
	 * 
	 * @param mList
	 * @return
	 */
	public boolean synchronousDatas(final List<ProductParamsEntity> mList) {

		try {

			TransactionManager.callInTransaction(LocalDao.connectionSource,
					new Callable<Object>() {
						@Override
						public Object call() throws Exception {

							// Clear the product-params table before inserting.
							mDao.deleteBuilder().delete();
							// Entities are inserted in list order; a failure on any of them rolls
							// back all earlier inserts and the clear.
							for (ProductParamsEntity entity : mList) {
								mDao.create(entity);
							}
							// The callable's result is not read; success is reported by the return
							// true that follows.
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
	public List<ProductParamsEntity> queryAllList() {

		try {

			List<ProductParamsEntity> queryList = mDao.queryForAll();

			// An empty table gives null, the same result as a caught SQL error.
			if (null != queryList && queryList.size() > 0)
				return queryList;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

}
