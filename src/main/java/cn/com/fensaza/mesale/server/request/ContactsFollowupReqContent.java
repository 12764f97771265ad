/*
 * Wraps one TrendEntity for a contact follow-up request; the setter stores it and the getter
 * returns that same reference, which is null until set.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Content;

public class ContactsFollowupReqContent implements Content {

	private static final long serialVersionUID = -1399410057903696434L;
	
	private TrendEntity trends;

	public TrendEntity getTrends() {
		return trends;
	}

	public void setTrends(TrendEntity trends) {
		this.trends = trends;
	}

}
