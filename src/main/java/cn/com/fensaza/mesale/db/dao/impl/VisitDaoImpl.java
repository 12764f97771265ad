/*
 * Reads and writes Visit rows through an ORMLite Dao looked up in LocalDao at construction. The
 * not_upload_visit table can be replaced wholesale in a transaction, single visits are upserted or
 * deleted by visitId, and several filtered queries select visits by customer, user, visit id or
 * upload state. Query methods print SQLExceptions and return null both on error and when nothing
 * matched, so a null result does not tell the two apart.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;
import android.database.SQLException;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.db.dao.VisitDao;
import cn.com.fensaza.mesale.entity.table.Visit;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;
import java.util.concurrent.Callable;

public class VisitDaoImpl implements VisitDao {
    Dao<Visit, Integer> mVisitDao = null;
    private Context mContext;

    public VisitDaoImpl(Context mContext) {
        this.mContext = mContext;
        initDao();
    }

    private void initDao() {
        mVisitDao = LocalDao.getDao(mContext, Visit.class);
    }

    @Override
    public boolean syncVisit(final List<Visit> mVisitList) {
        try {
            // Replace the whole table contents within a single transaction
            TransactionManager.callInTransaction(LocalDao.connectionSource,
                    new Callable<Object>() {
                        public Object call() throws Exception {
                            mVisitDao.executeRaw("delete from not_upload_visit");
                            for (Visit mVisits : mVisitList) {
                                mVisitDao.create(mVisits);
                            }
                            return null;
                        }
                    });
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<Visit> queryAllVisits() {
        try {
            List<Visit> list = mVisitDao.queryForAll();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Visit> QueryVisitDate(String customerCode, Integer userId) {
        QueryBuilder<Visit, Integer> queryBuilder = mVisitDao.queryBuilder();
        try {
            // The customer filter uses the column name customerCode while the user filter uses
            // user_id; a row is returned only when both match.
            queryBuilder.where().eq("customerCode", customerCode).and().eq("user_id", userId);
            PreparedQuery<Visit> preparedQuery = queryBuilder.prepare();
            List<Visit> list = mVisitDao.query(preparedQuery);
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Visit> QueryVisitDate( Integer userId) {
        QueryBuilder<Visit, Integer> queryBuilder = mVisitDao.queryBuilder();
        try {
            // Unlike the two-argument overload, this returns every visit of the user across all
            // customers.
            queryBuilder.where().eq("user_id", userId);
            PreparedQuery<Visit> preparedQuery = queryBuilder.prepare();
            List<Visit> list = mVisitDao.query(preparedQuery);
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean createBean(Visit bean) {
        try {
            // createOrUpdate updates an existing row with the same id instead of inserting a
            // second one; false is returned only when an SQLException was raised.
            mVisitDao.createOrUpdate(bean);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public List<Visit> QueryVisitByVisitId(long visitID) {
        QueryBuilder<Visit, Integer> queryBuilder = mVisitDao.queryBuilder();
        try {
            // Filters on the visitId column rather than on the Integer id the Dao is keyed on, so
            // the result is a list of every row carrying that visit id.
            queryBuilder.where().eq("visitId", visitID);
            PreparedQuery<Visit> preparedQuery = queryBuilder.prepare();
            List<Visit> list = mVisitDao.query(preparedQuery);
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteVisitID(long mVisitID) {
        try {
            DeleteBuilder<Visit, Integer> deleteBuilder = mVisitDao.deleteBuilder();
            // Removes every row whose visitId matches in a single DELETE statement; failures are
            // only printed, so callers get no signal whether anything was deleted.
            deleteBuilder.where().eq("visitId", mVisitID);
            PreparedDelete<Visit> prepare = deleteBuilder.prepare();
            mVisitDao.delete(prepare);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Visit> QueryUnLoadVisitDate(Integer userId ) {
        QueryBuilder<Visit, Integer> queryBuilder = mVisitDao.queryBuilder();
        try {
            // Selects visits not yet uploaded (isUpload = 0) where the same userId is both user_id
            // and createPersonId; for example, user 7 gets rows with user_id 7, createPersonId 7
            // and isUpload 0.
            queryBuilder.where().eq("isUpload", 0).and().eq("user_id", userId).and().eq("createPersonId",userId);
            PreparedQuery<Visit> preparedQuery = queryBuilder.prepare();
            List<Visit> list = mVisitDao.query(preparedQuery);
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
