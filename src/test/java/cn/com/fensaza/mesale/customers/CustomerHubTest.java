package cn.com.fensaza.mesale.customers;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.CustmoerVisitActivity;
import cn.com.fensaza.mesale.activity.customer.CustomerMainActivity;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.schedule.TrendDetailActivity;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The customer hub: header, relation strip (RLA_0001), follow-up feed (TRE_0001) and quick follow-up (TRE_0002). */
public class CustomerHubTest extends CustomerTestCase {

    private JsonObject mCustomer;

    private void seedFollowUps(String customerCode, int count) {
        for (int i = 1; i <= count; i++) {
            JsonObject trend = new JsonObject();
            trend.addProperty("customerCode", customerCode);
            trend.addProperty("followContent", "跟进" + i);
            trend.addProperty("followWay", "038001");
            trend.addProperty("followTime", String.format("2026-03-%02d 10:00:00", i));
            trend.addProperty("commentsCount", 0);
            gateway.store().insert("trends", trend);
        }
    }

    private void seedLinked(String list, String code) {
        JsonObject record = new JsonObject();
        record.addProperty("customerCode", code);
        gateway.store().insert(list, record);
    }

    /** Opens the hub from the customer's row of the Customers tab, as a user does. */
    private CustomerMainActivity openHub() {
        mCustomer = seedCustomer("上海华联", 2);
        Activity main = openCustomersTab();
        waitForRows(main, 4);
        list(main).performItemClick(null, 3, 3);
        Intent hub = nextStarted(main);
        assertEquals(CustomerMainActivity.class.getName(), hub.getComponent().getClassName());
        return Robolectric.buildActivity(CustomerMainActivity.class, hub).setup().get();
    }

    private static ListView feed(Activity hub) {
        return (ListView) hub.findViewById(R.id.customer_pull_mylistView);
    }

    private static String followUp(Activity hub, int position) {
        return ((TrendEntity) feed(hub).getAdapter().getItem(position)).getFollowContent();
    }

    @Test
    public void theHubShowsTheCustomerItsRelationsAndItsFollowUpsAndTakesANewOne() {
        seedFollowUps("CUS91", 12);
        seedFollowUps("CUS_OTHER", 1);
        seedLinked("contacts", "CUS91");
        seedLinked("contacts", "CUS91");
        seedLinked("orders", "CUS91");
        final CustomerMainActivity hub = openHub();
        assertEquals("CUS91", mCustomer.get("dataCode").getAsString());
        assertEquals("上海华联", ((TextView) hub.findViewById(R.id.custmoer_name)).getText().toString());

        final AdapterView<?> strip = (AdapterView<?>) hub.findViewById(R.id.customer_hlist_item);
        waitUntil("the relation strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 8);
        RelationsEntity contacts = (RelationsEntity) strip.getAdapter().getItem(1);
        assertEquals("contacts", contacts.getRelationKey());
        assertEquals(2, contacts.getCount().intValue());
        assertEquals(1, ((RelationsEntity) strip.getAdapter().getItem(6)).getCount().intValue());
        strip.performItemClick(null, 1, 1);
        Intent contactList = nextStarted(hub);
        assertEquals(ContactListActivity.class.getName(), contactList.getComponent().getClassName());
        assertEquals("CUS91", contactList.getStringExtra("code"));

        // the feed: newest first, ten a page, the footer loads the rest
        waitUntil("a page of follow-ups", () -> feed(hub).getAdapter().getCount() == 10);
        assertEquals("跟进12", followUp(hub, 0));
        hub.findViewById(R.id.lLayout_footer).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        waitUntil("the second page", () -> feed(hub).getAdapter().getCount() == 12);
        assertFalse(hub.findViewById(R.id.lLayout_footer).isShown());

        // a quick follow-up goes to the gateway and heads the reloaded feed
        click(hub, R.id.ll_custmoer_content_follow);
        type(hub, R.id.et_custmoer_followcontent, "电话沟通了报价");
        click(hub, R.id.btn_custmoer_followsend);
        waitUntil("the new follow-up", () -> feed(hub).getAdapter().getCount() == 10
                && "电话沟通了报价".equals(followUp(hub, 0)));
        JsonObject stored = gateway.store().find("trends", "followContent", "电话沟通了报价");
        assertEquals("CUS91", stored.get("customerCode").getAsString());
        assertEquals("演示账号", stored.get("chargePersonName").getAsString());
        assertEquals("", ((TextView) hub.findViewById(R.id.et_custmoer_followcontent)).getText().toString());
    }

    @Test
    public void anEmptyQuickFollowUpIsRefusedAndAFollowUpTapOpensItsDetail() {
        seedFollowUps("CUS91", 1);
        final CustomerMainActivity hub = openHub();
        waitUntil("the follow-up", () -> feed(hub).getAdapter().getCount() == 1);

        click(hub, R.id.ll_custmoer_content_follow);
        type(hub, R.id.et_custmoer_followcontent, "   ");
        click(hub, R.id.btn_custmoer_followsend);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(gateway.lastRequest("TRE_0002"));

        // a tap on the row is the feed's own (it used to reach the strip's handler and throw)
        ListView feed = feed(hub);
        feed.performItemClick(null, 0, 0);
        android.view.View row = feed.getAdapter().getView(0, null, feed);
        row.findViewById(R.id.rlayout_root).performClick();
        Intent detail = nextStarted(hub);
        assertEquals(TrendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("跟进1", ((TrendEntity) detail.getSerializableExtra("bean")).getFollowContent());
    }

    @Test
    public void aVisitOffersTheCustomersContactsToCallOrPick() {
        Contacts contact = new Contacts();
        contact.setContactsName("李经理");
        contact.setContactsSex(1);
        contact.setContactsMobileTelephone("13900000009");
        contact.setCustomerCode("CUS91");
        contact.setOwnersIds("2");
        contact.setUser_id(2);
        new ContactsDaoImpl(app()).creatContactsOrUpdate(contact);
        final CustomerMainActivity hub = openHub();

        click(hub, R.id.ll_custmoer_content_visit);
        PopupWindow popup = Shadows.shadowOf(hub.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView contacts = (ListView) popup.getContentView().findViewById(R.id.customer_dialog_list);
        assertEquals(1, contacts.getAdapter().getCount());
        contacts.performItemClick(null, 0, 0);
        Intent visit = nextStarted(hub);
        assertEquals(CustmoerVisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("李经理", ((Contacts) visit.getSerializableExtra("contact")).getContactsName());
    }
}
