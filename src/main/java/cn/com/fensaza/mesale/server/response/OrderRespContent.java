/*
 * Response body for the order list. It carries one page of order entities and the paging object
 * for that page.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.OrderEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 订单列表应答(ORD_0001)。
 */
public class OrderRespContent implements Content {

	private static final long serialVersionUID = 3082516554923241108L;
	private List<OrderEntity> orders;
	// 分页信息，含总页数
	private Page page;

	/**
	 * Null when the body omits the list.
	 */
	public List<OrderEntity> getOrders() {
		return orders;
	}

	public void setOrders(List<OrderEntity> orders) {
		this.orders = orders;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
