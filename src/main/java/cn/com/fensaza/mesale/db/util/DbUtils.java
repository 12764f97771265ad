/*
 * Shared string constants: SQL table names, a delete-statement prefix, and three-digit dictionary
 * type codes, each written beside its meaning.
 */
package cn.com.fensaza.mesale.db.util;

/**
 * Every member is a compile-time constant, so the Java compiler copies each value into the classes
 * that use it. After changing a value, rebuild those classes too.
 */
public class DbUtils {

    // 表名
    public static final String TABLE_CUSTOMER = "customer";
    /**
     * These are bare table names. When one is concatenated after DELETE_DATA, that prefix's
     * trailing space separates the two, so DELETE_DATA + TABLE_CONTACTS yields "delete from
     * contacts".
     */
    public static final String TABLE_CONTACTS = "contacts";
    public static final String TABLE_VISIT_RECORD = "visit_record";
    public static final String TABLE_NOT_UPLOAD_VISIT = "not_upload_visit";
    public static final String TABLE_PRODUCT = "product";
    public static final String TABLE_PRODUCT_TYPES = "product_types";
    public static final String TABLE_PRODUCT_TYPES_PARAMS = "product_types_params";
    public static final String TABLE_PRODUCT_PRICE = "product_price";
    public static final String TABLE_PRODUCT_PARAMS = "product_params";
    public static final String TABLE_DICT = "dictionary";
    /**
     * Carries a table_ prefix, since a bare order would clash with the SQL keyword ORDER and need
     * quoting in every statement.
     */
    public static final String TABLE_ORDER = "table_order";
    public static final String TABLE_CONTRACT = "table_contract";
    public static final String TABLE_USER = "user";
    public static final String VISIT_COMMENT = "visit_comment";


    // 删除表数据
    public static final String DELETE_DATA = "delete from ";

    // 线索评价 003
    public static final String CLUE_EVALUATION_CODE = "003";

    // 货币 005
    public static final String CURRENCY_CODE = "005";

    // 线索来源 006
    public static final String CLUE_SOURCES_CODE = "006";

    // 活动类型 007
    public static final String ACT_TYPE_CODE = "007";

    // 活动优先级 008
    public static final String ACT_PRIORITY_CODE = "008";

    // 活动状态 009
    public static final String ACT_STATUS_CODE = "009";

    // 销售阶段 011
    public static final String OPPORTU_ADVANCE_CODE = "011";

    // 机会状态 012
    public static final String OPPORTU_STATUS_CODE = "012";

    // 活动目标 010
    public static final String ACT_GOAL_CODE = "010";

    // 报价状态 014
    public static final String QUOTE_STATUS_CODE = "014";

    // 是否 015
    public static final String YES_NO_CODE = "015";

    // 有\无 016
    public static final String HAVA_NOT_CODE = "016";

    // 是\否 017
    public static final String IS_OPPONENT_CODE = "017";

    // 活动来源 018
    public static final String ACT_SOURCES_CODE = "018";

    // 商情来源 019
    public static final String OPPORTU_SOURCES_CODE = "019";

    // 订单状态  023
    public static final String ORDER_STATUS_CODE = "023";

    // 业务参数  030
    public static final String BUSINESS_PARAM_CONTACTS_ROLE = "030";

    // 管道跟进方式 038
    public static final String TREND_FOLLOW_WAY_CODE = "038";

}
