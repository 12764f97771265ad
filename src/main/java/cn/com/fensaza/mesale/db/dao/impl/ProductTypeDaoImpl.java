/*
 * Manages ProductType rows through an ORMLite Dao obtained from LocalDao, with a lazily created
 * shared instance. synchronousDatas swaps the product_types table for a new list in one
 * transaction on LocalDao's connection source, and queryAllList reads the rows back. Errors are
 * caught and reported as false or null.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.ProductType;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.util.List;
import java.util.concurrent.Callable;

public class ProductTypeDaoImpl {
	/**
	 * Holds the shared instance built by the first getInstance call.
	 */
	public static ProductTypeDaoImpl mInstance;
	private Context mContext;

	Dao<ProductType, Integer> mDao = null;

	public ProductTypeDaoImpl(Context mContext) {
		this.mContext = mContext;
		initDao();
	}

	private void initDao() {
		mDao = LocalDao.getDao(mContext, ProductType.class);
	}

	public static ProductTypeDaoImpl getInstance(Context mContext) {
		// Only the Context from the first call is kept.
		if (null == mInstance) {
			mInstance = new ProductTypeDaoImpl(mContext);
		}
		return mInstance;
	}

	/**
	 * 同步數據
	 * 
	 * @param mList
	 * @return
	 */
	public boolean synchronousDatas(final List<ProductType> mList) {

		try {

			TransactionManager.callInTransaction(LocalDao.connectionSource,
					new Callable<Object>() {
						@Override
						public Object call() throws Exception {

							// The raw delete and the inserts commit together, so an insert failure
							// leaves the old product types in place.
							mDao.executeRaw("delete from product_types");
							for (ProductType entity : mList) {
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
	public List<ProductType> queryAllList() {

		try {
			List<ProductType> queryList = mDao.queryForAll();
			// An empty table yields null, which is also the result of an SQL error.
			if (null != queryList && queryList.size() > 0)
				return queryList;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

}
