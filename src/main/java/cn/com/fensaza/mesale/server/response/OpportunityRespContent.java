/*
 * Response body for the business-opportunity list. It carries one page of opportunity entities
 * under the name chances, along with the paging object.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 业务机会列表应答(CHA_0001)。
 */
public class OpportunityRespContent implements Content {

	private static final long serialVersionUID = 7821725206830553114L;
	private List<OpportunityEntity> chances;
	// 分页信息，含总页数
	private Page page;

	/**
	 * The property is named chances, not opportunities; this matters to anything that maps by
	 * field name.
	 */
	public List<OpportunityEntity> getChances() {
		return chances;
	}

	public void setChances(List<OpportunityEntity> chances) {
		this.chances = chances;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
