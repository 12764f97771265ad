/*
 * Declares the upsert, delete, bulk sync and list-all operations that ClueEntityDaoImpl provides
 * for ClueEntity rows.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.ClueEntity;

import java.util.List;

public interface ClueDao {

    boolean creatClueEntityOrUpdate(ClueEntity entity);
    boolean deleteClueEntity(ClueEntity entity);
    boolean syncClueEntity(List<ClueEntity> entities);
    List<ClueEntity> queryAllClueEntity();
}
