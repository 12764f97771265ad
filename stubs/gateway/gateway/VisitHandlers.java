// Stand-in for the CRM gateway server: visits and sign-ins (VIST_, SIG_, CUS_0007).
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * VIST_0001 a new visit id (VisitIdRespContent), VIST_0003 a visit and its records
 * (VisitRecordCommitReqContent), VIST_0008 a comment on a visit (VisitCommentRequestContent.visitMessage),
 * CUS_0007 the customers the user visited most (queryType 1) or last (2), SIG_0003 a sign-in
 * (SignInSaveReqContent), SIG_0004 the sign-ins, paged (SiginReqContent).
 * Tables: "visitIds", "visits", "visitComments", "signins"; customers come from "customers".
 */
public class VisitHandlers {

    public static void register(Gateway gateway) {
        gateway.register("VIST_0001", VisitHandlers::visitId);
        gateway.register("VIST_0003", VisitHandlers::commitVisit);
        gateway.register("VIST_0008", VisitHandlers::comment);
        gateway.register("CUS_0007", VisitHandlers::visitedCustomers);
        gateway.register("SIG_0003", VisitHandlers::signIn);
        gateway.register("SIG_0004", VisitHandlers::signIns);
    }

    /** VIST_0001: the next visit id, kept for the user who asked. */
    static JsonObject visitId(Call call) {
        JsonObject user = call.user();
        JsonObject content = new JsonObject();
        content.addProperty("flag", user != null);
        if (user != null) {
            JsonObject id = new JsonObject();
            id.add("userId", user.get("id"));
            id.addProperty("createTime", SystemHandlers.now());
            call.store().insert("visitIds", id);
            content.add("visitId", id.get("id"));
        }
        return call.ok(content);
    }

    /** VIST_0003: stores the visit head with its records; the visit id is the one its records carry. */
    static JsonObject commitVisit(Call call) {
        JsonObject user = call.user();
        JsonObject req = call.content();
        JsonObject content = new JsonObject();
        if (user == null || !req.has("visit") || !req.get("visit").isJsonObject()) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        JsonObject visit = req.getAsJsonObject("visit").deepCopy();
        JsonArray records = req.has("visitRecords") && req.get("visitRecords").isJsonArray()
                ? req.getAsJsonArray("visitRecords") : new JsonArray();
        visit.remove("id"); // the app sends the user id there
        visit.add("createUserId", user.get("id"));
        visit.addProperty("createTime", SystemHandlers.now());
        if (records.size() > 0) {
            visit.add("visitId", records.get(0).getAsJsonObject().get("visitId"));
        }
        visit.add("visitRecords", records);
        call.store().insert("visits", visit);
        content.addProperty("flag", true);
        return call.ok(content);
    }

    /** VIST_0008: stores the comment (TrendRespContent.flag answers it). */
    static JsonObject comment(Call call) {
        JsonObject user = call.user();
        JsonElement message = call.content().get("visitMessage");
        JsonObject content = new JsonObject();
        if (user == null || message == null || !message.isJsonObject()) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        JsonObject comment = message.getAsJsonObject().deepCopy();
        Store store = call.store();
        comment.addProperty("msgId", store.nextId("visitComments"));
        comment.addProperty("isRead", 0);
        JsonObject receiver = store.find("users", "id", Store.text(comment.get("receiverId")));
        if (receiver != null) {
            comment.add("receiverName", receiver.get("realName"));
        }
        store.insert("visitComments", comment);
        content.addProperty("flag", true);
        return call.ok(content);
    }

    /** CUS_0007: the customers of the user's stored visits, most visited (queryType 1) or last visited first. */
    static JsonObject visitedCustomers(Call call) {
        JsonObject user = call.user();
        final boolean often = !"2".equals(call.param("queryType"));
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        final Map<String, String> lastTimes = new LinkedHashMap<String, String>();
        if (user != null) {
            for (JsonObject visit : call.store().findAll("visits", "createUserId", user.get("id").getAsInt())) {
                String code = Store.text(visit.get("customerCode"));
                if (code == null) {
                    continue;
                }
                counts.put(code, counts.containsKey(code) ? counts.get(code) + 1 : 1);
                String time = Store.text(visit.get("createTime"));
                if (!lastTimes.containsKey(code) || lastTimes.get(code).compareTo(time) <= 0) {
                    lastTimes.put(code, time);
                }
            }
        }
        List<String> codes = new ArrayList<String>(counts.keySet());
        Collections.reverse(codes); // stored later first among equals
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return often ? counts.get(b) - counts.get(a) : lastTimes.get(b).compareTo(lastTimes.get(a));
            }
        });
        List<JsonObject> customers = new ArrayList<JsonObject>();
        for (String code : codes) {
            JsonObject customer = call.store().find("customers", "dataCode", code);
            if (customer != null) {
                customers.add(customer);
            }
        }
        JsonObject content = new JsonObject();
        content.add("customers", Store.array(customers));
        return call.ok(content);
    }

    /** SIG_0003: stores the sign-in; answers its id. */
    static JsonObject signIn(Call call) {
        JsonObject user = call.user();
        JsonElement signIn = call.content().get("signIn");
        JsonObject content = new JsonObject();
        if (user == null || signIn == null || !signIn.isJsonObject()) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        JsonObject record = signIn.getAsJsonObject().deepCopy();
        record.remove("id");
        record.add("signInUserId", user.get("id"));
        if (!record.has("signInUserName") || record.get("signInUserName").isJsonNull()) {
            record.add("signInUserName", user.get("realName"));
        }
        record.add("createUserCode", user.get("dataCode"));
        call.store().insert("signins", record);
        content.addProperty("flag", true);
        content.add("signInId", record.get("id"));
        return call.ok(content);
    }

    /** SIG_0004: the user's own sign-ins (isCurrentOwner) or its subordinates', by customer or contact, newest first. */
    static JsonObject signIns(Call call) {
        JsonObject user = call.user();
        JsonObject req = call.content();
        List<String> owners = new ArrayList<String>();
        if (user != null) {
            if (!req.has("isCurrentOwner") || req.get("isCurrentOwner").getAsBoolean()) {
                owners.add(Store.text(user.get("id")));
            } else {
                for (JsonObject sub : SystemHandlers.subordinates(call.store(), user)) {
                    owners.add(Store.text(sub.get("id")));
                }
            }
        }
        String customerCode = call.param("customerCode");
        String contactsCode = call.param("contactsCode");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject signIn : call.store().list("signins")) {
            if (owners.contains(Store.text(signIn.get("signInUserId")))
                    && (customerCode == null || customerCode.equals(Store.text(signIn.get("customerCode"))))
                    && (contactsCode == null || contactsCode.equals(Store.text(signIn.get("contactsCode"))))) {
                found.add(signIn);
            }
        }
        Collections.reverse(found);
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(Store.text(b.get("signInTime"))).compareTo(String.valueOf(Store.text(a.get("signInTime"))));
            }
        });
        JsonObject content = new JsonObject();
        content.add("signIns", Store.array(FollowUpHandlers.page(call, found, content, 10)));
        return call.ok(content);
    }
}
