/*
 * Stores QuoteEntity rows through an ORMLite Dao obtained from LocalDao when the object is built,
 * and reports whether each write worked as a boolean instead of throwing. Single rows are upserted
 * or deleted, syncOrder swaps the entire table for a given list inside one transaction, and
 * queryAllQuoteEntity reads everything back.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.db.dao.QuoteDao;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class QuoteDaoImpl implements QuoteDao {
    /**
     * Filled by initDao during construction; every method below goes through it.
     */
    Dao<QuoteEntity, Integer> quoteDao = null;
    private Context mContext;

    public QuoteDaoImpl(Context mContext) {
        this.mContext = mContext;
        initDao();
    }

    private void initDao() {
        quoteDao = LocalDao.getDao(mContext, QuoteEntity.class);
    }

    @Override
    public boolean creatOrderOrUpdate(QuoteEntity entity) {
        try {
            quoteDao.createOrUpdate(entity);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean deleteOrder(QuoteEntity entity) {
        try {
            quoteDao.delete(entity);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean syncOrder(final List<QuoteEntity> entities) {
        try {
            // Replace the whole table contents within a single transaction
            TransactionManager.callInTransaction(LocalDao.connectionSource,
                    new Callable<Object>() {
                        public Object call() throws Exception {
                            quoteDao.deleteBuilder().delete();
                            for (QuoteEntity item : entities) {
                                quoteDao.create(item);
                            }
                            return null;
                        }
                    });
            return true;
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<QuoteEntity> queryAllQuoteEntity() {

        try {
            // The list from queryForAll is returned even when it is empty; null is returned only
            // after an SQLException.
            List<QuoteEntity> list = quoteDao.queryForAll();
            if (list != null) {
                return list;
            } else {
                if (list.size() > 0) {
                    return list;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
