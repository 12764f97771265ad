/*
 * Declares upsert, delete, bulk sync and read-all operations for QuoteEntity rows; writes report
 * success as booleans.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.QuoteEntity;

import java.util.List;

public interface QuoteDao {

    boolean creatOrderOrUpdate(QuoteEntity entity);
    boolean deleteOrder(QuoteEntity entity);
    boolean syncOrder(List<QuoteEntity> entities);
    List<QuoteEntity> queryAllQuoteEntity();
}
