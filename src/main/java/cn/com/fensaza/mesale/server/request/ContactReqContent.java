/*
 * Request body for the contacts query, holding only the local data version number, which stays
 * null until it is set.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 联系人查询(CON_0001)：带上本地联系人数据版本号，服务器据此判断是否要下发新数据。
 */
public class ContactReqContent implements Content {

	private static final long serialVersionUID = 1910281264430657758L;
	// 本地数据版本号，没有同步过时为 -1
	private Integer versionNo;

	public Integer getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(Integer versionNo) {
		this.versionNo = versionNo;
	}

}
