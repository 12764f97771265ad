/*
 * Response body for the clue list. It holds one page of clue entities together with the paging
 * state the server returns for that page.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 线索列表应答(CLU_0001)。
 */
public class ClueRespContent implements Content {

	private static final long serialVersionUID = 1512062929471972815L;
	private List<ClueEntity> clues;
	// 分页信息，含总页数
	private Page page;

	/**
	 * Stays null when the response omits the list.
	 */
	public List<ClueEntity> getClues() {
		return clues;
	}

	public void setClues(List<ClueEntity> clues) {
		this.clues = clues;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
