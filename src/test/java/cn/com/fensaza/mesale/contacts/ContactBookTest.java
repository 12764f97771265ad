/*
 * Runs the contact book after the demo login, against seeded gateway contacts that belong to three
 * owners. It covers the first sync, and the daily choice between the local database and a CON_0001
 * request that carries the stored version. It also covers the text filter, the header rows, and
 * the picker modes that answer with result codes.
 */
package cn.com.fensaza.mesale.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.TagSearchActivity;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.home.ContactSearchHistoryActivity;
import cn.com.fensaza.mesale.activity.home.ContactSeeSubordinatesActivity;
import cn.com.fensaza.mesale.activity.home.ContactsMainActivity;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contact book: synced from CON_0001 once a day, A–Z, filtered, its header rows and its picker modes. */
public class ContactBookTest extends ContactsTestCase {

    /**
     * Owner 2 is the demo user, so 王五 and 李四 are listed. 赵六 is synced but not listed, and 钱七 is
     * never synced.
     */
    private void seedFour() {
        seedContact(1, "王五", "采购", "C1", "2");
        seedContact(2, "李四", "技术", "C2", "2");
        seedContact(3, "赵六", "采购", "C1", "3"); // the demo user's subordinate's
        seedContact(4, "钱七", "采购", "C1", "1"); // the boss's: not the demo user's to see
    }

    @Test
    public void theBookSyncsTheUsersContactsSortsAndFiltersThem() {
        seedFour();
        logInAsDemo();
        // The count given to open matches the list's rows, header rows included: three header rows
        // plus two contacts make 5, so 李四 is row 3 and 王五 is row 4.
        ListView list = open(fromHome(), 5);

        // The order is A–Z by pinyin, li before wang, not seed order or code point order.
        assertEquals(Arrays.asList("李四", "王五"), names(list));
        // No version is stored before the first sync, so the request sends -1.
        assertEquals(-1, gateway.lastRequest("CON_0001").getAsJsonObject("content").get("versionNo").getAsInt());
        assertEquals(3, new ContactsDaoImpl(app()).queryAllContacts().size());

        Activity book = (Activity) list.getContext();
        // The filter matches role text and drops the header rows. 赵六 is also 采购 but was never
        // listed, so only 王五 is left.
        type(book, R.id.contact_et, "采购");
        assertEquals(Arrays.asList("王五"), rows(list, R.id.contact_name));
        type(book, R.id.contact_et, "");

        // Row 0 opens search history in select mode, row 1 opens the tag search with tagType 2,
        // row 2 opens the subordinates, and row 4 opens the hub for 王五.
        Intent history = clickRow(list, 0);
        assertEquals(ContactSearchHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getBooleanExtra("selectIf", false));
        Intent tags = clickRow(list, 1);
        assertEquals(TagSearchActivity.class.getName(), tags.getComponent().getClassName());
        assertEquals(2, tags.getIntExtra("tagType", 0));
        assertEquals(ContactSeeSubordinatesActivity.class.getName(), clickRow(list, 2).getComponent().getClassName());
        Intent hub = clickRow(list, 4);
        assertEquals("王五", ((Contacts) hub.getSerializableExtra(Constant.SHARE_CONTACT)).getContactsName());
    }

    @Test
    public void theSameDayReadsTheDatabaseAndALaterDayAsksWithTheStoredVersion() {
        seedFour();
        logInAsDemo();
        // The first open syncs, and 孙八 reaches the gateway only after that. The request log is
        // cleared so that lastRequest sees only later requests.
        open(fromHome(), 5);
        seedContact(5, "孙八", "技术", "C2", "2");
        gateway.clearRequests();

        assertEquals(Arrays.asList("李四", "王五"), names(open(fromHome(), 5)));
        // On the same day no request is sent: the local database answers, so 孙八 stays unseen.
        assertEquals(null, gateway.lastRequest("CON_0001"));

        // An old stamp makes this open count as a later day. It asks with the stored version 1,
        // and since the gateway's version is unchanged, nothing new arrives.
        SharedPrefsUtil.putString(app(), "contactlastUpdateTime", "20000101"); // synced long ago, same version
        assertEquals(Arrays.asList("李四", "王五"), names(open(fromHome(), 5)));
        assertEquals(1, gateway.lastRequest("CON_0001").getAsJsonObject("content").get("versionNo").getAsInt());

        // With version 2 at the gateway, the sync brings 孙八, the list grows to 6 rows, and 2 is
        // stored for the next request.
        JsonObject version = new JsonObject(); // the gateway's contacts changed since
        version.addProperty("name", "contacts");
        version.addProperty("versionNo", 2);
        gateway.store().insert("dataVersions", version);
        SharedPrefsUtil.putString(app(), "contactlastUpdateTime", "20000101");
        assertEquals(Arrays.asList("李四", "孙八", "王五"), names(open(fromHome(), 6)));
        assertEquals(2, SharedPrefsUtil.getInt(app(), "contact_versionNo"));
    }

    @Test
    public void aUserWithoutContactsGetsTheHeaderRowsAndAnEmptyFilter() {
        logInAsDemo();
        ListView list = open(fromHome(), 3);

        // The filter hides the header rows too, so a search with no match leaves zero rows, not
        // three.
        type((Activity) list.getContext(), R.id.contact_et, "王");
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aContactPickedFromASearchIsInTheSearchHistory() {
        seedFour();
        logInAsDemo();
        ListView list = open(fromHome(), 5);
        // With the filter on, row 0 is 李四. Opening it from a search is what puts it into the
        // history.
        type((Activity) list.getContext(), R.id.contact_et, "李");
        assertEquals(ContactsMainActivity.class.getName(), clickRow(list, 0).getComponent().getClassName());
        type((Activity) list.getContext(), R.id.contact_et, "");

        Activity history = Robolectric.buildActivity(ContactSearchHistoryActivity.class, clickRow(list, 0)).setup().get();
        assertEquals(Arrays.asList("李四"), rows((ListView) history.findViewById(R.id.contact_pull_mylistView), R.id.contact_name));
    }

    @Test
    public void aHubTileAndThePickersListThatCustomersContacts() {
        seedFour();
        logInAsDemo();
        open(fromHome(), 5);

        // A customer tile lists only that customer's contacts: 李四 alone, 4 rows with the headers.
        Customer c2 = new Customer();
        c2.setCustomerName("C2公司");
        c2.setMyCustomer(true);
        Intent tile = new Intent(app(), ContactListActivity.class).putExtra("flag", "customer").putExtra("code", "C2")
                .putExtra(Constant.SHARE_CUSTMOER, c2);
        assertEquals(Arrays.asList("李四"), names(open(tile, 4)));

        // picking a contact for a record of customer C1: the contact comes back as "bean", result 11
        Customer c1 = new Customer();
        c1.setCustomerName("C1公司");
        Intent pick = new Intent(app(), ContactListActivity.class).putExtra("isrelevance", true)
                .putExtra("customer", c1).putExtra("fromName", "C1公司").putExtra("back_text", "新增机会");
        // The C1 picker also lists the subordinate's 赵六. Position 3 is the first contact, 王五.
        ListView picker = open(pick, 5);
        assertEquals(Arrays.asList("王五", "赵六"), names(picker));
        picker.performItemClick(null, 3, 0);
        ShadowActivity shadow = Shadows.shadowOf((Activity) picker.getContext());
        assertEquals(11, shadow.getResultCode());
        assertEquals("王五", ((Contacts) shadow.getResultIntent().getSerializableExtra("bean")).getContactsName());
    }

    @Test
    public void theTagPickerAnswersTheCheckedContacts() {
        seedFour();
        logInAsDemo();
        // selectedId pre-checks id 2, which is 李四.
        ListView picker = open(fromHome().putExtra("flag", "tag").putExtra("selectedId", "[\"2\"]"), 5);
        Activity book = (Activity) picker.getContext();

        View wangwu = picker.getAdapter().getView(4, null, picker);
        ((CheckBox) wangwu.findViewById(R.id.ck_ischecked)).performClick();
        // Result 10 carries the checked contacts under selectEd in list order, with the
        // pre-checked 李四 first.
        click(book, R.id.title_btn_right);

        assertEquals(10, Shadows.shadowOf(book).getResultCode());
        List<?> selected = (List<?>) Shadows.shadowOf(book).getResultIntent().getSerializableExtra("selectEd");
        assertEquals(2, selected.size());
        assertEquals(Arrays.asList("李四", "王五"), Arrays.asList(((Contacts) selected.get(0)).getContactsName(),
                ((Contacts) selected.get(1)).getContactsName()));
    }
}
