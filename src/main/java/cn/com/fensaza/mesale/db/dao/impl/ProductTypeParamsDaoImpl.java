/*
 * Manages ProductTypeParamsEntity rows through an ORMLite Dao obtained from LocalDao, with a
 * lazily created shared instance. synchronousDatas clears the product_types_params table and
 * inserts a list inside one transaction on LocalDao's connection source. queryAllList returns the
 * stored rows, and both methods catch their own errors and return false or null.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.ProductTypeParamsEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.util.List;
import java.util.concurrent.Callable;

public class ProductTypeParamsDaoImpl {
	/**
	 * Filled on the first getInstance call; the public constructor can still create separate
	 * instances.
	 */
	public static ProductTypeParamsDaoImpl mInstance;
	private Context mContext;

	Dao<ProductTypeParamsEntity, Integer> mDao = null;

	public ProductTypeParamsDaoImpl(Context mContext) {
		this.mContext = mContext;
		initDao();
	}

	private void initDao() {
		mDao = LocalDao.getDao(mContext, ProductTypeParamsEntity.class);
	}

	public static ProductTypeParamsDaoImpl getInstance(Context mContext) {
		// Later calls return the cached instance and ignore the Context they pass.
		if (null == mInstance) {
			mInstance = new ProductTypeParamsDaoImpl(mContext);
		}
		return mInstance;
	}

	/**
	 * 同步數據
	 * 
	 * @param mList
	 * @return
	 */
	public boolean synchronousDatas(final List<ProductTypeParamsEntity> mList) {
		try {
			TransactionManager.callInTransaction(LocalDao.connectionSource,
					new Callable<Object>() {
						@Override
						public Object call() throws Exception {

							// Runs inside the transaction, so the table is only cleared for good
							// if every following insert succeeds.
							mDao.executeRaw("delete from product_types_params");
							for (ProductTypeParamsEntity entity : mList) {
								mDao.create(entity);
							}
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
	public List<ProductTypeParamsEntity> queryAllList() {
		try {

			List<ProductTypeParamsEntity> queryList = mDao.queryForAll();

			// Returns rows only when there is at least one; an empty table and an SQL error both
			// give null.
			if (null != queryList && queryList.size() > 0)
				return queryList;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
