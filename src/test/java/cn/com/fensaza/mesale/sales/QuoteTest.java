/*
 * Drives the quote screens end to end in the same way as the clue and opportunity tests, seeding
 * quotes with the QUO prefix so the first one is QUO00001 with two product lines. Besides browse,
 * hub, detail, add and edit, the tests check that the list hands its loaded quotes to the hub
 * under quote_data. They also check that the hub reloads its follow-ups when the follow-up editor
 * answers. The add screen must refuse a missing quote number or one already among the quotes it
 * gets under quote_data. On add, the typed number becomes the stored quotationCode, and on edit
 * that code stays the same.
 */
package cn.com.fensaza.mesale.sales;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ContactFollowInActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.activity.more.quote.AddNewQuoteActivity;
import cn.com.fensaza.mesale.activity.more.quote.AddNewQuoteDetailActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteDetailActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteHomeActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteSearchHistoryActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteSubordinateActivity;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;
import cn.com.fensaza.mesale.util.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Quotes: browse, hub, detail, add and edit, through the screens as the app joins them. */
public class QuoteTest extends SalesTestCase {

    /** The Intent the More tab sends. */
    private Intent fromMoreTab() {
        // Carries back_text and isrelevance=false, the extras for plain browsing from the More
        // tab.
        return new Intent(app(), QuoteActivity.class).putExtra("back_text", "更多").putExtra("isrelevance", false);
    }

    private JsonObject seedQuote(String name, String owner) {
        // Every seeded quote points at chance CHA00009 and has the draft state display that the
        // detail screen shows.
        return seedWithLines("quotes", "quotationCode", "QUO", "quotationDetails", "quotationName", name, "customerName", "浦东百货", "customerCode", "C0001",
                "chargePersonCode", owner, "effectiveBeginTime", "2024-05-01 09:00:00",
                "effectiveEndTime", "2024-06-01 18:00:00", "currencyDisplay", "人民币", "contactsName", "李经理",
                "chanceCode", "CHA00009", "chanceName", "打印机商机", "quotationStateDisplay", "草稿");
    }

    /**
     * Gson turns the stored JSON into the QuoteEntity that the screens expect under "bean".
     */
    private static QuoteEntity entity(JsonObject record) {
        return GsonUtils.toObject(record.toString(), QuoteEntity.class);
    }

    @Test
    public void browseOwnQuotesFilterKeepHistoryAndSeeSubordinates() {
        seedQuote("打印机报价", "U0002");
        seedQuote("复印机报价", "U0002");
        seedQuote("扫描仪报价", "U0003");
        logInAsDemo();
        QuoteActivity list = open(QuoteActivity.class, fromMoreTab());
        ListView rows = waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 2);
        assertEquals("打印机报价", rowText(rows, 0, R.id.tv_quote_name));
        // The own-list request QUO_0001 must carry isCurrentOwner true in its content.
        assertTrue(gateway.lastRequest("QUO_0001").getAsJsonObject("content").get("isCurrentOwner").getAsBoolean());

        type(list, R.id.filter_edit, "复印");
        waitForRows(rows, 1);
        clickRow(rows, 0);
        Intent toHub = started(list, QuoteHomeActivity.class);
        assertEquals("复印机报价", ((QuoteEntity) toHub.getSerializableExtra("bean")).getQuotationName());
        // The hub also gets quote_data, a list of two: both own quotes the list loaded, not just
        // the one row the filter left showing.
        assertEquals(2, ((List<?>) toHub.getSerializableExtra("quote_data")).size());

        // The history screen is built with no Intent at all, so the searched quote must be kept
        // outside any extras.
        QuoteSearchHistoryActivity history = Robolectric.buildActivity(QuoteSearchHistoryActivity.class).setup().get();
        assertEquals("复印机报价", rowText(waitForRows((ListView) history.findViewById(R.id.order_pull_mylistView), 1),
                0, R.id.tv_quote_name));

        // Emptying the filter before asking for subordinates keeps the earlier 复印 text out of this
        // step.
        type(list, R.id.filter_edit, "");
        click(list, R.id.llayout_query_subordinate);
        QuoteSubordinateActivity below = open(QuoteSubordinateActivity.class, started(list, QuoteSubordinateActivity.class));
        assertEquals("扫描仪报价", rowText(waitForRows((ListView) below.findViewById(R.id.pull_mylistView), 1),
                0, R.id.tv_quote_name));
    }

    @Test
    public void hubShowsRelationsAndFollowUpsAndReloadsThemAfterTheFollowUpEditor() {
        JsonObject quote = seedQuote("打印机报价", "U0002");
        // An order tied to QUO00001, so the order tile should count one.
        seed("orders", "orderName", "打印机订单", "quotationCode", "QUO00001");
        seed("trends", "quotationCode", "QUO00001", "followContent", "已发报价单", "followTime", "2024-05-02 10:00:00",
                "commentsCount", "0");
        logInAsDemo();
        Intent fromList = new Intent(app(), QuoteHomeActivity.class).putExtra("bean", entity(quote));
        QuoteHomeActivity hub = open(QuoteHomeActivity.class, fromList);
        ListView trends = waitForRows((ListView) hub.findViewById(R.id.listview), 1);
        assertEquals("已发报价单", rowText(trends, 0, R.id.tv_textContent));
        final AdapterView<?> tiles = hub.findViewById(R.id.hlist_item);
        waitUntil("the relation strip", () -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0);
        // Position 6 of the relation strip is the order tile; the key check catches a changed
        // order.
        RelationsEntity orders = (RelationsEntity) tiles.getAdapter().getItem(6);
        assertEquals("order", orders.getRelationKey());
        assertEquals(1, orders.getCount().intValue());

        type(hub, R.id.trend_content, "客户确认价格");
        click(hub, R.id.submit_trend);
        // Two rows after the quick follow-up: the seeded one and the new one.
        waitForRows(trends, 2);

        // the follow-up editor saves one more and answers 10: the hub reloads its follow-ups
        click(hub, R.id.add_type_trend);
        // The add button starts the follow-up editor for a result, which lets the hub react when
        // the editor returns.
        ShadowActivity.IntentForResult editor = Shadows.shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(ContactFollowInActivity.class.getName(), editor.intent.getComponent().getClassName());
        // A third trend is stored before the result arrives, standing in the store for what the
        // editor saves, so the reload must show three rows.
        seed("trends", "quotationCode", "QUO00001", "followContent", "上门拜访", "followTime", "2024-05-03 10:00:00",
                "commentsCount", "0");
        Shadows.shadowOf(hub).receiveResult(editor.intent, 10, new Intent());
        waitForRows(trends, 3);
        // the hub's own intent still holds its quote, so the hub opens again from it, as when recreated
        open(QuoteHomeActivity.class, hub.getIntent());
    }

    @Test
    public void detailShowsTheFieldsAndOpensTheProductLines() {
        JsonObject quote = seedQuote("打印机报价", "U0002");
        logInAsDemo();
        QuoteHomeActivity hub = open(QuoteHomeActivity.class, new Intent(app(), QuoteHomeActivity.class).putExtra("bean", entity(quote)));
        // The hub's own back text is read first, because the detail must show the same text,
        // whatever it is.
        String hubBack = text(hub, R.id.title_bar_left_button);
        click(hub, R.id.RLayout_head);
        QuoteDetailActivity detail = open(QuoteDetailActivity.class, started(hub, QuoteDetailActivity.class));
        assertEquals("打印机报价", text(detail, R.id.tv_name));
        assertEquals("草稿", text(detail, R.id.tv_quote_status));
        assertEquals("(2)", text(detail, R.id.tv_product_details));
        assertEquals(hubBack, text(detail, R.id.title_bar_left_button));

        click(detail, R.id.layout_details);
        List<?> lines = (List<?>) started(detail, ShowDetailActivity.class)
                .getSerializableExtra("detailList");
        assertEquals(2, lines.size());
    }

    @Test
    public void addAQuoteForAnOpportunityWithAProductLineAndTheListReloads() {
        // One quote is seeded so the list starts with one row and reaches two after the add.
        seedQuote("打印机报价", "U0002");
        syncLocalData();
        logInAsDemo();
        ActivityController<QuoteActivity> listScreen = Robolectric.buildActivity(QuoteActivity.class, fromMoreTab()).setup();
        QuoteActivity list = listScreen.get();
        waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 1);
        click(list, R.id.title_bar_right_button);
        AddNewQuoteActivity add = open(AddNewQuoteActivity.class, started(list, AddNewQuoteActivity.class));

        type(add, R.id.name, "投影仪报价");
        pickCustomerAndContact(add);
        // The quote number typed here becomes the stored quotationCode, and the record is found by
        // it below.
        type(add, R.id.no, "BJ-2024-001");
        pickFirst(add, R.id.layout_status);
        click(add, R.id.layout_opportunity);
        Intent picker = started(add, OpportunityActivity.class);
        // The opportunity list is started as a picker, with isrelevance true.
        assertTrue(picker.getBooleanExtra("isrelevance", false));
        OpportunityEntity chance = new OpportunityEntity();
        chance.setChanceCode("CHA00009");
        chance.setChanceName("打印机商机");
        // Result code 14 hands back the picked chance, which is stored as chanceCode CHA00009.
        Shadows.shadowOf(add).receiveResult(picker, 14, new Intent().putExtra("bean", chance));
        pickDate(add, R.id.layout_effectiveBeginTime);
        pickDate(add, R.id.layout_effectiveEndTime);
        pickFirst(add, R.id.layout_currency);

        addOneProductLine(add, AddNewQuoteDetailActivity.class, "4");

        clickTitleRight(add);
        waitUntil("the new quote on the gateway", () -> add.isFinishing());
        JsonObject stored = gateway.store().find("quotes", "quotationCode", "BJ-2024-001");
        assertEquals("投影仪报价", stored.get("quotationName").getAsString());
        assertEquals("C0001", stored.get("customerCode").getAsString());
        assertEquals("李经理", stored.get("contactsName").getAsString());
        assertEquals("CHA00009", stored.get("chanceCode").getAsString());
        // The first status option is stored as its code 014001.
        assertEquals("014001", stored.get("quotationState").getAsString());
        // The product line was added with quantity 4, which is stored as number on the first
        // element of quotationDetails.
        assertEquals(4, stored.getAsJsonArray("quotationDetails").get(0).getAsJsonObject().get("number").getAsInt());
        assertEquals("新建报价成功", ShadowToast.getTextOfLatestToast());

        listScreen.pause().resume();
        // After the pause and resume, the list shows the seeded quote and the new one.
        waitForRows((ListView) list.findViewById(R.id.pull_mylistView), 2);
    }

    @Test
    public void aQuoteNumberAlreadyInTheListIsRefused() {
        // The seeded quote has the code QUO00001 and is passed as the single element of
        // quote_data.
        QuoteEntity known = entity(seedQuote("打印机报价", "U0002"));
        logInAsDemo();
        Intent fromList = new Intent(app(), AddNewQuoteActivity.class).putExtra("back_text", "报价")
                .putExtra("quote_data", (Serializable) Arrays.asList(known));
        AddNewQuoteActivity add = open(AddNewQuoteActivity.class, fromList);
        type(add, R.id.name, "投影仪报价");
        pickCustomerAndContact(add);
        clickTitleRight(add);
        // With the name and customer filled in, an empty quote number is the first thing reported.
        assertEquals("报价单号未填写", dialogMessage());
        type(add, R.id.no, "QUO00001");
        clickTitleRight(add);
        // QUO00001 matches the quote in quote_data, so the number is refused.
        assertEquals("报价单号已经存在", dialogMessage());
        // Neither refused save sent a QUO_0002 request to the gateway.
        assertNull(gateway.lastRequest("QUO_0002"));
    }

    @Test
    public void editAQuoteFromItsDetail() {
        JsonObject quote = seedQuote("打印机报价", "U0002");
        logInAsDemo();
        Intent fromHub = new Intent(app(), QuoteDetailActivity.class).putExtra("bean", entity(quote))
                .putExtra("back_text", "报价");
        QuoteDetailActivity detail = open(QuoteDetailActivity.class, fromHub);
        clickTitleRight(detail);
        Intent toEdit = started(detail, AddNewQuoteActivity.class);
        assertEquals("update", toEdit.getStringExtra("flag"));
        AddNewQuoteActivity edit = open(AddNewQuoteActivity.class, toEdit);
        // flag=update puts the add screen in edit mode, titled 修改报价.
        assertEquals("修改报价", text(edit, R.id.title_bar_title_textview));

        type(edit, R.id.name, "打印机报价（含税）");
        clickTitleRight(edit);
        waitUntil("the update", () -> edit.isFinishing());
        // The record is found by dataCode QUO00001. Its name changed, its quote code stayed
        // QUO00001 and only one quote is stored, so the edit updated the record in place.
        JsonObject stored = gateway.store().find("quotes", "dataCode", "QUO00001");
        assertEquals("打印机报价（含税）", stored.get("quotationName").getAsString());
        assertEquals("QUO00001", stored.get("quotationCode").getAsString());
        assertEquals(1, gateway.store().list("quotes").size());
    }
}
