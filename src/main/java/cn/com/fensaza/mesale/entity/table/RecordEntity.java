/*
 * A serializable holder for one schedule note, its text and the time it was marked, with plain
 * accessors and no checks.
 */
package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;
import java.util.Date;

/**
 * 日程里的记事.
 */
public class RecordEntity implements Serializable {

	private static final long serialVersionUID = 600008L;

	private String recordContent; // 记事内容
	private Date markDate; // 记事时间

	public String getRecordContent() {
		return recordContent;
	}

	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}

	public Date getMarkDate() {
		return markDate;
	}

	/**
	 * Keeps the caller's Date reference, so later changes to that Date show here.
	 */
	public void setMarkDate(Date markDate) {
		this.markDate = markDate;
	}
}
