/*
 * Response body for the contract list. It carries one page of contract entities and the paging
 * object that goes with them.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.ContractEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 合同列表应答(CRT_0001)。
 */
public class ContractRespContent implements Content {

	private static final long serialVersionUID = 1998544045386235968L;
	private List<ContractEntity> contracts;
	// 分页信息，含总页数
	private Page page;

	/**
	 * Null when the body omits the list.
	 */
	public List<ContractEntity> getContracts() {
		return contracts;
	}

	public void setContracts(List<ContractEntity> contracts) {
		this.contracts = contracts;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
