// Stand-in for the CRM gateway server: the home screens, reports and messages (RPT_, CUS_0006, VIST_0009).
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RPT_0002 one day's activities, records and follow-ups with their counts (TodayRespContent),
 * RPT_0003 follow-ups by day, month or year with counts by follow-up way (TrendRespContent),
 * VIST_0009 a visit message read (TrendRespContent.flag; VIST_0008 replies are VisitHandlers'),
 * CUS_0006 a customer from a scanned business card (RegisterDeviceRespContent.flag).
 */
public class HomeHandlers {

    /** The follow-up ways the statistics grid shows (dictionary parent "038"). */
    static final String[] FOLLOW_WAYS = {"038001", "038002", "038003", "038004", "038005"};

    public static void register(Gateway gateway) {
        gateway.register("RPT_0002", HomeHandlers::today);
        gateway.register("RPT_0003", HomeHandlers::trendReport);
        gateway.register("VIST_0009", HomeHandlers::visitMessageRead);
        gateway.register("CUS_0006", HomeHandlers::cardCustomer);
    }

    /** RPT_0002: the user's activities (planBeginTime), records (markDate) and follow-ups (followTime) of the day of queryDate. */
    static JsonObject today(Call call) {
        JsonObject user = call.user();
        String queryDate = call.param("queryDate");
        Date day = queryDate == null ? new Date() : new Date(Long.parseLong(queryDate));
        Date from = start(day, Calendar.DAY_OF_MONTH);
        Date to = end(from, Calendar.DAY_OF_MONTH);
        List<String> owners = SystemHandlers.ownerCodes(call.store(), user, true);

        List<JsonObject> activities = ofPeriod(call.store().list("activities"), "planBeginTime", from, to, owners);
        List<JsonObject> records = ofPeriod(call.store().list("records"), "markDate", from, to, owners);
        List<JsonObject> trends = ofPeriod(call.store().list("trends"), "followTime", from, to, owners);

        JsonObject counts = new JsonObject();
        counts.addProperty("actvitiy", activities.size());
        counts.addProperty("record", records.size());
        counts.addProperty("followup", trends.size());
        JsonObject content = new JsonObject();
        content.add("countMap", counts);
        JsonObject page = call.content().getAsJsonObject("page");
        content.add("activities", Store.array(page(activities, page)));
        content.add("records", Store.array(page(records, page)));
        content.add("trends", Store.array(page(trends, page)));
        return call.ok(content);
    }

    /** RPT_0003: follow-ups of this day, month or year (dateType), the user's own (isCurrentOwner) or its subordinates'. */
    static JsonObject trendReport(Call call) {
        JsonObject user = call.user();
        String dateType = call.param("dateType");
        int field = "month".equals(dateType) ? Calendar.MONTH : "year".equals(dateType) ? Calendar.YEAR : Calendar.DAY_OF_MONTH;
        Date from = start(new Date(), field);
        Date to = end(from, field);
        String own = call.param("isCurrentOwner") != null ? call.param("isCurrentOwner") : call.param("currentOwner");
        List<JsonObject> trends = ofPeriod(call.store().list("trends"), "followTime", from, to,
                SystemHandlers.ownerCodes(call.store(), user, !"false".equals(own)));

        Map<String, Integer> byWay = new LinkedHashMap<String, Integer>();
        for (String way : FOLLOW_WAYS) {
            byWay.put(way, 0);
        }
        for (JsonObject trend : trends) {
            String way = Store.text(trend.get("followWay"));
            if (byWay.containsKey(way)) {
                byWay.put(way, byWay.get(way) + 1);
            }
        }
        JsonObject counts = new JsonObject();
        for (Map.Entry<String, Integer> e : byWay.entrySet()) {
            counts.addProperty(e.getKey(), e.getValue());
        }
        JsonObject page = call.content().getAsJsonObject("page");
        JsonObject content = new JsonObject();
        content.add("countMap", counts);
        content.add("trends", Store.array(page(trends, page)));
        content.add("page", pageOf(trends.size(), page));
        return call.ok(content);
    }

    /** VIST_0009: the messages of visit visitMsgId sent to the user are read. */
    static JsonObject visitMessageRead(Call call) {
        JsonObject user = call.user();
        String visitId = call.param("visitMsgId");
        int marked = 0;
        if (user != null && visitId != null) {
            for (JsonObject comment : call.store().findAll("visitComments", "visitId", visitId)) {
                if (user.get("id").getAsString().equals(Store.text(comment.get("receiverId")))) {
                    comment.addProperty("isRead", 1);
                    marked++;
                }
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("flag", marked > 0);
        return call.ok(content);
    }

    /** CUS_0006: the card's company becomes a customer of the user, the card's person its contact. */
    static JsonObject cardCustomer(Call call) {
        JsonObject user = call.user();
        JsonElement card = call.content().get("camCardModel");
        JsonObject content = new JsonObject();
        if (user == null || card == null || !card.isJsonObject()) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        JsonObject cc = card.getAsJsonObject();
        Store store = call.store();
        String now = SystemHandlers.now();
        int id = store.nextId("customers");
        String code = String.format("CUS%06d", id);
        JsonObject customer = new JsonObject();
        customer.addProperty("id", id);
        customer.addProperty("customerCode", code);
        customer.addProperty("dataCode", code);
        customer.addProperty("customerName", Store.text(cc.get("cc_company")));
        customer.addProperty("customerType", 0);
        customer.addProperty("businessAddress", Store.text(cc.get("cc_address")));
        customer.addProperty("companyPhone", Store.text(cc.get("cc_workTel")));
        customer.addProperty("companyFax", Store.text(cc.get("cc_workFax")));
        customer.addProperty("website", Store.text(cc.get("cc_url")));
        customer.add("latitude", cc.get("latitude"));
        customer.add("longitude", cc.get("longitude"));
        customer.addProperty("groupCode", Store.text(cc.get("group_code")));
        customer.addProperty("organizationCode", Store.text(cc.get("org_code")));
        customer.addProperty("ownersIds", user.get("id").getAsString());
        customer.addProperty("ownerNames", Store.text(user.get("realName")));
        customer.addProperty("chargePersonCode", Store.text(user.get("dataCode")));
        customer.addProperty("createUserCode", Store.text(user.get("dataCode")));
        customer.addProperty("createTime", now);
        customer.addProperty("lastUpdateTime", now);
        store.insert("customers", customer);

        int contactId = store.nextId("contacts");
        String contactCode = String.format("CON%06d", contactId);
        JsonObject contact = new JsonObject();
        contact.addProperty("id", contactId);
        contact.addProperty("contactsCode", contactCode);
        contact.addProperty("dataCode", contactCode);
        contact.addProperty("contactsName", Store.text(cc.get("cc_name")));
        contact.addProperty("customerCode", code);
        contact.addProperty("customerName", Store.text(cc.get("cc_company")));
        contact.addProperty("contactsMobileTelephone", Store.text(cc.get("cc_cellTel")));
        contact.addProperty("contactsFixedTelephone", Store.text(cc.get("cc_workTel")));
        contact.addProperty("contactsFax", Store.text(cc.get("cc_workFax")));
        contact.addProperty("contactsMail", Store.text(cc.get("cc_email")));
        contact.addProperty("contactsQq", Store.text(cc.get("cc_qq")));
        contact.addProperty("contactsWeChat", Store.text(cc.get("cc_weixin")));
        contact.addProperty("contactsAddress", Store.text(cc.get("cc_address")));
        contact.addProperty("groupCode", Store.text(cc.get("group_code")));
        contact.addProperty("organizationCode", Store.text(cc.get("org_code")));
        contact.addProperty("ownersIds", user.get("id").getAsString());
        contact.addProperty("createUserCode", Store.text(user.get("dataCode")));
        contact.addProperty("createTime", now);
        contact.addProperty("lastUpdateTime", now);
        store.insert("contacts", contact);

        content.addProperty("flag", true);
        return call.ok(content);
    }

    /** The records of the owners (chargePersonCode, else createUserCode) dated in [from, to), oldest first. */
    static List<JsonObject> ofPeriod(List<JsonObject> rows, final String dateKey, Date from, Date to, List<String> owners) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            String owner = Store.text(row.get("chargePersonCode"));
            if (owner == null) {
                owner = Store.text(row.get("createUserCode"));
            }
            Date date = date(row.get(dateKey));
            if (owners.contains(owner) && date != null && !date.before(from) && date.before(to)) {
                found.add(row);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return date(a.get(dateKey)).compareTo(date(b.get(dateKey)));
            }
        });
        return found;
    }

    /** The start of the day, month or year (a Calendar field) holding the date. */
    static Date start(Date date, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field != Calendar.DAY_OF_MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (field == Calendar.YEAR) {
            c.set(Calendar.MONTH, Calendar.JANUARY);
        }
        return c.getTime();
    }

    static Date end(Date start, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        c.add(field, 1);
        return c.getTime();
    }

    /** A date as the app writes it ("yyyy-MM-dd HH:mm:ss") or as milliseconds; null otherwise. */
    static Date date(JsonElement value) {
        String text = Store.text(value);
        if (text == null) {
            return null;
        }
        if (text.matches("-?\\d+")) {
            return new Date(Long.parseLong(text));
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The page asked for (pageIndex from 1, pageSize); all rows when there is no page. */
    static List<JsonObject> page(List<JsonObject> rows, JsonObject page) {
        if (page == null) {
            return rows;
        }
        int index = Math.max(1, page.get("pageIndex").getAsInt());
        int size = page.get("pageSize").getAsInt();
        if (size <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (index - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static JsonObject pageOf(int total, JsonObject asked) {
        JsonObject page = new JsonObject();
        int index = asked == null ? 1 : asked.get("pageIndex").getAsInt();
        int size = asked == null ? total : asked.get("pageSize").getAsInt();
        page.addProperty("pageIndex", index);
        page.addProperty("pageSize", size);
        page.addProperty("totalPage", size <= 0 ? 1 : (total + size - 1) / size);
        return page;
    }
}
