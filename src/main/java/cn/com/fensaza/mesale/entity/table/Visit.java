/*
 * ORMLite-mapped row of the not_upload_visit table. It holds a visit's customer and contact, who
 * selected and created it, an upload flag, a sign-in flag and a set of message fields. Each
 * annotated field becomes a column named after the field, so renaming a field changes the column
 * that data is read from and written to. The class has only the implicit no-argument constructor,
 * which ORMLite uses to build instances when reading rows before assigning column values to the
 * fields; application code then goes through plain getters and setters.
 */
package cn.com.fensaza.mesale.entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "not_upload_visit")
public class Visit implements Serializable {

    /**
     * Fixed serialization version, separate from the database mapping; changing it breaks reading
     * instances serialized under the old value.
     */
    private static final long serialVersionUID = -3839964792966953538L;
    /**
     * Primary key generated by the database on insert. ORMLite writes the new value back into this
     * field after create, so the field is null on a Visit that has not been stored yet.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer user_id;
    @DatabaseField
    private String customerCode;
    @DatabaseField
    private String customerName;
    @DatabaseField
    private Date visitIdTime;
    /**
     * Primitive long, so a row created without setting it stores 0, not null; the same holds for
     * followUpId below.
     */
    @DatabaseField
    private long visitId;

    @DatabaseField
    private long followUpId;

    /**
     * Boxed, so the column stores null until a value is set.
     */
    @DatabaseField
    private Integer isUpload;


    @DatabaseField
    private String contactsCode;

    @DatabaseField
    private String contactsName;


    /**
     * Boxed Boolean: unlike isNew below it may be null, and getIsSignIn returns that null as it
     * is.
     */
    @DatabaseField
    private Boolean isSignIn;

    @DatabaseField
    private Integer selectUserID;

    @DatabaseField
    private String selectUserName;


    @DatabaseField
    private Integer createPersonId;

    @DatabaseField
    private String createPersonName;


    @DatabaseField
    private String msgContent;

    @DatabaseField
    private Date msgSendTime;


    /**
     * Primitive boolean, so it defaults to false. Its accessors are named isNew and setNew instead
     * of get/set names, which does not matter to ORMLite because it maps the field itself.
     */
    @DatabaseField
    private boolean isNew;

    /**
     * Initialised to 0 so that a freshly built Visit stores 0 rather than null; calling the setter
     * with null still clears it.
     */
    @DatabaseField
    private Integer msgCount = 0;

    /**
     * Same 0 default as msgCount, for the same reason.
     */
    @DatabaseField
    private Integer customerType = 0;


    @DatabaseField
    private String customerAddress;

    /**
     * Protected rather than private, so subclasses and classes in this package can read it without
     * the getter; it is mapped like the other columns.
     */
    @DatabaseField
    protected String customerDataCode;


    /**
     * Primitive long, so it stores 0 when never set.
     */
    @DatabaseField
    private long msgId;

    @DatabaseField
    private Integer msgType;

    @DatabaseField
    private String title;

    @DatabaseField
    private String content;


    @DatabaseField
    private Date failTime;



    @DatabaseField
    private String typeName;


    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getFailTime() {
        return failTime;
    }

    public void setFailTime(Date failTime) {
        this.failTime = failTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getCustomerDataCode() {
        return customerDataCode;
    }

    public void setCustomerDataCode(String customerDataCode) {
        this.customerDataCode = customerDataCode;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public Integer getCustomerType() {
        return customerType;
    }

    public void setCustomerType(Integer customerType) {
        this.customerType = customerType;
    }

    public Integer getCreatePersonId() {
        return createPersonId;
    }

    public void setCreatePersonId(Integer createPersonId) {
        this.createPersonId = createPersonId;
    }

    public Integer getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(Integer msgCount) {
        this.msgCount = msgCount;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Named setNew to pair with isNew(); it writes the isNew field directly.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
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

    public Date getVisitIdTime() {
        return visitIdTime;
    }

    public void setVisitIdTime(Date visitIdTime) {
        this.visitIdTime = visitIdTime;
    }

    public long getVisitId() {
        return visitId;
    }

    public void setVisitId(long visitId) {
        this.visitId = visitId;
    }

    public long getFollowUpId() {
        return followUpId;
    }

    public void setFollowUpId(long followUpId) {
        this.followUpId = followUpId;
    }

    public Integer getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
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

    public Boolean getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(Boolean isSignIn) {
        this.isSignIn = isSignIn;
    }

    public Integer getSelectUserID() {
        return selectUserID;
    }

    public void setSelectUserID(Integer selectUserID) {
        this.selectUserID = selectUserID;
    }

    public String getSelectUserName() {
        return selectUserName;
    }

    public void setSelectUserName(String selectUserName) {
        this.selectUserName = selectUserName;
    }


    public String getCreatePersonName() {
        return createPersonName;
    }

    public void setCreatePersonName(String createPersonName) {
        this.createPersonName = createPersonName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public Date getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(Date msgSendTime) {
        this.msgSendTime = msgSendTime;
    }


    /**
     * Lists every field in declaration order, including the generated id, which prints as null
     * until the row has been created.
     */
    @Override
    public String toString() {
        return "Visit [id=" + id + ", user_id=" + user_id + ", customerCode=" + customerCode + ", customerName="
                + customerName + ", visitIdTime=" + visitIdTime + ", visitId=" + visitId + ", followUpId=" + followUpId
                + ", isUpload=" + isUpload + ", contactsCode=" + contactsCode + ", contactsName=" + contactsName
                + ", isSignIn=" + isSignIn + ", selectUserID=" + selectUserID + ", selectUserName=" + selectUserName
                + ", createPersonId=" + createPersonId + ", createPersonName=" + createPersonName + ", msgContent="
                + msgContent + ", msgSendTime=" + msgSendTime + ", isNew=" + isNew + ", msgCount=" + msgCount
                + ", customerType=" + customerType + ", customerAddress=" + customerAddress + ", customerDataCode="
                + customerDataCode + ", msgId=" + msgId + ", msgType=" + msgType + ", title=" + title + ", content="
                + content + ", failTime=" + failTime + ", typeName=" + typeName + "]";
    }


}
