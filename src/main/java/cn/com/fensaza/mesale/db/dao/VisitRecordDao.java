/*
 * Declares saving a VisitRecord with an int result, listing all records or one visit's, and single
 * or full deletion.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.javabean.VisitRecord;

import java.util.List;

public interface VisitRecordDao {

    int saveVisitRecord(VisitRecord visitRecord);

    List<VisitRecord> queryAllVisitRecord();

    List<VisitRecord> queryAllVisitRecord(long visitId);

    void deleteVisitFrom(VisitRecord visitRecord);

    boolean deleteAll();
}
