/*
 * Response body for the today and tomorrow view. It carries a count summary alongside separate
 * lists of activities, records and trends, and has no paging object, so the lists arrive whole.
 * The counts come from the server and may not equal the lengths of the lists returned.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.RecordEntity;
import cn.com.fensaza.mesale.entity.table.TodayCountEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Content;

import java.util.List;

/**
 * 今日/明日应答(RPT_0002)：各项条数和活动、记录、计划(动态)列表。
 */
public class TodayRespContent implements Content {

	private static final long serialVersionUID = 7907902647862902594L;
	// 活动、记录、跟进的条数
	private TodayCountEntity countMap;
	/**
	 * This list and the two after it are independent and may each be null.
	 */
	private List<ActivityEntity> activities;
	private List<RecordEntity> records;
	private List<TrendEntity> trends;

	/**
	 * The field is named countMap but holds an entity, unlike the Map of the same name in the
	 * trend body.
	 */
	public TodayCountEntity getCountMap() {
		return countMap;
	}

	public void setCountMap(TodayCountEntity countMap) {
		this.countMap = countMap;
	}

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

}
