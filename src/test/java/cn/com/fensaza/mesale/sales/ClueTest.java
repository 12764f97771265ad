/*
 * Drives the clue screens end to end under Robolectric against the test gateway from
 * SalesTestCase. Each test seeds records, logs in as the demo user and opens a screen with the
 * Intent its caller would send. It then follows the Intents that each screen starts and checks
 * both the views and what the gateway stored. The hub, detail and edit tests expect the first
 * seeded clue to get the code CLU00001 and two product lines. The demo user's own clues are those
 * charged to U0002, so a clue for U0003 shows only on the subordinate screen.
 */
package cn.com.fensaza.mesale.sales;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.more.clue.AddNewClueActivity;
import cn.com.fensaza.mesale.activity.more.clue.AddNewClueDetailActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueDetailActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueHomeActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueSearchHistoryActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueSubordinateActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;
import cn.com.fensaza.mesale.util.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Clues: browse, hub, detail, add and edit, through the screens as the app joins them. */
public class ClueTest extends SalesTestCase {

    /** The Intent the More tab sends. */
    private Intent fromMoreTab() {
        // Carries back_text and isrelevance=false, the extras for plain browsing; the opportunity
        // add screen opens this same list with isrelevance true when it uses the list as a picker.
        return new Intent(app(), ClueActivity.class).putExtra("back_text", "更多").putExtra("isrelevance", false);
    }

    /**
     * Seeds one clue with product lines through seedWithLines, with CLU as the code prefix and
     * clueDetails as the lines field, and returns the stored record so a test can turn it into the
     * bean extra.
     */
    private JsonObject seedClue(String name, String owner) {
        return seedWithLines("clues", "clueCode", "CLU", "clueDetails", "clueName", name, "customerName", "浦东百货",
                "customerCode", "C0001", "chargePersonCode", owner, "effectiveBeginTime", "2024-05-01 09:00:00",
                "effectiveEndTime", "2024-06-01 18:00:00", "clueSourceDisplay", "展会", "currencyDisplay", "人民币",
                "contactsName", "李经理", "clueAssessDisplay", "高", "clueStateDisplay", "跟进中");
    }

    /**
     * Rebuilds a ClueEntity from the stored JSON through Gson and puts it under "bean", the extra
     * the hub and detail screens read, so a screen can open without going through the list.
     */
    private Intent withBean(Class<?> screen, JsonObject record) {
        return new Intent(app(), screen).putExtra("bean", GsonUtils.toObject(record.toString(), ClueEntity.class));
    }

    @Test
    public void browseOwnCluesFilterKeepHistoryAndSeeSubordinates() {
        // Two clues for U0002 and one for U0003: the own list should hold only the first two, in
        // seeding order, and the third is left for the subordinate view.
        seedClue("打印机采购", "U0002");
        seedClue("复印机租赁", "U0002");
        seedClue("扫描仪询价", "U0003");
        logInAsDemo();
        ClueActivity list = open(ClueActivity.class, fromMoreTab());
        ListView rows = waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 2);
        assertEquals("打印机采购", rowText(rows, 0, R.id.tv_clue_name));
        // The list query named CLU_0001 must ask for the current owner's clues, through a flag
        // inside the request's content object.
        assertTrue(gateway.lastRequest("CLU_0001").getAsJsonObject("content").get("isCurrentOwner").getAsBoolean());

        // Typing 复印 narrows the two rows to the one whose name contains it, 复印机租赁, and the next
        // step opens row 0.
        type(list, R.id.filter_edit, "复印");
        waitForRows(rows, 1);
        clickRow(rows, 0);
        // The hub gets the tapped row's entity under "bean", so its name proves that the filtered
        // row was opened and not the first seeded one.
        ClueEntity opened = (ClueEntity) started(list, ClueHomeActivity.class).getSerializableExtra("bean");
        assertEquals("复印机租赁", opened.getClueName());
        // The history screen is opened with an empty Intent, so the clue it lists must come from
        // state kept outside any extras.
        ClueSearchHistoryActivity history = open(ClueSearchHistoryActivity.class, new Intent());
        assertEquals("复印机租赁", rowText(waitForRows((ListView) history.findViewById(R.id.order_pull_mylistView), 1),
                0, R.id.tv_clue_name));

        // Emptying the filter before asking for subordinates keeps the earlier 复印 text out of this
        // step.
        type(list, R.id.filter_edit, "");
        click(list, R.id.llayout_query_subordinate);
        // The subordinate screen is opened with the Intent the list started, and its single row is
        // the clue charged to U0003.
        ClueSubordinateActivity below = open(ClueSubordinateActivity.class, started(list, ClueSubordinateActivity.class));
        assertEquals("扫描仪询价", rowText(waitForRows((ListView) below.findViewById(R.id.pull_mylistView), 1),
                0, R.id.tv_clue_name));
    }

    @Test
    public void hubShowsRelationsAndFollowUpsAndTakesAQuickFollowUp() {
        // The chance and the follow-up both point at CLU00001, the code of the first seeded clue,
        // so the hub must find them by that code.
        JsonObject clue = seedClue("打印机采购", "U0002");
        seed("chances", "chanceName", "打印机商机", "clueCode", "CLU00001");
        seed("trends", "clueCode", "CLU00001", "followContent", "已电话沟通", "followTime", "2024-05-02 10:00:00",
                "commentsCount", "0");
        logInAsDemo();
        ClueHomeActivity hub = open(ClueHomeActivity.class, withBean(ClueHomeActivity.class, clue));
        ListView trends = waitForRows((ListView) hub.findViewById(R.id.listview), 1);
        assertEquals("已电话沟通", rowText(trends, 0, R.id.tv_textContent));
        final AdapterView<?> tiles = hub.findViewById(R.id.hlist_item);
        waitUntil("the relation strip", () -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0);
        // Position 4 of the relation strip is the chance tile; the key is checked before the
        // count, so a reordered strip fails on the key.
        RelationsEntity chances = (RelationsEntity) tiles.getAdapter().getItem(4);
        assertEquals("chance", chances.getRelationKey());
        assertEquals(1, chances.getCount().intValue());

        type(hub, R.id.trend_content, "约了下周拜访");
        // After the quick follow-up the list grows to two rows, and the gateway holds the seeded
        // trend plus the new one.
        click(hub, R.id.submit_trend);
        waitForRows(trends, 2);
        assertEquals(2, gateway.store().findAll("trends", "clueCode", "CLU00001").size());
        // A successful submit also empties the input box.
        assertEquals("", text(hub, R.id.trend_content));
    }

    @Test
    public void detailShowsTheFieldsAndOpensTheProductLines() {
        JsonObject clue = seedClue("打印机采购", "U0002");
        logInAsDemo();
        ClueHomeActivity hub = open(ClueHomeActivity.class, withBean(ClueHomeActivity.class, clue));
        // Tapping the header starts the detail screen, and the test then opens it from the started
        // Intent.
        click(hub, R.id.RLayout_head);
        ClueDetailActivity detail = open(ClueDetailActivity.class, started(hub, ClueDetailActivity.class));
        assertEquals("打印机采购", text(detail, R.id.tv_name));
        assertEquals("展会", text(detail, R.id.tv_clueSource));
        // The product line count is shown in parentheses; the seeded clue has two lines.
        assertEquals("(2)", text(detail, R.id.tv_product_details));
        // the back button names the hub's back button, as the hub hands it on
        assertEquals("线索", text(detail, R.id.title_bar_left_button));

        // The product lines go to the shared detail viewer as a serializable list under
        // detailList, one entry for each line.
        click(detail, R.id.layout_details);
        List<?> lines = (List<?>) started(detail, ShowDetailActivity.class).getSerializableExtra("detailList");
        assertEquals(2, lines.size());
    }

    @Test
    public void addAClueWithAProductLineAndTheListReloads() {
        // Called before the add screen is opened, because the picker choices made below depend on
        // it.
        syncLocalData();
        logInAsDemo();
        // Kept as a controller so the same list can be paused and resumed later; nothing is
        // seeded, so the first load shows zero rows.
        ActivityController<ClueActivity> listScreen = Robolectric.buildActivity(ClueActivity.class, fromMoreTab()).setup();
        ClueActivity list = listScreen.get();
        waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 0);
        click(list, R.id.title_bar_right_button);
        AddNewClueActivity add = open(AddNewClueActivity.class, started(list, AddNewClueActivity.class));

        type(add, R.id.clueName, "会议室投影仪");
        pickCustomerAndContact(add);
        pickFirst(add, R.id.layout_clueSource);
        pickFirst(add, R.id.layout_evaluation);
        pickFirst(add, R.id.layout_status);
        pickFirst(add, R.id.layout_currency);
        pickDate(add, R.id.layout_effectiveBeginTime);
        pickDate(add, R.id.layout_effectiveEndTime);
        // The first source option displays 电话咨询.
        assertEquals("电话咨询", text(add, R.id.clueSourceName));
        addOneProductLine(add, AddNewClueDetailActivity.class, "3");

        // Saves through the title bar's right button; the add screen finishes once the save is
        // done, which is what the wait polls for.
        clickTitleRight(add);
        waitUntil("the new clue on the gateway", () -> add.isFinishing());
        JsonObject stored = gateway.store().find("clues", "clueName", "会议室投影仪");
        assertEquals("C0001", stored.get("customerCode").getAsString());
        assertEquals("CT0001", stored.get("contactsCode").getAsString());
        // The picked source is stored as the code 006001, not as its display text 电话咨询.
        assertEquals("006001", stored.get("clueSource").getAsString());
        // The clue is charged to U0002, the demo user, although the test never picks an owner.
        assertEquals("U0002", stored.get("chargePersonCode").getAsString());
        // addOneProductLine added a single line with quantity 3, so its material code and total
        // are on the first element of clueDetails.
        JsonObject line = stored.getAsJsonArray("clueDetails").get(0).getAsJsonObject();
        assertEquals("P0001", line.get("materialCode1").getAsString());
        // The total is a double, so it is compared within 0.001.
        assertEquals(7.5, line.get("totalAmount").getAsDouble(), 0.001);
        assertEquals("新建线索成功", ShadowToast.getTextOfLatestToast());

        // Pausing and then resuming makes the list reload, and the new clue becomes its only row.
        listScreen.pause().resume();
        assertEquals("会议室投影仪", rowText(waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 1),
                0, R.id.tv_clue_name));
    }

    @Test
    public void editAClueFromItsDetail() {
        JsonObject clue = seedClue("打印机采购", "U0002");
        logInAsDemo();
        ClueDetailActivity detail = open(ClueDetailActivity.class,
                withBean(ClueDetailActivity.class, clue).putExtra("back_text", "线索"));
        clickTitleRight(detail);
        Intent toEdit = started(detail, AddNewClueActivity.class);
        // The detail screen marks edit mode with flag=update, and that mode also gives the add
        // screen its edit title.
        assertEquals("update", toEdit.getStringExtra("flag"));
        AddNewClueActivity edit = open(AddNewClueActivity.class, toEdit);
        assertEquals("修改线索", text(edit, R.id.title_bar_title_textview));

        type(edit, R.id.clueName, "打印机采购（二期）");
        clickTitleRight(edit);
        waitUntil("the update", () -> edit.isFinishing());
        // The record is found by dataCode CLU00001. Its name changed while both seeded product
        // lines stayed, and the store still holds a single clue, so the edit replaced the record
        // rather than adding one.
        JsonObject stored = gateway.store().find("clues", "dataCode", "CLU00001");
        assertEquals("打印机采购（二期）", stored.get("clueName").getAsString());
        assertEquals(2, stored.getAsJsonArray("clueDetails").size());
        assertEquals(1, gateway.store().list("clues").size());
    }
}
