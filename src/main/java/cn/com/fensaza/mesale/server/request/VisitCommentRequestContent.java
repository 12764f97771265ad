/*
 * Carries a visit message id and two VisitCommentBean values, visit and visitMessage, for a visit
 * comment request.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.server.base.Content;

public class VisitCommentRequestContent implements Content{

	private static final long serialVersionUID = 658730527116937461L;
	/**
	 * A boxed Long, so a request that omits the id reads back null; the two bean fields are
	 * independent and may be set separately.
	 */
	private Long visitMsgId;
	private VisitCommentBean visit;
	private VisitCommentBean visitMessage;

	public Long getVisitMsgId() {
		return visitMsgId;
	}

	public void setVisitMsgId(Long visitMsgId) {
		this.visitMsgId = visitMsgId;
	}

	public VisitCommentBean getVisit() {
		return visit;
	}

	public void setVisit(VisitCommentBean visit) {
		this.visit = visit;
	}

	public VisitCommentBean getVisitMessage() {
		return visitMessage;
	}

	public void setVisitMessage(VisitCommentBean visitMessage) {
		this.visitMessage = visitMessage;
	}

}
