package cn.com.fensaza.mesale.contacts;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;

/** Contacts kept at the gateway, and what the user reads off the contact screens' lists and pickers. */
public abstract class ContactsTestCase extends GatewayTestCase {

    /** A contact at the gateway: owner is the owning user's id, role a dictionary entry of "030". */
    protected JsonObject seedContact(int id, String name, String roleName, String customerCode, String owner) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("dataCode", "LXR00000" + id);
        c.addProperty("contactsCode", "LXR00000" + id);
        c.addProperty("contactsName", name);
        c.addProperty("contactsRole", "030001");
        c.addProperty("contactsRoleName", roleName);
        c.addProperty("contactsSex", 1);
        c.addProperty("customerCode", customerCode);
        c.addProperty("customerName", customerCode + "公司");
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
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Confirms the picker that popped up last (the dictionary and string wheels) at its current row. */
    protected void confirmPicker() {
        PopupWindow popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_wheel_ok).performClick();
        ShadowLooper.idleMainLooper();
    }
}
