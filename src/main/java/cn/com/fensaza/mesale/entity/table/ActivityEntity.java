/*
 * Holds one activity record as a flat set of values that ORMLite maps to database columns, one
 * column per annotated field, and that Java serialization can also carry whole. Codes that point
 * at related records sit beside copied names, and raw values sit beside display strings, but each
 * setter only stores its argument, so nothing here keeps those pairs consistent. Two integer keys
 * exist side by side: one the database generates and one the caller supplies. There is no logic
 * beyond accessors, so setters can be called in any order, and the implicit no-argument
 * constructor is what ORMLite uses to build rows it reads back.
 */
package cn.com.fensaza.mesale.entity.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is a String, Integer, Double, Date, long or boolean, all serializable types, so an
 * instance can be written with ObjectOutputStream without extra handling.
 */
public class ActivityEntity implements Serializable{
	/**
	 * Kept fixed so that streams written before fields were added still deserialize; a stream
	 * whose UID differs fails with InvalidClassException, while fields missing from an older
	 * stream come back null, 0 or false.
	 */
	private static final long serialVersionUID = 600002L;
	/**
	 * The database assigns this value on insert and ORMLite writes it back into the field after
	 * create, so new objects should leave it null. It is the only field marked as an id, so DAO
	 * calls by id (queryForId, update, delete) key on ids, not on id.
	 */
	@DatabaseField(generatedId=true)
	private Integer ids;
	/**
	 * A plain column with no unique or index option, so ORMLite itself accepts duplicate or null
	 * values here; the caller decides what goes in.
	 */
	@DatabaseField
	private Integer id;   //ID
	/**
	 * Starts as an empty string rather than null, so a freshly built entity reads back "" until
	 * set; the setter still accepts null.
	 */
	@DatabaseField
	private String activityName="";	   //活动名称
	@DatabaseField
	private String activityCode;	   //活动编号
	@DatabaseField
	private String clueCode;	   //线索编号
	@DatabaseField
	private String chanceCode;	   //销售机会编号
	/**
	 * Nothing checks that the planned begin comes before the planned end; either date may be null
	 * or out of order.
	 */
	@DatabaseField
	private Date planBeginTime;
	@DatabaseField
	private Date planEndTime;
	/**
	 * Stored independently of the planned dates, so a record can have planned times, actual times,
	 * both or neither.
	 */
	@DatabaseField
	private Date actualBeginTime;
	@DatabaseField
	private Date actualEndTime;
	@DatabaseField
	private String activityType;	 //活动类型
	@DatabaseField
	private String customerCode;	   //客户编号
	@DatabaseField
	private String contactsCode;	   //联系人编号
	
	/**
	 * Like activityName, starts as "" instead of null, while customerCode beside it starts as
	 * null, so a new entity can have a name but no code.
	 */
	@DatabaseField
	private String customerName="";	   //客户名字
	@DatabaseField
	private String contactsName;	   //联系人名字
	
	/**
	 * Stored separately from chargePersonName; changing one leaves the other as it was.
	 */
	@DatabaseField
	private String chargePersonCode;  //责任人编号
	@DatabaseField
	private String clueName;
	@DatabaseField
	private String chanceName;
	@DatabaseField
	private String priority;
	@DatabaseField
	private String peerPersonnel;
	@DatabaseField
	private String activityObjective;
	@DatabaseField
	private String activitySite;
	@DatabaseField
	private String materialTypeCode;
	@DatabaseField
	private String materialCode1;
	/**
	 * Number and totalAmount are wrapper types and may be null; unboxing a null one into int or
	 * double throws NullPointerException.
	 */
	@DatabaseField
	private Integer number;
	@DatabaseField
	private Double totalAmount;
	@DatabaseField
	private String needSupport;
	@DatabaseField
	private String activityState;
	@DatabaseField
	private String currency;
	/**
	 * These flags are Strings, not booleans, so whatever encoding the caller uses is stored as-is;
	 * the cause and description fields that follow each one are not cleared when the flag changes.
	 */
	@DatabaseField
	private String isActivity;
	@DatabaseField
	private String notActivityCause;
	@DatabaseField
	private String isTargetComplete;
	@DatabaseField
	private String notCompleteCause;
	@DatabaseField
	private String isHaveRecentDynamic;
	@DatabaseField
	private String recentDynamicDescription;
	@DatabaseField
	private String isHaveCompetitorInformation;
	@DatabaseField
	private String competitorInformationDescription;
	@DatabaseField
	private String organizationCode;
	@DatabaseField
	private String remark;
	@DatabaseField
	private String createUserName;
	@DatabaseField
	private String chargePersonName;
	@DatabaseField
	private String productTypeName;
	@DatabaseField
	private String productName;
	/**
	 * Each display string is a separate column beside its raw value (activityType, currency,
	 * priority and so on), so both are saved and loaded together but must be set together by the
	 * caller.
	 */
	@DatabaseField
	private String activityTypeDisplay;
	@DatabaseField
	private String currencyDisplay;
	@DatabaseField
	private String priorityDisplay;
	@DatabaseField
	private String activityStateDisplay;
	@DatabaseField
	private String isActivityDisplay;
	@DatabaseField
	private String isTargetCompleteDisplay;
	@DatabaseField
	private String isHaveRecentDynamicDisplay;
	@DatabaseField
	private String isHaveCompetitorInformationDisplay;
	
	@DatabaseField
	private String groupCode;
    @DatabaseField
    private String dataCode;
    @DatabaseField
	private Date createTime;
    @DatabaseField
	private Date lastUpdateTime;
    @DatabaseField
    private String createUserCode;
    /**
     * Stored as a nullable Integer, so null, 0 and any other value round-trip distinctly; no
     * method here interprets it.
     */
    @DatabaseField
    private Integer isDelete;
    @DatabaseField
    private String enterpriseCode;
    @DatabaseField
    private String operationType;
    /**
     * The column name comes from the field name, user_id, because ORMLite reads fields directly
     * unless useGetSet is set; renaming the accessors leaves the schema alone, renaming the field
     * does not.
     */
    @DatabaseField
    private Integer user_id;
    /**
     * A primitive boolean, so it is never null and reads false until set.
     */
    @DatabaseField
	private boolean haseSeache;
	/**
	 * A primitive long that starts at 0, so 0 is what callers see for any entity where it was
	 * never set.
	 */
	@DatabaseField
	private long firstClickTime = 0;
	/**
	 * Annotated like the data fields, so its value is written with the row and comes back on query
	 * rather than resetting to false.
	 */
	@DatabaseField
	private boolean selectIf = false;
	
	public boolean isSelectIf() {
		return selectIf;
	}

	public void setSelectIf(boolean selectIf) {
		this.selectIf = selectIf;
	}

	
	/**
	 * Returns null for an entity that has not yet been created through ORMLite.
	 */
	public Integer getIds() {
		return ids;
	}

	public void setIds(Integer ids) {
		this.ids = ids;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public boolean isHaseSeache() {
		return haseSeache;
	}

	public void setHaseSeache(boolean haseSeache) {
		this.haseSeache = haseSeache;
	}

	/**
	 * Returns 0 unless a value was set or loaded from a row.
	 */
	public long getFirstClickTime() {
		return firstClickTime;
	}
	public void setFirstClickTime(long firstClickTime) {
		this.firstClickTime = firstClickTime;
	}


	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	
	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getClueCode() {
		return clueCode;
	}

	public void setClueCode(String clueCode) {
		this.clueCode = clueCode;
	}

	public String getChanceCode() {
		return chanceCode;
	}

	public void setChanceCode(String chanceCode) {
		this.chanceCode = chanceCode;
	}

	public Date getPlanBeginTime() {
		return planBeginTime;
	}

	public void setPlanBeginTime(Date planBeginTime) {
		this.planBeginTime = planBeginTime;
	}

	public Date getPlanEndTime() {
		return planEndTime;
	}

	public void setPlanEndTime(Date planEndTime) {
		this.planEndTime = planEndTime;
	}

	public Date getActualBeginTime() {
		return actualBeginTime;
	}

	public void setActualBeginTime(Date actualBeginTime) {
		this.actualBeginTime = actualBeginTime;
	}

	public Date getActualEndTime() {
		return actualEndTime;
	}

	public void setActualEndTime(Date actualEndTime) {
		this.actualEndTime = actualEndTime;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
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

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getChargePersonCode() {
		return chargePersonCode;
	}

	public void setChargePersonCode(String chargePersonCode) {
		this.chargePersonCode = chargePersonCode;
	}

	public String getClueName() {
		return clueName;
	}

	public void setClueName(String clueName) {
		this.clueName = clueName;
	}

	public String getChanceName() {
		return chanceName;
	}

	public void setChanceName(String chanceName) {
		this.chanceName = chanceName;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getPeerPersonnel() {
		return peerPersonnel;
	}

	public void setPeerPersonnel(String peerPersonnel) {
		this.peerPersonnel = peerPersonnel;
	}

	public String getActivityObjective() {
		return activityObjective;
	}

	public void setActivityObjective(String activityObjective) {
		this.activityObjective = activityObjective;
	}

	public String getActivitySite() {
		return activitySite;
	}

	public void setActivitySite(String activitySite) {
		this.activitySite = activitySite;
	}

	public String getMaterialTypeCode() {
		return materialTypeCode;
	}

	public void setMaterialTypeCode(String materialTypeCode) {
		this.materialTypeCode = materialTypeCode;
	}

	public String getMaterialCode1() {
		return materialCode1;
	}

	public void setMaterialCode1(String materialCode1) {
		this.materialCode1 = materialCode1;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	/**
	 * May return null when no amount was stored; callers doing arithmetic must check first.
	 */
	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getNeedSupport() {
		return needSupport;
	}

	public void setNeedSupport(String needSupport) {
		this.needSupport = needSupport;
	}

	public String getActivityState() {
		return activityState;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getIsActivity() {
		return isActivity;
	}

	public void setIsActivity(String isActivity) {
		this.isActivity = isActivity;
	}

	public String getNotActivityCause() {
		return notActivityCause;
	}

	public void setNotActivityCause(String notActivityCause) {
		this.notActivityCause = notActivityCause;
	}

	public String getIsTargetComplete() {
		return isTargetComplete;
	}

	public void setIsTargetComplete(String isTargetComplete) {
		this.isTargetComplete = isTargetComplete;
	}

	public String getNotCompleteCause() {
		return notCompleteCause;
	}

	public void setNotCompleteCause(String notCompleteCause) {
		this.notCompleteCause = notCompleteCause;
	}

	public String getIsHaveRecentDynamic() {
		return isHaveRecentDynamic;
	}

	public void setIsHaveRecentDynamic(String isHaveRecentDynamic) {
		this.isHaveRecentDynamic = isHaveRecentDynamic;
	}

	public String getRecentDynamicDescription() {
		return recentDynamicDescription;
	}

	public void setRecentDynamicDescription(String recentDynamicDescription) {
		this.recentDynamicDescription = recentDynamicDescription;
	}

	public String getIsHaveCompetitorInformation() {
		return isHaveCompetitorInformation;
	}

	public void setIsHaveCompetitorInformation(String isHaveCompetitorInformation) {
		this.isHaveCompetitorInformation = isHaveCompetitorInformation;
	}

	public String getCompetitorInformationDescription() {
		return competitorInformationDescription;
	}

	public void setCompetitorInformationDescription(
			String competitorInformationDescription) {
		this.competitorInformationDescription = competitorInformationDescription;
	}

	

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getChargePersonName() {
		return chargePersonName;
	}

	public void setChargePersonName(String chargePersonName) {
		this.chargePersonName = chargePersonName;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Returns only what was last stored; it is not derived from getActivityType.
	 */
	public String getActivityTypeDisplay() {
		return activityTypeDisplay;
	}

	public void setActivityTypeDisplay(String activityTypeDisplay) {
		this.activityTypeDisplay = activityTypeDisplay;
	}

	public String getCurrencyDisplay() {
		return currencyDisplay;
	}

	public void setCurrencyDisplay(String currencyDisplay) {
		this.currencyDisplay = currencyDisplay;
	}

	public String getPriorityDisplay() {
		return priorityDisplay;
	}

	public void setPriorityDisplay(String priorityDisplay) {
		this.priorityDisplay = priorityDisplay;
	}

	public String getActivityStateDisplay() {
		return activityStateDisplay;
	}

	public void setActivityStateDisplay(String activityStateDisplay) {
		this.activityStateDisplay = activityStateDisplay;
	}

	public String getIsActivityDisplay() {
		return isActivityDisplay;
	}

	public void setIsActivityDisplay(String isActivityDisplay) {
		this.isActivityDisplay = isActivityDisplay;
	}

	public String getIsTargetCompleteDisplay() {
		return isTargetCompleteDisplay;
	}

	public void setIsTargetCompleteDisplay(String isTargetCompleteDisplay) {
		this.isTargetCompleteDisplay = isTargetCompleteDisplay;
	}

	public String getIsHaveRecentDynamicDisplay() {
		return isHaveRecentDynamicDisplay;
	}

	public void setIsHaveRecentDynamicDisplay(String isHaveRecentDynamicDisplay) {
		this.isHaveRecentDynamicDisplay = isHaveRecentDynamicDisplay;
	}

	public String getIsHaveCompetitorInformationDisplay() {
		return isHaveCompetitorInformationDisplay;
	}

	public void setIsHaveCompetitorInformationDisplay(
			String isHaveCompetitorInformationDisplay) {
		this.isHaveCompetitorInformationDisplay = isHaveCompetitorInformationDisplay;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getDataCode() {
		return dataCode;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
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

	/**
	 * Returns the raw stored Integer, which may be null for rows where it was never set.
	 */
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

	/**
	 * Only stores the value; nothing in this class reads operationType or acts on it.
	 */
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}


}
