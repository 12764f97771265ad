/*
 * Response body for the activity list. It carries one page of activity entities and the page
 * object that describes where the list sits in the full result.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 活动列表应答(ACT_0001)。
 */
public class ActivityRespContent implements Content {

	private static final long serialVersionUID = 8080380397021484286L;
	private List<ActivityEntity> activities;
	// 分页信息，含总页数
	private Page page;

	/**
	 * Null when the body lacks the list; callers check before iterating.
	 */
	public List<ActivityEntity> getActivities() {
		return activities;
	}

	public void setActivities(List<ActivityEntity> activities) {
		this.activities = activities;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
