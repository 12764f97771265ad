/*
 * Declares upsert, delete, bulk sync and read-all operations over OrderEntity rows, writes
 * returning booleans.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.OrderEntity;

import java.util.List;

public interface OrderDao {

    boolean creatOrderOrUpdate(OrderEntity entity);
    boolean deleteOrder(OrderEntity entity);
    boolean syncOrder(List<OrderEntity> entities);
    List<OrderEntity> queryAllOrderEntity();
}
