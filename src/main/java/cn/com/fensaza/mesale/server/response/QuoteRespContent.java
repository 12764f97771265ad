/*
 * Response body for the quotation list. It carries one page of quote entities in quotations, along
 * with the paging object.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 报价单列表应答(QUO_0001)。
 */
public class QuoteRespContent implements Content {

	private static final long serialVersionUID = 4627621422327391998L;
	private List<QuoteEntity> quotations;
	// 分页信息，含总页数
	private Page page;

	/**
	 * Null when the body omits the list.
	 */
	public List<QuoteEntity> getQuotations() {
		return quotations;
	}

	public void setQuotations(List<QuoteEntity> quotations) {
		this.quotations = quotations;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
