/*
 * Drives contact creation and editing against the gateway. Roles are synced first so the role
 * picker can fill. The add screen is reached from the book, and its customer comes back as an
 * activity result. Saves are checked in both the gateway's store and the local database. For the
 * edit tests, a shared setup opens 王五's details with the hub's intent extras.
 */
package cn.com.fensaza.mesale.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.AddPotentialContacts;
import cn.com.fensaza.mesale.activity.home.ContactMessageActivity;
import cn.com.fensaza.mesale.activity.home.ModifyContactsActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.util.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Adding a contact from the book (CON_0002), its details, and editing it there (CON_0003). */
public class ContactEditTest extends ContactsTestCase {

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the role field until the roles have loaded from the dictionary and its picker shows. */
    private void pickFirstRole(final Activity screen, final int roleField) {
        // The tap sits inside the condition, so each poll retries it. confirmPicker then takes the
        // first entry, which the tests expect to be 030001, 决策人.
        waitUntil("the role picker", () -> {
            click(screen, roleField);
            return Shadows.shadowOf(app()).getLatestPopupWindow() != null;
        });
        confirmPicker();
    }

    private void waitFinished(final Activity screen) {
        waitUntil("the screen to close", () -> screen.isFinishing());
    }

    @Test
    public void aContactAddedFromTheBookIsStoredWithTheGatewaysCodeAndListed() {
        syncRoles();
        logInAsDemo();
        ListView book = open(fromHome(), 3);
        click((Activity) book.getContext(), R.id.title_btn_right);
        // The book's right title button starts the add screen; its intent is taken and the screen
        // is built from it directly.
        Intent toAdd = Shadows.shadowOf((Activity) book.getContext()).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddPotentialContacts.class, toAdd).setup().get();

        type(add, R.id.et_contact_name, "周九");
        pickFirstRole(add, R.id.tv_contact_role);
        click(add, R.id.tv_contact_custmoer);
        Intent toCustomers = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), toCustomers.getComponent().getClassName());
        Customer customer = new Customer();
        customer.setCustomerCode("C1");
        customer.setCustomerName("C1公司");
        customer.setOwnersIds("2");
        // Plays the customer list's answer: result 10 with the customer under bean.
        Shadows.shadowOf(add).receiveResult(toCustomers, 10, new Intent().putExtra("bean", customer));
        click(add, R.id.tv_contact_sex);
        confirmPicker();
        type(add, R.id.et_contact_mobile, "13912345678");
        ((TextView) add.findViewById(R.id.tv_contact_birthday)).setText("1985-03-04");
        click(add, R.id.title_btn_right);
        waitFinished(add);

        // Saving finishes with result 171. The gateway stored the name with role 030001 and
        // customer C1. The local row takes the gateway's id and dataCode, so the book reads it
        // back without a sync.
        assertEquals(171, Shadows.shadowOf(add).getResultCode());
        JsonObject stored = gateway.store().find("contacts", "contactsName", "周九");
        assertEquals("030001", stored.get("contactsRole").getAsString());
        assertEquals("C1", stored.get("customerCode").getAsString());
        assertEquals("男", text(add, R.id.tv_contact_sex));
        Contacts local = new ContactsDaoImpl(app()).queryAllContacts().get(0);
        assertEquals(stored.get("id").getAsInt(), (int) local.getId());
        assertEquals(stored.get("dataCode").getAsString(), local.getDataCode());

        // It is still the same day, so the book reads 周九 from the local database, at row 3 after
        // the headers.
        ListView again = open(fromHome(), 4); // the same day: from the local database
        assertEquals(Arrays.asList("周九"), names(again));
        Contacts opened = (Contacts) clickRow(again, 3).getSerializableExtra(Constant.SHARE_CONTACT);
        assertEquals(stored.get("dataCode").getAsString(), opened.getDataCode());
    }

    /** The details of 王五 as the hub opens them, from the synced book. */
    private Activity details() {
        seedContact(1, "王五", "采购", "C1", "2");
        seedContact(2, "李四", "技术", "C2", "2");
        syncRoles();
        logInAsDemo();
        Intent toHub = clickRow(open(fromHome(), 5), 4);
        // The details screen gets the same extras the hub was started with, the contact among
        // them.
        Intent toDetails = new Intent(app(), ContactMessageActivity.class).putExtras(toHub.getExtras());
        return Robolectric.buildActivity(ContactMessageActivity.class, toDetails).setup().get();
    }

    private Activity modify(Activity details) {
        click(details, R.id.title_btn_right);
        // peek leaves the intent queued, so the edit test can still take it later with
        // getNextStartedActivity and answer it.
        Intent toModify = Shadows.shadowOf(details).peekNextStartedActivity();
        assertEquals(ModifyContactsActivity.class.getName(), toModify.getComponent().getClassName());
        return Robolectric.buildActivity(ModifyContactsActivity.class, toModify).setup().get();
    }

    @Test
    public void theDetailsShowTheContactAndAnEditReachesTheGateway() {
        Activity details = details();
        assertEquals("采购", text(details, R.id.contact_role));
        assertEquals("C1公司", text(details, R.id.contacts_custmoer));
        assertEquals("13812345671", text(details, R.id.contact_moblie));

        Activity modify = modify(details);
        assertEquals("王五", text(modify, R.id.et_modify_contact_name));
        pickFirstRole(modify, R.id.tv_modify_contact_role);
        type(modify, R.id.et_modify_contact_mobile, "13900000000");
        click(modify, R.id.title_btn_right);
        waitFinished(modify);

        // The result is 212. The gateway row keeps the name and gets the new mobile, the picked
        // role and the role's name. The local database still holds two contacts, so the edit
        // updated a row rather than adding one.
        assertEquals(212, Shadows.shadowOf(modify).getResultCode());
        JsonObject stored = gateway.store().find("contacts", "id", 1);
        assertEquals("13900000000", stored.get("contactsMobileTelephone").getAsString());
        assertEquals("030001", stored.get("contactsRole").getAsString());
        assertEquals("决策人", stored.get("contactsRoleName").getAsString());
        assertEquals("王五", stored.get("contactsName").getAsString());
        assertEquals(2, new ContactsDaoImpl(app()).queryAllContacts().size());

        Intent toModify = Shadows.shadowOf(details).getNextStartedActivity();
        // Answering the details screen with 212 passes the code on and closes that screen as well.
        Shadows.shadowOf(details).receiveResult(toModify, 212, null);
        assertEquals(212, Shadows.shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
    }

    @Test
    public void renamingToAnotherContactsNameIsRefused() {
        Activity modify = modify(details());
        type(modify, R.id.et_modify_contact_name, "李四");
        click(modify, R.id.title_btn_right);

        // A name already used by another contact is refused before any CON_0003 request, and the
        // screen stays open.
        assertNull(gateway.lastRequest("CON_0003"));
        assertFalse(modify.isFinishing());
        assertEquals("王五", gateway.store().find("contacts", "id", 1).get("contactsName").getAsString());
    }
}
