// Stand-in for the CRM gateway server: clues, opportunities and quotes (CLU_, CHA_, QUO_).
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * CLU_0001 / CHA_0001 / QUO_0001 list (ClueRespContent.clues, OpportunityRespContent.chances,
 * QuoteRespContent.quotations, paged), CLU_0002 / CHA_0002 / QUO_0002 add and CLU_0003 / CHA_0003 /
 * QUO_0003 update (AddnewRequestContent.clue / chance / quotation, answered as RegisterDeviceRespContent.flag).
 */
public class SalesHandlers {

    /** One area: its table, the key of the request and answer, the record's code key and code prefix. */
    static final class Area {
        final String table, entityKey, listKey, codeKey, prefix;
        // request key -> record key of the filters the list request may carry
        final String[][] filters;

        Area(String table, String entityKey, String listKey, String codeKey, String prefix, String[][] filters) {
            this.table = table;
            this.entityKey = entityKey;
            this.listKey = listKey;
            this.codeKey = codeKey;
            this.prefix = prefix;
            this.filters = filters;
        }
    }

    static final Area CLUES = new Area("clues", "clue", "clues", "clueCode", "CLU",
            new String[][] {{"customerCode", "customerCode"}, {"contactsCode", "contactsCode"}});
    static final Area CHANCES = new Area("chances", "chance", "chances", "chanceCode", "CHA",
            new String[][] {{"customerCode", "customerCode"}, {"contactsCode", "contactsCode"},
                    {"clueCode", "clueCode"}, {"activityCode", "activityCode"}});
    static final Area QUOTES = new Area("quotes", "quotation", "quotations", "quotationCode", "QUO",
            new String[][] {{"customerCode", "customerCode"}, {"contactsCode", "contactsCode"},
                    {"chanceCode", "chanceCode"}, {"contractCode", "contractCode"}});

    public static void register(Gateway gateway) {
        for (final Area area : new Area[] {CLUES, CHANCES, QUOTES}) {
            gateway.register(area.prefix + "_0001", call -> list(call, area));
            gateway.register(area.prefix + "_0002", call -> add(call, area));
            gateway.register(area.prefix + "_0003", call -> update(call, area));
        }
    }

    /** The records of the owner (isCurrentOwner) or of the owner's subordinates, filtered, one page. */
    static JsonObject list(Call call, Area area) {
        JsonObject req = call.content();
        List<String> owners = SystemHandlers.ownerCodes(call.store(), call.user(),
                req.has("isCurrentOwner") && req.get("isCurrentOwner").getAsBoolean());
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : call.store().list(area.table)) {
            if (!owners.contains(Store.text(row.get("chargePersonCode")))) {
                continue;
            }
            boolean keep = true;
            for (String[] filter : area.filters) {
                String wanted = call.param(filter[0]);
                if (wanted != null && !matchesCode(call, filter[1], row, wanted)) {
                    keep = false;
                }
            }
            if (keep) {
                found.add(row);
            }
        }
        JsonObject content = new JsonObject();
        content.add(area.listKey, Store.array(FollowUpHandlers.page(call, found, content, 10)));
        return call.ok(content);
    }

    /** A record matches a filter by the code sent, or by the other code (dataCode or own code) of the record it names. */
    private static boolean matchesCode(Call call, String key, JsonObject row, String wanted) {
        String value = Store.text(row.get(key));
        if (value == null) {
            return false;
        }
        if (value.equals(wanted)) {
            return true;
        }
        for (String[] kind : FollowUpHandlers.KINDS) {
            if (kind[0].equals(key) || ("contractCode".equals(key) && "contractNo".equals(kind[0]))) {
                JsonObject named = FollowUpHandlers.find(call.store(), kind[1], kind[2], wanted);
                return named != null && (value.equals(Store.text(named.get("dataCode")))
                        || value.equals(Store.text(named.get(kind[2]))));
            }
        }
        return false;
    }

    /** Stores the record with its product lines under a new id and code (also its dataCode). */
    static JsonObject add(Call call, Area area) {
        JsonElement sent = call.content().get(area.entityKey);
        if (sent == null || !sent.isJsonObject()) {
            return flag(call, false, null);
        }
        JsonObject record = sent.getAsJsonObject().deepCopy();
        record.remove("id");
        int id = call.store().nextId(area.table);
        String code = String.format("%s%05d", area.prefix, id);
        record.addProperty("id", id);
        if (Store.text(record.get(area.codeKey)) == null) {
            record.addProperty(area.codeKey, code);
        }
        record.addProperty("dataCode", code);
        if (Store.text(record.get("chargePersonCode")) == null && call.user() != null) {
            record.add("chargePersonCode", call.user().get("dataCode"));
        }
        if (Store.text(record.get("chargePersonName")) == null && call.user() != null) {
            record.add("chargePersonName", call.user().get("realName"));
        }
        call.store().insert(area.table, record);
        return flag(call, true, record);
    }

    /** Changes the stored record named by the sent dataCode (else its id) to the sent values. */
    static JsonObject update(Call call, Area area) {
        JsonElement sent = call.content().get(area.entityKey);
        if (sent == null || !sent.isJsonObject()) {
            return flag(call, false, null);
        }
        JsonObject changes = sent.getAsJsonObject();
        String dataCode = Store.text(changes.get("dataCode"));
        JsonObject record = dataCode == null ? null : call.store().find(area.table, "dataCode", dataCode);
        if (record == null && Store.text(changes.get("id")) != null) {
            record = call.store().find(area.table, "id", Store.text(changes.get("id")));
        }
        if (record == null) {
            return flag(call, false, null);
        }
        for (String key : changes.keySet()) {
            if (!"id".equals(key) && !"dataCode".equals(key)) {
                record.add(key, changes.get(key));
            }
        }
        return flag(call, true, record);
    }

    private static JsonObject flag(Call call, boolean done, JsonObject record) {
        JsonObject content = new JsonObject();
        content.addProperty("flag", done);
        if (record != null) {
            content.add("id", record.get("id"));
            content.add("dataCode", record.get("dataCode"));
        }
        return call.ok(content);
    }
}
