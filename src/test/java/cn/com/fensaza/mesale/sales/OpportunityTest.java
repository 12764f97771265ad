/*
 * Drives the opportunity screens end to end in the same way as the clue tests. Each test seeds
 * chances through the test gateway, logs in as the demo user, opens a screen with its caller's
 * Intent and follows each Intent that screen starts. Seeded chances get codes with the CHA prefix,
 * the first being CHA00001, and each has two product lines. Besides browse, hub, detail, add and
 * edit, the tests check paging after a filter and the rule that a source other than daily needs a
 * linked clue. They also check that changing the customer on edit carries over the new customer's
 * organization and drops the old contact.
 */
package cn.com.fensaza.mesale.sales;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.AddNewOpportunityActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.AddNewOpportunityDetailActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityDetailActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityHomeActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunitySearchHistoryActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunitySubordinateActivity;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;
import cn.com.fensaza.mesale.util.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Opportunities: browse, hub, detail, add and edit, through the screens as the app joins them. */
public class OpportunityTest extends SalesTestCase {

    /** The Intent the More tab sends. */
    private Intent fromMoreTab() {
        // These are the same plain-browsing extras as for clues; the validation test below reuses
        // them with only the target class changed.
        return new Intent(app(), OpportunityActivity.class).putExtra("back_text", "更多").putExtra("isrelevance", false);
    }

    /**
     * Each seeded chance already points at clue CLU00009 and has an advance stage display for the
     * detail screen to show.
     */
    private JsonObject seedChance(String name, String owner) {
        return seedWithLines("chances", "chanceCode", "CHA", "chanceDetails", "chanceName", name, "customerName", "浦东百货", "customerCode", "C0001",
                "chargePersonCode", owner, "effectiveBeginTime", "2024-05-01 09:00:00",
                "effectiveEndTime", "2024-06-01 18:00:00", "currencyDisplay", "人民币", "contactsName", "李经理",
                "clueCode", "CLU00009", "clueName", "展会线索", "chanceStateDisplay", "跟进中",
                "opportunityAdvanceStageDisplay", "需求确认");
    }

    /**
     * Gson turns the stored JSON into the OpportunityEntity that the screens expect under "bean".
     */
    private static OpportunityEntity entity(JsonObject record) {
        return GsonUtils.toObject(record.toString(), OpportunityEntity.class);
    }

    @Test
    public void browseOwnOpportunitiesFilterKeepHistoryAndSeeSubordinates() {
        seedChance("打印机采购", "U0002");
        seedChance("复印机租赁", "U0002");
        seedChance("扫描仪询价", "U0003");
        logInAsDemo();
        OpportunityActivity list = open(OpportunityActivity.class, fromMoreTab());
        ListView rows = waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 2);
        assertEquals("打印机采购", rowText(rows, 0, R.id.tv_opportunity_name));
        // The own-list request CHA_0001 must carry isCurrentOwner true in its content.
        assertTrue(gateway.lastRequest("CHA_0001").getAsJsonObject("content").get("isCurrentOwner").getAsBoolean());

        type(list, R.id.filter_edit, "复印");
        waitForRows(rows, 1);
        clickRow(rows, 0);
        // Filtering with 复印 leaves 复印机租赁 as row 0, and that entity travels to the hub under
        // "bean".
        OpportunityEntity opened = (OpportunityEntity) started(list, OpportunityHomeActivity.class).getSerializableExtra("bean");
        assertEquals("复印机租赁", opened.getChanceName());

        // The history screen is built with no Intent at all, so the searched chance must be kept
        // outside any extras.
        OpportunitySearchHistoryActivity history = Robolectric.buildActivity(OpportunitySearchHistoryActivity.class).setup().get();
        assertEquals("复印机租赁", rowText(waitForRows((ListView) history.findViewById(R.id.order_pull_mylistView), 1),
                0, R.id.tv_opportunity_name));

        // Emptying the filter before asking for subordinates keeps the earlier 复印 text out of this
        // step.
        type(list, R.id.filter_edit, "");
        click(list, R.id.llayout_query_subordinate);
        OpportunitySubordinateActivity below = open(OpportunitySubordinateActivity.class, started(list, OpportunitySubordinateActivity.class));
        assertEquals("扫描仪询价", rowText(waitForRows((ListView) below.findViewById(R.id.pull_mylistView), 1),
                0, R.id.tv_opportunity_name));
    }

    @Test
    public void loadMoreAfterFilteringShowsTheNextPage() {
        // Seeds twelve chances named 商机1 to 商机12, all owned by the demo user; the first page shows
        // ten of them.
        for (int i = 1; i <= 12; i++) {
            seedChance("商机" + i, "U0002");
        }
        logInAsDemo();
        OpportunityActivity list = open(OpportunityActivity.class, fromMoreTab());
        ListView rows = waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 10);
        // Among the ten loaded rows, only 商机1 and 商机10 contain the text 商机1, so the filter leaves
        // two.
        type(list, R.id.filter_edit, "商机1");
        waitForRows(rows, 2);
        // loadMore asks for the next page. Afterwards the list holds all twelve rows and row 11 is
        // 商机12, so the pages keep seeding order.
        list.loadMore();
        // Advances the main looper's clock by one second so that work posted with a delay during
        // loading can run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForRows(rows, 12);
        assertEquals("商机12", rowText(rows, 11, R.id.tv_opportunity_name));
    }

    @Test
    public void hubShowsRelationsAndFollowUpsAndTakesAQuickFollowUp() {
        JsonObject chance = seedChance("打印机采购", "U0002");
        // The quote refers to CHA00001, the first seeded chance, so the quotation tile should
        // count it.
        seed("quotes", "quotationName", "打印机报价", "chanceCode", "CHA00001");
        seed("trends", "chanceCode", "CHA00001", "followContent", "已电话沟通", "followTime", "2024-05-02 10:00:00",
                "commentsCount", "0");
        logInAsDemo();
        Intent fromList = new Intent(app(), OpportunityHomeActivity.class).putExtra("bean", entity(chance));
        OpportunityHomeActivity hub = open(OpportunityHomeActivity.class, fromList);
        ListView trends = waitForRows((ListView) hub.findViewById(R.id.listview), 1);
        assertEquals("已电话沟通", rowText(trends, 0, R.id.tv_textContent));
        final AdapterView<?> tiles = hub.findViewById(R.id.hlist_item);
        waitUntil("the relation strip", () -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0);
        // Position 5 of the relation strip is the quotation tile; the key check catches a changed
        // order.
        RelationsEntity quotes = (RelationsEntity) tiles.getAdapter().getItem(5);
        assertEquals("quotation", quotes.getRelationKey());
        assertEquals(1, quotes.getCount().intValue());

        type(hub, R.id.trend_content, "约了下周拜访");
        click(hub, R.id.submit_trend);
        waitForRows(trends, 2);
        // The gateway holds the seeded follow-up and the quick one, both tied to CHA00001.
        assertEquals(2, gateway.store().findAll("trends", "chanceCode", "CHA00001").size());
    }

    @Test
    public void detailShowsTheFieldsAndOpensTheProductLines() {
        JsonObject chance = seedChance("打印机采购", "U0002");
        logInAsDemo();
        // Opened with only the bean, as the list sends it; the back text handed on by the hub is
        // checked on the detail screen.
        OpportunityHomeActivity hub = open(OpportunityHomeActivity.class, new Intent(app(), OpportunityHomeActivity.class).putExtra("bean", entity(chance)));
        click(hub, R.id.RLayout_head);
        OpportunityDetailActivity detail = open(OpportunityDetailActivity.class, started(hub, OpportunityDetailActivity.class));
        assertEquals("打印机采购", text(detail, R.id.tv_name));
        assertEquals("需求确认", text(detail, R.id.tv_opportunity_advanceStage));
        assertEquals("(2)", text(detail, R.id.tv_product_details));
        // The detail's back button reads 商机, the text the hub passes on.
        assertEquals("商机", text(detail, R.id.title_bar_left_button));

        click(detail, R.id.layout_details);
        List<?> lines = (List<?>) started(detail, ShowDetailActivity.class)
                .getSerializableExtra("detailList");
        assertEquals(2, lines.size());
    }

    @Test
    public void addAnOpportunityFromAClueWithAProductLineAndTheListReloads() {
        // Called before the add screen is opened so that its pickers have choices.
        syncLocalData();
        logInAsDemo();
        // A controller is kept so the same list can be paused and resumed after the add screen
        // finishes; nothing is seeded, so the list starts empty.
        ActivityController<OpportunityActivity> listScreen = Robolectric.buildActivity(OpportunityActivity.class,
                fromMoreTab()).setup();
        OpportunityActivity list = listScreen.get();
        waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 0);
        click(list, R.id.title_bar_right_button);
        AddNewOpportunityActivity add = open(AddNewOpportunityActivity.class, started(list, AddNewOpportunityActivity.class));

        type(add, R.id.name, "会议室投影仪");
        pickCustomerAndContact(add);
        click(add, R.id.layout_Source);
        // Option 1 of the source popup is 线索转化, a source that needs a linked clue, as the
        // validation test below shows.
        pickInPopup(1);
        assertEquals("线索转化", text(add, R.id.sourcesName));
        click(add, R.id.layout_clue);
        Intent picker = started(add, ClueActivity.class);
        // The clue list is started as a picker, with isrelevance true instead of the false used
        // for browsing.
        assertTrue(picker.getBooleanExtra("isrelevance", false));
        ClueEntity clue = new ClueEntity();
        clue.setClueCode("CLU00009");
        clue.setClueName("展会线索");
        // Hands the picked clue back as the "bean" extra with result code 12; the stored clueCode
        // below shows that the add screen took it.
        Shadows.shadowOf(add).receiveResult(picker, 12, new Intent().putExtra("bean", clue));
        pickFirst(add, R.id.layout_status);
        pickFirst(add, R.id.layout_Advance);
        pickFirst(add, R.id.layout_currency);
        pickDate(add, R.id.layout_effectiveBeginTime);
        pickDate(add, R.id.layout_effectiveEndTime);

        addOneProductLine(add, AddNewOpportunityDetailActivity.class, "3");

        // Saving finishes the add screen once the gateway has the new chance, which is what the
        // wait polls for.
        clickTitleRight(add);
        waitUntil("the new opportunity on the gateway", () -> add.isFinishing());
        JsonObject stored = gateway.store().find("chances", "chanceName", "会议室投影仪");
        assertEquals("C0001", stored.get("customerCode").getAsString());
        assertEquals("李经理", stored.get("contactsName").getAsString());
        assertEquals("CLU00009", stored.get("clueCode").getAsString());
        // The first status option is stored as its code 012001.
        assertEquals("012001", stored.get("chanceState").getAsString());
        // The single product line, added with quantity 3, is the first element of chanceDetails.
        assertEquals("P0001", stored.getAsJsonArray("chanceDetails").get(0).getAsJsonObject()
                .get("materialCode1").getAsString());
        assertEquals("新建商机成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming reloads the list, whose only row is now the new chance.
        listScreen.pause().resume();
        assertEquals("会议室投影仪", rowText(waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 1),
                0, R.id.tv_opportunity_name));
    }

    @Test
    public void aSourceOtherThanDailyWantsAClue() {
        syncLocalData();
        logInAsDemo();
        // Opened directly with the More tab extras retargeted at the add screen, which skips the
        // list.
        AddNewOpportunityActivity add = open(AddNewOpportunityActivity.class, fromMoreTab().setClass(app(), AddNewOpportunityActivity.class));
        type(add, R.id.name, "会议室投影仪");
        pickCustomerAndContact(add);
        click(add, R.id.layout_Source);
        pickInPopup(1);
        // With source option 1 and no clue picked, saving stops at the clue check.
        clickTitleRight(add);
        assertEquals("线索未填写", dialogMessage());

        click(add, R.id.layout_Source);
        // Option 0 lifts the clue requirement, so the next missing field, the status, is reported
        // instead.
        pickInPopup(0);
        clickTitleRight(add);
        assertEquals("线索状态未填写", dialogMessage());
        // Neither refused save sent a CHA_0002 request to the gateway.
        assertEquals(null, gateway.lastRequest("CHA_0002"));
    }

    @Test
    public void editAnOpportunityFromItsDetail() {
        JsonObject chance = seedChance("打印机采购", "U0002");
        logInAsDemo();
        // Built the way the hub sends it, with the bean and the back text 商机.
        Intent fromHub = new Intent(app(), OpportunityDetailActivity.class).putExtra("bean", entity(chance))
                .putExtra("back_text", "商机");
        OpportunityDetailActivity detail = open(OpportunityDetailActivity.class, fromHub);
        clickTitleRight(detail);
        Intent toEdit = started(detail, AddNewOpportunityActivity.class);
        // flag=update puts the add screen in edit mode, which the title 修改商机 then shows.
        assertEquals("update", toEdit.getStringExtra("flag"));
        AddNewOpportunityActivity edit = open(AddNewOpportunityActivity.class, toEdit);
        assertEquals("修改商机", text(edit, R.id.title_bar_title_textview));

        click(edit, R.id.layout_contacts);
        // Before the customer changes, the contact picker is limited to the current customer
        // through the code extra, C0001.
        assertEquals("C0001", started(edit, ContactListActivity.class).getStringExtra("code"));
        // another customer brings its organization and leaves no contact of the first one
        Customer other = new Customer();
        other.setCustomerName("静安商城");
        other.setCustomerCode("C0002");
        other.setDataCode("C0002");
        other.setEnterpriseCode("E0001");
        other.setOrganizationCode("ORG0002");
        click(edit, R.id.layout_customer);
        // Result code 10 returns the other customer as the "bean" extra for the customer list that
        // was started.
        Shadows.shadowOf(edit).receiveResult(started(edit, CustomerActivity.class), 10, new Intent().putExtra("bean", other));

        type(edit, R.id.name, "打印机采购（二期）");
        clickTitleRight(edit);
        waitUntil("the update", () -> edit.isFinishing());
        // After saving, record CHA00001 has the new name, the customer code and organization of
        // C0002, and an empty contact name; the store still holds a single chance.
        JsonObject stored = gateway.store().find("chances", "dataCode", "CHA00001");
        assertEquals("打印机采购（二期）", stored.get("chanceName").getAsString());
        assertEquals("C0002", stored.get("customerCode").getAsString());
        assertEquals("ORG0002", stored.get("organizationCode").getAsString());
        assertEquals("", stored.get("contactsName").getAsString());
        assertEquals(1, gateway.store().list("chances").size());
    }
}
