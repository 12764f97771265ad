/*
 * ORMLite-mapped row of the visit_record table. It holds content text, a type number, a file path,
 * an attachment id and size, and the ids of the visit and follow-up it belongs to. ids is the
 * generated primary key, while id is an ordinary column.
 */
package cn.com.fensaza.mesale.entity.javabean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 拜访记录
 */
@DatabaseTable(tableName = "visit_record")
public class VisitRecord implements Serializable{

	private static final long serialVersionUID = -1033890698492358459L;

	/**
	 * Plain column, not the key. ORMLite assigns only ids on insert, so this stays whatever the
	 * caller set.
	 */
	@DatabaseField
	private Integer id;
	
	// ids 主键
	@DatabaseField(generatedId = true)
    private Integer ids;
	
	// 记录的 内容
	@DatabaseField
	private String recordContent;
	// 记录类型
	@DatabaseField
	private Integer recordType;
	// 文件路径
	@DatabaseField
	private String recordUrl;

	/**
	 * A primitive long, so an unset value is stored as 0, never as null.
	 */
	@DatabaseField
	private long visitId;

	@DatabaseField
	private Integer recordFileId;//附件的Id

	@DatabaseField
	private Long recordSize;//附件的文件大小

	@DatabaseField//拜访关联的跟进ID
	private Integer followUpId;

	public Integer getId() {
		return id;
	}

	/**
	 * Java picks this overload for an int or long argument by widening, as in setVisitId(5). The
	 * Integer overload below is chosen only for an Integer object, and it throws
	 * NullPointerException when that object is null.
	 */
	public void setVisitId(long visitId) {
		this.visitId = visitId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRecordContent() {
		return recordContent;
	}

	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}

	public Integer getRecordType() {
		return recordType;
	}


	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}


	public String getRecordUrl() {
		return recordUrl;
	}

	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
	}


	public long getVisitId() {
		return visitId;
	}


	public void setVisitId(Integer visitId) {
		this.visitId = visitId;
	}

	public Integer getRecordFileId() {
		return recordFileId;
	}

	public void setRecordFileId(Integer recordFileId) {
		this.recordFileId = recordFileId;
	}

	public Long getRecordSize() {
		return recordSize;
	}

	public void setRecordSize(Long recordSize) {
		this.recordSize = recordSize;
	}

	public Integer getFollowUpId() {
		return followUpId;
	}

	public void setFollowUpId(Integer followUpId) {
		this.followUpId = followUpId;
	}

	/**
	 * Leaves out the generated key ids.
	 */
	@Override
	public String toString() {
		return "VisitRecord [id=" + id + ", recordContent=" + recordContent
				+ ", recordType=" + recordType + ", recordUrl=" + recordUrl
				+ ", visitId=" + visitId + ", recordFileId=" + recordFileId
				+ ", recordSize=" + recordSize + ", followUpId=" + followUpId + "]";
	}

}
