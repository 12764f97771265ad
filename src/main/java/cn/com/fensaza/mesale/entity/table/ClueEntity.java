/*
 * Holds one clue record as flat values that ORMLite maps to database columns, and that Java
 * serialization can carry whole. Beside the persisted columns it keeps a list of detail entities
 * that is not a column, so it travels only in memory and through serialization and must be filled
 * by the caller after a query. Links to activity, sales chance, customer and contact records are
 * stored as plain codes beside copied names, with no lookup or sync between them. The class has no
 * logic beyond accessors, and the implicit no-argument constructor is what ORMLite uses when
 * reading rows.
 */
package cn.com.fensaza.mesale.entity.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serialization also writes clueDetails, so writeObject throws NotSerializableException if that
 * list or any element in it is not serializable at run time.
 */
public class ClueEntity implements Serializable{
	/**
	 * Must stay fixed for earlier serialized forms to load; a mismatched UID raises
	 * InvalidClassException on read.
	 */
	private static final long serialVersionUID = 600003L;
	/**
	 * The database assigns this on insert and ORMLite writes it back after create; it is the only
	 * id field, so update, delete and queryForId all key on it.
	 */
	@DatabaseField(generatedId=true)
	private Integer ids;
	/**
	 * Plain column with no unique option, so ORMLite accepts duplicates or null; the caller
	 * supplies it.
	 */
	@DatabaseField
	private Integer id;	             //标识
	@DatabaseField
	private String clueCode;		 //线索编号
	@DatabaseField
	private String clueName;		 //线索名称
	@DatabaseField
	private String clueSource;       //线索来源
	@DatabaseField
	private String clueAssess;       //线索评估
	/**
	 * Nothing checks that the begin time precedes the end time; either may be null.
	 */
	@DatabaseField
	private Date effectiveBeginTime; //生效开始时间
	@DatabaseField
	private Date effectiveEndTime;   //生效结束时间
	/**
	 * Stored as a code only, with no foreign key option, so ORMLite does not load or check the
	 * linked record.
	 */
	@DatabaseField
	private String activityCode;     //活动编号
	@DatabaseField
	private String chanceCode;       //销售机会编号
	/**
	 * Unlike the activity entity, this starts as null, not an empty string.
	 */
	@DatabaseField
	private String customerName;     //客户名称
	@DatabaseField
	private String customerCode;	   //客户编号
	@DatabaseField
	private String contactsCode;	   //联系人编号
	@DatabaseField
	private String productName;      //产品名称
	@DatabaseField
	private String productTypeName;   //产品类型名称
	@DatabaseField
	private String createUserName;      //创建人名称 
	@DatabaseField
	private String chargePersonName;  //责任人名字
	@DatabaseField
	private String chargePersonCode;  //责任人编号
	@DatabaseField
	private Date evaluationTime; //评估时间
	@DatabaseField
	private String currency;    //币种
	@DatabaseField
	private String clueState;    //线索状态
	@DatabaseField
	private String contactsName;	   //联系人名字
	@DatabaseField
	private String remark;	         //备注
	
	/**
	 * Each display column is stored apart from its raw value, so both must be set together by the
	 * caller to stay in step.
	 */
	@DatabaseField
	private String clueSourceDisplay; //线索来源
	@DatabaseField
	private String clueAssessDisplay; //线索评级
	@DatabaseField
	private String clueStateDisplay;  //线索状态
	@DatabaseField
	private String currencyDisplay;   //币种
	
	@DatabaseField
	private String groupCode;
    @DatabaseField
    private String organizationCode;
	@DatabaseField
    private String dataCode;
    @DatabaseField
	private Date createTime;
    @DatabaseField
	private Date lastUpdateTime;
    /**
     * Nullable Integer stored as given; no method here reads or acts on it.
     */
    @DatabaseField
    private Integer isDelete;
    @DatabaseField
    private String enterpriseCode;
    @DatabaseField
    private String createUserCode;
    @DatabaseField
    private String operationType;
    
    /**
     * Primitive, so it reads false until set and is never null.
     */
    @DatabaseField
	private boolean haseSeache;
	/**
	 * Starts at 0, which callers see for any entity where it was never set.
	 */
	@DatabaseField
	private long firstClickTime = 0;
	/**
	 * Persisted with the row, so its value comes back on query instead of resetting to false.
	 */
	@DatabaseField
	private boolean selectIf = false;
	/**
	 * Column name is taken from the field name, since ORMLite reads fields directly unless
	 * useGetSet is enabled.
	 */
	@DatabaseField
	private Integer user_id;
	List<ClueDetailEntity> clueDetails;
	
	public boolean isSelectIf() {
		return selectIf;
	}

	public void setSelectIf(boolean selectIf) {
		this.selectIf = selectIf;
	}
	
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

	public String getClueCode() {
		return clueCode;
	}

	public void setClueCode(String clueCode) {
		this.clueCode = clueCode;
	}

	public String getClueSource() {
		return clueSource;
	}

	public void setClueSource(String clueSource) {
		this.clueSource = clueSource;
	}

	public String getClueAssess() {
		return clueAssess;
	}

	public void setClueAssess(String clueAssess) {
		this.clueAssess = clueAssess;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Date getEvaluationTime() {
		return evaluationTime;
	}

	public void setEvaluationTime(Date evaluationTime) {
		this.evaluationTime = evaluationTime;
	}

	public String getClueName() {
		return clueName;
	}

	public void setClueName(String clueName) {
		this.clueName = clueName;
	}

	public String getClueState() {
		return clueState;
	}

	public void setClueState(String clueState) {
		this.clueState = clueState;
	}

	public Date getEffectiveBeginTime() {
		return effectiveBeginTime;
	}

	public void setEffectiveBeginTime(Date effectiveBeginTime) {
		this.effectiveBeginTime = effectiveBeginTime;
	}

	public Date getEffectiveEndTime() {
		return effectiveEndTime;
	}

	public void setEffectiveEndTime(Date effectiveEndTime) {
		this.effectiveEndTime = effectiveEndTime;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getChargePersonCode() {
		return chargePersonCode;
	}

	public void setChargePersonCode(String chargePersonCode) {
		this.chargePersonCode = chargePersonCode;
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

	public String getClueSourceDisplay() {
		return clueSourceDisplay;
	}

	public void setClueSourceDisplay(String clueSourceDisplay) {
		this.clueSourceDisplay = clueSourceDisplay;
	}

	public String getClueAssessDisplay() {
		return clueAssessDisplay;
	}

	public void setClueAssessDisplay(String clueAssessDisplay) {
		this.clueAssessDisplay = clueAssessDisplay;
	}

	public String getClueStateDisplay() {
		return clueStateDisplay;
	}

	public void setClueStateDisplay(String clueStateDisplay) {
		this.clueStateDisplay = clueStateDisplay;
	}

	public String getCurrencyDisplay() {
		return currencyDisplay;
	}

	public void setCurrencyDisplay(String currencyDisplay) {
		this.currencyDisplay = currencyDisplay;
	}

	public String getChanceCode() {
		return chanceCode;
	}

	public void setChanceCode(String chanceCode) {
		this.chanceCode = chanceCode;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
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

	public String getCreateUserCode() {
		return createUserCode;
	}

	public void setCreateUserCode(String createUserCode) {
		this.createUserCode = createUserCode;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this entity's
	 * details; may be null.
	 */
	public List<ClueDetailEntity> getClueDetails() {
		return clueDetails;
	}

	/**
	 * Keeps the passed reference as-is; later changes to that list show through this entity, and
	 * null is accepted.
	 */
	public void setClueDetails(List<ClueDetailEntity> clueDetails) {
		this.clueDetails = clueDetails;
	}

}
