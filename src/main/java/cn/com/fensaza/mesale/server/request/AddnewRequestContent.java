/*
 * Carries the entities submitted by a create request: an activity, a clue, a chance, a quotation
 * and an order. Each is stored as given and returned unchanged. Nothing links the fields, so a
 * request may set any subset and the rest stay null.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.entity.table.OrderEntity;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.server.base.Content;

public class AddnewRequestContent implements Content{

	private static final long serialVersionUID = 6587305271169374699L;
	
	private ActivityEntity activity;
	private ClueEntity clue;
	/**
	 * The chance property holds an OpportunityEntity, so its accessor names differ from the entity
	 * type name.
	 */
	private OpportunityEntity chance;
	private QuoteEntity quotation;
	private OrderEntity order;

	
	public ActivityEntity getActivity() {
		return activity;
	}

	public void setActivity(ActivityEntity activity) {
		this.activity = activity;
	}

	public ClueEntity getClue() {
		return clue;
	}

	public void setClue(ClueEntity clue) {
		this.clue = clue;
	}

	public OpportunityEntity getChance() {
		return chance;
	}

	public void setChance(OpportunityEntity chance) {
		this.chance = chance;
	}

	public QuoteEntity getQuotation() {
		return quotation;
	}

	public void setQuotation(QuoteEntity quotation) {
		this.quotation = quotation;
	}

	public OrderEntity getOrder() {
		return order;
	}

	public void setOrder(OrderEntity order) {
		this.order = order;
	}
	
}
