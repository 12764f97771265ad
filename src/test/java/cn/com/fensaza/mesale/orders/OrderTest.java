/*
 * Drives the order screens end to end against the gateway: the paged list with its local search,
 * the hub of one order with its follow-ups, the detail with its product lines, and the add and
 * edit forms, including a form held back by a missing field. ORDER, TREND and CUSTOMER are the
 * seed records and beans, with ORDER holding one product line of 2 × 3000 = 6000. hub and listing
 * start the two screens that most tests begin from. listing returns its controller so a test can
 * stop and restart it.
 */
package cn.com.fensaza.mesale.orders;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ContactFollowInActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.activity.more.contract.ContractActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.activity.more.order.*;
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.db.dao.impl.OrderDaoImpl;
import cn.com.fensaza.mesale.entity.table.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Orders: browse, hub with follow-ups, detail with its product lines, add and edit. */
public class OrderTest extends OrdersTestCase {

    /**
     * ORD00001 points at contract CRT00001, the link that ContractTest relies on when it seeds
     * this order.
     */
    static final String ORDER = "{'id':1,'dataCode':'ORD00001','orderName':'打印机采购单','orderCode':'NO2024001',"
            + "'customerName':'上海明达贸易有限公司','chargePersonCode':'U0002','orderState':'023001',"
            + "'orderStateDisplay':'待审核','currency':'005001','currencyDisplay':'人民币','contractNo':'CRT00001',"
            + "'contractName':'华东区打印机年度采购合同','createTime':'2024-04-02 09:30:00','orderDetails':[{"
            + "'materialTypeCode':'PT01','productTypeName':'办公设备','materialCode1':'P0001','productName':'激光打印机A3',"
            + "'number':2,'unitPrice':3000.0,'totalAmount':6000.0}]}";
    static final String TREND = "{'orderCode':'ORD00001','followWay':'038001','followContent':'客户要求下周交货',"
            + "'followTime':'2024-04-03 10:00:00','commentsCount':0}";
    /**
     * This is also the customer bean that ActivityTest hands back from its customer picker.
     */
    static final String CUSTOMER = "{'customerName':'上海明达贸易有限公司','customerCode':'CUS00001','dataCode':'CUS00001'}";

    OrderHomeActivity hub() {
        return start(OrderHomeActivity.class, new Intent().putExtra("selectIf", true)
                .putExtra("bean", entity(ORDER, OrderEntity.class)));
    }

    /**
     * Returns the controller, not the screen, so a test can pause, stop and restart the listing.
     */
    ActivityController<OrderActivity> listing() {
        return Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("back_text", "更多")).setup();
    }

    @Test
    public void browseOrdersFiltersAndKeepsTheOpenedSearchHit() {
        seed("orders", ORDER);
        seed("orders", ORDER.replace("打印机采购单", "投影仪订单").replace("ORD00001", "ORD00002"));
        // This copy keeps ORD00001 but is owned by U0003, so the own list shows only the first two
        // orders.
        seed("orders", ORDER.replace("打印机采购单", "张三的订单").replace("U0002", "U0003"));
        logInAsDemo();
        OrderActivity screen = listing().get();
        ListView list = list(screen, R.id.pull_mylistView);
        waitForRows(list, 2);
        assertEquals("投影仪订单", rowText(list, 0, R.id.tv_order_name));

        // Typing narrows the two loaded rows to the one whose name contains 打印机.
        type(screen, R.id.filter_edit, "打印机");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("打印机采购单", text(open(OrderHomeActivity.class, screen), R.id.tv_name));
        // The opened search hit is kept in the local database, flagged as found by search.
        OrderEntity kept = new OrderDaoImpl(app()).queryAllOrderEntity().get(0);
        assertEquals("ORD00001", kept.getDataCode());
        assertTrue(kept.isHaseSeache());
    }

    @Test
    public void orderHubShowsFollowUpsAndAddsOne() {
        seed("trends", TREND);
        logInAsDemo();
        OrderHomeActivity hub = hub();
        ListView trends = list(hub, R.id.listview);
        waitForRows(trends, 1);
        assertEquals("客户要求下周交货", rowText(trends, 0, R.id.tv_textContent));
        type(hub, R.id.trend_content, "已发报价");
        click(hub, R.id.submit_trend);
        waitForRows(trends, 2);
        assertEquals("已发报价", rowText(trends, 0, R.id.tv_textContent));
        assertEquals("ORD00001", sent("TRE_0002").getAsJsonObject("trends").get("orderCode").getAsString());

        click(hub, R.id.add_type_trend);
        Intent editor = shadowOf(hub).getNextStartedActivity();
        assertEquals(ContactFollowInActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("ORD00001", ((TrendEntity) editor.getSerializableExtra("bean")).getOrderCode());
        // A third follow-up appears on the gateway while the editor is out. Handing back result
        // code 10 then brings the hub to three rows.
        seed("trends", TREND.replace("2024-04-03", "2024-04-05"));
        shadowOf(hub).receiveResult(editor, 10, new Intent());
        waitForRows(trends, 3);
    }

    @Test
    public void orderDetailShowsItsProductLines() {
        logInAsDemo();
        OrderHomeActivity hub = hub();
        hub.findViewById(R.id.RLayout_head).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class, hub);
        assertEquals("订单", text(detail, R.id.title_bar_left_button));
        assertEquals("华东区打印机年度采购合同", text(detail, R.id.tv_contract_name));
        // (1) is the count of product lines in ORDER.
        assertEquals("(1)", text(detail, R.id.tv_product_details));
        click(detail, R.id.layout_details);
        ListView lines = list(open(ShowDetailActivity.class, detail), R.id.listview_details);
        // The lines screen shows the product name of the one line.
        assertEquals("激光打印机A3", rowText(lines, 0, R.id.model));
    }

    @Test
    public void addAnOrderWithProductLinesAndTheListReloads() {
        logInAsDemo();
        syncLocalData();
        ActivityController<OrderActivity> listing = listing();
        waitForTasks();
        click(listing.get(), R.id.title_bar_right_button);
        AddNewOrderActivity form = open(AddNewOrderActivity.class, listing.get());
        // Stops the listing while the form is in front, so that restarting it later reloads the
        // list.
        listing.pause().stop();
        // The status row fills in from the form's background loading, and 待审核 shows that the
        // loading has run.
        waitUntil("the first status", () -> "待审核".equals(text(form, R.id.status)));
        type(form, R.id.name, "年度耗材订单");
        type(form, R.id.no, "NO2024009");
        pickWith(form, R.id.layout_customer, CustomerActivity.class, 10, entity(CUSTOMER, Customer.class));
        // Result code 13 returns the quote without running QuoteActivity.
        pickWith(form, R.id.layout_quote, QuoteActivity.class, 13,
                entity("{'quotationName':'打印机报价','quotationCode':'QUO00001'}", QuoteEntity.class));
        click(form, R.id.layout_contract);
        // The contract picker is run for real here, with the form's Intent, on the gateway's
        // contracts.
        ContractActivity contracts = open(ContractActivity.class, form);
        ListView rows = list(contracts, R.id.pull_mylistView);
        waitForRows(rows, 2);
        // Position 1 is the contract whose code, CRT00001, the saved order must carry.
        rows.performItemClick(null, 1, 1);
        // Once a row is tapped the picker holds its result, which the form receives here.
        returnTo(form, contracts);

        click(form, R.id.layout_details);
        AddNewOrderDetailActivity lines = open(AddNewOrderDetailActivity.class, form);
        // The first line of the blank order form. Its type and model rows open dictionary popups.
        View line = list(lines, R.id.listview_details).getChildAt(0);
        line.findViewById(R.id.type).performClick();
        pick(0);
        line.findViewById(R.id.model).performClick();
        pick(0);
        type(lines, R.id.amount, "2");
        // 2 × 3000 gives the line total 6000.0 that is checked after saving.
        type(lines, R.id.unit_price, "3000");
        click(lines, R.id.title_bar_right_button);
        returnTo(form, lines);
        assertEquals("(1)", text(form, R.id.details));

        click(form, R.id.title_bar_right_button);
        waitUntilDone(form);
        JsonObject saved = gateway.store().find("orders", "orderName", "年度耗材订单");
        // Currency was never picked, so 005001 is the value the form started with.
        assertEquals("005001", saved.get("currency").getAsString());
        assertEquals("CRT00001", saved.get("contractNo").getAsString());
        JsonObject line1 = saved.getAsJsonArray("orderDetails").get(0).getAsJsonObject();
        // get returns a JsonElement, whose text for the stored double is 6000.0.
        assertEquals("P0001 6000.0", line1.get("materialCode1").getAsString() + " " + line1.get("totalAmount"));

        listing.restart().start().resume();
        // The restarted listing reloads and shows the new order.
        waitForRows(list(listing.get(), R.id.pull_mylistView), 1);
    }

    @Test
    public void editAnOrderFromItsDetail() {
        seed("orders", ORDER);
        logInAsDemo();
        syncLocalData();
        // Starts the detail directly from ORDER, skipping the hub.
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("back_text", "订单")
                .putExtra("bean", entity(ORDER, OrderEntity.class)));
        click(detail, R.id.title_bar_right_button);
        AddNewOrderActivity form = open(AddNewOrderActivity.class, detail);
        assertEquals("修改订单", text(form, R.id.title_bar_title_textview));
        waitForTasks();
        type(form, R.id.name, "打印机采购单(改)");
        click(form, R.id.layout_status);
        // The second status, saved as code 023002.
        pick(1);
        click(form, R.id.title_bar_right_button);
        waitUntilDone(form);
        JsonObject saved = gateway.store().find("orders", "dataCode", "ORD00001");
        assertEquals("打印机采购单(改)", saved.get("orderName").getAsString());
        assertEquals("023002", saved.get("orderState").getAsString());
        // Editing the header keeps the order's single product line.
        assertEquals(1, saved.getAsJsonArray("orderDetails").size());
    }

    @Test
    public void anOrderWithoutItsNumberIsNotSent() {
        logInAsDemo();
        syncLocalData();
        AddNewOrderActivity form = start(AddNewOrderActivity.class, new Intent().putExtra("back_text", "订单"));
        waitForTasks();
        type(form, R.id.name, "年度耗材订单");
        pickWith(form, R.id.layout_customer, CustomerActivity.class, 10, entity(CUSTOMER, Customer.class));
        click(form, R.id.title_bar_right_button);
        // Without an order number, the form shows 订单号未填写 in a dialog instead of saving.
        assertEquals("订单号未填写", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.messageTextView));
        // No ORD_0002 request went out, and the form stays open.
        assertNull(gateway.lastRequest("ORD_0002"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theListPagesTenOrdersAtATime() {
        for (int i = 1; i <= 11; i++) {
            // All eleven orders belong to U0002 and differ only in name, 订单1 to 订单11.
            seed("orders", ORDER.replace("打印机采购单", "订单" + i));
        }
        logInAsDemo();
        OrderActivity screen = listing().get();
        ListView list = list(screen, R.id.pull_mylistView);
        // Ten is the page size: of the eleven seeded, ten are on the first page.
        waitForRows(list, 10);
        View footer = screen.findViewById(R.id.lLayout_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        // Runs the main looper a second ahead so the load posted by the footer click gets to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForRows(list, 11);
        // The eleventh row, from page 2, is 订单1, the first order seeded.
        assertEquals("订单1", rowText(list, 10, R.id.tv_order_name));
        assertEquals(2, sent("ORD_0001").getAsJsonObject("page").get("pageIndex").getAsInt());
        // With all eleven loaded, the footer is hidden.
        assertEquals(View.GONE, footer.getVisibility());
    }
}
