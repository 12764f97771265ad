/*
 * Maps one row of the ORMLite table "contacts" to a serializable holder of plain fields with a
 * getter and setter for each. Every field marked @DatabaseField becomes a column named after the
 * field. The row key is the generated ids field, not the separate id column. Customer, phone,
 * owner and audit fields sit beside boolean, click-time and sort-letter state kept on the client,
 * and all of them are stored in the same row. There is no logic beyond accessors and toString, so
 * callers fill and read the fields directly.
 */
package cn.com.fensaza.mesale.entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * @Title: Contacts.java
 * @Package cn.com.fensaza.mesale.entity.table
 * @Description: 客户联系人
 */
@DatabaseTable(tableName = "contacts")
public class Contacts implements Serializable {
    /**
     * Fixed so that serialized instances keep matching this class across builds; changing the
     * value makes Java reject objects serialized under the old value with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 100002L;

    /**
     * Primitive, so the column never reads back as null and new objects start unchecked. ORMLite
     * names the column after the field, so renaming this field renames the column it expects in
     * existing databases.
     */
    @DatabaseField
    private boolean isTagChecked = false;
    //我的联系人标签
    @DatabaseField
    private boolean isMyContacts = false;

    /**
     * A primitive long where 0 is the default for an object that has never had the value set; it
     * cannot hold null the way the Integer and Date fields can.
     */
    @DatabaseField
    private long firstClickTime = 0;

    /**
     * @return firstClickTime
     */

    public long getFirstClickTime() {
        return firstClickTime;
    }

    /**
     * @param firstClickTime 要设置的 firstClickTime
     */

    public void setFirstClickTime(long firstClickTime) {
        this.firstClickTime = firstClickTime;
    }

    /**
     * Uses the boolean "is" prefix, so the property name seen by bean-style tools is haseSeache.
     */
    public boolean isHaseSeache() {
        return haseSeache;
    }

    public void setHaseSeache(boolean haseSeache) {
        this.haseSeache = haseSeache;
    }

    /**
     * Declared after its accessors; Java fields may be used above their declaration, and the
     * column order ORMLite builds follows the field declarations, not the methods.
     */
    @DatabaseField
    private boolean haseSeache;
    /**
     * @Fields sortLetters:该字段为客户端属性，排序显示时使用。
     */
    @DatabaseField
    private String sortLetters;
    /**
     * Public and a plain nullable column, so any code can write it directly; ORMLite does not
     * treat it as the row key, which is ids.
     */
    @DatabaseField
    public Integer id;
    /**
     * Nullable Integer; getUser_id and setUser_id keep the underscore because the property name is
     * used as it stands.
     */
    @DatabaseField
    private Integer user_id;
    @DatabaseField
    private Integer searchState;
    @DatabaseField
    private Date searchUpdateTime;
    /**
     * The protected audit fields are reachable from subclasses and this package without the
     * accessors, and they are persisted like the private ones.
     */
    @DatabaseField
    protected String dataCode;
    @DatabaseField
    protected Date createTime;// 创建时间
    @DatabaseField
    protected Date lastUpdateTime;// 更新时间
    @DatabaseField
    protected String createUserCode;
    /**
     * An Integer rather than a boolean, so a row can hold null as well as any number; callers must
     * handle a null value before comparing it.
     */
    @DatabaseField
    protected Integer isDelete;
    @DatabaseField
    protected String enterpriseCode;// 企业代码
    /**
     * Stored as free text; no value set is checked or enforced in this class.
     */
    @DatabaseField
    protected String operationType;// 客户端增删改标识
    @DatabaseField
    private String contactsCode;//联系人编码
    @DatabaseField
    private String contactsName;//联系人名称
    @DatabaseField
    private String contactsRole;//联系人角色
    @DatabaseField
    private String contactsRoleName;//联系人角色名称
    @DatabaseField
    private Integer contactsType;//联系人类型
    @DatabaseField
    private Integer contactsSex;//联系人性别
    @DatabaseField
    private String customerCode;//客户代码
    @DatabaseField
    private String customerName;//客户名称
    @DatabaseField
    private String contactsFixedTelephone;//固定电话
    @DatabaseField
    private String contactsMobileTelephone;//移动电话
    @DatabaseField
    private String contactsMail;//邮箱
    @DatabaseField
    private String contactsQq;//qq
    @DatabaseField
    private String contactsAddress;//地址
    @DatabaseField
    private String contactsHobbies;//爱好
    @DatabaseField
    private Date contactsBirthday;//生日
    @DatabaseField
    private String contactsRemark;//备注
    /**
     * One string column holding names for possibly several owners; any splitting happens outside
     * this class.
     */
    @DatabaseField
    private String ownerNames;// 联系人负责人名称
    @DatabaseField
    private String contactsFax;//传真号码
    /**
     * groupName and groupCode are separate columns; setting one never updates the other.
     */
    @DatabaseField
    private String groupName;//锚点名称

    @DatabaseField
    private String organizationCode;

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    @DatabaseField
    private String groupCode;

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }


    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getOwnerNames() {
        return ownerNames;
    }

    public void setOwnerNames(String ownerNames) {
        this.ownerNames = ownerNames;
    }

    public String getContactsFax() {
        return contactsFax;
    }

    public void setContactsFax(String contactsFax) {
        this.contactsFax = contactsFax;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the plain id column, which can differ from getIds, the key that ORMLite generates
     * and uses for lookups by id.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Integer getIsDelete() {
        return isDelete;
    }

    /**
     * contactsType and contactsSex are nullable Integers, so unboxing them into int without a
     * check throws NullPointerException when the column is empty.
     */
    public Integer getContactsType() {
        return contactsType;
    }

    public void setContactsType(Integer contactsType) {
        this.contactsType = contactsType;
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

    public boolean isMyContacts() {
        return isMyContacts;
    }

    public void setMyContacts(boolean isMyContacts) {
        this.isMyContacts = isMyContacts;
    }

    public boolean isTagChecked() {
        return isTagChecked;
    }

    public void setTagChecked(boolean isTagChecked) {
        this.isTagChecked = isTagChecked;
    }

    public String getContactsCode() {
        return contactsCode;
    }

    public void setContactsCode(String contactsCode) {
        this.contactsCode = contactsCode;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsRole() {
        return contactsRole;
    }

    public void setContactsRole(String contactsRole) {
        this.contactsRole = contactsRole;
    }

    public Integer getContactsSex() {
        return contactsSex;
    }

    public void setContactsSex(Integer contactsSex) {
        this.contactsSex = contactsSex;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getContactsFixedTelephone() {
        return contactsFixedTelephone;
    }

    public void setContactsFixedTelephone(String contactsFixedTelephone) {
        this.contactsFixedTelephone = contactsFixedTelephone;
    }

    public String getContactsMobileTelephone() {
        return contactsMobileTelephone;
    }

    public void setContactsMobileTelephone(String contactsMobileTelephone) {
        this.contactsMobileTelephone = contactsMobileTelephone;
    }

    public String getContactsMail() {
        return contactsMail;
    }

    public void setContactsMail(String contactsMail) {
        this.contactsMail = contactsMail;
    }

    public String getContactsQq() {
        return contactsQq;
    }

    public void setContactsQq(String contactsQq) {
        this.contactsQq = contactsQq;
    }

    public String getContactsAddress() {
        return contactsAddress;
    }

    public void setContactsAddress(String contactsAddress) {
        this.contactsAddress = contactsAddress;
    }

    public String getContactsHobbies() {
        return contactsHobbies;
    }

    public void setContactsHobbies(String contactsHobbies) {
        this.contactsHobbies = contactsHobbies;
    }

    public Date getContactsBirthday() {
        return contactsBirthday;
    }

    public void setContactsBirthday(Date contactsBirthday) {
        this.contactsBirthday = contactsBirthday;
    }

    public String getContactsRemark() {
        return contactsRemark;
    }

    public void setContactsRemark(String contactsRemark) {
        this.contactsRemark = contactsRemark;
    }

    public String getContactsRoleName() {
        return contactsRoleName;
    }

    public void setContactsRoleName(String contactsRoleName) {
        this.contactsRoleName = contactsRoleName;
    }


    /**
     * A single text column; if it holds several codes, joining and splitting them is left to
     * callers.
     */
    public String getMaterialTypeCodes() {
        return materialTypeCodes;
    }

    public void setMaterialTypeCodes(String materialTypeCodes) {
        this.materialTypeCodes = materialTypeCodes;
    }

    /**
     * Declared after its accessors, like haseSeache and groupCode; its position sets where the
     * column falls in the generated table.
     */
    @DatabaseField
    private String materialTypeCodes;

    /**
     * Each numbered phone field has its own accessor and column; the unnumbered
     * contactsFixedTelephone and contactsMobileTelephone stay independent of the numbered ones.
     */
    public String getContactsWeChat() {
        return contactsWeChat;
    }

    public void setContactsWeChat(String contactsWeChat) {
        this.contactsWeChat = contactsWeChat;
    }

    public String getContactsFixedTelephone1() {
        return contactsFixedTelephone1;
    }

    public void setContactsFixedTelephone1(String contactsFixedTelephone1) {
        this.contactsFixedTelephone1 = contactsFixedTelephone1;
    }

    public String getContactsFixedTelephone2() {
        return contactsFixedTelephone2;
    }

    public void setContactsFixedTelephone2(String contactsFixedTelephone2) {
        this.contactsFixedTelephone2 = contactsFixedTelephone2;
    }

    public String getContactsMobileTelephone1() {
        return contactsMobileTelephone1;
    }

    public void setContactsMobileTelephone1(String contactsMobileTelephone1) {
        this.contactsMobileTelephone1 = contactsMobileTelephone1;
    }

    public String getContactsMobileTelephone2() {
        return contactsMobileTelephone2;
    }

    public void setContactsMobileTelephone2(String contactsMobileTelephone2) {
        this.contactsMobileTelephone2 = contactsMobileTelephone2;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getSearchState() {
        return searchState;
    }

    public void setSearchState(Integer searchState) {
        this.searchState = searchState;
    }

    public Date getSearchUpdateTime() {
        return searchUpdateTime;
    }

    public void setSearchUpdateTime(Date searchUpdateTime) {
        this.searchUpdateTime = searchUpdateTime;
    }

    /**
     * Numbered phone columns sit beside the unnumbered ones, giving up to three fixed and three
     * mobile numbers per row.
     */
    @DatabaseField
    private String contactsWeChat;//微信号
    @DatabaseField
    private String contactsFixedTelephone1;//固定电话
    @DatabaseField
    private String contactsFixedTelephone2;//固定电话
    @DatabaseField
    private String contactsMobileTelephone1;//移动电话
    @DatabaseField
    private String contactsMobileTelephone2;//移动电话
    /**
     * One string column for what the comment calls a list of IDs; there is no separator or parsing
     * in this class.
     */
    @DatabaseField
    private String ownersIds;//负责人Id的列表

    public String getOwnersIds() {
        return ownersIds;
    }

    public void setOwnersIds(String ownersIds) {
        this.ownersIds = ownersIds;
    }

    /**
     * Returns null on a new object until ORMLite inserts it and writes back the generated key.
     */
    public Integer getIds() {
        return ids;
    }

    public void setIds(Integer ids) {
        this.ids = ids;
    }

    /**
     * The only generatedId field, so it is the table's primary key. On create ORMLite lets the
     * database pick the value and then stores it into this field. Lookups, updates and deletes by
     * id all use it, so the object must be inserted before those calls can find its row.
     */
    @DatabaseField(generatedId = true)
    private Integer ids;

    /**
     * Concatenation calls String.valueOf, so null fields print as "null" and dates print in
     * Date.toString form.
     */
    @Override
    public String toString() {
        // Covers id and the data columns but leaves out ids, isTagChecked, isMyContacts,
        // firstClickTime and haseSeache. A new field must be appended here by hand to appear in
        // the output.
        return "Contacts [id=" + id + ", user_id=" + user_id + ", searchState=" + searchState + ", searchUpdateTime=" + searchUpdateTime + "" +
                ", dataCode=" + dataCode + ", createTime=" + createTime + ", lastUpdateTime=" + lastUpdateTime + ", createUserCode=" + createUserCode +
                ", isDelete=" + isDelete + ", enterpriseCode=" + enterpriseCode + ", operationType=" + operationType + ", contactsCode=" + contactsCode +
                ", contactsName=" + contactsName + ", contactsRole=" + contactsRole + ", contactsType=" + contactsType + ", contactsSex=" + contactsSex +
                ", customerCode=" + customerCode + ", customerName=" + customerName + ", contactsFixedTelephone=" + contactsFixedTelephone + ", contactsMobileTelephone="
                + contactsMobileTelephone + ", contactsMail=" + contactsMail + ", contactsQq=" + contactsQq + ", contactsAddress=" + contactsAddress + ", " +
                "contactsHobbies=" + contactsHobbies + ", contactsBirthday=" + contactsBirthday + ", contactsRemark=" + contactsRemark + "" +
                ", contactsRoleName=" + contactsRoleName + ", ownerNames=" + ownerNames + ", contactsFax=" + contactsFax + ", groupName=" + groupName + ", " +
                "sortLetters=" + sortLetters + ", organizationCode=" + organizationCode + ", groupCode=" + groupCode + ", materialTypeCodes=" + materialTypeCodes
                + ", contactsWeChat=" + contactsWeChat + ", contactsFixedTelephone1=" + contactsFixedTelephone1 + ", contactsFixedTelephone2=" +
                contactsFixedTelephone2 + ", contactsMobileTelephone1=" + contactsMobileTelephone1 + ", contactsMobileTelephone2=" + contactsMobileTelephone2 +
                ", ownersIds=" + ownersIds + "]";
    }
}
