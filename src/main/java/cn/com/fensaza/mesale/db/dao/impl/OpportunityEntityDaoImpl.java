/*
 * Persists OpportunityEntity rows through an ORMLite Dao that the constructor fetches from
 * LocalDao. Single entities are written with createOrUpdate or removed with delete.
 * syncOpportunityEntity replaces the whole table with a list inside one transaction, and
 * queryAllOpportunityEntity reads the table back. Failures are caught and turned into false or
 * null.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.db.dao.OpportunityDao;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class OpportunityEntityDaoImpl implements OpportunityDao {

	Dao<OpportunityEntity, Integer> opportunityDao = null;

	private Context mContext;

	public OpportunityEntityDaoImpl(Context mContext) {
		this.mContext = mContext;
		initDao();
	}

	private void initDao() {
		opportunityDao = LocalDao.getDao(mContext, OpportunityEntity.class);
	}

	@Override
	public boolean creatOpportunityEntityOrUpdate(OpportunityEntity entity) {
		try {
			// Updates the row that has the entity's id if one exists, and inserts the entity
			// otherwise.
			opportunityDao.createOrUpdate(entity);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean deleteOrder(OpportunityEntity entity) {
		try {
			// Removes the row by id; true is returned whether or not a row matched.
			opportunityDao.delete(entity);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean syncOpportunityEntity(
			final List<OpportunityEntity> entities) {

		try {

			TransactionManager.callInTransaction(LocalDao.connectionSource,
					new Callable<Object>() {
						@Override
						public Object call() throws Exception {

							// A delete builder with no where clause removes every row; because it
							// runs inside the transaction, a later insert failure restores those
							// rows.
							opportunityDao.deleteBuilder().delete();
							for (OpportunityEntity item : entities) {
								opportunityDao.create(item);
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
	public List<OpportunityEntity> queryAllOpportunityEntity() {
		try {

			List<OpportunityEntity> queryList = opportunityDao.queryForAll();

			// Any non-null list is returned, even an empty one.
			if (queryList != null)
				return queryList;
			if (queryList.size() > 0) {
				return queryList;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
}
