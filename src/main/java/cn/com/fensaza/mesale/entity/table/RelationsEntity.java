/*
 * Holds one relation record as a serializable bean with a key, a name, a transCode and a count,
 * passed only through plain getters and setters that check nothing.
 */
package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;

public class RelationsEntity implements Serializable{

	
	private static final long serialVersionUID = 600003L;
	
	private String relationKey;
	
	private String relationName;
	
	private String transCode;
	
	/**
	 * This is a boxed Integer, so an unset count reads as null rather than 0, and callers must
	 * check for null before unboxing it.
	 */
	private Integer count;

	public String getRelationKey() {
		return relationKey;
	}

	public void setRelationKey(String relationKey) {
		this.relationKey = relationKey;
	}

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public String getTransCode() {
		return transCode;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
	
	
}
