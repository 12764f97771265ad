/*
 * Stores ProductEntity rows through an ORMLite Dao obtained from LocalDao, and offers a lazily
 * created shared instance. syncProduct clears the product table and inserts the given list in one
 * transaction on LocalDao's connection source, so the replacement is all or nothing.
 * queryAllProducts reads every row, and findProductsByProductType filters by type code. Errors are
 * caught and logged, and the methods then return false or null.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;
import android.database.SQLException;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.util.LogUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;
import java.util.concurrent.Callable;

public class ProductDaoImpl {

	/**
	 * Created by the first getInstance call; the Context from that call is the only one this
	 * shared instance keeps.
	 */
	public static ProductDaoImpl mInstance;
	private Context mContext;

	Dao<ProductEntity, Integer> productDao = null;

	public ProductDaoImpl(Context mContext) {
		this.mContext = mContext;
		initDao();
	}

	private void initDao() {
		productDao = LocalDao.getDao(mContext, ProductEntity.class);
	}

	public static ProductDaoImpl getInstance(Context mContext) {
		// Later calls return the cached instance and ignore their Context argument.
		if (null == mInstance) {
			mInstance = new ProductDaoImpl(mContext);
		}
		return mInstance;
	}

	/**
	 * 同步数据
	 * 
	 * @param mProductList
	 * @return
	 */
	public boolean syncProduct(final List<ProductEntity> mProductList) {

		try {

			TransactionManager.callInTransaction(LocalDao.connectionSource,
					new Callable<Object>() {
						@Override
						public Object call() throws Exception {

							// The clear and the inserts share one transaction, so an exception
							// thrown by any create also restores the old products.
							productDao.executeRaw("delete from product");
							for (ProductEntity entity : mProductList) {
								productDao.create(entity);
							}
							return null;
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
	 * 查询全部产品
	 * 
	 * @return
	 */
	public List<ProductEntity> queryAllProducts() {

		try {

			List<ProductEntity> queryList = productDao.queryForAll();

			// Both a null list and an empty list become null, so callers see the same value for an
			// empty table and for an SQL error.
			if (queryList != null && queryList.size() > 0)
				return queryList;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<ProductEntity> findProductsByProductType(String productType) {
		try {
			QueryBuilder<ProductEntity, Integer> queryBuilder = productDao
					.queryBuilder();
			// Filters on the productTypeCode column equal to the given code; the query is then
			// prepared and run against the same Dao.
			queryBuilder.where().eq("productTypeCode", productType);
			PreparedQuery<ProductEntity> mPreparedQuery = queryBuilder
					.prepare();
			List<ProductEntity> queryList = productDao.query(mPreparedQuery);
			// No match gives an empty list, unlike queryAllProducts, which gives null for an empty
			// table.
			return queryList;
		} catch (SQLException e) {
			LogUtils.e("SQLException", e.toString());
		} catch (Exception e) {
			LogUtils.e("Exception", e.toString());
		}
		return null;
	}

}
