/*
 * Carries six funnel tallies (order, contract, clue, chance, quotation and activity) as a
 * serializable bean with plain getters and setters, and no logic ties the values to each other.
 */
package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;

public class SalesFunnelEntity implements Serializable {

	
	/**
	 * Each tally is a boxed Integer, so a stage left unset reads as null, not 0, and unboxing it,
	 * for example in arithmetic, throws NullPointerException.
	 */
	private Integer order;
	
	private Integer contract;
	
	private Integer clue;
	
	private Integer chance;
	
	private Integer quotation;
	
	private Integer activity;

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Integer getContract() {
		return contract;
	}

	public void setContract(Integer contract) {
		this.contract = contract;
	}

	public Integer getClue() {
		return clue;
	}

	public void setClue(Integer clue) {
		this.clue = clue;
	}

	public Integer getChance() {
		return chance;
	}

	public void setChance(Integer chance) {
		this.chance = chance;
	}

	public Integer getQuotation() {
		return quotation;
	}

	public void setQuotation(Integer quotation) {
		this.quotation = quotation;
	}

	public Integer getActivity() {
		return activity;
	}

	public void setActivity(Integer activity) {
		this.activity = activity;
	}
}
