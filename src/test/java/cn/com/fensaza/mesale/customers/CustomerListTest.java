/*
 * Tests the Customers tab, which CUS_0001 fills by syncing customers into the local database. The
 * tab shows the user's own customers A–Z after three header rows, and its filter narrows them by
 * name or by the start of the spelling. The other tests cover the subordinates' screen grouping
 * customers by owner, versioned syncs that either report no update or fetch new customers, and the
 * list used as a picker that returns a bean. The version and last update time live in
 * SharedPrefsUtil, which the tests rewrite to force another sync.
 */
package cn.com.fensaza.mesale.customers;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.SeeSubordinatesActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.db.dao.impl.CustomerDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.SubCustomerGroupBean;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Customers tab: CUS_0001 synced into the local database, shown A-Z with three header rows. */
public class CustomerListTest extends CustomerTestCase {

    @Test
    public void theTabShowsTheUsersCustomersSortedAndFiltersThemByName() {
        seedCustomer("上海华联", 2);
        seedCustomer("北京燕莎", 2);
        seedCustomer("杭州下属客户", 3);   // zhangsan works for demoadmin
        seedCustomer("总部客户", 1);       // the boss's: not the user's to see

        Activity main = openCustomersTab();
        // Five rows are the three headers plus the user's two customers; the subordinate's and the
        // boss's customers are not listed.
        waitForRows(main, 5);

        ListView list = list(main);
        assertEquals(app().getString(R.string.history_search), row(list, 0));
        // The order follows the spelling's first letter, so "北京" (B) comes before "上海" (S).
        assertEquals("北京燕莎", row(list, 3));
        assertEquals("上海华联", row(list, 4));
        assertTrue(SharedPrefsUtil.getInt(main, "customer_versionNo") > 0);
        // the subordinates' customers are synced too, for the subordinates' screen
        assertEquals(3, new CustomerDaoImpl(main).queryAllCustomers().size());

        type(main, R.id.filter_edit, "上海");
        // The filtered list has no header rows, so its one match is at position 0.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("上海华联", row(list, 0));

        type(main, R.id.filter_edit, "");
        // Clearing the filter brings the headers back. Row 1 opens the customer tags with tagType
        // 1 and row 2 opens the subordinates' screen.
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(1, nextStarted(main).getIntExtra("tagType", 0));   // tags (CustomerTagTest)

        // the subordinates' customers, grouped by owner
        list.performItemClick(null, 2, 2);
        Intent next = nextStarted(main);
        ExpandableListAdapter groups = ((ExpandableListView) Robolectric.buildActivity(SeeSubordinatesActivity.class, next)
                .setup().get().findViewById(R.id.expandList_customer)).getExpandableListAdapter();
        waitUntil("one owner's group", () -> groups.getGroupCount() == 1 && groups.getChildrenCount(0) == 1);
        assertEquals("杭州下属客户", ((Customer) groups.getChild(0, 0)).getCustomerName());
        assertEquals("张三", ((SubCustomerGroupBean) groups.getGroup(0)).getUserName());
    }

    @Test
    public void subordinatesWhoseNamesContainOneAnotherEachGetTheirOwnGroup() {
        // A second subordinate, under the demo user, whose real name contains the first's. Each
        // owner must still get a group of their own, holding one customer.
        gateway.store().insert("users", JsonParser.parseString("{id:4,realName:'张三丰',userName:'zhangsanfeng',bossId:2}").getAsJsonObject());
        seedCustomer("武当客户", 4);
        seedCustomer("杭州下属客户", 3);
        seedCustomer("上海华联", 2);
        Activity main = openCustomersTab();
        // Four rows are the headers plus the user's one customer.
        waitForRows(main, 4);
        list(main).performItemClick(null, 2, 2);
        ExpandableListAdapter groups = ((ExpandableListView) Robolectric.buildActivity(SeeSubordinatesActivity.class, nextStarted(main))
                .setup().get().findViewById(R.id.expandList_customer)).getExpandableListAdapter();
        waitUntil("two owners' groups", () -> groups.getGroupCount() == 2);
        // The order of the groups isn't relied on, so each group's expected customer is chosen by
        // its owner's name.
        for (int i = 0; i < 2; i++) {
            String owner = ((SubCustomerGroupBean) groups.getGroup(i)).getUserName();
            assertEquals(1, groups.getChildrenCount(i));
            assertEquals(owner.equals("张三") ? "杭州下属客户" : "武当客户", ((Customer) groups.getChild(i, 0)).getCustomerName());
        }
    }

    @Test
    public void aOneCharacterNameSortsUnderItsLetterAndTheFilterTakesTheStartOfTheSpelling() {
        seedCustomer("张江科技", 2);
        // A one-character name still gets a sort letter, "X", which puts it before "张" (Z) at row
        // 3.
        seedCustomer("湘", 2);
        Activity main = openCustomersTab();
        waitForRows(main, 5);

        ListView list = list(main);
        assertEquals("湘", row(list, 3));
        assertEquals("X", ((Customer) list.getAdapter().getItem(3)).getSortLetters());
        type(main, R.id.filter_edit, "zhang");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张江科技", row(list, 0));
    }

    @Test
    public void anUnchangedVersionAnswersNoUpdateAndAChangedOneBringsTheNewCustomers() {
        seedCustomer("上海华联", 2);
        Activity main = openCustomersTab();
        waitForRows(main, 4);
        // This is the version the app stored after the first sync, and it goes with the next
        // CUS_0001 request.
        int version = SharedPrefsUtil.getInt(main, "customer_versionNo");

        // the next day, nothing changed: the gateway says so and the list comes from the database
        SharedPrefsUtil.putString(main, "lastUpdateTime", "20000101");
        // After the older lastUpdateTime, a new tab activity asks the gateway again. The wait
        // checks that the request carried the stored version, and the four rows then come from the
        // database.
        Activity again = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        waitUntil("the answer", () -> gateway.lastRequest("CUS_0001").getAsJsonObject("content")
                .get("versionNo").getAsInt() == version);
        waitForRows(again, 4);

        // a customer added on the gateway changes the version: it shows after the next sync
        seedCustomer("北京燕莎", 2);
        // The new gateway customer changes the version, so this sync fetches it and the stored
        // version changes too.
        SharedPrefsUtil.putString(main, "lastUpdateTime", "20000101");
        Activity third = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        waitForRows(third, 5);
        assertTrue(SharedPrefsUtil.getInt(main, "customer_versionNo") != version);
    }

    @Test
    public void asAPickerARowIsHandedBackAsBean() {
        seedCustomer("上海华联", 2);
        logInAsDemo();
        // With isrelevance set, the list acts as a picker: tapping row 3, the first customer,
        // finishes it with result code 10 and the Customer as "bean".
        Intent picker = new Intent(app(), CustomerActivity.class).putExtra("isrelevance", true)
                .putExtra("back_text", "联系人");
        Activity activity = Robolectric.buildActivity(CustomerActivity.class, picker).setup().get();
        waitForRows(activity, 4);

        list(activity).performItemClick(null, 3, 3);
        assertTrue(activity.isFinishing());
        assertEquals(10, Shadows.shadowOf(activity).getResultCode());
        Customer bean = (Customer) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("bean");
        assertEquals("上海华联", bean.getCustomerName());
    }
}
