/*
 * Response body for the contact follow-up list. It carries the follow-up trends under the name
 * trendsLine, along with the paging object.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 联系人跟进列表应答(TRE_0001)。
 */
public class QueryContactFollowRespContent implements Content {

	private static final long serialVersionUID = 2083825517217929989L;
	private List<TrendEntity> trendsLine;
	// 分页信息，含总页数
	private Page page;

	/**
	 * Named trendsLine; any code mapping fields by name must keep this spelling.
	 */
	public List<TrendEntity> getTrendsLine() {
		return trendsLine;
	}

	public void setTrendsLine(List<TrendEntity> trendsLine) {
		this.trendsLine = trendsLine;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
