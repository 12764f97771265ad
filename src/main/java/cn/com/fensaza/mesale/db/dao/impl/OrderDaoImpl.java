/*
 * Persists OrderEntity rows through an ORMLite Dao that the constructor fetches from LocalDao. It
 * offers single-entity upsert and delete, a bulk sync that replaces the table in one transaction,
 * and a read of every row. SQL errors are caught inside each method and reported as false or null.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.db.dao.OrderDao;
import cn.com.fensaza.mesale.entity.table.OrderEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.util.List;
import java.util.concurrent.Callable;

public class OrderDaoImpl implements OrderDao {
	Dao<OrderEntity, Integer> orderDao = null;

	private Context mContext;

	public OrderDaoImpl(Context mContext) {
		this.mContext = mContext;
		initDao();
	}

	private void initDao() {
		orderDao = LocalDao.getDao(mContext, OrderEntity.class);
	}

	@Override
	public boolean creatOrderOrUpdate(OrderEntity entity) {
		try {
			// Inserts when the entity's id is absent from the table and updates the matching row
			// otherwise.
			orderDao.createOrUpdate(entity);
			return true;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean deleteOrder(OrderEntity entity) {
		try {
			// Deletes by id and ignores the row count, so true does not prove that a row existed.
			orderDao.delete(entity);
			return true;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean syncOrder(final List<OrderEntity> entities) {
		try {

			TransactionManager.callInTransaction(LocalDao.connectionSource,
					new Callable<Object>() {
						@Override
						public Object call() throws Exception {
							// Raw SQL names the table_order table directly; clearing it inside the
							// transaction lets a failed insert roll the clear back.
							orderDao.executeRaw("delete from table_order");
							for (OrderEntity item : entities) {
								orderDao.create(item);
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

	@Override
	public List<OrderEntity> queryAllOrderEntity() {
		try {

			List<OrderEntity> queryList = orderDao.queryForAll();

			// A non-null result is returned as is, so an empty table gives an empty list.
			if (queryList != null)
				return queryList;
			if (queryList.size() > 0) {
				return queryList;
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
}
