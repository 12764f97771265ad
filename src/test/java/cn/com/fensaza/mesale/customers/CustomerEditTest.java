/*
 * Tests the path from the Customers list to the hub, the details and the edit screen of a
 * potential customer, then the edit itself. openEdit seeds the customer and opens each screen in
 * turn. It keeps the intents and activities in fields so a test can pass result codes back up the
 * chain by hand, since activities built separately don't exchange results. The tests check that
 * CUS_0003 carries the edited fields, that another customer's name or an empty name sends nothing,
 * and that picked or saved organizations land in the right stored fields.
 */
package cn.com.fensaza.mesale.customers;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.CustmoerMessageActivity;
import cn.com.fensaza.mesale.activity.customer.ModifyCustmoerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Details from the hub, and the edit of a potential customer through CUS_0003. */
public class CustomerEditTest extends CustomerTestCase {

    /**
     * These are set in openEdit and read by the test body, so each result can be delivered to the
     * screen that started the next one.
     */
    private Intent mDetailsIntent, mEditIntent;
    private Activity mHub, mDetails;

    /** The list, the hub, the details, and the edit screen opened from them. */
    private ModifyCustmoerActivity openEdit(int rows, String organization) {
        // organization may be null, which adds a JSON null; only the third test starts with an
        // organization already on the record.
        JsonObject customer = seedCustomer("上海华联", 2);
        customer.addProperty("organizationName", organization);
        customer.addProperty("companyPhone", "021-64000000");
        customer.addProperty("businessAddress", "上海市徐汇区");
        // openHub taps the last row, so rows must make that this customer. With "北京燕莎" also
        // seeded, A–Z order puts it before this one, leaving this customer at position 4 of 5.
        mHub = openHub(rows);
        mHub.findViewById(R.id.customer_main_details).performClick();
        mDetailsIntent = nextStarted(mHub);
        mDetails = Robolectric.buildActivity(CustmoerMessageActivity.class, mDetailsIntent).setup().get();
        assertEquals("021-64000000", text(mDetails, R.id.custmoer_company_telephone));
        // seedCustomer sets customerType 0, which the details screen shows as a potential
        // customer.
        assertEquals("潜在客户", text(mDetails, R.id.custmoer_type));
        click(mDetails, R.id.title_btn_right);
        mEditIntent = nextStarted(mDetails);
        return Robolectric.buildActivity(ModifyCustmoerActivity.class, mEditIntent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anEditReachesTheGatewayTheDatabaseAndTheList() {
        final ModifyCustmoerActivity edit = openEdit(4, null);
        assertEquals("上海华联", text(edit, R.id.et_modify_custmoer_name));
        type(edit, R.id.et_modify_custmoer_name, "上海华联超市");
        type(edit, R.id.et_modify_custmoer_company_mobile, "021-65000000");
        click(edit, R.id.title_btn_right);
        waitUntil("the edit to close", edit::isFinishing);

        // The first customer seeded gets dataCode "CUS9" plus id 1, that is CUS91, so the record
        // can be found even after its name changed.
        JsonObject stored = gateway.store().find("customers", "dataCode", "CUS91");
        assertEquals("上海华联超市", stored.get("customerName").getAsString());
        assertEquals("021-65000000", stored.get("companyPhone").getAsString());

        // 121 passes up: details and hub close, the list reloads from the database
        assertEquals(121, Shadows.shadowOf(edit).getResultCode());
        // Each screen finishes when handed the code from the one it started, and the hub's code
        // goes to the main activity under mHubIntent from openHub.
        Shadows.shadowOf(mDetails).receiveResult(mEditIntent, 121, null);
        assertTrue(mDetails.isFinishing());
        Shadows.shadowOf(mHub).receiveResult(mDetailsIntent, Shadows.shadowOf(mDetails).getResultCode(), null);
        assertTrue(mHub.isFinishing());
        Shadows.shadowOf(mMain).receiveResult(mHubIntent, Shadows.shadowOf(mHub).getResultCode(), null);
        // The list reloads asynchronously, hence the wait. A count still of 4 shows the row was
        // renamed rather than added.
        waitUntil("the new name in the list", () -> "上海华联超市".equals(row(list(mMain), 3)));
        assertEquals(4, list(mMain).getAdapter().getCount());
    }

    @Test
    public void anotherCustomersNameIsRefusedItsOwnIsKeptAndEachPickerFillsItsOwnField() {
        seedCustomer("北京燕莎", 2);
        final ModifyCustmoerActivity edit = openEdit(5, null);
        // This is another of the user's customers, so saving shows the refusal dialog and records
        // no CUS_0003.
        type(edit, R.id.et_modify_custmoer_name, "北京燕莎");
        click(edit, R.id.title_btn_right);
        assertEquals("当前客户名称已被使用",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString());
        assertNull(gateway.lastRequest("CUS_0003"));

        // Going back to the customer's own name is accepted: the duplicate check doesn't refuse a
        // customer's current name.
        type(edit, R.id.et_modify_custmoer_name, "上海华联");
        // Each picker is confirmed at its only entry. Comparing the stored groupName and
        // organizationName first with the two fields and then with fixed values catches the fields
        // being swapped.
        AddPotentialCustomerTest.pick(edit, R.id.tv_modify_custmoer_mechanism);
        AddPotentialCustomerTest.pick(edit, R.id.tv_modify_custmoer_organizational);
        click(edit, R.id.title_btn_right);
        waitUntil("the edit to close", edit::isFinishing);

        JsonObject stored = gateway.store().find("customers", "customerName", "上海华联");
        assertEquals("上海华联", stored.get("customerName").getAsString());
        assertEquals(text(edit, R.id.tv_modify_custmoer_organizational), stored.get("groupName").getAsString());
        assertEquals(text(edit, R.id.tv_modify_custmoer_mechanism), stored.get("organizationName").getAsString());
        assertEquals("销售一组", stored.get("groupName").getAsString());
        assertEquals("华东销售部", stored.get("organizationName").getAsString());
    }

    @Test
    public void theSavedOrganizationIsShownAndKeptAndAnEmptyNameIsNotSent() {
        final ModifyCustmoerActivity edit = openEdit(4, "华北销售部");
        // The organization already on the record is shown in the mechanism field before any pick.
        assertEquals("华北销售部", text(edit, R.id.tv_modify_custmoer_mechanism));
        // An empty name sends no request. Once a name is typed again the same screen saves, and
        // the organization that was never repicked is kept.
        type(edit, R.id.et_modify_custmoer_name, "");
        click(edit, R.id.title_btn_right);
        assertNull(gateway.lastRequest("CUS_0003"));

        type(edit, R.id.et_modify_custmoer_name, "上海华联");
        click(edit, R.id.title_btn_right);
        waitUntil("the edit to close", edit::isFinishing);
        JsonObject stored = gateway.store().find("customers", "customerName", "上海华联");
        assertEquals("华北销售部", stored.get("organizationName").getAsString());
    }
}
