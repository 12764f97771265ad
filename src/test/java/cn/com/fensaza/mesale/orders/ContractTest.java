package cn.com.fensaza.mesale.orders;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.more.contract.ContractActivity;
import cn.com.fensaza.mesale.activity.more.contract.ContractDetailActivity;
import cn.com.fensaza.mesale.activity.more.contract.ContractHomeActivity;
import cn.com.fensaza.mesale.activity.more.contract.ContractSubordinateActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.entity.table.ContractEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Contracts (seeded in the gateway, read-only here): browse, hub with relations and follow-ups, detail. */
public class ContractTest extends OrdersTestCase {

    static final String CONTRACT = "{'id':1,'contractNo':'HT2024001','contractName':'华东区打印机年度采购合同',"
            + "'customerName':'上海明达贸易有限公司','chargePersonCode':'U0002','dataCode':'CRT00001',"
            + "'signTime':'2024-03-01 10:00:00','effectTime':'2024-03-05 00:00:00','endTime':'2025-03-04 00:00:00',"
            + "'remark':'分两批交货'}";

    ContractHomeActivity hub() {
        Intent intent = new Intent(app(), ContractHomeActivity.class);
        intent.putExtra("bean", entity(CONTRACT, ContractEntity.class));
        return Robolectric.buildActivity(ContractHomeActivity.class, intent).setup().get();
    }

    @Test
    public void browseContractsOwnAndSubordinates() {
        logInAsDemo();
        Intent intent = new Intent(app(), ContractActivity.class).putExtra("back_text", "更多");
        ContractActivity screen = Robolectric.buildActivity(ContractActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.pull_mylistView);
        waitForRows(list, 2);
        assertEquals("投影仪维保服务合同", rowText(list, 0, R.id.tv_contract_name));
        assertEquals("2024年06月01日-2026年05月31日", rowText(list, 0, R.id.tv_startTime_endTime));
        list.performItemClick(null, 1, 1);
        Intent hub = nextStarted(screen);
        assertEquals(ContractHomeActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("CRT00001", ((ContractEntity) hub.getSerializableExtra("bean")).getDataCode());

        click(screen, R.id.llayout_query_subordinate);
        ContractSubordinateActivity below = Robolectric.buildActivity(ContractSubordinateActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView theirs = (ListView) below.findViewById(R.id.pull_mylistView);
        waitForRows(theirs, 1);
        assertEquals("办公软件授权合同", rowText(theirs, 0, R.id.tv_contract_name));
        assertFalse(gateway.lastRequest("CRT_0001").getAsJsonObject("content").get("isCurrentOwner").getAsBoolean());
    }

    @Test
    public void contractHubShowsRelationsAndFollowUps() {
        seed("orders", OrderTest.ORDER);
        seed("orders", OrderTest.ORDER.replace("CRT00001", "CRT00002").replace("ORD00001", "ORD00002"));
        seed("trends", "{'contractCode':'CRT00001','followWay':'038001','followContent':'合同已盖章',"
                + "'followTime':'2024-03-02 10:00:00','chargePersonCode':'U0002','commentsCount':0}");
        logInAsDemo();
        ContractHomeActivity hub = hub();
        ListView trends = (ListView) hub.findViewById(R.id.listview);
        waitForRows(trends, 1);
        assertEquals("合同已盖章", rowText(trends, 0, R.id.tv_textContent));
        type(hub, R.id.trend_content, "首批已交货");
        click(hub, R.id.submit_trend);
        waitForRows(trends, 2);
        assertEquals("首批已交货", rowText(trends, 0, R.id.tv_textContent));

        AdapterView<?> relations = (AdapterView<?>) hub.findViewById(R.id.hlist_item);
        waitUntilAdapter(relations);
        int orders = 0;
        while (!"订单".equals(text(relations.getAdapter().getView(orders, null, relations), R.id.tv_text_name))) {
            orders++;
        }
        assertEquals("1", text(relations.getAdapter().getView(orders, null, relations), R.id.tv_redpoint));
        relations.performItemClick(null, orders, orders);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        OrderActivity linked = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        ListView list = (ListView) linked.findViewById(R.id.pull_mylistView);
        waitForRows(list, 1);
        assertEquals("ORD00001", ((cn.com.fensaza.mesale.entity.table.OrderEntity) list.getAdapter().getItem(0)).getDataCode());
    }

    void waitUntilAdapter(final AdapterView<?> view) {
        waitUntil("the relations", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter() != null && view.getAdapter().getCount() > 0;
            }
        });
    }

    @Test
    public void contractDetailShowsTheContract() {
        logInAsDemo();
        ContractHomeActivity hub = hub();
        hub.findViewById(R.id.RLayout_head).performClick();
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("合同", text(detail, R.id.title_bar_left_button));
        assertEquals("上海明达贸易有限公司", text(detail, R.id.tv_customer_name));
        assertEquals("2025-03-04", text(detail, R.id.tv_endTime));
        assertEquals("分两批交货", text(detail, R.id.tv_remarks));
    }
}
