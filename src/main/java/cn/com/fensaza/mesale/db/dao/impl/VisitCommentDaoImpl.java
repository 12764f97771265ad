/*
 * Manages the visit_comment table of VisitCommentBean rows through an ORMLite Dao fetched from
 * LocalDao when an instance is built, with a lazily created shared instance available from
 * getInstance. Callers can replace the whole table in one transaction, clear it, insert single
 * beans, and query or delete the comments that belong to one customer and involve a given user as
 * sender or receiver. Failures are printed and turned into false, zero or null rather than thrown.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;
import android.database.SQLException;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;
import java.util.concurrent.Callable;

public class VisitCommentDaoImpl {
    Dao<VisitCommentBean, Integer> mDao = null;
    private Context mContext;
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static VisitCommentDaoImpl mInstance;

    public VisitCommentDaoImpl(Context mContext) {
        this.mContext = mContext;
        initDao();
    }

    private void initDao() {
        mDao = LocalDao.getDao(mContext, VisitCommentBean.class);
    }

    public static VisitCommentDaoImpl getInstance(Context context) {
        // Only the first call's context is used; later calls return the same object whatever
        // context they pass.
        if(mInstance == null){
            mInstance = new VisitCommentDaoImpl(context);
        }
        return mInstance;
    }
    public boolean synchronousDatas(final List<VisitCommentBean> mList) {
        try {
            // Replace the whole table contents within a single transaction
            TransactionManager.callInTransaction(LocalDao.connectionSource,
                    new Callable<Object>() {
                        public Object call() throws Exception {
                            mDao.executeRaw("delete from visit_comment");
                            for (VisitCommentBean entity : mList) {
                                mDao.create(entity);
                            }
                            return false;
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

    public boolean deleteAll() {
        int flag = 0;
        try {
            flag = mDao.executeRaw("delete from visit_comment");
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        // True only when executeRaw returns a count above zero; a zero count, including the one
        // left after an SQLException, gives false.
        return flag > 0;
    }

    public List<VisitCommentBean> queryAllList() {
        try {
            List<VisitCommentBean> list = mDao.queryForAll();
            // An empty result is reported as null, the same as a query error, so callers must
            // null-check rather than test for emptiness.
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean createBean(VisitCommentBean bean) {
        try {
            mDao.create(bean);
            return true;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<VisitCommentBean> QueryCommentByIDAndCustomerCode(String customerCode, Integer userId) {
        QueryBuilder<VisitCommentBean, Integer> queryBuilder = mDao.queryBuilder();
        try {
            Where<VisitCommentBean, Integer> where = queryBuilder.where();
            where.and(where.eq("customerCode", customerCode), where.eq("senderId", userId).or()
                    .eq("receiverId", userId));
            PreparedQuery<VisitCommentBean> preparedQuery = where.prepare();
            List<VisitCommentBean> list = mDao.query(preparedQuery);
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public int deleteCommentByIDAndCustomerCode(String customerCode, Integer userId) {
        QueryBuilder<VisitCommentBean, Integer> queryBuilder = mDao.queryBuilder();
        int i = 0;
        try {
            Where<VisitCommentBean, Integer> where = queryBuilder.where();
            where.and(where.eq("customerCode", customerCode), where.eq("senderId", userId).or()
                    .eq("receiverId", userId));
            PreparedQuery<VisitCommentBean> preparedQuery = where.prepare();
            // Matching rows are fetched first and then deleted as entities, so the result is the
            // count that delete(list) reports, or 0 when nothing matched or an SQLException
            // occurred.
            List<VisitCommentBean> mlist = mDao.query(preparedQuery);
            if (mlist != null && mlist.size() > 0) {
                i = mDao.delete(mlist);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return i;
    }
}
