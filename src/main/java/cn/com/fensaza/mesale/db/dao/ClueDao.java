package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.ClueEntity;

import java.util.List;

public interface ClueDao {

    /**
     * Inserts the clue or updates the row with the same id.
     */
    boolean creatClueEntityOrUpdate(ClueEntity mOrderDao);
    boolean deleteClueEntity(ClueEntity mOrderDao);
    /**
     * Replaces the stored clues with the given list.
     */
    boolean syncClueEntity(List<ClueEntity> mOrderDaoList);
    List<ClueEntity> queryAllClueEntity();
}
