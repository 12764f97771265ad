/*
 * Exercises the contract screens, which only read data: the list of own and subordinates'
 * contracts, the hub of one contract with its related records and follow-ups, and the detail. The
 * contracts come from the gateway without seeding here, while orders and follow-ups are seeded.
 * hub starts the hub with a contract bean whose dataCode, CRT00001, is what links those records to
 * it.
 */
package cn.com.fensaza.mesale.orders;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.more.contract.*;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.entity.table.*;

import static org.junit.Assert.*;

/** Contracts (seeded in the gateway, read-only here): browse, hub with relations and follow-ups, detail. */
public class ContractTest extends OrdersTestCase {

    ContractHomeActivity hub() {
        // Only the fields that the hub and detail show are set. endTime carries a time of day that
        // the detail drops.
        ContractEntity contract = entity("{'contractNo':'HT2024001','contractName':'华东区打印机年度采购合同',"
                + "'customerName':'上海明达贸易有限公司','dataCode':'CRT00001','endTime':'2025-03-04 00:00:00'}",
                ContractEntity.class);
        return start(ContractHomeActivity.class, new Intent().putExtra("bean", contract));
    }

    @Test
    public void browseContractsOwnAndSubordinates() {
        logInAsDemo();
        ContractActivity screen = start(ContractActivity.class, new Intent().putExtra("back_text", "更多"));
        ListView list = list(screen, R.id.pull_mylistView);
        waitForRows(list, 2);
        assertEquals("投影仪维保服务合同", rowText(list, 0, R.id.tv_contract_name));
        // The start and end dates are shown in 年月日 form, joined by a dash.
        assertEquals("2024年06月01日-2026年05月31日", rowText(list, 0, R.id.tv_startTime_endTime));
        list.performItemClick(null, 1, 1);
        assertEquals("华东区打印机年度采购合同", text(open(ContractHomeActivity.class, screen), R.id.tv_name));

        click(screen, R.id.llayout_query_subordinate);
        ListView theirs = list(open(ContractSubordinateActivity.class, screen), R.id.pull_mylistView);
        waitForRows(theirs, 1);
        assertEquals("办公软件授权合同", rowText(theirs, 0, R.id.tv_contract_name));
        // The subordinates' list asked CRT_0001 for rows that the current user does not own.
        assertFalse(sent("CRT_0001").get("isCurrentOwner").getAsBoolean());
    }

    @Test
    public void contractHubShowsRelationsAndFollowUps() {
        seed("orders", OrderTest.ORDER);
        // This copy is tied to CRT00002, so only one order belongs to this hub's contract.
        seed("orders", OrderTest.ORDER.replace("CRT00001", "CRT00002").replace("ORD00001", "ORD00002"));
        seed("trends", "{'contractCode':'CRT00001','followWay':'038001','followContent':'合同已盖章',"
                + "'followTime':'2024-03-02 10:00:00','commentsCount':0}");
        logInAsDemo();
        ContractHomeActivity hub = hub();
        ListView trends = list(hub, R.id.listview);
        waitForRows(trends, 1);
        assertEquals("合同已盖章", rowText(trends, 0, R.id.tv_textContent));
        type(hub, R.id.trend_content, "首批已交货");
        click(hub, R.id.submit_trend);
        waitForRows(trends, 2);
        // The follow-up just added is listed first.
        assertEquals("首批已交货", rowText(trends, 0, R.id.tv_textContent));

        AdapterView<?> tiles = (AdapterView<?>) hub.findViewById(R.id.hlist_item);
        // The relation tiles fill in asynchronously, so the test waits for a non-empty adapter
        // first.
        waitUntil("the relations", () -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0);
        // Finds the 订单 tile by its label, since the test does not rely on where it sits.
        int order = 0;
        while (!"订单".equals(text(tiles.getAdapter().getView(order, null, tiles), R.id.tv_text_name))) {
            order++;
        }
        // The red point counts the one order of CRT00001.
        assertEquals("1", text(tiles.getAdapter().getView(order, null, tiles), R.id.tv_redpoint));
        tiles.performItemClick(null, order, order);
        ListView orders = list(open(OrderActivity.class, hub), R.id.pull_mylistView);
        waitForRows(orders, 1);
        // The order list opened from the tile holds only ORD00001.
        assertEquals("ORD00001", ((OrderEntity) orders.getAdapter().getItem(0)).getDataCode());
    }

    @Test
    public void contractDetailShowsTheContract() {
        logInAsDemo();
        ContractHomeActivity hub = hub();
        hub.findViewById(R.id.RLayout_head).performClick();
        ContractDetailActivity detail = open(ContractDetailActivity.class, hub);
        assertEquals("合同", text(detail, R.id.title_bar_left_button));
        assertEquals("上海明达贸易有限公司", text(detail, R.id.tv_customer_name));
        // endTime 2025-03-04 00:00:00 shows as the date alone.
        assertEquals("2025-03-04", text(detail, R.id.tv_endTime));
    }
}
