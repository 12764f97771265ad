/*
 * Paging data sent with list queries and read back from the server's answer; it stores values and
 * checks none of them.
 */
package cn.com.fensaza.mesale.server.base;

import java.io.Serializable;

/**
 * 分页信息：请求时带页码和每页条数，应答时服务器再填总页数。页码从1开始。
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 3620475841932078126L;
	// 当前页码
	private int pageIndex;
	// 每页条数
	private int pageSize;
	// 总页数，Long 类型，服务器没给时为 null
	private Long totalPage;

	/**
	 * Leaves the index and the size at 0 and totalPage null.
	 */
	public Page() {
	}

	/**
	 * No range check; DayViewFragment passes (1, 10) for the first page of ten rows.
	 */
	public Page(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public Long getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(Long totalPage) {
		this.totalPage = totalPage;
	}

}
