/*
 * Reads and writes Contacts rows through an ORMLite Dao fetched from LocalDao in the constructor,
 * and every method depends on it. Each query builds a WHERE clause from literal column names,
 * which have to match the columns the Contacts entity maps. It runs the query and returns the
 * matching list, or null both when nothing matches and when the query throws, so callers must test
 * for null rather than for an empty list. Writes either upsert one row or, in syncContacts, wipe
 * and refill the table in one transaction on LocalDao.connectionSource.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;
import android.database.SQLException;

import cn.com.fensaza.mesale.db.dao.ContactsDao;
import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.Contacts;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ContactsDaoImpl implements ContactsDao {

    /**
     * Package-visible; null until initDao assigns it from LocalDao.
     */
    Dao<Contacts, Integer> mContactrDao = null;
    private Context mContext;

    public ContactsDaoImpl(Context context) {
        this.mContext = context;
        initDao();
    }

    private void initDao() {
        mContactrDao = LocalDao.getDao(mContext, Contacts.class);
    }

    /**
     * Runs raw SQL against the contacts table by name; any exception is printed and the method
     * still returns true.
     */
    @Override
    public boolean deleteContactsDb() {
        try {
            mContactrDao.executeRaw("delete from contacts");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean syncContacts(final List<Contacts> mContactList) {
        boolean flag = true;
        try {

            // If any create throws, the transaction is rolled back, the earlier delete is undone
            // and flag ends up false; an empty list simply clears the table.
            TransactionManager.callInTransaction(LocalDao.connectionSource, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    mContactrDao.executeRaw("delete from contacts");
                    for (Contacts mContacts : mContactList) {
                        mContactrDao.create(mContacts);
                    }
                    return null;
                }
            });

        } catch (SQLException e) {
            flag = false;
            e.printStackTrace();
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public List<Contacts> queryAllContacts() {
        try {
            // When queryForAll returns an empty list the method also yields null, the same result
            // as a SQLException.
            List<Contacts> contacts = mContactrDao.queryForAll();
            if (contacts != null && contacts.size() > 0)
                return contacts;
        } catch (java.sql.SQLException e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Contacts> QueryContactstDate(Integer userID, String ownersIds, String customerCode) {
        QueryBuilder<Contacts, Integer> qb = mContactrDao.queryBuilder();
        List<Contacts> customer;
        try {
            // All three conditions are joined with AND: userID 5, ownersIds "5" and customerCode
            // "C01" match only rows that hold all three values.
            qb.where().eq("user_id", userID)
                    .and().eq("ownersIds", ownersIds)
                    .and().eq("customerCode", customerCode);
            PreparedQuery<Contacts> prepare = qb.prepare();
            customer = mContactrDao.query(prepare);
            if (customer.size() > 0) {
                return customer;
            }
        } catch (java.sql.SQLException e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Contacts> QueryContactsByIds(Integer userID, String[] dataCode) {
        QueryBuilder<Contacts, Integer> qb = mContactrDao.queryBuilder();
        List<Contacts> customer;
        try {
            qb.where()
                    .in("id", Arrays.asList(dataCode));
            PreparedQuery<Contacts> prepare = qb.prepare();
            customer = mContactrDao.query(prepare);
            if (customer.size() > 0) {
                return customer;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Contacts> QueryContactsNoEqOwnerId(Integer ownersIds) {
        QueryBuilder<Contacts, Integer> qb = mContactrDao.queryBuilder();
        List<Contacts> customer;
        try {
            // ne keeps every row whose ownersIds differs from the argument, so ownersIds 5 returns
            // rows owned by 2 or 9 but not 5. Rows whose column is NULL are left out, because SQL
            // treats NULL <> 5 as unknown.
            qb.where().ne("ownersIds", ownersIds);
            PreparedQuery<Contacts> prepare = qb.prepare();
            customer = mContactrDao.query(prepare);
            if (customer.size() > 0) {
                return customer;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Contacts> QueryContactsNoEqOwnerId(Integer ownersIds, String ownerNames) {
        QueryBuilder<Contacts, Integer> qb = mContactrDao.queryBuilder();
        List<Contacts> customer;
        try {
            // Narrows the previous overload to rows that also have exactly this ownerNames value.
            qb.where().ne("ownersIds", ownersIds)
                    .and().eq("ownerNames", ownerNames);
            PreparedQuery<Contacts> prepare = qb.prepare();
            customer = mContactrDao.query(prepare);
            if (customer.size() > 0) {
                return customer;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Contacts> QueryContactsByCustomerCode(Integer ownersIds, String customerCode) {
        QueryBuilder<Contacts, Integer> qb = mContactrDao.queryBuilder();
        List<Contacts> customer;
        try {
            // Exact equality on customerCode, with no partial matching.
            qb.where().eq("customerCode", customerCode);
            PreparedQuery<Contacts> prepare = qb.prepare();
            customer = mContactrDao.query(prepare);
            if (customer.size() > 0) {
                return customer;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Contacts> QueryContactsByCustomerName(Integer ownersIds, String customerName) {
        QueryBuilder<Contacts, Integer> qb = mContactrDao.queryBuilder();
        List<Contacts> customer;
        try {
            // Uses the same exact-match pattern on customerName, so a name that differs by one
            // character or by spacing returns null.
            qb.where().eq("customerName", customerName);
            PreparedQuery<Contacts> prepare = qb.prepare();
            customer = mContactrDao.query(prepare);
            if (customer.size() > 0) {
                return customer;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Contacts> QueryContactsByOwnerIds(Integer userIDs) {
        QueryBuilder<Contacts, Integer> qb = mContactrDao.queryBuilder();
        List<Contacts> customer;
        try {
            // The complement of QueryContactsNoEqOwnerId: keeps the rows whose ownersIds equals
            // the argument.
            qb.where().eq("ownersIds", userIDs);
            PreparedQuery<Contacts> prepare = qb.prepare();
            customer = mContactrDao.query(prepare);
            if (customer.size() > 0) {
                return customer;
            }

        } catch (java.sql.SQLException e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean creatContactsOrUpdate(Contacts entity) {
        // createOrUpdate inserts when the entity's id is not yet stored and updates that row
        // otherwise; flag is false only when it throws SQLException.
        boolean flag;
        try {
            mContactrDao.createOrUpdate(entity);
            flag = true;
        } catch (java.sql.SQLException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }
}
