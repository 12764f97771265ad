/*
 * Persists VisitRecord rows through an ORMLite Dao taken from LocalDao at construction, offering
 * insert, full and per-visit reads, single deletes and a raw clear of visit_record. Errors are
 * logged or printed and mapped to 0, false or null.
 */
package cn.com.fensaza.mesale.db.dao.impl;

import android.content.Context;

import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.db.dao.VisitRecordDao;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.ToastTools;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class VisitRecordDaoImap implements VisitRecordDao {

    Dao<VisitRecord, Integer> mVisitRecordDao = null;
    private Context mContext;

    public VisitRecordDaoImap(Context mContext) {
        this.mContext = mContext;
        initDao();
    }

    private void initDao() {
        mVisitRecordDao = LocalDao.getDao(mContext, VisitRecord.class);
    }

    @Override
    public int saveVisitRecord(VisitRecord mVisitRecord) {
        try {
            // Returns the row count reported by create, or 0 after any exception, which is logged
            // through LogUtils rather than printed.
            return mVisitRecordDao.create(mVisitRecord);
        } catch (SQLException e) {
            LogUtils.e("SQLException",e.toString());
        } catch (Exception  e) {
            LogUtils.e("Exception",e.toString());
        }
        return 0;
    }

    @Override
    public List<VisitRecord> queryAllVisitRecord() {
        List<VisitRecord> list = null;
        try {
            // Unlike the visitId overload, an empty table gives an empty list here; null comes
            // back only after an SQLException.
            list = mVisitRecordDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    public void deleteVisitFrom(VisitRecord mVisitRecord) {
        try {
            int i = mVisitRecordDao.delete(mVisitRecord);
            // The toast is shown only when exactly one row was removed; nothing is reported when
            // the record was absent or the deletion failed.
            if(i==1){
                ToastTools.ToastMessage(mContext,"删除成功...");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean deleteAll() {
        int flag = 0;
        try {
            flag = mVisitRecordDao.executeRaw("delete from visit_record");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag > 0;
    }

    @Override
    public List<VisitRecord> queryAllVisitRecord(long visitId) {
        try {
            // queryForEq matches the visitId column exactly; an empty result is turned into null.
            List<VisitRecord> list = mVisitRecordDao.queryForEq("visitId", visitId);
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
