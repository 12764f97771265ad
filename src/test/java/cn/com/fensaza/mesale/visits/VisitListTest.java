/*
 * Checks the three tabs of the visited-customers list: most visited, last visited (requested with
 * CUS_0007), and the visits kept on the phone but not sent yet. Server-side visits and customers
 * go straight into the gateway's store, while the unsent visit is written to the local database.
 * The second test sends a different visit and then checks that the unsent visit still has its one
 * local record. shown() picks whichever tab list is currently visible.
 */
package cn.com.fensaza.mesale.visits;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.CustmoerVisitActivity;
import cn.com.fensaza.mesale.activity.home.VisitListActivity;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.task.SynchronousVisitRecordTask;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Visited customers: most visited, last visited (CUS_0007) and the visits not sent yet. */
public class VisitListTest extends GatewayTestCase {

    /**
     * Inserts one server-side visit to customerCode by user 2 at the given time.
     */
    private void visited(String customerCode, String time) {
        JsonObject visit = new JsonObject();
        visit.addProperty("customerCode", customerCode);
        visit.addProperty("createUserId", 2);
        visit.addProperty("createTime", time);
        gateway.store().insert("visits", visit);
    }

    private void customer(String code, String name) {
        JsonObject customer = new JsonObject();
        customer.addProperty("dataCode", code);
        customer.addProperty("customerName", name);
        gateway.store().insert("customers", customer);
    }

    /**
     * The first tabs hold Customer items and the unsent tab holds Visit items, so the cast depends
     * on the item's type. Any other type would throw a ClassCastException.
     */
    private static String firstName(final ListView listView, final int count) {
        waitUntil("the visited customers", () -> listView.getAdapter() != null && listView.getAdapter().getCount() == count);
        Object item = listView.getAdapter().getItem(0);
        return item instanceof Customer ? ((Customer) item).getCustomerName() : ((Visit) item).getCustomerName();
    }

    @Test
    public void theTabsShowTheMostAndLastVisitedCustomersAndTheUnsentVisits() {
        customer("C0001", "上海滨江公司");
        customer("C0002", "浦东贸易公司");
        // C0002 has two visits and C0001 has one, the latest. So the most-visited tab leads with
        // 浦东贸易公司 and the last-visited tab with 上海滨江公司.
        visited("C0002", "2026-11-01 09:00:00");
        visited("C0002", "2026-11-02 09:00:00");
        visited("C0001", "2026-11-03 09:00:00");
        logInAsDemo();
        unsentVisit();

        VisitListActivity list = visitList();
        assertEquals("浦东贸易公司", firstName(shown(list), 2));
        click(list, R.id.radiobutton_two);
        assertEquals("上海滨江公司", firstName(shown(list), 2));
        // Switching to the second tab sends CUS_0007 with queryType 2.
        assertEquals(2, gateway.lastRequest("CUS_0007").getAsJsonObject("content").get("queryType").getAsInt());
        Visit goesOn = reopenUnsent(list);
        // Reopening keeps visit id 7 and does not treat the visit as new.
        assertEquals(7, goesOn.getVisitId());
        assertFalse(goesOn.isNew());
    }

    @Test
    public void sendingOneVisitKeepsTheRecordsOfAnotherUnsentVisit() {
        // openNewVisit starts a second visit, so two visits exist locally: the new one and visit
        // 7.
        final CustmoerVisitActivity other = new VisitTest().openNewVisit();
        unsentVisit();
        VisitRecord record = new VisitRecord();
        record.setVisitId(7);
        record.setRecordType(1);
        record.setRecordContent("下周带样品来");
        // One text record is saved locally for visit 7. The test later checks that sending the
        // other visit leaves it in place.
        SynchronousVisitRecordTask.saveVisitRecord(app(), record);
        type(other, R.id.et_visit_record_content, "客户想要报价");
        click(other, R.id.btn_custmoer_visit_record_send);
        click(other, R.id.ll_cusmoer_visit_sign);
        SignInTest.pickPlace(other);
        final ListView sent = (ListView) other.findViewById(R.id.cusmoer_record_listview_chat);
        waitUntil("the map picture in the records", () -> sent.getAdapter().getCount() == 2);
        click(other, R.id.title_bar_right_button);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        waitUntil("the other visit sent", () -> other.isFinishing());

        Intent intent = new Intent(app(), CustmoerVisitActivity.class).putExtra("visit", reopenUnsent(visitList()));
        CustmoerVisitActivity again = Robolectric.buildActivity(CustmoerVisitActivity.class, intent).setup().get();
        ListView records = (ListView) again.findViewById(R.id.cusmoer_record_listview_chat);
        // Visit 7 must still show exactly its own one record after the other visit was sent and
        // cleared.
        assertEquals(1, records.getAdapter().getCount());
    }

    /** Visit 7 to 静安咨询公司, kept on the phone and not sent yet. */
    private void unsentVisit() {
        // Stored with isUpload 0 so that it lists under the unsent tab; customer C0003 is not
        // among the store's customers.
        Visit unsent = new Visit();
        unsent.setVisitId(7);
        unsent.setUser_id(2);
        unsent.setCreatePersonId(2);
        unsent.setIsUpload(0);
        unsent.setCustomerCode("C0003");
        unsent.setCustomerName("静安咨询公司");
        unsent.setCustomerType(1);
        unsent.setVisitIdTime(new Date());
        SynchronousVisitTask.createVisit(app(), unsent);
    }

    private VisitListActivity visitList() {
        Intent intent = new Intent(app(), VisitListActivity.class);
        intent.putExtra("back_text", "首页");
        return Robolectric.buildActivity(VisitListActivity.class, intent).setup().get();
    }

    /** 未上传 → the one unsent visit, as the visit screen is started with it. */
    private static Visit reopenUnsent(VisitListActivity list) {
        // radiobutton_three shows the unsent tab. Clicking its row starts the visit screen with
        // the Visit as the "visit" extra, which is returned.
        click(list, R.id.radiobutton_three);
        ListView unsentList = shown(list);
        assertEquals("静安咨询公司", firstName(unsentList, 1));
        unsentList.getAdapter().getView(0, null, unsentList).performClick();
        return (Visit) SignInTest.started(list, CustmoerVisitActivity.class).getSerializableExtra("visit");
    }

    /** The list of the tab shown now. */
    private static ListView shown(VisitListActivity list) {
        // Each tab is a child of this layout, and only the current one is visible. The method
        // returns the first visible child's list, or null if no child is visible.
        ViewGroup tabs = (ViewGroup) list.findViewById(R.id.customer_visit_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ListView) tabs.getChildAt(i).findViewById(R.id.listv_visit);
            }
        }
        return null;
    }
}
