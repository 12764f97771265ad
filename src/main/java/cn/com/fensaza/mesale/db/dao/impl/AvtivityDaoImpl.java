/*
 * Stores ActivityEntity rows through an ORMLite Dao that the constructor obtains from LocalDao, so
 * no method may run before construction finishes. Single-row upsert and delete turn a SQLException
 * into a false result instead of throwing. syncActivityEntity replaces the table contents inside
 * one transaction on LocalDao.connectionSource, and queryAllActivityEntity hands back every stored
 * row.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.ActivitysDao;
import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class AvtivityDaoImpl implements ActivitysDao {
    /**
     * Package-visible and null until initDao fills it; all four operations dereference it.
     */
    Dao<ActivityEntity, Integer> activityDao = null;
    private Context mContext;

    public AvtivityDaoImpl(Context context) {
        this.mContext = context;
        initDao();
    }

    private void initDao() {
        activityDao = LocalDao.getDao(mContext, ActivityEntity.class);
    }


    @Override
    public boolean creatActivityEntityOrUpdate(ActivityEntity entity) {
        try {
            // Inserts when the entity's id is not yet stored, otherwise updates that row.
            activityDao.createOrUpdate(entity);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns false when the write fails.
        return false;
    }

    @Override
    public boolean deleteActivityEntity(ActivityEntity entity) {

        try {
            activityDao.delete(entity);
            return true;

        } catch (SQLException e) {

            e.printStackTrace();
        }

        // Returns false when the delete fails.
        return false;
    }

    @Override
    public boolean syncActivityEntity(final List<ActivityEntity> entities) {
        boolean flag = true;
        try {
            // A failure in any create rolls back the whole transaction, including the clearing
            // delete, so the old rows stay and flag becomes false.
            TransactionManager.callInTransaction(LocalDao.connectionSource, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Clears the activity table before inserting.
                    activityDao.deleteBuilder().delete();
                    // An empty list leaves the table empty and still returns true.
                    for (ActivityEntity item : entities) {
                        activityDao.create(item);
                    }
                    return null;
                }
            });
        } catch (android.database.SQLException e) {
            flag = false;
            e.printStackTrace();
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public List<ActivityEntity> queryAllActivityEntity() {
        try {
            // Hands back the queryForAll list, possibly empty; null comes back only when the query
            // throws SQLException.
            List<ActivityEntity> entities = activityDao.queryForAll();
            if (entities != null)
                return entities;
            if (entities.size() > 0) {
                return entities;
            }
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return null;
    }
}
