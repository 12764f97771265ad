package cn.com.fensaza.mesale.sales;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.more.clue.AddNewClueActivity;
import cn.com.fensaza.mesale.activity.more.clue.AddNewClueDetailActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueDetailActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueHomeActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueSearchHistoryActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueSubordinateActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;
import cn.com.fensaza.mesale.util.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Clues: browse, hub, detail, add and edit, through the screens as the app joins them. */
public class ClueTest extends SalesTestCase {

    /** The Intent the More tab sends. */
    private Intent fromMoreTab() {
        Intent intent = new Intent(app(), ClueActivity.class);
        intent.putExtra("back_text", "更多");
        intent.putExtra("isrelevance", false);
        return intent;
    }

    private JsonObject seedClue(String name, String owner) {
        JsonObject clue = seed("clues", "clueName", name, "customerName", "浦东百货", "customerCode", "C0001",
                "chargePersonCode", owner, "effectiveBeginTime", "2024-05-01 09:00:00",
                "effectiveEndTime", "2024-06-01 18:00:00", "clueSourceDisplay", "展会", "currencyDisplay", "人民币",
                "contactsName", "李经理", "clueAssessDisplay", "高", "clueStateDisplay", "跟进中");
        String code = "CLU0000" + clue.get("id").getAsInt();
        clue.addProperty("clueCode", code);
        clue.addProperty("dataCode", code);
        JsonArray details = new JsonArray();
        for (String product : new String[] {"P0001", "P0002"}) {
            JsonObject line = new JsonObject();
            line.addProperty("materialCode1", product);
            line.addProperty("productName", "产品" + product);
            line.addProperty("number", 2);
            details.add(line);
        }
        clue.add("clueDetails", details);
        return clue;
    }

    private static ClueEntity entity(JsonObject record) {
        return GsonUtils.toObject(record.toString(), ClueEntity.class);
    }

    @Test
    public void browseOwnCluesFilterKeepHistoryAndSeeSubordinates() {
        seedClue("打印机采购", "U0002");
        seedClue("复印机租赁", "U0002");
        seedClue("扫描仪询价", "U0003");
        logInAsDemo();
        ClueActivity list = Robolectric.buildActivity(ClueActivity.class, fromMoreTab()).setup().get();
        ListView rows = waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 2);
        assertEquals("打印机采购", rowText(rows, 0, R.id.tv_clue_name));
        assertTrue(gateway.lastRequest("CLU_0001").getAsJsonObject("content").get("isCurrentOwner").getAsBoolean());

        type(list, R.id.filter_edit, "复印");
        waitForRows(rows, 1);
        assertEquals("复印机租赁", rowText(rows, 0, R.id.tv_clue_name));
        clickRow(rows, 0);
        ClueEntity opened = (ClueEntity) started(list, ClueHomeActivity.class).getSerializableExtra("bean");
        assertEquals("复印机租赁", opened.getClueName());

        ClueSearchHistoryActivity history = Robolectric.buildActivity(ClueSearchHistoryActivity.class).setup().get();
        assertEquals("复印机租赁", rowText(waitForRows((ListView) history.findViewById(R.id.order_pull_mylistView), 1),
                0, R.id.tv_clue_name));

        type(list, R.id.filter_edit, "");
        click(list, R.id.llayout_query_subordinate);
        Intent toSubordinates = started(list, ClueSubordinateActivity.class);
        ClueSubordinateActivity below = Robolectric.buildActivity(ClueSubordinateActivity.class, toSubordinates).setup().get();
        assertEquals("扫描仪询价", rowText(waitForRows((ListView) below.findViewById(R.id.pull_mylistView), 1),
                0, R.id.tv_clue_name));
    }

    @Test
    public void hubShowsRelationsAndFollowUpsAndTakesAQuickFollowUp() {
        JsonObject clue = seedClue("打印机采购", "U0002");
        seed("chances", "chanceName", "打印机商机", "clueCode", "CLU00001");
        seed("trends", "clueCode", "CLU00001", "followContent", "已电话沟通", "followTime", "2024-05-02 10:00:00",
                "commentsCount", "0");
        logInAsDemo();
        Intent fromList = new Intent(app(), ClueHomeActivity.class).putExtra("bean", entity(clue));
        final ClueHomeActivity hub = Robolectric.buildActivity(ClueHomeActivity.class, fromList).setup().get();
        ListView trends = waitForRows((ListView) hub.findViewById(R.id.listview), 1);
        assertEquals("已电话沟通", rowText(trends, 0, R.id.tv_textContent));
        final AdapterView<?> tiles = hub.findViewById(R.id.hlist_item);
        waitUntil("the relation strip", () -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0);
        RelationsEntity chances = (RelationsEntity) tiles.getAdapter().getItem(4);
        assertEquals("chance", chances.getRelationKey());
        assertEquals(1, chances.getCount().intValue());

        type(hub, R.id.trend_content, "约了下周拜访");
        click(hub, R.id.submit_trend);
        waitForRows(trends, 2);
        assertEquals("CLU00001", gateway.lastRequest("TRE_0002").getAsJsonObject("content")
                .getAsJsonObject("trends").get("clueCode").getAsString());
        assertEquals(2, gateway.store().findAll("trends", "clueCode", "CLU00001").size());
        assertEquals("", ((TextView) hub.findViewById(R.id.trend_content)).getText().toString());
    }

    @Test
    public void detailShowsTheFieldsAndOpensTheProductLines() {
        JsonObject clue = seedClue("打印机采购", "U0002");
        logInAsDemo();
        ClueHomeActivity hub = Robolectric.buildActivity(ClueHomeActivity.class,
                new Intent(app(), ClueHomeActivity.class).putExtra("bean", entity(clue))).setup().get();
        click(hub, R.id.RLayout_head);
        ClueDetailActivity detail = Robolectric.buildActivity(ClueDetailActivity.class,
                started(hub, ClueDetailActivity.class)).setup().get();
        assertEquals("打印机采购", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("展会", ((TextView) detail.findViewById(R.id.tv_clueSource)).getText().toString());
        assertEquals("(2)", ((TextView) detail.findViewById(R.id.tv_product_details)).getText().toString());
        // the back button names the hub's back button, as the hub hands it on
        assertEquals("线索", ((TextView) detail.findViewById(R.id.title_bar_left_button)).getText().toString());

        click(detail, R.id.layout_details);
        List<Map<String, String>> lines = (List<Map<String, String>>) started(detail, ShowDetailActivity.class)
                .getSerializableExtra("detailList");
        assertEquals(2, lines.size());
        assertEquals("产品P0002", lines.get(1).get("model"));
    }

    static Customer customer() {
        Customer customer = new Customer();
        customer.setCustomerName("浦东百货");
        customer.setCustomerCode("C0001");
        customer.setDataCode("C0001");
        return customer;
    }

    static Contacts contact() {
        Contacts contacts = new Contacts();
        contacts.setContactsName("李经理");
        contacts.setDataCode("CT0001");
        return contacts;
    }

    @Test
    public void addAClueWithAProductLineAndTheListReloads() {
        syncLocalData();
        logInAsDemo();
        ActivityController<ClueActivity> listScreen = Robolectric.buildActivity(ClueActivity.class, fromMoreTab()).setup();
        ClueActivity list = listScreen.get();
        waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 0);
        click(list, R.id.title_bar_right_button);
        AddNewClueActivity add = Robolectric.buildActivity(AddNewClueActivity.class,
                started(list, AddNewClueActivity.class)).setup().get();

        type(add, R.id.clueName, "会议室投影仪");
        click(add, R.id.layout_customer);
        Intent picker = started(add, CustomerActivity.class);
        assertTrue(picker.getBooleanExtra("isrelevance", false));
        Shadows.shadowOf(add).receiveResult(picker, 10, new Intent().putExtra("bean", customer()));
        click(add, R.id.layout_contacts);
        picker = started(add, ContactListActivity.class);
        assertEquals("C0001", picker.getStringExtra("code"));
        Shadows.shadowOf(add).receiveResult(picker, 11, new Intent().putExtra("bean", contact()));
        waitUntil("the dictionaries", () -> true);
        pickFirst(add, R.id.layout_clueSource);
        pickFirst(add, R.id.layout_evaluation);
        pickFirst(add, R.id.layout_status);
        pickFirst(add, R.id.layout_currency);
        pickDate(add, R.id.layout_effectiveBeginTime);
        pickDate(add, R.id.layout_effectiveEndTime);
        assertEquals("电话咨询", ((TextView) add.findViewById(R.id.clueSourceName)).getText().toString());

        click(add, R.id.layout_details);
        Intent toLines = started(add, AddNewClueDetailActivity.class);
        AddNewClueDetailActivity lines = Robolectric.buildActivity(AddNewClueDetailActivity.class, toLines).setup().get();
        ListView lineRows = waitForRows((ListView) lines.findViewById(R.id.listview_details), 1);
        lineRows.getChildAt(0).findViewById(R.id.type).performClick();
        pickFirstInPopup();
        lineRows.getChildAt(0).findViewById(R.id.model).performClick();
        pickFirstInPopup();
        ((TextView) lineRows.getChildAt(0).findViewById(R.id.amount)).setText("3");
        ((TextView) lineRows.getChildAt(0).findViewById(R.id.unit_price)).setText("2.5");
        clickTitleRight(lines);
        assertEquals(101, Shadows.shadowOf(lines).getResultCode());
        Shadows.shadowOf(add).receiveResult(toLines, 101, Shadows.shadowOf(lines).getResultIntent());
        assertEquals("(1)", ((TextView) add.findViewById(R.id.details)).getText().toString());

        clickTitleRight(add);
        waitUntil("the new clue on the gateway", () -> add.isFinishing());
        JsonObject stored = gateway.store().find("clues", "clueName", "会议室投影仪");
        assertEquals("C0001", stored.get("customerCode").getAsString());
        assertEquals("CT0001", stored.get("contactsCode").getAsString());
        assertEquals("006001", stored.get("clueSource").getAsString());
        assertEquals("U0002", stored.get("chargePersonCode").getAsString());
        JsonObject line = stored.getAsJsonArray("clueDetails").get(0).getAsJsonObject();
        assertEquals("P0001", line.get("materialCode1").getAsString());
        assertEquals(7.5, line.get("totalAmount").getAsDouble(), 0.001);
        assertEquals("新建线索成功", ShadowToast.getTextOfLatestToast());

        listScreen.pause().resume();
        assertEquals("会议室投影仪", rowText(waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 1),
                0, R.id.tv_clue_name));
    }

    @Test
    public void editAClueFromItsDetail() {
        JsonObject clue = seedClue("打印机采购", "U0002");
        logInAsDemo();
        Intent fromHub = new Intent(app(), ClueDetailActivity.class).putExtra("bean", entity(clue))
                .putExtra("back_text", "线索");
        ClueDetailActivity detail = Robolectric.buildActivity(ClueDetailActivity.class, fromHub).setup().get();
        clickTitleRight(detail);
        Intent toEdit = started(detail, AddNewClueActivity.class);
        assertEquals("update", toEdit.getStringExtra("flag"));
        AddNewClueActivity edit = Robolectric.buildActivity(AddNewClueActivity.class, toEdit).setup().get();
        assertEquals("修改线索", ((TextView) edit.findViewById(R.id.title_bar_title_textview)).getText().toString());

        type(edit, R.id.clueName, "打印机采购（二期）");
        clickTitleRight(edit);
        waitUntil("the update", () -> edit.isFinishing());
        JsonObject stored = gateway.store().find("clues", "dataCode", "CLU00001");
        assertEquals("打印机采购（二期）", stored.get("clueName").getAsString());
        assertEquals("浦东百货", stored.get("customerName").getAsString());
        assertEquals(2, stored.getAsJsonArray("clueDetails").size());
        assertEquals(1, gateway.store().list("clues").size());
    }
}
