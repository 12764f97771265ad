/*
 * Wraps an ORMLite Dao for Customer rows and offers bulk replace, single-row writes and filtered
 * reads; the Dao is obtained from LocalDao once, when the object is built. Every method catches
 * SQL errors itself and reports them as false or null instead of throwing. syncCustomer empties
 * the customer table and reinserts the given list inside one transaction on LocalDao's shared
 * connection source, so a failed insert also undoes the delete. Each query method builds a where
 * clause, prepares it and runs it, and returns null both when nothing matches and when the query
 * fails.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;
import android.database.SQLException;

import cn.com.fensaza.mesale.db.dao.CustomerDao;
import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.Customer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class CustomerDaoImpl implements CustomerDao {

	/**
	 * Set by the constructor through initDao and used by every method, so an instance is usable
	 * only after construction finishes.
	 */
	Dao<Customer, Integer> customerDao = null;

	private Context mContext;

	public CustomerDaoImpl(Context mContext) {
		this.mContext = mContext;
		initDao();
	}

	private void initDao() {
		customerDao = LocalDao.getDao(mContext, Customer.class);
	}

	@Override
	public boolean deleteCustomerTable() {
		try {
			// Raw SQL removes every row in one statement, outside any transaction; any error gives
			// false.
			customerDao.executeRaw("delete from customer");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public boolean syncCustomer(final List<Customer> customerList) {
		try {
			// callInTransaction commits when call() returns, and rolls back and rethrows if it
			// throws, so the table is not left emptied by a failed insert.
			TransactionManager.callInTransaction(
					LocalDao.connectionSource,
					new Callable<Object>() {

						@Override
						public Object call() throws Exception {
							// The delete must run before the inserts so the list replaces the
							// table rather than adding to it; an empty list leaves the table
							// empty.
							customerDao.executeRaw("delete from customer");
							for (Customer customer : customerList)
								customerDao.create(customer);
							return null;
						}
					});
			return true;
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return false;
	}

	@Override
	public List<Customer> queryAllCustomers() {

		try {

			List<Customer> queryList = customerDao.queryForAll();

			// A non-null result is returned even when it is empty, so an empty table gives an
			// empty list.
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

	@Override
	public List<Customer> QueryCustomerByIds(Integer userID, String[] dataCode) {

		QueryBuilder<Customer, Integer> mCustomerQueryBuilder = customerDao
				.queryBuilder();

		try {

			// A row must match the user and have an id among the given codes, with the array
			// wrapped into the list that the IN clause binds; for example, userID 7 with {"3","9"}
			// selects rows with user_id 7 and id 3 or 9.
			mCustomerQueryBuilder.where().eq("user_id", userID).and()
					.in("id", Arrays.asList(dataCode));

			PreparedQuery<Customer> preparedQuery = mCustomerQueryBuilder
					.prepare();

			List<Customer> queryList = customerDao.query(preparedQuery);

			// An empty match becomes null, the same value an SQL error gives, so callers cannot
			// tell the two apart.
			if (queryList.size() > 0) {
				return queryList;
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public List<Customer> QueryCustomerByIdsAndName(Integer userID,
			String customerName) {
		QueryBuilder<Customer, Integer> mCustomerQueryBuilder = customerDao
				.queryBuilder();

		try {
			// LIKE uses customerName as the whole pattern with no wildcards added, so "Li" matches
			// only names equal to it, while "%Li%" matches any name containing it.
			mCustomerQueryBuilder.where().eq("ownersIds", userID).and()
					.like("customerName", customerName);

			PreparedQuery<Customer> preparedQuery = mCustomerQueryBuilder
					.prepare();

			List<Customer> queryList = customerDao.query(preparedQuery);

			if (queryList.size() > 0) {
				return queryList;
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean creatCustomerOrUpdate(Customer entity) {
		try {
			// createOrUpdate inserts when the entity's id is not yet stored and otherwise updates
			// that row; its change count is ignored.
			customerDao.createOrUpdate(entity);
			return true;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean creatCustomer(Customer entity) {
		try {
			// create returns the number of rows inserted, so true means at least one row was
			// written.
			return customerDao.create(entity) > 0;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean deleteCustomer(Customer entity) {
		try {
			// Deletes by the entity's id; the returned row count is ignored, so true comes back
			// even when no row matched.
			customerDao.delete(entity);
			return true;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public List<Customer> QueryCustomerByOwnerIds(Integer ownersIds) {
		QueryBuilder<Customer, Integer> mCustomerQueryBuilder = customerDao
				.queryBuilder();
		try {
			mCustomerQueryBuilder.where().eq("ownersIds", ownersIds);
			PreparedQuery<Customer> preparedQuery = mCustomerQueryBuilder
					.prepare();
			List<Customer> queryList = customerDao.query(preparedQuery);

			if (queryList.size() > 0) {
				return queryList;
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<Customer> QueryCustomerNoEqOwnerId(Integer ownersIds) {
		QueryBuilder<Customer, Integer> mCustomerQueryBuilder = customerDao
				.queryBuilder();
		try {
			// ne selects the customers whose ownersIds differs from the given value, the inverse
			// of QueryCustomerByOwnerIds; under SQL comparison rules, rows with a null ownersIds
			// match neither method.
			mCustomerQueryBuilder.where().ne("ownersIds", ownersIds);
			PreparedQuery<Customer> preparedQuery = mCustomerQueryBuilder
					.prepare();
			List<Customer> queryList = customerDao.query(preparedQuery);

			if (queryList.size() > 0) {
				return queryList;
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<Customer> QueryCustomerNoEqOwnerId(Integer ownersIds,
			String ownerName) {
		QueryBuilder<Customer, Integer> mCustomerQueryBuilder = customerDao
				.queryBuilder();
		try {
			// Narrows the single-argument overload to rows whose ownerNames equals ownerName
			// exactly.
			mCustomerQueryBuilder.where().ne("ownersIds", ownersIds).and().eq("ownerNames",ownerName);
			PreparedQuery<Customer> preparedQuery = mCustomerQueryBuilder
					.prepare();
			List<Customer> queryList = customerDao.query(preparedQuery);

			if (queryList.size() > 0) {
				return queryList;
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
