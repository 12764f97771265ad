/*
 * Response body for the comments under one trend. It carries a page of comment entities in
 * trendsComments and the matching paging object.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.CommentEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 动态评论列表应答(TRE_0003)。
 */
public class CommentRespContent implements Content {

	private static final long serialVersionUID = 7405008441432223861L;
	private List<CommentEntity> trendsComments;
	// 分页信息，含总页数
	private Page page;

	/**
	 * The list's name, trendsComments, differs from the class name, so a maintainer should not
	 * rename it to comments.
	 */
	public List<CommentEntity> getTrendsComments() {
		return trendsComments;
	}

	public void setTrendsComments(List<CommentEntity> trendsComments) {
		this.trendsComments = trendsComments;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
