package cn.com.fensaza.mesale.sales;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductTypeDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sales screens' common steps: the local dictionaries and products, the pickers, the list rows. */
public abstract class SalesTestCase extends GatewayTestCase {

    /**
     * The flag is static and outlives a test, so each test starts with it cleared.
     */
    @Before
    public void noSubmitPending() {
        Constant.isSibmitUpdate = false;
    }

    /** Puts the gateway's dictionaries, product types and products into the local database, as the home screen's sync does. */
    protected void syncLocalData() {
        DictionaryDaoImpl.getInstance(app()).synchronousDatas(fromGateway("dictionary", DictionaryEntity.class));
        ProductTypeDaoImpl.getInstance(app()).synchronousDatas(fromGateway("productTypes", ProductType.class));
        ProductDaoImpl.getInstance(app()).syncProduct(fromGateway("products", ProductEntity.class));
    }

    /**
     * Converts every row of the gateway table into the local entity type, keeping store order.
     */
    private <T> List<T> fromGateway(String table, Class<T> type) {
        List<T> rows = new ArrayList<T>();
        for (JsonObject row : gateway.store().list(table)) {
            rows.add(GsonUtils.toObject(row.toString(), type));
        }
        return rows;
    }

    /** Stores a record with a code (prefix and id, also its dataCode) and two product lines under linesKey. */
    protected JsonObject seedWithLines(String table, String codeKey, String prefix, String linesKey, String... pairs) {
        JsonObject record = seed(table, pairs);
        // The id comes from the store, e.g. prefix "CHA" and id 7 give "CHA00007". Ids above 99999
        // give longer codes.
        String code = String.format("%s%05d", prefix, record.get("id").getAsInt());
        record.addProperty(codeKey, code);
        record.addProperty("dataCode", code);
        JsonArray lines = new JsonArray();
        // Two lines of amount 2 each. Details therefore read "(2)" and hand on a list of two.
        for (String product : new String[] {"P0001", "P0002"}) {
            JsonObject line = new JsonObject();
            line.addProperty("materialCode1", product);
            line.addProperty("productName", "产品" + product);
            line.addProperty("number", 2);
            lines.add(line);
        }
        record.add(linesKey, lines);
        return record;
    }

    /** Stores a record on the gateway from key/value pairs. */
    protected JsonObject seed(String table, String... pairs) {
        JsonObject record = new JsonObject();
        // pairs alternate key and value. An odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            record.addProperty(pairs[i], pairs[i + 1]);
        }
        return gateway.store().insert(table, record);
    }

    /**
     * setup() runs the screen through create, start and resume, so its first load has begun.
     */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks 浦东百货 (C0001) in the customer picker and 李经理 (CT0001) in the contact picker, as they answer. */
    protected static void pickCustomerAndContact(Activity add) {
        Customer customer = new Customer();
        customer.setCustomerName("浦东百货");
        customer.setCustomerCode("C0001");
        customer.setDataCode("C0001");
        click(add, R.id.layout_customer);
        Intent picker = started(add, CustomerActivity.class);
        assertTrue(picker.getBooleanExtra("isrelevance", false));
        // The customer picker answers with result code 10 and the customer under "bean".
        Shadows.shadowOf(add).receiveResult(picker, 10, new Intent().putExtra("bean", customer));
        Contacts contacts = new Contacts();
        contacts.setContactsName("李经理");
        contacts.setDataCode("CT0001");
        click(add, R.id.layout_contacts);
        // The contact picker is given the customer's code, so the customer must be picked first.
        picker = started(add, ContactListActivity.class);
        assertEquals("C0001", picker.getStringExtra("code"));
        // The contact picker answers with result code 11.
        Shadows.shadowOf(add).receiveResult(picker, 11, new Intent().putExtra("bean", contacts));
    }

    /** Opens the product lines, fills the first (first type, first model, amount) and hands them back. */
    protected static void addOneProductLine(Activity add, Class<? extends Activity> linesScreen, String amount) {
        click(add, R.id.layout_details);
        Intent toLines = started(add, linesScreen);
        Activity lines = open(linesScreen, toLines);
        ListView rows = waitForRows((ListView) lines.findViewById(R.id.listview_details), 1);
        // Row views exist only after waitForRows has laid the list out.
        rows.getChildAt(0).findViewById(R.id.type).performClick();
        pickFirstInPopup();
        rows.getChildAt(0).findViewById(R.id.model).performClick();
        pickFirstInPopup();
        ((TextView) rows.getChildAt(0).findViewById(R.id.amount)).setText(amount);
        ((TextView) rows.getChildAt(0).findViewById(R.id.unit_price)).setText("2.5");
        clickTitleRight(lines);
        // The lines screen sets result 101 when it hands its lines back. Robolectric does not
        // deliver the result itself, so it is passed on by hand.
        assertEquals(101, Shadows.shadowOf(lines).getResultCode());
        Shadows.shadowOf(add).receiveResult(toLines, 101, Shadows.shadowOf(lines).getResultIntent());
        // "(1)" counts the single filled line.
        assertEquals("(1)", text(add, R.id.details));
    }

    /** Opens the dictionary picker behind the view and takes its first entry. */
    protected static void pickFirst(Activity activity, int id) {
        click(activity, id);
        pickFirstInPopup();
    }

    protected static void pickFirstInPopup() {
        pickInPopup(0);
    }

    /** Takes the entry at that position of the open dictionary picker. */
    protected static void pickInPopup(int position) {
        // The picker must be the most recently shown popup.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = popup.getContentView().findViewById(R.id.country);
        // The view is null, and position and id are the same.
        entries.performItemClick(null, position, position);
        popup.getContentView().findViewById(R.id.tv_wheel_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the date dialog behind the view and takes the time it offers (now). */
    protected static void pickDate(Activity activity, int id) {
        click(activity, id);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Begin and end both take the dialog's default time, which is now.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void clickTitleRight(Activity activity) {
        click(activity, R.id.title_bar_right_button);
    }

    /** The message of the latest dialog (DialogUtils.dialogMessage). */
    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString();
    }

    /** Waits until the list shows that many rows, then lays them out. */
    protected static ListView waitForRows(final ListView list, final int rows) {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only an exact count is accepted, so an overshoot never satisfies the wait.
                return list.getAdapter() != null && list.getCount() == rows;
            }
        });
        // Width is exactly 480 and height at most 4000, so the list builds child views for the
        // rows that fit. Rows beyond that have no child view for rowText to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The text of a view of a shown row. */
    protected static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    protected static void clickRow(ListView list, int row) {
        // getChildAt(row) matches adapter position row only while the list is scrolled to the top.
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        ShadowLooper.idleMainLooper();
    }

    /** The next started screen, which must be of that class. */
    protected static Intent started(Activity from, Class<?> screen) {
        // Each call consumes the next started intent in order. If nothing was started, next is
        // null and getComponent throws.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
