package cn.com.fensaza.mesale.customers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.AddPotentialCustmoerActivity;
import cn.com.fensaza.mesale.db.dao.impl.CustomerDaoImpl;
import cn.com.fensaza.mesale.entity.table.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The list's "+": a potential customer through CUS_0002, back in the list. */
public class AddPotentialCustomerTest extends CustomerTestCase {

    /** Opens a picker of the form and takes its (only) entry. */
    static void pick(Activity form, int field) {
        click(form, field);
        PopupWindow popup = Shadows.shadowOf(form.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_wheel_ok).performClick();
    }

    private AddPotentialCustmoerActivity fillForm(Intent intent, String name) {
        AddPotentialCustmoerActivity form = Robolectric.buildActivity(AddPotentialCustmoerActivity.class, intent)
                .setup().get();
        type(form, R.id.et_customer_name, name);
        pick(form, R.id.tv_customer_role);
        pick(form, R.id.tv_customer_custmoer);
        type(form, R.id.tv_customer_sex, "上海市徐汇区漕溪北路1号");
        type(form, R.id.et_customer_mobile, "021-64000000");
        return form;
    }

    @Test
    public void aNewUsersFirstCustomerIsStoredAndShowsInTheList() {
        final Activity main = openCustomersTab();
        waitForRows(main, 3);
        tabView(main, R.id.title_btn_right).performClick();
        Intent add = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddPotentialCustmoerActivity.class.getName(), add.getComponent().getClassName());

        final AddPotentialCustmoerActivity form = fillForm(add, "上海华联");
        click(form, R.id.title_btn_right);
        waitUntil("the form to close", form::isFinishing);

        JsonObject stored = gateway.store().find("customers", "customerName", "上海华联");
        assertEquals("2", stored.get("ownersIds").getAsString());
        assertEquals("销售一组", stored.get("groupCode").getAsString());
        assertEquals("021-64000000", stored.get("companyPhone").getAsString());
        Customer local = new CustomerDaoImpl(form).queryAllCustomers().get(0);
        assertEquals(stored.get("dataCode").getAsString(), local.getDataCode());
        assertEquals(stored.get("id").getAsInt(), local.getId().intValue());

        Shadows.shadowOf(main).receiveResult(add, Shadows.shadowOf(form).getResultCode(), null);
        waitForRows(main, 4);
        assertEquals("上海华联", row(list(main), 3));
    }

    @Test
    public void aNameTheUserAlreadyHasIsRefusedBeforeTheGateway() {
        seedCustomer("上海华联", 2);
        Activity main = openCustomersTab();
        waitForRows(main, 4);

        AddPotentialCustmoerActivity form = fillForm(new Intent(main, AddPotentialCustmoerActivity.class), "上海华联");
        click(form, R.id.title_btn_right);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前客户名称已被注册", ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString());
        assertFalse(form.isFinishing());
        assertNull(gateway.lastRequest("CUS_0002"));
    }

    @Test
    public void theGatewayRefusesANameTheOwnerHasAndTheFormStaysOpen() {
        Activity main = openCustomersTab();
        waitForRows(main, 3);
        // stored after the list was synced, so only the gateway knows it
        seedCustomer("上海华联", 2);

        final AddPotentialCustmoerActivity form = fillForm(new Intent(main, AddPotentialCustmoerActivity.class), "上海华联");
        click(form, R.id.title_btn_right);
        waitUntil("the gateway's answer", () -> gateway.lastRequest("CUS_0002") != null
                && "客户添加失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, gateway.store().findAll("customers", "customerName", "上海华联").size());
        assertTrue(new CustomerDaoImpl(form).queryAllCustomers().isEmpty());
    }
}
