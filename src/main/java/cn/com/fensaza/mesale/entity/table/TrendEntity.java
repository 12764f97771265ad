/*
 * Serializable bean for one follow-up entry. It holds the entry's text, image, voice, file and
 * image-file references, the person in charge, a comment count, the codes of related records, an
 * attached sign-in entity and a list of visit records. Each instance field has a getter and setter
 * that store or return the given value directly, with no checks or defaults, and toString prints
 * all of them on one line. The two recordSize setters are where a value is converted: both write
 * into one primitive long.
 */
package cn.com.fensaza.mesale.entity.table;

import cn.com.fensaza.mesale.entity.javabean.VisitRecord;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TrendEntity implements Serializable{
	 
	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6000021L;
	
	/**
	 * Boxed, so an entry that has no id reads as null, not 0.
	 */
	private Integer id;
	
	/**
	 * 跟进内容   
	 */
	private String followContent;
	
	/**
	 * 跟进图片
	 */
	private  String followImgPath;
 
	/**
	 * 语音地址
	 */
	private String followPronunciationPath;

	/**
	 * 跟进方式Code
	 */
	private String followWay;  
	
	/**
	 * 跟进方式名称
	 */
	private String followWayName;
	
	/**
	 * 客户Code
	 */
	private String enterpriseCode;
	
	/**
	 * 跟进时间
	 */
	private Date followTime;
	
	
	/**
	 * 是否是文件  0:非文件 1：文件
	 */
	
	private Integer followContentType;
	
	
	/**
	 * 文件ID
	 */
	private  Integer followFileId;
	 
 
	
	/**
	 * 文件URL
	 */
	private String followFileUrl;
	
	/**
	 * 图片ID
	 */
	private Integer followImageFileId;
	
	
	/**
	 * 图片的Url
	 */
	private String followImageFileUrl;
	
	
	/**
	 * 跟进人姓名
	 */
	private String chargePersonName;
	
	/**
	 * Boxed Integer that stays null until set, so callers that unbox it for display need a null
	 * check.
	 */
	private Integer commentsCount;
	
	/**
	 * Attached sign-in entity; toString embeds that entity's own toString output.
	 */
	private SigninEntity visit;
	
	/**
	 * 拜访记录
	 */
	private List<VisitRecord> visitRecords;
	
	
	private String customerName;
	
	private String quotation;
	
	private String activityCode;
	
	/**
	 * 跟进人ID
	 */
	private String chargePersonCode;
	
	/**
	 * 联系人ID
	 */
	private String contactsCode;
	
	private String clueCode;
	
	
	private String chanceCode;
	/**
	 * 客户ID
	 */
	private String customerCode;
	private String orderCode;	
	private String contractCode;	
	private String textContent;
	private String contractNo;
	private String quotationCode;
	private String followPhase;
	/**
	 * Primitive long, so it defaults to 0 and can never be null, unlike the boxed counters above.
	 */
	private long recordSize;
	/**
	 * Returns the stored list itself, so a caller that adds or removes items also changes this
	 * entity's list; it is null until set.
	 */
	public List<VisitRecord> getVisitRecords() {
		return visitRecords;
	}
	/**
	 * Keeps the caller's list reference as it is, so later changes to that list show through this
	 * entity.
	 */
	public void setVisitRecords(List<VisitRecord> visitRecords) {
		this.visitRecords = visitRecords;
	}
	public String getTextContent() {
		return textContent;
	}
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
	public String getContractNo() {
		return contractNo;
	}
	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}
	public String getQuotationCode() {
		return quotationCode;
	}
	public void setQuotationCode(String quotationCode) {
		this.quotationCode = quotationCode;
	}

	public String getFollowPhase() {
		return followPhase;
	}
	public void setFollowPhase(String followPhase) {
		this.followPhase = followPhase;
	}
	public String getContractCode() {
		return contractCode;
	}
	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getChanceCode() {
		return chanceCode;
	}
	public void setChanceCode(String chanceCode) {
		this.chanceCode = chanceCode;
	}
	public String getClueCode() {
		return clueCode;
	}
	public void setClueCode(String clueCode) {
		this.clueCode = clueCode;
	}
	public String getContactsCode() {
		return contactsCode;
	}
	public void setContactsCode(String contactsCode) {
		this.contactsCode = contactsCode;
	}
	public String getChargePersonCode() {
		return chargePersonCode;
	}
	public void setChargePersonCode(String chargePersonCode) {
		this.chargePersonCode = chargePersonCode;
	}
	public String getActivityCode() {
		return activityCode;
	}
	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}
	public String getQuotation() {
		return quotation;
	}
	public void setQuotation(String quotation) {
		this.quotation = quotation;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getFollowContent() {
		return followContent;
	}
	public void setFollowContent(String followContent) {
		this.followContent = followContent;
	}
	public String getFollowImgPath() {
		return followImgPath;
	}
	public void setFollowImgPath(String followImgPath) {
		this.followImgPath = followImgPath;
	}
	public String getFollowPronunciationPath() {
		return followPronunciationPath;
	}
	public void setFollowPronunciationPath(String followPronunciationPath) {
		this.followPronunciationPath = followPronunciationPath;
	}
	public String getFollowWay() {
		return followWay;
	}
	public void setFollowWay(String followWay) {
		this.followWay = followWay;
	}
	public String getFollowWayName() {
		return followWayName;
	}
	public void setFollowWayName(String followWayName) {
		this.followWayName = followWayName;
	}
	public String getEnterpriseCode() {
		return enterpriseCode;
	}
	public void setEnterpriseCode(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}
	/**
	 * Returns the stored Date object itself, which is mutable, so changing it through the returned
	 * reference also alters this entity.
	 */
	public Date getFollowTime() {
		return followTime;
	}
	public void setFollowTime(Date followTime) {
		this.followTime = followTime;
	}
	public Integer getFollowContentType() {
		return followContentType;
	}
	public void setFollowContentType(Integer followContentType) {
		this.followContentType = followContentType;
	}
	public String getFollowFileUrl() {
		return followFileUrl;
	}
	public void setFollowFileUrl(String followFileUrl) {
		this.followFileUrl = followFileUrl;
	}
	public String getFollowImageFileUrl() {
		return followImageFileUrl;
	}
	public void setFollowImageFileUrl(String followImageFileUrl) {
		this.followImageFileUrl = followImageFileUrl;
	}
	public String getChargePersonName() {
		return chargePersonName;
	}
	public void setChargePersonName(String chargePersonName) {
		this.chargePersonName = chargePersonName;
	}
	public Integer getCommentsCount() {
		return commentsCount;
	}
	public void setCommentsCount(Integer commentsCount) {
		this.commentsCount = commentsCount;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public long getRecordSize() {
		return recordSize;
	}
	/**
	 * Java overload resolution picks this method for int, long and other primitive arguments
	 * because widening a primitive is preferred over boxing; for example, setRecordSize(5) lands
	 * here.
	 */
	public void setRecordSize(long recordSize) {
		this.recordSize = recordSize;
	}
	/**
	 * Picked when the argument is an Integer object. The value is unboxed and widened to long, so
	 * a null argument throws NullPointerException and nothing is stored.
	 */
	public void setRecordSize(Integer recordSize) {
		this.recordSize = recordSize;
	}
	
	public Integer getFollowFileId() {
		return followFileId;
	}
	public void setFollowFileId(Integer followFileId) {
		this.followFileId = followFileId;
	}
	public Integer getFollowImageFileId() {
		return followImageFileId;
	}
	public void setFollowImageFileId(Integer followImageFileId) {
		this.followImageFileId = followImageFileId;
	}
	public SigninEntity getVisit() {
		return visit;
	}
	public void setVisit(SigninEntity visit) {
		this.visit = visit;
	}
	/**
	 * Concatenates every field into one line. The nested visit and visitRecords are rendered
	 * through their own toString, and a List's toString calls each VisitRecord's toString in turn,
	 * so the output grows with the number of records.
	 */
	@Override
	public String toString() {
		return "TrendEntity [id=" + id + ", followContent=" + followContent
				+ ", followImgPath=" + followImgPath
				+ ", followPronunciationPath=" + followPronunciationPath
				+ ", followWay=" + followWay + ", followWayName="
				+ followWayName + ", enterpriseCode=" + enterpriseCode
				+ ", followTime=" + followTime + ", followContentType="
				+ followContentType + ", followFileId=" + followFileId
				+ ", followFileUrl=" + followFileUrl + ", followImageFileId="
				+ followImageFileId + ", followImageFileUrl="
				+ followImageFileUrl + ", chargePersonName=" + chargePersonName
				+ ", commentsCount=" + commentsCount + ", visit=" + visit
				+ ", visitRecords=" + visitRecords + ", customerName="
				+ customerName + ", quotation=" + quotation + ", activityCode="
				+ activityCode + ", chargePersonCode=" + chargePersonCode
				+ ", contactsCode=" + contactsCode + ", clueCode=" + clueCode
				+ ", chanceCode=" + chanceCode + ", customerCode="
				+ customerCode + ", orderCode=" + orderCode + ", contractCode="
				+ contractCode + ", textContent=" + textContent
				+ ", contractNo=" + contractNo + ", quotationCode="
				+ quotationCode + ", followPhase=" + followPhase
				+ ", recordSize=" + recordSize + "]";
	}
}
