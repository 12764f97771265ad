/*
 * Response body for the home screen. It carries one opportunity-stage chart entity and one
 * sales-funnel entity; either may be null when absent from the reply.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.ChanceTrendEntity;
import cn.com.fensaza.mesale.entity.table.SalesFunnelEntity;
import cn.com.fensaza.mesale.server.base.Content;

/**
 * 首页初始化应答(RPT_0001)：商机阶段图和销售漏斗的数据。
 */
public class HomeInitRespContent implements Content {

	private static final long serialVersionUID = 5023073513165874355L;
	// 商机阶段
	private ChanceTrendEntity chanceTrend;
	// 销售漏斗
	private SalesFunnelEntity salesFunnel;

	/**
	 * Null if the server omits the chart data.
	 */
	public ChanceTrendEntity getChanceTrend() {
		return chanceTrend;
	}

	public void setChanceTrend(ChanceTrendEntity chanceTrend) {
		this.chanceTrend = chanceTrend;
	}

	public SalesFunnelEntity getSalesFunnel() {
		return salesFunnel;
	}

	public void setSalesFunnel(SalesFunnelEntity salesFunnel) {
		this.salesFunnel = salesFunnel;
	}

}
