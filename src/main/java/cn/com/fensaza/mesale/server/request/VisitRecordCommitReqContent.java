/*
 * Request body for committing a visit. It pairs one visit header with the list of communication
 * records made during that visit. The class only stores the references it is given.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.entity.table.CustmoerVisit;
import cn.com.fensaza.mesale.server.base.Content;

import java.util.List;

/**
 * 拜访提交(VIST_0003)：拜访头 visit 和拜访沟通记录列表。
 */
public class VisitRecordCommitReqContent implements Content {

	private static final long serialVersionUID = 5347483396995965601L;
	// 拜访头：签到位置、签到图片等
	private CustmoerVisit visit;
	// 拜访沟通记录：文字、图片、语音、签到
	private List<VisitRecord> visitRecords;

	public CustmoerVisit getVisit() {
		return visit;
	}

	public void setVisit(CustmoerVisit visit) {
		this.visit = visit;
	}

	/**
	 * Null unless set; the class neither builds nor copies the list.
	 */
	public List<VisitRecord> getVisitRecords() {
		return visitRecords;
	}

	public void setVisitRecords(List<VisitRecord> visitRecords) {
		this.visitRecords = visitRecords;
	}

}
