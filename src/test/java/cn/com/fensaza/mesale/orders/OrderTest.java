package cn.com.fensaza.mesale.orders;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ContactFollowInActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderDetailActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderHomeActivity;
import cn.com.fensaza.mesale.db.dao.impl.OrderDaoImpl;
import cn.com.fensaza.mesale.entity.table.OrderEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.util.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders: browse, hub, detail with its product lines, add and edit. */
public class OrderTest extends GatewayTestCase {

    static final String ORDER = "{'orderName':'打印机采购单','orderCode':'NO2024001','customerCode':'CUS00001',"
            + "'customerName':'上海明达贸易有限公司','chargePersonCode':'U0002','chargePersonName':'演示账号',"
            + "'orderState':'023001','orderStateDisplay':'待审核','currency':'005001','currencyDisplay':'人民币',"
            + "'contractNo':'CRT00001','contractName':'华东区打印机年度采购合同','dataCode':'ORD00001',"
            + "'createTime':'2024-04-02 09:30:00','headRemark':'加急','orderDetails':[{'materialTypeCode':'PT01',"
            + "'productTypeName':'办公设备','materialCode1':'P0001','productName':'激光打印机A3','number':2,"
            + "'unitPrice':3000.0,'totalAmount':6000.0,'detailRemark':'白色'}]}";

    JsonObject seed(String table, String json) {
        return gateway.store().insert(table, JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject());
    }

    static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browseOrdersFiltersAndKeepsTheOpenedSearchHit() {
        seed("orders", ORDER);
        seed("orders", ORDER.replace("打印机采购单", "投影仪订单").replace("ORD00001", "ORD00002"));
        seed("orders", ORDER.replace("打印机采购单", "张三的订单").replace("'U0002'", "'U0003'"));
        logInAsDemo();
        Intent intent = new Intent(app(), OrderActivity.class);
        intent.putExtra("back_text", "更多");
        intent.putExtra("isrelevance", false);
        final OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.pull_mylistView);
        waitUntil("the orders", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("投影仪订单", rowText(list, 0, R.id.tv_order_name));
        assertEquals("订单状态：待审核", rowText(list, 1, R.id.tv_order_status));
        assertTrue(gateway.lastRequest("ORD_0001").getAsJsonObject("content").get("isCurrentOwner").getAsBoolean());

        type(screen, R.id.filter_edit, "打印机");
        ListAdapter found = list.getAdapter();
        assertEquals(1, found.getCount());
        list.performItemClick(null, 0, 0);
        Intent hub = nextStarted(screen);
        assertEquals(OrderHomeActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("打印机采购单", ((OrderEntity) hub.getSerializableExtra("bean")).getOrderName());
        OrderEntity kept = new OrderDaoImpl(app()).queryAllOrderEntity().get(0);
        assertEquals("ORD00001", kept.getDataCode());
        assertTrue(kept.isHaseSeache());
    }

    static void waitForRows(final ListView list, final int count) {
        waitUntil(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    OrderEntity order() {
        return GsonUtils.toObject(JsonParser.parseString(ORDER.replace('\'', '"')).toString(), OrderEntity.class);
    }

    @Test
    public void orderHubShowsFollowUpsAndAddsOne() {
        seed("orders", ORDER);
        seed("trends", "{'orderCode':'ORD00001','followWay':'038001','followContent':'客户要求下周交货',"
                + "'followTime':'2024-04-03 10:00:00','chargePersonCode':'U0002','commentsCount':0}");
        logInAsDemo();
        Intent intent = new Intent(app(), OrderHomeActivity.class);
        intent.putExtra("selectIf", true);
        intent.putExtra("bean", order());
        OrderHomeActivity hub = Robolectric.buildActivity(OrderHomeActivity.class, intent).setup().get();
        ListView trends = (ListView) hub.findViewById(R.id.listview);
        waitForRows(trends, 1);
        assertEquals("客户要求下周交货", rowText(trends, 0, R.id.tv_textContent));
        assertEquals("打印机采购单", ((TextView) hub.findViewById(R.id.tv_name)).getText().toString());

        type(hub, R.id.trend_content, "已发报价");
        click(hub, R.id.submit_trend);
        waitForRows(trends, 2);
        assertEquals("已发报价", rowText(trends, 0, R.id.tv_textContent));
        assertEquals("ORD00001", gateway.lastRequest("TRE_0002").getAsJsonObject("content")
                .getAsJsonObject("trends").get("orderCode").getAsString());

        click(hub, R.id.add_type_trend);
        Intent editor = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(ContactFollowInActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("ORD00001", ((TrendEntity) editor.getSerializableExtra("bean")).getOrderCode());
        seed("trends", "{'orderCode':'ORD00001','followWay':'038002','followContent':'电话确认',"
                + "'followTime':'2024-04-05 10:00:00','chargePersonCode':'U0002','commentsCount':0}");
        Shadows.shadowOf(hub).receiveResult(editor, 10, new Intent());
        waitForRows(trends, 3);
    }

    @Test
    public void orderDetailShowsItsProductLines() {
        logInAsDemo();
        Intent intent = new Intent(app(), OrderHomeActivity.class);
        intent.putExtra("bean", order());
        OrderHomeActivity hub = Robolectric.buildActivity(OrderHomeActivity.class, intent).setup().get();
        hub.findViewById(R.id.RLayout_head).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                Shadows.shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("订单", ((TextView) detail.findViewById(R.id.title_bar_left_button)).getText().toString());
        assertEquals("华东区打印机年度采购合同", ((TextView) detail.findViewById(R.id.tv_contract_name)).getText().toString());
        assertEquals("(1)", ((TextView) detail.findViewById(R.id.tv_product_details)).getText().toString());

        click(detail, R.id.layout_details);
        ShowDetailActivity lines = Robolectric.buildActivity(ShowDetailActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = (ListView) lines.findViewById(R.id.listview_details);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("激光打印机A3", rowText(list, 0, R.id.model));
        assertEquals("6000.0", rowText(list, 0, R.id.total_price));
    }
}
