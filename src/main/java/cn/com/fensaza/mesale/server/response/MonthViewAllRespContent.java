/*
 * Response body shared by the calendar month-view calls. Activities, records and trends each have
 * their own list, and one page object applies to the result. A given call may fill only some of
 * the lists and leave the others null, so callers check each list before using it.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.RecordEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 月视图应答(CAL_0001~CAL_0004)：活动、记录、计划(动态)，分页。
 */
public class MonthViewAllRespContent implements Content {

	private static final long serialVersionUID = 3963081058857134733L;
	/**
	 * This list and the two after it are independent; a call may return only one kind.
	 */
	private List<ActivityEntity> activities;
	private List<RecordEntity> records;
	private List<TrendEntity> trends;
	// 分页信息，含总页数
	private Page page;

	public List<ActivityEntity> getActivities() {
		return activities;
	}

	public void setActivities(List<ActivityEntity> activities) {
		this.activities = activities;
	}

	public List<RecordEntity> getRecords() {
		return records;
	}

	public void setRecords(List<RecordEntity> records) {
		this.records = records;
	}

	public List<TrendEntity> getTrends() {
		return trends;
	}

	public void setTrends(List<TrendEntity> trends) {
		this.trends = trends;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
