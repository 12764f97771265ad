/*
 * Declares upsert, delete, full-table sync and read-all operations for ActivityEntity rows, with
 * boolean results reporting success.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.ActivityEntity;

import java.util.List;

public interface ActivitysDao {

    boolean creatActivityEntityOrUpdate(ActivityEntity entity);
    boolean deleteActivityEntity(ActivityEntity entity);
    boolean syncActivityEntity(List<ActivityEntity> entities);
    List<ActivityEntity> queryAllActivityEntity();
}
