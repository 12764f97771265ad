package cn.com.fensaza.mesale.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.db.dao.impl.*;
import cn.com.fensaza.mesale.entity.table.*;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.GsonUtils;

import static org.junit.Assert.assertEquals;

/** What the order, contract and activity tests share. */
public abstract class OrdersTestCase extends GatewayTestCase {

    /**
     * Constant is static, so its value outlives a test in the same JVM. It is reset before each
     * test.
     */
    @Before
    public void noSubmitPending() {
        Constant.isSibmitUpdate = false; // left set by an earlier test's successful submit
    }

    /** Stores a record (JSON with single quotes) in the gateway's list. */
    protected JsonObject seed(String table, String json) {
        // An apostrophe inside a value would also become a quote and break the JSON.
        return gateway.store().insert(table, JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject());
    }

    protected static <T> T entity(String json, Class<T> type) {
        return GsonUtils.toObject(json.replace('\'', '"'), type);
    }

    /**
     * lastRequest gives null when no such request was made, so this then fails with a
     * NullPointerException.
     */
    protected JsonObject sent(String transCode) {
        return gateway.lastRequest(transCode).getAsJsonObject("content");
    }

    /** The dictionaries and products of the gateway in the local database, as the home screen's sync leaves them. */
    protected void syncLocalData() {
        DictionaryDaoImpl.getInstance(app()).synchronousDatas(rows("dictionary", DictionaryEntity.class));
        ProductTypeDaoImpl.getInstance(app()).synchronousDatas(rows("productTypes", ProductType.class));
        ProductDaoImpl.getInstance(app()).syncProduct(rows("products", ProductEntity.class));
    }

    private <T> List<T> rows(String table, Class<T> type) {
        // Gson needs the element type spelled out. A raw List.class would yield maps, not
        // entities.
        return new Gson().fromJson(gateway.store().list(table).toString(),
                TypeToken.getParameterized(List.class, type).getType());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so the screen is live when returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the given one started last, started with its Intent. */
    protected static <T extends Activity> T open(Class<T> screen, Activity from) {
        // Each call takes the next started Intent off the queue, so a second call gives the one
        // after.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Taps the row of the form, sees the picker start, and hands its result back. */
    protected static void pickWith(Activity form, int row, Class<?> picker, int resultCode, Serializable bean) {
        click(form, row);
        Intent intent = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        // The form reads the picked record from the "bean" extra.
        Shadows.shadowOf(form).receiveResult(intent, resultCode, new Intent().putExtra("bean", bean));
    }

    /** Hands the result of a finished picker back to the form that started it. */
    protected static void returnTo(Activity form, Activity picker) {
        // Robolectric finds the request code by this Intent, which is the one the form started the
        // picker with.
        Shadows.shadowOf(form).receiveResult(picker.getIntent(),
                Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    /** In the dictionary popup just opened: taps the row and OK. */
    protected void pick(int row) {
        View content = Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
        ((ListView) content.findViewById(R.id.country)).performItemClick(null, row, row);
        content.findViewById(R.id.tv_wheel_ok).performClick();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    protected static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    protected static void waitForRows(ListView list, int count) {
        // The count must match exactly, so a list that overshoots keeps waiting just like one that
        // falls short.
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    protected static void waitUntilDone(Activity screen) {
        waitUntil("the screen done", screen::isFinishing);
    }

    /** Waits until the AsyncTasks started so far (they run one after another) have finished. */
    protected static void waitForTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks in order, so this marker runs only after every task
        // queued before it. Tasks sent to another executor, or started later, are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil("the screen's background work", done::get);
    }
}
