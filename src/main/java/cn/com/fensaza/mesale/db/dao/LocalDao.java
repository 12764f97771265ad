package cn.com.fensaza.mesale.db.dao;

import android.content.Context;

import cn.com.fensaza.mesale.db.util.DatabaseHelper;
import cn.com.fensaza.mesale.util.LogUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * 本地数据库入口：所有 DaoImpl 通过 getDao 取得各表的 Dao，并用 connectionSource 开事务。
 * The helper is opened once per process through OpenHelperManager and never released, so
 * connectionSource is set by the first getDao call and stays valid afterwards.
 */
public class LocalDao {

    private static DatabaseHelper mHelper;

    /**
     * Null until the first getDao call; every DaoImpl calls getDao in its constructor before it
     * opens a transaction on this.
     */
    public static ConnectionSource connectionSource;

    /**
     * synchronized so that concurrent first calls open the helper only once and set
     * connectionSource once.
     */
    private static synchronized DatabaseHelper getHelper(Context context) {
        if (mHelper == null) {
            // The application context keeps the helper from holding an Activity; the given context
            // is used only if none is returned.
            Context appContext = context.getApplicationContext();
            mHelper = OpenHelperManager.getHelper(appContext != null ? appContext : context,
                    DatabaseHelper.class);
            // Set in the same block as mHelper, so it is non-null whenever mHelper is.
            connectionSource = mHelper.getConnectionSource();
        }
        return mHelper;
    }

    /**
     * 取得实体对应的 Dao（OrmLite 自身缓存 Dao）；出错时记日志并返回 null.
     */
    public static <T> Dao<T, Integer> getDao(Context context, Class<T> clazz) {
        try {
            // Callers must check for null, because a SQLException is only logged here.
            Dao<T, Integer> dao = getHelper(context).getDao(clazz);
            return dao;
        } catch (SQLException e) {
            LogUtils.e(LocalDao.class.getName(), "Unable to get dao " + clazz.getName() + ": " + e);
        }
        return null;
    }
}
