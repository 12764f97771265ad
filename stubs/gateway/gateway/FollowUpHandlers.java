// Stand-in for the CRM gateway server: follow-ups and relations of every record (TRE_0001, TRE_0002, RLA_0001).
//
// Store list names every area uses (a record's keys are the app entity's field names; its own code is dataCode):
//   "customers"  Customer        (dataCode, customerCode, ownerId / ownerCode)
//   "contacts"   Contacts        (customerCode)
//   "clues"      ClueEntity      (clueCode, customerCode, contactsCode, activityCode, chanceCode)
//   "chances"    OpportunityEntity (chanceCode, customerCode, contactsCode, clueCode, activityCode)
//   "quotes"     QuoteEntity     (quotationCode, customerCode, contactsCode, chanceCode, clueCode)
//   "orders"     OrderEntity     (orderCode, customerCode, contactsCode, quotationCode, contractNo)
//   "contracts"  ContractEntity  (contractNo, customerCode)
//   "activities" ActivityEntity  (activityCode, customerCode, contactsCode, clueCode, chanceCode)
//   "signins"    SigninEntity    (customerCode, contactsCode)
//   "trends"     TrendEntity     (the follow-ups: customerCode, contactsCode, clueCode, chanceCode, quotationCode,
//                                 orderCode, contractCode / contractNo, activityCode; followTime)
// A record links to another by holding the other's code (its dataCode or its own *Code / contractNo) under
// the key of the table above, e.g. a contact with customerCode = the customer's dataCode.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * RLA_0001 relation counts (RelationRespContent: relations of RelationsEntity), TRE_0001 follow-ups of
 * one record, paged (TrendRespContent / QueryContactFollowRespContent: trendsLine, page), TRE_0002 a new
 * follow-up (TrendRespContent.flag, ContactsFollowupRespContent.trendsId).
 */
public class FollowUpHandlers {

    /** The kinds of record: request and link key, store list, the record's own code key. */
    static final String[][] KINDS = {
        {"customerCode", "customers", "customerCode"},
        {"contactsCode", "contacts", "contactsCode"},
        {"clueCode", "clues", "clueCode"},
        {"chanceCode", "chances", "chanceCode"},
        {"quotationCode", "quotes", "quotationCode"},
        {"orderCode", "orders", "orderCode"},
        {"contractNo", "contracts", "contractNo"},
        {"activityCode", "activities", "activityCode"},
    };

    // the tiles of the relation strip, in the order the hubs show them
    private static final String[][] TILES = {
        {"signin", "signins", "签到"},
        {"contacts", "contacts", "联系人"},
        {"activity", "activities", "活动"},
        {"clue", "clues", "线索"},
        {"chance", "chances", "机会"},
        {"quotation", "quotes", "报价"},
        {"order", "orders", "订单"},
        {"contract", "contracts", "合同"},
    };

    public static void register(Gateway gateway) {
        gateway.register("RLA_0001", FollowUpHandlers::relations);
        gateway.register("TRE_0001", FollowUpHandlers::trends);
        gateway.register("TRE_0002", FollowUpHandlers::addTrend);
    }

    /** RLA_0001: for the record named in the content, how many records of each list link to it. */
    static JsonObject relations(Call call) {
        Subject subject = subject(call);
        JsonArray relations = new JsonArray();
        if (subject != null) {
            for (String[] tile : TILES) {
                int count = 0;
                for (JsonObject row : call.store().list(tile[1])) {
                    if (row != subject.record && subject.linkedFrom(row)) {
                        count++;
                    }
                }
                JsonObject relation = new JsonObject();
                relation.addProperty("relationKey", tile[0]);
                relation.addProperty("relationName", tile[2]);
                relation.addProperty("count", count);
                relations.add(relation);
            }
        }
        JsonObject content = new JsonObject();
        content.add("relations", relations);
        return call.ok(content);
    }

    /** TRE_0001: the follow-ups of the record named in the content, newest first, one page. */
    static JsonObject trends(Call call) {
        Subject subject = subject(call);
        List<JsonObject> found = new ArrayList<JsonObject>();
        if (subject != null) {
            for (JsonObject trend : call.store().list("trends")) {
                if (subject.linkedFrom(trend)) {
                    found.add(trend);
                }
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String ta = String.valueOf(Store.text(a.get("followTime")));
                String tb = String.valueOf(Store.text(b.get("followTime")));
                int byTime = tb.compareTo(ta);
                return byTime != 0 ? byTime : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
            }
        });
        JsonObject content = new JsonObject();
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (JsonObject trend : page(call, found, content)) {
            JsonObject line = trend.deepCopy();
            if (!line.has("commentsCount")) {
                line.addProperty("commentsCount", 0); // the list shows a count for every follow-up
            }
            lines.add(line);
        }
        content.add("trendsLine", Store.array(lines));
        return call.ok(content);
    }

    /** TRE_0002: stores content.trends as a follow-up of the user; answers flag and the new id. */
    static JsonObject addTrend(Call call) {
        JsonObject content = new JsonObject();
        JsonElement given = call.content().get("trends");
        if (given == null || !given.isJsonObject()) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        JsonObject trend = given.getAsJsonObject().deepCopy();
        trend.remove("id");
        if (Store.text(trend.get("followTime")) == null) {
            trend.addProperty("followTime", SystemHandlers.now());
        }
        JsonObject person = call.store().find("users", "dataCode", Store.text(trend.get("chargePersonCode")));
        if (person == null) {
            person = call.user();
        }
        if (person != null) {
            trend.addProperty("chargePersonCode", Store.text(person.get("dataCode")));
            trend.addProperty("chargePersonName", Store.text(person.get("realName")));
        }
        JsonObject way = call.store().find("dictionary", "innerCode", Store.text(trend.get("followWay")));
        if (way != null) {
            trend.addProperty("followWayName", Store.text(way.get("dictionaryName")));
        }
        JsonObject customer = find(call.store(), "customers", "customerCode", Store.text(trend.get("customerCode")));
        if (customer != null) {
            trend.addProperty("customerName", Store.text(customer.get("customerName")));
        }
        trend.addProperty("commentsCount", 0);
        call.store().insert("trends", trend);
        content.addProperty("flag", true);
        content.addProperty("trendsId", trend.get("id").getAsInt());
        return call.ok(content);
    }

    /**
     * One page of the rows, as content.page asks (pageIndex from 1, pageSize); puts the page with its
     * totalPage into the answer's content. Without a page in the request all rows come back.
     */
    public static List<JsonObject> page(Call call, List<JsonObject> rows, JsonObject answerContent) {
        return page(call, rows, answerContent, 0);
    }

    /** The same, with defaultSize rows a page where the request names no page size (0: all rows). */
    public static List<JsonObject> page(Call call, List<JsonObject> rows, JsonObject answerContent, int defaultSize) {
        JsonElement asked = call.content().get("page");
        int index = 1;
        int size = 0;
        if (asked != null && asked.isJsonObject()) {
            JsonObject p = asked.getAsJsonObject();
            index = p.has("pageIndex") ? p.get("pageIndex").getAsInt() : 1;
            size = p.has("pageSize") ? p.get("pageSize").getAsInt() : 0;
        }
        if (index < 1) {
            index = 1;
        }
        if (size <= 0) {
            size = defaultSize > 0 ? defaultSize : Math.max(rows.size(), 1);
        }
        long totalPage = (rows.size() + size - 1) / size;
        JsonObject page = new JsonObject();
        page.addProperty("pageIndex", index);
        page.addProperty("pageSize", size);
        page.addProperty("totalPage", totalPage);
        answerContent.add("page", page);
        int from = Math.min((index - 1) * size, rows.size());
        return new ArrayList<JsonObject>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    /** The record of that list whose dataCode or own code key holds the code, or null. */
    public static JsonObject find(Store store, String list, String codeKey, String code) {
        if (code == null) {
            return null;
        }
        JsonObject found = store.find(list, "dataCode", code);
        return found != null ? found : store.find(list, codeKey, code);
    }

    /** The record a request names: the first kind whose key the content holds (contractCode as contractNo). */
    static Subject subject(Call call) {
        for (String[] kind : KINDS) {
            String code = call.param(kind[0]);
            if (code == null && "contractNo".equals(kind[0])) {
                code = call.param("contractCode");
            }
            if (code != null && !code.isEmpty()) {
                return new Subject(kind, code, find(call.store(), kind[1], kind[2], code));
            }
        }
        return null;
    }

    /** A record asked about, with every code it is known by. */
    static class Subject {
        final String[] kind;
        final JsonObject record;
        final Set<String> codes = new LinkedHashSet<String>();

        Subject(String[] kind, String code, JsonObject record) {
            this.kind = kind;
            this.record = record;
            codes.add(code);
            if (record != null) {
                for (String key : new String[] {"dataCode", kind[2]}) {
                    if (Store.text(record.get(key)) != null) {
                        codes.add(Store.text(record.get(key)));
                    }
                }
            }
        }

        /** Whether the row holds one of this record's codes under this kind's key. */
        boolean linkedFrom(JsonObject row) {
            String[] keys = "contractNo".equals(kind[0]) ? new String[] {"contractNo", "contractCode"}
                    : new String[] {kind[0]};
            for (String key : keys) {
                String value = Store.text(row.get(key));
                if (value != null && codes.contains(value)) {
                    return true;
                }
            }
            return false;
        }
    }
}
