/*
 * Builds and rebuilds the app's SQLite schema through ORMLite, one table per mapped entity class,
 * fifteen in all. Android calls onCreate for a database with no stored version and onUpgrade when
 * the stored version is below DATABASE_VERSION. onCreate goes straight to upGradeInit, while
 * onUpgrade routes a version-1 database through upGrade1, which runs dropHandler and then
 * upGradeInit. Dropping must come before creating, because the creates are plain CREATE TABLE
 * statements that fail on a table that still exists. SQL errors are logged and swallowed, never
 * rethrown, so a partial schema shows up only in the log.
 */
package cn.com.fensaza.mesale.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.ContractEntity;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.entity.table.OrderEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductPricesEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.util.LogUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "me_sale.db";
    /**
     * Passed to the base helper as the schema version, which Android stores in the database file
     * and compares on open. Raising it to 2 makes an existing version-1 database call onUpgrade
     * with oldVersion 1, the case handled below.
     */
    public static final int DATABASE_VERSION = 1;
    private Context mContext;

    public DatabaseHelper(Context context) {
        // The null argument is the cursor factory, so the default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * 表初始化
     */
    public void upGradeInit(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created in the listed order inside one try. The first SQLException skips
        // every later createTable, so earlier tables stay in place and the rest are missing until
        // the next rebuild.
        try {
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, Contacts.class);
            TableUtils.createTable(connectionSource, Visit.class);
            TableUtils.createTable(connectionSource, VisitRecord.class);
            TableUtils.createTable(connectionSource, ProductEntity.class);
            TableUtils.createTable(connectionSource, ProductType.class);
            TableUtils.createTable(connectionSource, ProductPricesEntity.class);
            TableUtils.createTable(connectionSource, DictionaryEntity.class);
            TableUtils.createTable(connectionSource, OrderEntity.class);
            TableUtils.createTable(connectionSource, ContractEntity.class);
            TableUtils.createTable(connectionSource, QuoteEntity.class);
            TableUtils.createTable(connectionSource, OpportunityEntity.class);
            TableUtils.createTable(connectionSource, ClueEntity.class);
            TableUtils.createTable(connectionSource, ActivityEntity.class);
            TableUtils.createTable(connectionSource, VisitCommentBean.class);
        } catch (SQLException e) {
            LogUtils.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    // 表删除
    public boolean dropHandler(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Stays true unless an exception escapes a dropTable call. The true flag tells ORMLite to
        // ignore errors from the DROP itself, so an absent table does not flip the result. A
        // thrown exception still skips the later drops.
        boolean isSuccess = true;
        try {
            TableUtils.dropTable(connectionSource, Customer.class, true);
            TableUtils.dropTable(connectionSource, Contacts.class, true);
            TableUtils.dropTable(connectionSource, Visit.class, true);
            TableUtils.dropTable(connectionSource, VisitRecord.class, true);
            TableUtils.dropTable(connectionSource, ProductEntity.class, true);
            TableUtils.dropTable(connectionSource, ProductType.class, true);
            TableUtils.dropTable(connectionSource, ProductPricesEntity.class, true);
            TableUtils.dropTable(connectionSource, DictionaryEntity.class, true);
            TableUtils.dropTable(connectionSource, OrderEntity.class, true);
            TableUtils.dropTable(connectionSource, ContractEntity.class, true);
            TableUtils.dropTable(connectionSource, QuoteEntity.class, true);
            TableUtils.dropTable(connectionSource, OpportunityEntity.class, true);
            TableUtils.dropTable(connectionSource, ClueEntity.class, true);
            TableUtils.dropTable(connectionSource, ActivityEntity.class, true);
            TableUtils.dropTable(connectionSource, VisitCommentBean.class, true);
        } catch (SQLException e) {
            LogUtils.e(DatabaseHelper.class.getName(), "Unable to drop datbases", e);
            isSuccess = false;
        }

        return isSuccess;
    }

    // 表升级
    public void upGrade1(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Both branches recreate the tables, so dropHandler's result does not change the outcome.
        // After a false result some old tables may remain, and upGradeInit then stops at the first
        // of them.
        if (dropHandler(database, connectionSource)) {
            upGradeInit(database, connectionSource);
        } else {
            upGradeInit(database, connectionSource);
        }
    }

    /**
     * 初始化
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A new database has no tables yet, so the create-only path is enough here.
        upGradeInit(database, connectionSource);
    }

    /**
     * 表升级相关
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (!database.isOpen()) {
            String path = "/data/data/com/me_sale/app/activity/databases/me_sale.db";
            SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        }
        // Only oldVersion 1 is handled, and any other stored version leaves the schema as it is.
        // No break is needed because this is the last case.
        switch (oldVersion) {
            case 1:
                upGrade1(database, connectionSource);
        }
    }

}
