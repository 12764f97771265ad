/*
 * Serializable bean for one comment on a follow-up, holding the text, the sender's id, name and
 * code, and an enterprise code. All fields start null. The ids are boxed Integer, so a comment not
 * yet linked to a follow-up has a null followUpId rather than 0.
 */
package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;

/**
 * 跟进的评论 (TRE_0004); followUpId is the id of the TrendEntity it answers.
 */
public class CommentEntity implements Serializable {

	private static final long serialVersionUID = 600007L;

	private Integer followUpId; // 跟进id
	private String textContent; // 评论内容
	private Integer senderId; // 发送人id
	private String senderName; // 发送人姓名
	private String createUserCode; // 发送人编码
	/**
	 * Carried along with the comment as the caller sets it; nothing in this class reads it.
	 */
	private String enterpriseCode;

	public Integer getFollowUpId() {
		return followUpId;
	}

	public void setFollowUpId(Integer followUpId) {
		this.followUpId = followUpId;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public Integer getSenderId() {
		return senderId;
	}

	public void setSenderId(Integer senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getCreateUserCode() {
		return createUserCode;
	}

	public void setCreateUserCode(String createUserCode) {
		this.createUserCode = createUserCode;
	}

	public String getEnterpriseCode() {
		return enterpriseCode;
	}

	public void setEnterpriseCode(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}
}
