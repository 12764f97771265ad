/*
 * Models one sign-in record as a serializable bean. It records who signed in and when, the place
 * as address text and as longitude and latitude, attached image paths and URLs, linked customer
 * and contact codes, and audit fields for creation, update, the delete flag and the enterprise.
 * Values move only through plain getters and setters, which store and return references as given
 * and validate nothing. toString renders every instance field for logging.
 */
package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;
import java.util.Date;

public class SigninEntity implements Serializable{

	/**
	 * This fixed version id is written with the serialized form, so changing it makes previously
	 * serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6000021L;

	/**
	 * This is a boxed Long, so the id stays null until setId is called.
	 */
	private Long id;
	
	private Integer signInUserId;
	
	private String signInUserName;
	
	private String signInAddress;
	
	private String content;
	
	/**
	 * Date is mutable, and the getter and setter share the same reference, so a caller that
	 * changes the Date it passed in or got back also changes this record; createTime and
	 * lastUpdateTime behave the same way.
	 */
	private Date signInTime;
	
	/**
	 * Longitude and latitude are boxed Doubles with no range check, so a missing position reads
	 * null, and any value, even one outside -180..180 or -90..90, is kept as given.
	 */
	private Double longitude;
	
	private Double latitude;
	
	private String attImagePath;
	
	private String imageUrl;
	
	private String customerCode;
	
	private String contactsCode;
	
	private Integer signInType;
	
	private Integer positionFileId;
	
	private String positionUrl;
	
	private Integer imageFileId;
	
	private String attImageZoomPath;
	
	/**
	 * The audit fields from here down are protected rather than private, so classes in this
	 * package and subclasses can assign them directly without going through the setters.
	 */
	protected Date createTime;

    protected String createUserCode;
    
    /**
     * This is an Integer rather than a boolean, so besides any number it can also be null, and
     * code reading it has to handle that case.
     */
    protected Integer isDelete;

    protected String enterpriseCode;

    protected String operationType;

    protected Date lastUpdateTime;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getSignInUserId() {
		return signInUserId;
	}

	public void setSignInUserId(Integer signInUserId) {
		this.signInUserId = signInUserId;
	}

	public String getSignInUserName() {
		return signInUserName;
	}

	public void setSignInUserName(String signInUserName) {
		this.signInUserName = signInUserName;
	}

	public String getSignInAddress() {
		return signInAddress;
	}

	public void setSignInAddress(String signInAddress) {
		this.signInAddress = signInAddress;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSignInTime() {
		return signInTime;
	}

	public void setSignInTime(Date signInTime) {
		this.signInTime = signInTime;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getAttImagePath() {
		return attImagePath;
	}

	public void setAttImagePath(String attImagePath) {
		this.attImagePath = attImagePath;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getContactsCode() {
		return contactsCode;
	}

	public void setContactsCode(String contactsCode) {
		this.contactsCode = contactsCode;
	}

	public Integer getSignInType() {
		return signInType;
	}

	public void setSignInType(Integer signInType) {
		this.signInType = signInType;
	}

	public Integer getPositionFileId() {
		return positionFileId;
	}

	public void setPositionFileId(Integer positionFileId) {
		this.positionFileId = positionFileId;
	}

	public String getPositionUrl() {
		return positionUrl;
	}

	public void setPositionUrl(String positionUrl) {
		this.positionUrl = positionUrl;
	}

	public Integer getImageFileId() {
		return imageFileId;
	}

	public void setImageFileId(Integer imageFileId) {
		this.imageFileId = imageFileId;
	}

	public String getAttImageZoomPath() {
		return attImageZoomPath;
	}

	public void setAttImageZoomPath(String attImageZoomPath) {
		this.attImageZoomPath = attImageZoomPath;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getCreateUserCode() {
		return createUserCode;
	}

	public void setCreateUserCode(String createUserCode) {
		this.createUserCode = createUserCode;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public String getEnterpriseCode() {
		return enterpriseCode;
	}

	public void setEnterpriseCode(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	/**
	 * Lists all 23 instance fields. Null fields print as the text null, and Dates use
	 * Date.toString in the JVM default time zone. lastUpdateTime appears right after createTime
	 * instead of in declaration order.
	 */
	@Override
	public String toString() {
		return "SigninEntity [id=" + id + ", signInUserId=" + signInUserId
				+ ", signInUserName=" + signInUserName + ", signInAddress="
				+ signInAddress + ", content=" + content + ", signInTime="
				+ signInTime + ", longitude=" + longitude + ", latitude="
				+ latitude + ", attImagePath=" + attImagePath + ", imageUrl="
				+ imageUrl + ", customerCode=" + customerCode
				+ ", contactsCode=" + contactsCode + ", signInType="
				+ signInType + ", positionFileId=" + positionFileId
				+ ", positionUrl=" + positionUrl + ", imageFileId="
				+ imageFileId + ", attImageZoomPath=" + attImageZoomPath
				+ ", createTime=" + createTime + ", lastUpdateTime="
				+ lastUpdateTime + ", createUserCode=" + createUserCode
				+ ", isDelete=" + isDelete + ", enterpriseCode="
				+ enterpriseCode + ", operationType=" + operationType + "]";
	}


}
