/*
 * Shared response body for trend calls. Trend statistics fill trends and countMap. The follow-up
 * list fills trendsLine and page. Adding a follow-up and posting a visit comment read only flag.
 * Any field a call does not fill stays null, or false for flag.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;
import java.util.Map;

/**
 * 动态应答：动态统计(RPT_0003)带 trends 和各类条数 countMap；
 * 跟进列表(TRE_0001)带 trendsLine；新增跟进(TRE_0002)、拜访评论(VIST_0008、VIST_0009)等只看 flag。
 */
public class TrendRespContent implements Content {

	private static final long serialVersionUID = 8449494107746279557L;
	// 处理是否成功
	private boolean flag;
	private List<TrendEntity> trends;
	/**
	 * Filled by the follow-up list call, separate from trends; neither list falls back to the
	 * other.
	 */
	private List<TrendEntity> trendsLine;
	// 各类动态的条数
	private Map<String, Integer> countMap;
	// 分页信息，含总页数
	private Page page;

	/**
	 * The getter is named getFlag, not isFlag as in the other bodies, so bean tools see a property
	 * named flag either way.
	 */
	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public List<TrendEntity> getTrends() {
		return trends;
	}

	public void setTrends(List<TrendEntity> trends) {
		this.trends = trends;
	}

	public List<TrendEntity> getTrendsLine() {
		return trendsLine;
	}

	public void setTrendsLine(List<TrendEntity> trendsLine) {
		this.trendsLine = trendsLine;
	}

	public Map<String, Integer> getCountMap() {
		return countMap;
	}

	public void setCountMap(Map<String, Integer> countMap) {
		this.countMap = countMap;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
