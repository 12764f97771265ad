// Stand-in for the CRM gateway server: contacts (CON_).
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * CON_0001 the contacts the user may see, with the data version (ContactRespContent), CON_0002 adds a
 * contact (SaveContactsRespContent), CON_0003 changes a stored one (ModifyContasctsRespContent).
 * Contacts are kept in the table "contacts"; a contact's ownersIds is the comma list of its owners' ids.
 * Every add or change raises the version of the table, kept in "dataVersions" (name "contacts").
 */
public class ContactHandlers {

    public static final String TABLE = "contacts";

    public static void register(Gateway gateway) {
        gateway.register("CON_0001", ContactHandlers::list);
        gateway.register("CON_0002", ContactHandlers::add);
        gateway.register("CON_0003", ContactHandlers::update);
    }

    /** CON_0001: all contacts of the user and those below it, when the app's versionNo is behind. */
    static JsonObject list(Call call) {
        Store store = call.store();
        int current = version(store);
        String sent = call.param("versionNo");
        boolean update = sent == null || Integer.parseInt(sent) != current;

        JsonObject dataVersion = new JsonObject();
        dataVersion.addProperty("appCode", TABLE);
        dataVersion.addProperty("versionNo", current);
        dataVersion.addProperty("isUpdate", update);
        JsonObject content = new JsonObject();
        content.add("dataVersion", dataVersion);
        if (update) {
            content.add("contacts", Store.array(visible(call)));
        }
        return call.ok(content);
    }

    /** The stored contacts owned by the requesting user or anyone below it. */
    static List<JsonObject> visible(Call call) {
        JsonObject user = call.user();
        List<String> owners = new ArrayList<String>();
        if (user != null) {
            owners.add(Store.text(user.get("id")));
            for (JsonObject sub : SystemHandlers.subordinates(call.store(), user)) {
                owners.add(Store.text(sub.get("id")));
            }
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject contact : call.store().list(TABLE)) {
            if (isDeleted(contact)) {
                continue;
            }
            for (String owner : ownerIds(contact)) {
                if (owners.contains(owner)) {
                    found.add(contact);
                    break;
                }
            }
        }
        return found;
    }

    /** CON_0002: stores content.contacts with a new id and code; the user owns it unless it names owners. */
    static JsonObject add(Call call) {
        JsonObject content = new JsonObject();
        JsonElement sent = call.content().get("contacts");
        JsonObject user = call.user();
        if (sent == null || !sent.isJsonObject() || user == null) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        Store store = call.store();
        JsonObject contact = sent.getAsJsonObject().deepCopy();
        contact.remove("ids"); // the app's local key
        int id = store.nextId(TABLE);
        String code = String.format("LXR%06d", id);
        contact.addProperty("id", id);
        contact.addProperty("dataCode", code);
        contact.addProperty("contactsCode", code);
        if (ownerIds(contact).isEmpty()) {
            contact.addProperty("ownersIds", Store.text(user.get("id")));
        }
        if (Store.text(contact.get("ownerNames")) == null) {
            contact.add("ownerNames", user.get("realName"));
        }
        contact.add("createUserCode", user.get("dataCode"));
        contact.addProperty("createTime", SystemHandlers.now());
        contact.addProperty("lastUpdateTime", SystemHandlers.now());
        store.insert(TABLE, contact);
        raiseVersion(store);

        content.addProperty("flag", true);
        content.addProperty("contactsId", id);
        content.addProperty("dataCode", code);
        return call.ok(content);
    }

    /** CON_0003: copies the sent fields of content.contacts onto the stored contact of that dataCode (else id). */
    static JsonObject update(Call call) {
        JsonObject content = new JsonObject();
        JsonElement sent = call.content().get("contacts");
        JsonObject stored = null;
        if (sent != null && sent.isJsonObject()) {
            JsonObject changed = sent.getAsJsonObject();
            String code = Store.text(changed.get("dataCode"));
            stored = code != null ? call.store().find(TABLE, "dataCode", code)
                    : call.store().find(TABLE, "id", Store.text(changed.get("id")));
            if (stored != null) {
                synchronized (call.store()) {
                    for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
                        if (!Arrays.asList("id", "ids", "dataCode", "contactsCode", "createTime", "createUserCode")
                                .contains(e.getKey())) {
                            stored.add(e.getKey(), e.getValue());
                        }
                    }
                    stored.addProperty("lastUpdateTime", SystemHandlers.now());
                }
                raiseVersion(call.store());
            }
        }
        content.addProperty("flag", stored != null);
        return call.ok(content);
    }

    static List<String> ownerIds(JsonObject contact) {
        List<String> ids = new ArrayList<String>();
        String owners = Store.text(contact.get("ownersIds"));
        if (owners != null) {
            for (String id : owners.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static boolean isDeleted(JsonObject contact) {
        return "1".equals(Store.text(contact.get("isDelete")));
    }

    /** The version of the contacts table: 1 until the first change. */
    static int version(Store store) {
        JsonObject row = store.find("dataVersions", "name", TABLE);
        return row == null ? 1 : row.get("versionNo").getAsInt();
    }

    private static void raiseVersion(Store store) {
        synchronized (store) {
            JsonObject row = store.find("dataVersions", "name", TABLE);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("name", TABLE);
                row.addProperty("versionNo", 1);
                store.insert("dataVersions", row);
            }
            row.addProperty("versionNo", row.get("versionNo").getAsInt() + 1);
        }
    }
}
