/*
 * Declares upsert, delete, bulk sync and read-all operations for OpportunityEntity rows, with the
 * write methods returning success flags.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.OpportunityEntity;

import java.util.List;

public interface OpportunityDao {

    boolean creatOpportunityEntityOrUpdate(OpportunityEntity entity);
    boolean deleteOrder(OpportunityEntity entity);
    boolean syncOpportunityEntity(List<OpportunityEntity> entities);
    List<OpportunityEntity> queryAllOpportunityEntity();
}
