/*
 * Response body for the sign-in list. It carries one page of sign-in entities and the paging
 * object.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.SigninEntity;
import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.base.Page;

import java.util.List;

/**
 * 签到列表应答(SIG_0004)。
 */
public class SigninRespContent implements Content {

	private static final long serialVersionUID = 3447323603389394366L;
	private List<SigninEntity> signIns;
	// 分页信息，含总页数
	private Page page;

	/**
	 * Null when the body omits the list.
	 */
	public List<SigninEntity> getSignIns() {
		return signIns;
	}

	public void setSignIns(List<SigninEntity> signIns) {
		this.signIns = signIns;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
