/*
 * Keeps ClueEntity rows in the local database using an ORMLite Dao that initDao fetches from
 * LocalDao during construction. Upsert and delete return true on success and false after printing
 * a SQLException. syncClueEntity swaps the stored rows for the given list in a single transaction
 * on LocalDao.connectionSource, and queryAllClueEntity returns whatever is stored.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.ClueDao;
import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.ClueEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ClueEntityDaoImpl implements ClueDao{
    /**
     * Null until the constructor calls initDao; every method relies on it being set.
     */
    Dao<ClueEntity,Integer> clueDao=null;
    private Context mContext;
    public ClueEntityDaoImpl(Context context){
        this.mContext=context;
        initDao();
    }
    private void initDao(){
        clueDao= LocalDao.getDao(mContext, ClueEntity.class);
    }

    @Override
    public boolean creatClueEntityOrUpdate(ClueEntity entity) {
        try {
            clueDao.createOrUpdate(entity);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns false when the write fails.
        return false;
    }

    @Override
    public boolean deleteClueEntity(ClueEntity entity) {

        try {
            // ORMLite deletes by the entity's id, so the argument needs its id populated to remove
            // a row.
            clueDao.delete(entity);
            return true;

        } catch (SQLException e) {

            e.printStackTrace();
        }

        // Returns false when the delete fails.
        return false;
    }

    @Override
    public boolean syncClueEntity(final List<ClueEntity> entities) {
        boolean flag=true;
        try {
            // The delete and the inserts share a transaction, so an exception from any insert
            // undoes the delete too, leaving the previous clues in place with a false result.
            TransactionManager.callInTransaction(LocalDao.connectionSource, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Clears the clue table before inserting.
                    clueDao.deleteBuilder().delete();
                    for (ClueEntity item : entities) {
                        clueDao.create(item);
                    }
                    return null;
                }
            });
        } catch (android.database.SQLException e) {
            flag=false;
            e.printStackTrace();
        } catch (Exception e) {
            flag=false;
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public List<ClueEntity> queryAllClueEntity() {
        try {
            // Returns the full list, which may be empty; only a SQLException makes the result
            // null.
            List<ClueEntity>entities=clueDao.queryForAll();
            if(entities!=null)
                return entities;
                if(entities.size()>0){
                    return entities;
                }
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return null;
    }
}
