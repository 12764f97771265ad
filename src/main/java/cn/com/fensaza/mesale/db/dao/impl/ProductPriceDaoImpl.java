/*
 * Manages ProductPricesEntity rows through an ORMLite Dao obtained from LocalDao, with a lazily
 * created shared instance. synchronousDatas replaces the product_price table with a list inside
 * one transaction, and queryAllList returns every row. Errors are caught and reported as false or
 * null.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.ProductPricesEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.util.List;
import java.util.concurrent.Callable;

public class ProductPriceDaoImpl {
	/**
	 * Assigned by the first getInstance call and reused on later calls.
	 */
	public static ProductPriceDaoImpl mInstance;
	private Context mContext;

	Dao<ProductPricesEntity, Integer> mDao = null;

	public ProductPriceDaoImpl(Context mContext) {
		this.mContext = mContext;
		initDao();
	}

	private void initDao() {
		mDao = LocalDao.getDao(mContext, ProductPricesEntity.class);
	}

	public static ProductPriceDaoImpl getInstance(Context mContext) {
		// Later Context arguments are ignored once the instance exists.
		if (null == mInstance) {
			mInstance = new ProductPriceDaoImpl(mContext);
		}
		return mInstance;
	}

	/**
	 * 同步數據
	 * 
	 * @param mList
	 * @return
	 */
	public boolean synchronousDatas(final List<ProductPricesEntity> mList) {

		try {

			TransactionManager.callInTransaction(LocalDao.connectionSource,
					new Callable<Object>() {
						@Override
						public Object call() throws Exception {

							// Clearing inside the transaction means a failed insert restores the
							// previous prices instead of leaving the table empty or partly filled.
							mDao.executeRaw("delete from product_price");
							for (ProductPricesEntity entity : mList) {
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
	public List<ProductPricesEntity> queryAllList() {

		try {

			List<ProductPricesEntity> queryList = mDao.queryForAll();

			// An empty table and an SQL error both give null.
			if (null != queryList && queryList.size() > 0)
				return queryList;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

}
