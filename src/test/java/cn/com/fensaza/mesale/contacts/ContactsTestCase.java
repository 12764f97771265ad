package cn.com.fensaza.mesale.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;

/** Contacts kept at the gateway, and what the user reads off the contact screens' lists and pickers. */
public abstract class ContactsTestCase extends GatewayTestCase {

    /** The contact roles of the dictionary (parent code "030"), by name. */
    protected static final Map<String, String> ROLES = new LinkedHashMap<String, String>();
    static {
        // The LinkedHashMap keeps this order, so syncRoles writes the roles in it.
        ROLES.put("决策人", "030001");
        ROLES.put("采购", "030002");
        ROLES.put("技术", "030003");
    }

    /** The dictionary of the local database, as the settings screen syncs it: the contact roles. */
    protected void syncRoles() {
        List<DictionaryEntity> roles = new ArrayList<DictionaryEntity>();
        for (Map.Entry<String, String> role : ROLES.entrySet()) {
            DictionaryEntity entity = new DictionaryEntity();
            entity.setParentCode("030");
            entity.setInnerCode(role.getValue());
            entity.setDictionaryName(role.getKey());
            roles.add(entity);
        }
        // The roles all go in one call.
        DictionaryDaoImpl.getInstance(app()).synchronousDatas(roles);
    }

    /** A contact at the gateway: owner is the owning user's id, role a dictionary entry of "030". */
    protected JsonObject seedContact(int id, String name, String roleName, String customerCode, String owner) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        // Both codes are "LXR00000" + id: id 1 gives "LXR000001", but id 12 gives "LXR0000012".
        c.addProperty("dataCode", "LXR00000" + id);
        c.addProperty("contactsCode", "LXR00000" + id);
        c.addProperty("contactsName", name);
        // A role name missing from ROLES stores a JSON null role code.
        c.addProperty("contactsRole", ROLES.get(roleName));
        c.addProperty("contactsRoleName", roleName);
        c.addProperty("contactsSex", 1);
        c.addProperty("customerCode", customerCode);
        c.addProperty("customerName", customerCode + "公司");
        // The mobile number is "1381234567" + id, e.g. 13812345671 for id 1.
        c.addProperty("contactsMobileTelephone", "1381234567" + id);
        c.addProperty("contactsBirthday", "1980-05-06 00:00:00");
        c.addProperty("ownersIds", owner);
        c.addProperty("isDelete", 0);
        return gateway.store().insert("contacts", c);
    }

    /** The text each row of the list shows in the view with that id. */
    protected static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yields an empty list. Each row is built fresh, with no view
        // recycled.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Every row must hold a TextView with that id.
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Confirms the picker that popped up last (the dictionary and string wheels) at its current row. */
    protected void confirmPicker() {
        PopupWindow popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_wheel_ok).performClick();
        // Lets the confirmation's posted work run before the caller reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the book with that intent and waits until it lists rows (the header rows included). */
    protected ListView open(Intent intent, final int rows) {
        // Each call builds a new book activity.
        final ListView list = (ListView) Robolectric.buildActivity(ContactListActivity.class, intent).setup().get()
                .findViewById(R.id.contact_list);
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must be exact, not a minimum, so a list that ends longer never
                // satisfies the wait.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    /**
     * The book as the home screen opens it, with an empty "selectedId".
     */
    protected Intent fromHome() {
        return new Intent(app(), ContactListActivity.class).putExtra("selectedId", "");
    }

    /**
     * Contact names only: the first three rows are the header rows. A list shorter than three
     * gives an empty list.
     */
    protected static List<String> names(ListView list) {
        List<String> rows = rows(list, R.id.contact_name);
        return rows.subList(Math.min(3, rows.size()), rows.size());
    }

    /**
     * Clicks the row by adapter position and returns what the book started, or null if nothing
     * started.
     */
    protected static Intent clickRow(ListView list, int position) {
        list.performItemClick(null, position, 0);
        Activity book = (Activity) list.getContext();
        return Shadows.shadowOf(book).getNextStartedActivity();
    }
}
