package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.QuoteEntity;

import java.util.List;

public interface QuoteDao {

    /**
     * Inserts the quote or updates the row with the same id.
     */
    boolean creatOrderOrUpdate(QuoteEntity mOrderDao);
    boolean deleteOrder(QuoteEntity mOrderDao);
    /**
     * Replaces the stored quotes with the given list.
     */
    boolean syncOrder(List<QuoteEntity> mOrderDaoList);
    List<QuoteEntity> queryAllQuoteEntity();
}
