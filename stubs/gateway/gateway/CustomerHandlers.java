// Stand-in for the CRM gateway server: customers and tags (CUS_, TAG_).
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CUS_0001 the user's and the subordinates' customers with the data version (CustomerRespContent),
 * CUS_0002 a new customer (SaveCustomerRespContent), CUS_0003 a changed customer
 * (ModifyCustomerRespContent); TAG_0001 the user's tags of a type (TagRespContent), TAG_0002 to
 * TAG_0004 create, change and delete a tag (RegisterDeviceRespContent.flag).
 * Customers live in "customers" (owner: ownersIds, the owner user's id; ownerNames, its realName),
 * tags in "tags" (TagBean plus userId and tagType: 1 customers, 2 contacts).
 */
public class CustomerHandlers {

    // keys of the app's Customer that only its local database uses
    private static final String[] LOCAL_KEYS = {"ids", "user_id", "isMyCustomer", "haseSeache", "searchState",
        "searchUpdateTime", "isTagChecked", "firstClickTime", "sortLetters"};
    // keys a change may not touch
    private static final String[] FIXED_KEYS = {"id", "dataCode", "createTime", "createUserCode", "enterpriseCode"};

    public static void register(Gateway gateway) {
        gateway.register("CUS_0001", CustomerHandlers::customers);
        gateway.register("CUS_0002", CustomerHandlers::addCustomer);
        gateway.register("CUS_0003", CustomerHandlers::modifyCustomer);
        gateway.register("TAG_0001", CustomerHandlers::tags);
        gateway.register("TAG_0002", CustomerHandlers::addTag);
        gateway.register("TAG_0003", CustomerHandlers::modifyTag);
        gateway.register("TAG_0004", CustomerHandlers::deleteTag);
    }

    /** The user and everyone below it, whose customers the user sees. */
    public static List<JsonObject> owners(Call call) {
        List<JsonObject> owners = new ArrayList<JsonObject>();
        JsonObject user = call.user();
        if (user != null) {
            owners.add(user);
            owners.addAll(SystemHandlers.subordinates(call.store(), user));
        }
        return owners;
    }

    /** The stored customers owned by one of the owners (ownersIds holds owner ids, comma separated). */
    public static List<JsonObject> visibleCustomers(Call call) {
        List<String> ownerIds = new ArrayList<String>();
        for (JsonObject owner : owners(call)) {
            ownerIds.add(Store.text(owner.get("id")));
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject customer : call.store().list("customers")) {
            String ids = Store.text(customer.get("ownersIds"));
            if (ids != null && !"1".equals(Store.text(customer.get("isDelete")))) {
                for (String id : ids.split(",")) {
                    if (ownerIds.contains(id.trim())) {
                        found.add(customer);
                        break;
                    }
                }
            }
        }
        return found;
    }

    /** CUS_0001: all visible customers when their version differs from the app's versionNo. */
    static JsonObject customers(Call call) {
        List<JsonObject> customers = new ArrayList<JsonObject>();
        for (JsonObject customer : visibleCustomers(call)) {
            JsonObject view = customer.deepCopy();
            if (Store.text(view.get("ownerNames")) == null) {
                JsonObject owner = call.store().find("users", "id", Store.text(view.get("ownersIds")));
                if (owner != null) {
                    view.addProperty("ownerNames", Store.text(owner.get("realName")));
                }
            }
            customers.add(view);
        }
        // the version is the state of what the user sees: any change to it gives another number
        int versionNo = (Store.array(customers).toString().hashCode() & 0x7fffffff) | 1;
        boolean update = !String.valueOf(versionNo).equals(call.param("versionNo"));
        JsonObject dataVersion = new JsonObject();
        dataVersion.addProperty("versionNo", versionNo);
        dataVersion.addProperty("isUpdate", update);
        JsonObject content = new JsonObject();
        content.add("dataVersion", dataVersion);
        content.add("customers", Store.array(update ? customers : new ArrayList<JsonObject>()));
        return call.ok(content);
    }

    /** CUS_0002: stores content.customer for its owner; a name the owner already has is refused. */
    static JsonObject addCustomer(Call call) {
        JsonObject content = new JsonObject();
        JsonElement given = call.content().get("customer");
        JsonObject user = call.user();
        if (user == null || given == null || !given.isJsonObject()) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        JsonObject customer = Store.without(given.getAsJsonObject(), LOCAL_KEYS);
        customer.remove("id");
        String name = Store.text(customer.get("customerName"));
        if (Store.text(customer.get("ownersIds")) == null) {
            customer.addProperty("ownersIds", Store.text(user.get("id")));
        }
        for (JsonObject known : call.store().findAll("customers", "ownersIds", Store.text(customer.get("ownersIds")))) {
            if (name == null || name.equals(Store.text(known.get("customerName")))) {
                content.addProperty("flag", false);
                return call.ok(content);
            }
        }
        JsonObject owner = call.store().find("users", "id", Store.text(customer.get("ownersIds")));
        customer.addProperty("ownerNames", Store.text((owner != null ? owner : user).get("realName")));
        int id = call.store().nextId("customers");
        String code = String.format("CUS%06d", id);
        customer.addProperty("id", id);
        customer.addProperty("dataCode", code);
        if (Store.text(customer.get("customerCode")) == null) {
            customer.addProperty("customerCode", code);
        }
        customer.addProperty("createUserCode", Store.text(user.get("dataCode")));
        customer.addProperty("enterpriseCode", Store.text(user.get("enterpriseCode")));
        customer.addProperty("createTime", SystemHandlers.now());
        customer.addProperty("lastUpdateTime", SystemHandlers.now());
        customer.addProperty("isDelete", 0);
        call.store().insert("customers", customer);
        content.addProperty("flag", true);
        content.addProperty("customerId", id);
        content.addProperty("dataCode", code);
        return call.ok(content);
    }

    /** CUS_0003: writes content.customer over the stored one of the same dataCode (else id). */
    static JsonObject modifyCustomer(Call call) {
        JsonObject content = new JsonObject();
        JsonElement given = call.content().get("customer");
        JsonObject stored = null;
        if (given != null && given.isJsonObject()) {
            JsonObject changed = given.getAsJsonObject();
            stored = FollowUpHandlers.find(call.store(), "customers", "customerCode", Store.text(changed.get("dataCode")));
            if (stored == null && Store.text(changed.get("id")) != null) {
                stored = call.store().find("customers", "id", Store.text(changed.get("id")));
            }
            if (stored != null && visibleCustomers(call).contains(stored)) {
                List<String> fixed = Arrays.asList(FIXED_KEYS);
                for (java.util.Map.Entry<String, JsonElement> e : Store.without(changed, LOCAL_KEYS).entrySet()) {
                    if (!fixed.contains(e.getKey())) {
                        stored.add(e.getKey(), e.getValue());
                    }
                }
                stored.addProperty("lastUpdateTime", SystemHandlers.now());
            } else {
                stored = null;
            }
        }
        content.addProperty("flag", stored != null);
        return call.ok(content);
    }

    /** TAG_0001: the user's tags of content.tagType (1 customers, the default; 2 contacts). */
    static JsonObject tags(Call call) {
        JsonObject user = call.user();
        String tagType = call.param("tagType") == null ? "1" : call.param("tagType");
        List<JsonObject> tags = new ArrayList<JsonObject>();
        if (user != null) {
            for (JsonObject tag : call.store().findAll("tags", "userId", Store.text(user.get("id")))) {
                if (tagType.equals(Store.text(tag.get("tagType")))) {
                    tags.add(Store.without(tag, "userId", "tagType"));
                }
            }
        }
        JsonObject content = new JsonObject();
        content.add("tags", Store.array(tags));
        return call.ok(content);
    }

    /** TAG_0002: stores content.tag as the user's; a tag with contactsIds and no customerIds is type 2. */
    static JsonObject addTag(Call call) {
        JsonObject user = call.user();
        JsonElement given = call.content().get("tag");
        boolean ok = user != null && given != null && given.isJsonObject();
        if (ok) {
            JsonObject tag = given.getAsJsonObject().deepCopy();
            tag.remove("id");
            boolean contacts = isEmpty(tag.get("customerIds")) && !isEmpty(tag.get("contactsIds"));
            tag.addProperty("tagType", contacts ? 2 : 1);
            tag.addProperty("userId", user.get("id").getAsInt());
            call.store().insert("tags", tag);
        }
        return flag(call, ok);
    }

    /** TAG_0003: the user's tag of content.tag.id takes its name and members. */
    static JsonObject modifyTag(Call call) {
        JsonElement given = call.content().get("tag");
        JsonObject stored = null;
        if (given != null && given.isJsonObject()) {
            stored = ownTag(call, Store.text(given.getAsJsonObject().get("id")));
            if (stored != null) {
                for (String key : new String[] {"tagName", "customerIds", "contactsIds"}) {
                    if (given.getAsJsonObject().has(key)) {
                        stored.add(key, given.getAsJsonObject().get(key));
                    }
                }
            }
        }
        return flag(call, stored != null);
    }

    /** TAG_0004: removes the user's tag of content.tagId. */
    static JsonObject deleteTag(Call call) {
        JsonObject stored = ownTag(call, call.param("tagId"));
        if (stored != null) {
            call.store().delete("tags", "id", Store.text(stored.get("id")));
        }
        return flag(call, stored != null);
    }

    private static JsonObject ownTag(Call call, String id) {
        JsonObject user = call.user();
        JsonObject tag = id == null ? null : call.store().find("tags", "id", id);
        return user != null && tag != null && Store.text(user.get("id")).equals(Store.text(tag.get("userId"))) ? tag : null;
    }

    private static boolean isEmpty(JsonElement value) {
        String text = Store.text(value);
        return text == null || text.trim().isEmpty();
    }

    private static JsonObject flag(Call call, boolean flag) {
        JsonObject content = new JsonObject();
        content.addProperty("flag", flag);
        return call.ok(content);
    }
}
