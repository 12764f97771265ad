/*
 * Persists ContractEntity rows with an ORMLite Dao taken from LocalDao at construction time. The
 * single-row upsert and delete return false after printing any SQLException. syncContract empties
 * the table with a raw SQL statement and re-inserts the given list inside one transaction on
 * LocalDao.connectionSource, and queryAllContractEntity reads every row back.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.ContractDao;
import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.entity.table.ContractEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ContractDaoImpl implements ContractDao{
    /**
     * Assigned once in initDao; the methods assume it is non-null.
     */
    Dao<ContractEntity,Integer> contractDao=null;
    private Context mContext;
    public ContractDaoImpl(Context context){
        this.mContext=context;
        initDao();
    }
    private void initDao(){
        contractDao=LocalDao.getDao(mContext, ContractEntity.class);
    }

    @Override
    public boolean creatContractOrUpdate(ContractEntity entity) {
        try {
            contractDao.createOrUpdate(entity);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns false when the write fails.
        return false;
    }

    @Override
    public boolean deleteContract(ContractEntity entity) {

        try {
            contractDao.delete(entity);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns false when the delete fails.
        return false;
    }

    @Override
    public boolean syncContract(final List<ContractEntity> entities) {
        boolean flag = true;
        try {
            TransactionManager.callInTransaction(LocalDao.connectionSource, new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // The raw statement names the table directly, so it must stay in step with the
                    // table name that ContractEntity maps to.
                    contractDao.executeRaw("delete from table_contract");
                    // An exception from any create rolls back the delete as well, so the table
                    // keeps its previous contracts and the method returns false.
                    for (ContractEntity item : entities) {
                        contractDao.create(item);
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
    public List<ContractEntity> queryAllContractEntity() {
        try {
            // Returns the queryForAll list even when it is empty; a null result comes only from a
            // SQLException.
            List<ContractEntity>entities=contractDao.queryForAll();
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
