/*
 * Holds one customer record as a plain bean that ORMLite maps to the "customer" table and that
 * Java serialization can also carry. Fields marked @DatabaseField are stored in columns named
 * after the fields, because no column names are set. The unannotated fields are filled in memory
 * only and come back null after a reload from the database. The class has no constructor of its
 * own, so the implicit no-argument one is what ORMLite and callers use to build instances before
 * filling them through the setters.
 */
package cn.com.fensaza.mesale.entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * The table name is fixed here, while every column name is taken from its Java field name.
 * Renaming a persisted field therefore points it at a different column, and existing rows will no
 * longer fill it.
 */
@DatabaseTable(tableName = "customer")
public class Customer implements Serializable{

	/**
	 * Java serialization checks this value when it rebuilds an object. Changing it makes instances
	 * serialized earlier fail to deserialize with an InvalidClassException. All non-transient
	 * fields are serialized, including the ones that are not stored in the database.
	 */
	private static final long serialVersionUID = 100001L;
	@DatabaseField
	private String areaName;//客户所属地区
	@DatabaseField
	private String customerIndustry;//行业
	/**
	 * This is the only field with generatedId = true, so it is the table's primary key. ORMLite
	 * fills it in on create when it is still null, which is why it is a boxed Integer rather than
	 * an int. It is a separate column from the plain id field further down, and toString does not
	 * print it.
	 */
	@DatabaseField(generatedId = true)
	private Integer ids;
	/**
	 * Persisted as a column named haseSeache; a primitive boolean, so it reads false until it is
	 * set.
	 */
	@DatabaseField
	private boolean haseSeache;
	
	/**
	 * The getter and setter drop the "is" prefix of the field, but the stored column is still
	 * named isMyCustomer after the field declared below. Only this pair of accessors touches the
	 * field.
	 */
	public boolean isMyCustomer() {
		return isMyCustomer;
	}
	public void setMyCustomer(boolean isMyCustomer) {
		this.isMyCustomer = isMyCustomer;
	}
	/**
	 * Primitive boolean, so rows created without setting it are stored as false rather than null.
	 */
	@DatabaseField
	private boolean isMyCustomer;
	
	/**
	 * Only the accessors shown here read or write this timestamp; it is never set automatically
	 * and stays null until a caller stores a Date.
	 */
	@DatabaseField
	private Date searchUpdateTime;
	/**
	 * A boxed Integer that stays null until it is set. Callers that unbox getSearchState() into an
	 * int will throw a NullPointerException on a fresh record.
	 */
	@DatabaseField
	private Integer searchState;
	
	public boolean isHaseSeache() {
		return haseSeache;
	}
	public void setHaseSeache(boolean haseSeache) {
		this.haseSeache = haseSeache;
	}
	public Date getSearchUpdateTime() {
		return searchUpdateTime;
	}
	public void setSearchUpdateTime(Date searchUpdateTime) {
		this.searchUpdateTime = searchUpdateTime;
	}
	/**
	 * Callers receive the boxed value unchanged, including null.
	 */
	public Integer getSearchState() {
		return searchState;
	}
	public void setSearchState(Integer searchState) {
		this.searchState = searchState;
	}
	/**
	 * Returns a primitive long, so a customer that was never given a value reports 0 rather than
	 * null.
	 */
	public long getFirstClickTime() {
		return firstClickTime;
	}
	public void setFirstClickTime(long firstClickTime) {
		this.firstClickTime = firstClickTime;
	}
	/**
	 * Stored as a plain long number. This class attaches no time unit or epoch to it; the meaning
	 * comes only from what callers pass to setFirstClickTime.
	 */
	@DatabaseField
	private long firstClickTime;//第一次点击的时间
	/**
	 * Returns the generated primary key. It is null for an object that has not yet been created
	 * through ORMLite.
	 */
	public Integer getIds() {
		return ids;
	}
	public void setIds(Integer ids) {
		this.ids = ids;
	}
	
	/**
	 * Not annotated, so it is never written to the table. It only lives on the object in memory or
	 * in its serialized form, and it reads null after a database query.
	 */
	private String sortLetters;
	
	public boolean isTagChecked() {
		return isTagChecked;
	}
	public void setTagChecked(boolean isTagChecked) {
		this.isTagChecked = isTagChecked;
	}
	/**
	 * Explicitly starts as false and is persisted, so the checked state survives a reload, unlike
	 * sortLetters above.
	 */
	@DatabaseField
	private boolean isTagChecked=false;
	
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	/**
	 * A nullable Integer column named user_id, after the field. The accessors keep the underscore,
	 * as getUser_id and setUser_id.
	 */
	@DatabaseField
	private Integer user_id;//用户id
	
	/**
	 * An ordinary persisted column, not the key; more than one row may hold the same value here.
	 * This is the id that toString prints.
	 */
	@DatabaseField
	private Integer id;
	/**
	 * dataCode
	 */
	@DatabaseField
	protected String dataCode;
	/**
	 * createTime
	 */
	@DatabaseField
	protected Date createTime;
	/**
	 * lastUpdateTime
	 */
	@DatabaseField
	protected Date lastUpdateTime;
	/**
	 * createUserCode
	 */
	@DatabaseField
	protected String createUserCode;
	/**
	 * isDelete
	 */
	@DatabaseField
	protected Integer isDelete;
	/**
	 * 企业编码
	 */
	@DatabaseField
	protected String enterpriseCode;
	/**
	 * operationType
	 */
	@DatabaseField
	protected String operationType;
	/**
	 * 客户编号
	 */
	@DatabaseField
	private String customerCode;
	/**
	 * 客户名称
	 */
	@DatabaseField
	private String customerName;
	/**
	 * 客户简称
	 */
	@DatabaseField
	private String customerShortName;
	/**
	 * 所有人ids
	 */
	@DatabaseField
	private String ownersIds;
	/**
	 * 所属组织编码
	 */
	@DatabaseField
	private String organizationCode;
	/**
	 * 客户属性
	 */
	@DatabaseField
	private Integer customerType=0;
	/**
	 * 营业地址
	 */
	@DatabaseField
	private String businessAddress;
	/**
	 * 国家分类
	 */
	@DatabaseField
	private String countryCategory;
	/**
	 * 注册地 省-编码
	 */
	@DatabaseField
	private String registeredProvinceCode;
	/**
	 * 注册地 市
	 */
	@DatabaseField
	private String registeredCityCode;
	/**
	 * 注册地 县
	 */
	@DatabaseField
	private String registeredAreaCode;
	/**
	 * 注册地址
	 */
	@DatabaseField
	private String registeredAddress;
	/**
	 * 网址
	 */
	@DatabaseField
	private String website;
	/**
	 * 信用额度
	 */
	@DatabaseField
	private Double creditQuota;
	/**
	 * 信用期限
	 */
	@DatabaseField
	private Integer creditDeadline;
	/**
	 * 信用等级
	 */
	@DatabaseField
	private String creditGrade;
	/**
	 * 开票名称
	 */
	@DatabaseField
	private String billingName;
	/**
	 * 开票邮寄地址
	 */
	@DatabaseField
	private String billingPostAddress;
	/**
	 * 客户等级
	 */
	@DatabaseField
	private String customerGrade;
	/**
	 * 税率
	 */
	@DatabaseField
	private String tariff;
	/**
	 * 开户银行
	 */
	@DatabaseField
	private String bankAccount;
	/**
	 * 银行账号
	 */
	@DatabaseField
	private String account;
	/**
	 * 公司电话
	 */
	@DatabaseField
	private String companyPhone;
	/**
	 * 公司传真
	 */
	@DatabaseField
	private String companyFax;
	/**
	 * 注册资本
	 */
	@DatabaseField
	private Double registeredCapital;
	/**
	 * 主营业务
	 */
	@DatabaseField
	private String mainBusiness;
	/**
	 * 主营收入
	 */
	@DatabaseField
	private Double mainInCome;
	/**
	 * 员工人数
	 */
	@DatabaseField
	private Integer numberOfEmployees;
	/**
	 * 支付方式
	 */
	@DatabaseField
	private String paymentMethod;
	/**
	 * 备注
	 */
	@DatabaseField
	private String remark;
	/**
	 * 邮政编码
	 */
	@DatabaseField
	private String postCode;
	/**
	 * 营商经度
	 */
	@DatabaseField
	private Double longitude=0.0;
	/**
	 * 营商纬度
	 */
	@DatabaseField
	private Double latitude=0.0;
	/**
	 * 所属部门
	 */
	@DatabaseField
	private String organizationName;
	/**
	 * 所属业务员
	 */
	@DatabaseField
	private String personnelName;
	/**
	 * 拥有者名字
	 */
	@DatabaseField
	private String ownerNames;
	/**
	 * 注册地 国家
	 */
	@DatabaseField
	private String regCountryName;
	/**
	 * 注册地  省份
	 */
	@DatabaseField
	private String regProvName;
	/**
	 * 注册地  城市
	 */
	@DatabaseField
	private String regCityName;
	/**
	 * 注册地  地区
	 */
	@DatabaseField
	private String regAreaName;
	/**
	 * 信用等级名字
	 */
	private String creditGradeName;
	/**
	 * 客户等级名字
	 */
	private String customerGradeName;
	/**
	 * 所属组织编码
	 */
	private String groupCode;
	/**
	 * 所属组织名字
	 */
	private String groupName;

	/**
	 * 跟进阶段
	 */
	private String followPhase;

	
	public String getCreditGradeName() {
		return creditGradeName;
	}
	public void setCreditGradeName(String creditGradeName) {
		this.creditGradeName = creditGradeName;
	}
	public String getCustomerGradeName() {
		return customerGradeName;
	}
	public void setCustomerGradeName(String customerGradeName) {
		this.customerGradeName = customerGradeName;
	}
	public String getCustomerIndustry() {
		return customerIndustry;
	}
	public void setCustomerIndustry(String customerIndustry) {
		this.customerIndustry = customerIndustry;
	}
	public String getRegAreaName() {
		return regAreaName;
	}
	public void setRegAreaName(String regAreaName) {
		this.regAreaName = regAreaName;
	}
	public String getRegCityName() {
		return regCityName;
	}
	public void setRegCityName(String regCityName) {
		this.regCityName = regCityName;
	}
	public String getRegProvName() {
		return regProvName;
	}
	public void setRegProvName(String regProvName) {
		this.regProvName = regProvName;
	}
	public String getRegCountryName() {
		return regCountryName;
	}
	public void setRegCountryName(String regCountryName) {
		this.regCountryName = regCountryName;
	}
	public String getOwnerNames() {
		return ownerNames;
	}
	public void setOwnerNames(String ownerNames) {
		this.ownerNames = ownerNames;
	}
	public String getPersonnelName() {
		return personnelName;
	}
	public void setPersonnelName(String personnelName) {
		this.personnelName = personnelName;
	}
	public String getOrganizationName() {
		return organizationName;
	}
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
	public String getCustomerGrade() {
		return customerGrade;
	}
	public void setCustomerGrade(String customerGrade) {
		this.customerGrade = customerGrade;
	}
	public String getBillingPostAddress() {
		return billingPostAddress;
	}
	public void setBillingPostAddress(String billingPostAddress) {
		this.billingPostAddress = billingPostAddress;
	}
	public String getCreditGrade() {
		return creditGrade;
	}
	public void setCreditGrade(String creditGrade) {
		this.creditGrade = creditGrade;
	}
	public Integer getCreditDeadline() {
		return creditDeadline;
	}
	public void setCreditDeadline(Integer creditDeadline) {
		this.creditDeadline = creditDeadline;
	}
	/**
	 * The field starts at 0.0 rather than null, so a record whose position was never set stores
	 * and reports 0.0. Setting it explicitly to null is still possible through the setter.
	 */
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	/**
	 * Like longitude, it starts at 0.0 and only changes when the setter is called.
	 */
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public String getPostCode() {
		return postCode;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public Integer getNumberOfEmployees() {
		return numberOfEmployees;
	}
	public void setNumberOfEmployees(Integer numberOfEmployees) {
		this.numberOfEmployees = numberOfEmployees;
	}
	public Double getMainInCome() {
		return mainInCome;
	}
	public void setMainInCome(Double mainInCome) {
		this.mainInCome = mainInCome;
	}
	public String getMainBusiness() {
		return mainBusiness;
	}
	public void setMainBusiness(String mainBusiness) {
		this.mainBusiness = mainBusiness;
	}
	public Double getRegisteredCapital() {
		return registeredCapital;
	}
	public void setRegisteredCapital(Double registeredCapital) {
		this.registeredCapital = registeredCapital;
	}
	public String getCompanyFax() {
		return companyFax;
	}
	public void setCompanyFax(String companyFax) {
		this.companyFax = companyFax;
	}
	public String getCompanyPhone() {
		return companyPhone;
	}
	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	public String getTariff() {
		return tariff;
	}
	public void setTariff(String tariff) {
		this.tariff = tariff;
	}
	public String getBillingName() {
		return billingName;
	}
	public void setBillingName(String billingName) {
		this.billingName = billingName;
	}
	/**
	 * This Double is nullable and has no default, unlike longitude and latitude. Arithmetic that
	 * unboxes it must handle the null case.
	 */
	public Double getCreditQuota() {
		return creditQuota;
	}
	public void setCreditQuota(Double creditQuota) {
		this.creditQuota = creditQuota;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getRegisteredAddress() {
		return registeredAddress;
	}
	public void setRegisteredAddress(String registeredAddress) {
		this.registeredAddress = registeredAddress;
	}
	public String getRegisteredAreaCode() {
		return registeredAreaCode;
	}
	public void setRegisteredAreaCode(String registeredAreaCode) {
		this.registeredAreaCode = registeredAreaCode;
	}
	public String getRegisteredCityCode() {
		return registeredCityCode;
	}
	public void setRegisteredCityCode(String registeredCityCode) {
		this.registeredCityCode = registeredCityCode;
	}
	public String getRegisteredProvinceCode() {
		return registeredProvinceCode;
	}
	public void setRegisteredProvinceCode(String registeredProvinceCode) {
		this.registeredProvinceCode = registeredProvinceCode;
	}
	public String getCountryCategory() {
		return countryCategory;
	}
	public void setCountryCategory(String countryCategory) {
		this.countryCategory = countryCategory;
	}
	public String getBusinessAddress() {
		return businessAddress;
	}
	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}
	/**
	 * The field starts at 0, so a new object reports 0 here until the setter is called. Passing
	 * null through the setter stores null.
	 */
	public Integer getCustomerType() {
		return customerType;
	}
	public void setCustomerType(Integer customerType) {
		this.customerType = customerType;
	}
	public String getOrganizationCode() {
		return organizationCode;
	}
	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}
	public String getOwnersIds() {
		return ownersIds;
	}
	public void setOwnersIds(String ownersIds) {
		this.ownersIds = ownersIds;
	}
	public String getCustomerShortName() {
		return customerShortName;
	}
	public void setCustomerShortName(String customerShortName) {
		this.customerShortName = customerShortName;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getOperationType() {
		return operationType;
	}
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	public String getEnterpriseCode() {
		return enterpriseCode;
	}
	public void setEnterpriseCode(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}
	/**
	 * Returns the raw stored flag as an Integer that may be null. This class never filters rows by
	 * it, so any skipping of flagged rows has to happen in the caller.
	 */
	public Integer getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}
	public String getCreateUserCode() {
		return createUserCode;
	}
	public void setCreateUserCode(String createUserCode) {
		this.createUserCode = createUserCode;
	}
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getDataCode() {
		return dataCode;
	}
	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}
	/**
	 * Reads the plain id column. For the table key, use getIds instead.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	
	/**
	 * groupCode and groupName are in-memory only, while the persisted organizationCode and
	 * organizationName are separate fields. Values set here are lost when the record is read back
	 * from the table.
	 */
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	
	/**
	 * followPhase is not persisted either; it survives Java serialization but not a save and
	 * reload through ORMLite.
	 */
	public String getFollowPhase() {
		return followPhase;
	}
	public void setFollowPhase(String followPhase) {
		this.followPhase = followPhase;
	}
	/**
	 * Returns the value of the user_id column unchanged. It is null when the column was never set.
	 */
	public Integer getUser_id() {
		return user_id;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	
	
	
	/**
	 * Builds the text by plain concatenation, so null fields print as "null". It lists most
	 * business fields, including bankAccount and account. It leaves out the key ids and the
	 * local-state fields haseSeache, isMyCustomer, searchUpdateTime, searchState, firstClickTime,
	 * sortLetters, isTagChecked and user_id. A field added to the class must be added here by hand
	 * before it will show up in logs.
	 */
	@Override
	public String toString() {
		return "Customer [id=" + id + ", dataCode=" + dataCode + ", createTime=" + createTime + ", lastUpdateTime="
			+ lastUpdateTime + ", createUserCode=" + createUserCode + ", isDelete=" + isDelete + ", enterpriseCode="
			+ enterpriseCode + ", operationType=" + operationType + ", customerCode=" + customerCode
			+ ", customerName=" + customerName + ", customerShortName=" + customerShortName + ", ownersIds="
			+ ownersIds + ", organizationCode=" + organizationCode + ", customerType=" + customerType
			+ ", businessAddress=" + businessAddress + ", countryCategory=" + countryCategory
			+ ", registeredProvinceCode=" + registeredProvinceCode + ", registeredCityCode=" + registeredCityCode
			+ ", registeredAreaCode=" + registeredAreaCode + ", registeredAddress=" + registeredAddress + ", website="
			+ website + ", creditQuota=" + creditQuota + ", creditDeadline=" + creditDeadline + ", creditGrade="
			+ creditGrade + ", billingName=" + billingName + ", billingPostAddress=" + billingPostAddress
			+ ", customerGrade=" + customerGrade + ", tariff=" + tariff + ", bankAccount=" + bankAccount
			+ ", account=" + account + ", companyPhone=" + companyPhone + ", companyFax=" + companyFax
			+ ", registeredCapital=" + registeredCapital + ", mainBusiness=" + mainBusiness + ", mainInCome="
			+ mainInCome + ", numberOfEmployees=" + numberOfEmployees + ", paymentMethod=" + paymentMethod
			+ ", remark=" + remark + ", areaName=" + areaName + ", postCode=" + postCode + ", longitude=" + longitude
			+ ", latitude=" + latitude + ", organizationName=" + organizationName + ", personnelName=" + personnelName
			+ ", ownerNames=" + ownerNames + ", regCountryName=" + regCountryName + ", regProvName=" + regProvName
			+ ", regCityName=" + regCityName + ", regAreaName=" + regAreaName + ", customerIndustry="
			+ customerIndustry + ", creditGradeName=" + creditGradeName + ", customerGradeName=" + customerGradeName
			+ ", groupCode=" + groupCode + ", groupName=" + groupName + ", followPhase=" + followPhase + "]";
	}
	
	
}
