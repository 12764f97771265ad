package cn.com.fensaza.mesale.orders;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductTypeDaoImpl;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.GsonUtils;

/** What the order, contract and activity screens' tests share: records in the gateway, rows and pickers on screen. */
public abstract class OrdersTestCase extends GatewayTestCase {

    @Before
    public void noSubmitPending() {
        Constant.isSibmitUpdate = false; // set by any earlier test's successful submit
    }

    /** Stores a record (JSON with single quotes) in the gateway's list. */
    protected JsonObject seed(String table, String json) {
        return gateway.store().insert(table, JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject());
    }

    /** The record as the app's entity, the way the list answer hands it over. */
    protected static <T> T entity(String json, Class<T> type) {
        return GsonUtils.toObject(json.replace('\'', '"'), type);
    }

    /** The dictionaries and products of the gateway in the local database, as the home screen's sync leaves them. */
    protected void syncLocalData() {
        DictionaryDaoImpl.mInstance = null; // the DAO singletons outlive the database of an earlier test
        ProductTypeDaoImpl.mInstance = null;
        ProductDaoImpl.mInstance = null;
        Gson gson = new Gson();
        DictionaryDaoImpl.getInstance(app()).synchronousDatas(gson.<List<DictionaryEntity>>fromJson(
                gateway.store().list("dictionary").toString(), new TypeToken<List<DictionaryEntity>>() {}.getType()));
        ProductTypeDaoImpl.getInstance(app()).synchronousDatas(gson.<List<ProductType>>fromJson(
                gateway.store().list("productTypes").toString(), new TypeToken<List<ProductType>>() {}.getType()));
        ProductDaoImpl.getInstance(app()).syncProduct(gson.<List<ProductEntity>>fromJson(
                gateway.store().list("products").toString(), new TypeToken<List<ProductEntity>>() {}.getType()));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    protected static void waitForRows(final ListView list, final int count) {
        waitUntil(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** Waits until the AsyncTasks started so far (they run one after another) have finished. */
    protected static void waitForTasks() {
        final AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                done.set(true);
            }
        });
        waitUntil("the screen's background work", new Callable<Boolean>() {
            public Boolean call() {
                return done.get();
            }
        });
    }

    /** In the dictionary popup just opened: taps the row and OK. */
    protected void pick(int row) {
        PopupWindow popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        View content = popup.getContentView();
        ListView list = (ListView) content.findViewById(R.id.country);
        list.performItemClick(null, row, row);
        content.findViewById(R.id.tv_wheel_ok).performClick();
    }
}
