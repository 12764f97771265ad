// Stand-in for the CRM gateway server: orders, contracts and marketing activities (ORD_, CRT_, ACT_).
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * ORD_0001 orders, CRT_0001 contracts, ACT_0001 activities: the requester's own records
 * (isCurrentOwner) or its subordinates', filtered by the record the request names, paged
 * (OrderRespContent, ContractRespContent, ActivityRespContent).
 * ORD_0002/ORD_0003 and ACT_0002/ACT_0003 store and update the "order" or "activity" of an
 * AddnewRequestContent and answer flag (RegisterDeviceRespContent), the id and the dataCode.
 * Contracts come from the data file only: the app has no way to make one.
 */
public class OrderHandlers {

    // keys the app keeps for its local tables only
    private static final String[] LOCAL_KEYS = {"ids", "user_id", "haseSeache", "firstClickTime", "selectIf"};

    public static void register(Gateway gateway) {
        gateway.register("ORD_0001", call -> list(call, "orders", "orders"));
        gateway.register("ORD_0002", call -> add(call, "orders", "order", "ORD"));
        gateway.register("ORD_0003", call -> update(call, "orders", "order"));
        gateway.register("CRT_0001", call -> list(call, "contracts", "contracts"));
        gateway.register("ACT_0001", call -> list(call, "activities", "activities"));
        gateway.register("ACT_0002", call -> add(call, "activities", "activity", "ACT"));
        gateway.register("ACT_0003", call -> update(call, "activities", "activity"));
    }

    /**
     * One page of the table's live records owned as asked; when the request names a record by a code
     * (the flag's filter), only those linked to it, as the relation strip counts them (RLA_0001).
     */
    static JsonObject list(Call call, String table, String key) {
        JsonObject req = call.content();
        List<String> owners = SystemHandlers.ownerCodes(call.store(), call.user(),
                req.has("isCurrentOwner") && req.get("isCurrentOwner").getAsBoolean());
        FollowUpHandlers.Subject subject = FollowUpHandlers.subject(call);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : call.store().list(table)) {
            if (!"1".equals(Store.text(row.get("isDelete")))
                    && owners.contains(Store.text(row.get("chargePersonCode")))
                    && (subject == null || row != subject.record && subject.linkedFrom(row))) {
                found.add(0, row); // newest first
            }
        }
        JsonObject content = new JsonObject();
        content.add(key, Store.array(FollowUpHandlers.page(call, found, content, 10)));
        return call.ok(content);
    }

    /** Stores content[key] with a new id and dataCode (prefix + id); its owner is the requester when unset. */
    static JsonObject add(Call call, String table, String key, String prefix) {
        JsonObject record = record(call, key);
        if (record == null) {
            return Call.answer(Call.FAIL, flag(false));
        }
        int id = call.store().nextId(table);
        record.addProperty("id", id);
        record.addProperty("dataCode", String.format("%s%05d", prefix, id));
        JsonObject user = call.user();
        if (user != null && Store.text(record.get("chargePersonCode")) == null) {
            record.addProperty("chargePersonCode", Store.text(user.get("dataCode")));
        }
        if (user != null && Store.text(record.get("chargePersonName")) == null) {
            record.addProperty("chargePersonName", Store.text(user.get("realName")));
        }
        if (Store.text(record.get("createTime")) == null) {
            record.addProperty("createTime", SystemHandlers.now());
        }
        call.store().insert(table, record);
        return call.ok(saved(record));
    }

    /** Puts the sent fields of content[key] over the stored record with its dataCode (or id). */
    static JsonObject update(Call call, String table, String key) {
        JsonObject sent = record(call, key);
        JsonObject stored = null;
        if (sent != null) {
            String dataCode = Store.text(sent.get("dataCode"));
            stored = dataCode != null ? call.store().find(table, "dataCode", dataCode)
                    : call.store().find(table, "id", Store.text(sent.get("id")));
        }
        if (stored == null) {
            return Call.answer(Call.FAIL, flag(false));
        }
        for (String field : sent.keySet()) {
            if (!"id".equals(field) && !"dataCode".equals(field)) {
                stored.add(field, sent.get(field));
            }
        }
        return call.ok(saved(stored));
    }

    private static JsonObject record(Call call, String key) {
        JsonElement sent = call.content().get(key);
        if (sent == null || !sent.isJsonObject()) {
            return null;
        }
        return Store.without(sent.getAsJsonObject(), LOCAL_KEYS);
    }

    private static JsonObject saved(JsonObject record) {
        JsonObject content = flag(true);
        content.add("id", record.get("id"));
        content.add("dataCode", record.get("dataCode"));
        return content;
    }

    private static JsonObject flag(boolean flag) {
        JsonObject content = new JsonObject();
        content.addProperty("flag", flag);
        return content;
    }
}
