// Stand-in for the CRM gateway server: the schedule (CAL_, TRE_0003, TRE_0004).
//
// Store lists: "records" (the schedule's notes, RecordEntity: recordContent, markDate; kept with the
// owner's chargePersonCode), "trendComments" (CommentEntity, with id and createTime); the schedule
// reads "activities" (planBeginTime) and "trends" (followTime) as the other areas store them.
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
import java.util.List;

/**
 * The user's schedule by month (MonthViewAllRespContent: activities, records, trends, page):
 * CAL_0001 activities, CAL_0002 records, CAL_0003 follow-ups, one page each; CAL_0004 the first page of
 * all three. CAL_0005 stores a note (TrendRespContent.flag). TRE_0003 the comments of a follow-up,
 * paged (CommentRespContent), TRE_0004 a new comment (RegisterDeviceRespContent.flag). The month is the one
 * content.queryDate (milliseconds) falls in. (The day view's day is RPT_0002, in HomeHandlers.)
 */
public class ScheduleHandlers {

    /** The user's entries: store list, its key in the answer, the date it is kept under. */
    private static final String[][] KINDS = {
        {"activities", "activities", "planBeginTime"},
        {"records", "records", "markDate"},
        {"trends", "trends", "followTime"},
    };

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static void register(Gateway gateway) {
        gateway.register("CAL_0001", call -> month(call, KINDS[0]));
        gateway.register("CAL_0002", call -> month(call, KINDS[1]));
        gateway.register("CAL_0003", call -> month(call, KINDS[2]));
        gateway.register("CAL_0004", ScheduleHandlers::monthAll);
        gateway.register("CAL_0005", ScheduleHandlers::addRecord);
        gateway.register("TRE_0003", ScheduleHandlers::comments);
        gateway.register("TRE_0004", ScheduleHandlers::addComment);
    }

    /** CAL_0001..CAL_0003: one kind of the user's entries in the month asked, one page. */
    static JsonObject month(Call call, String[] kind) {
        JsonObject content = new JsonObject();
        List<JsonObject> found = entries(call, kind);
        content.add(kind[1], Store.array(FollowUpHandlers.page(call, found, content)));
        return call.ok(content);
    }

    /** CAL_0004: the first page of each kind in the month; page.totalPage is that of the longest. */
    static JsonObject monthAll(Call call) {
        JsonObject content = new JsonObject();
        JsonObject page = null;
        for (String[] kind : KINDS) {
            JsonObject own = new JsonObject();
            content.add(kind[1], Store.array(FollowUpHandlers.page(call, entries(call, kind), own)));
            JsonObject p = own.getAsJsonObject("page");
            if (page == null || p.get("totalPage").getAsLong() > page.get("totalPage").getAsLong()) {
                page = p;
            }
        }
        content.add("page", page);
        return call.ok(content);
    }

    /** CAL_0005: content.textContent becomes a note of the user, marked now. */
    static JsonObject addRecord(Call call) {
        JsonObject content = new JsonObject();
        String text = call.param("textContent");
        JsonObject user = call.user();
        if (user == null || text == null || text.trim().isEmpty()) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        JsonObject record = new JsonObject();
        record.addProperty("recordContent", text);
        record.addProperty("markDate", SystemHandlers.now());
        record.addProperty("chargePersonCode", Store.text(user.get("dataCode")));
        call.store().insert("records", record);
        content.addProperty("flag", true);
        return call.ok(content);
    }

    /** TRE_0003: the comments of content.followUpId, oldest first, one page. */
    static JsonObject comments(Call call) {
        JsonObject content = new JsonObject();
        List<JsonObject> found = call.store().findAll("trendComments", "followUpId", call.param("followUpId"));
        content.add("trendsComments", Store.array(FollowUpHandlers.page(call, found, content)));
        return call.ok(content);
    }

    /** TRE_0004: stores content.trendsComment on its follow-up and counts it there. */
    static JsonObject addComment(Call call) {
        JsonObject content = new JsonObject();
        JsonElement given = call.content().get("trendsComment");
        JsonObject comment = given != null && given.isJsonObject() ? given.getAsJsonObject().deepCopy() : null;
        JsonObject trend = comment == null ? null
                : call.store().find("trends", "id", Store.text(comment.get("followUpId")));
        String text = comment == null ? null : Store.text(comment.get("textContent"));
        if (trend == null || text == null || text.trim().isEmpty()) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        comment.remove("id");
        comment.addProperty("createTime", SystemHandlers.now());
        call.store().insert("trendComments", comment);
        JsonElement count = trend.get("commentsCount");
        trend.addProperty("commentsCount", (count == null || count.isJsonNull() ? 0 : count.getAsInt()) + 1);
        content.addProperty("flag", true);
        return call.ok(content);
    }

    /**
     * The user's rows of a kind (its chargePersonCode, or its createUserCode, is the user's dataCode)
     * whose date falls in the month of content.queryDate; ordered by that date.
     */
    static List<JsonObject> entries(Call call, final String[] kind) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        JsonObject user = call.user();
        String millis = call.param("queryDate");
        if (user == null || millis == null) {
            return found;
        }
        String code = Store.text(user.get("dataCode"));
        Calendar asked = Calendar.getInstance();
        asked.setTimeInMillis(Long.parseLong(millis));
        for (JsonObject row : call.store().list(kind[0])) {
            if (!code.equals(Store.text(row.get("chargePersonCode"))) && !code.equals(Store.text(row.get("createUserCode")))) {
                continue;
            }
            Date date = date(row.get(kind[2]));
            if (date != null && sameMonth(asked, date)) {
                found.add(row);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return date(a.get(kind[2])).compareTo(date(b.get(kind[2])));
            }
        });
        return found;
    }

    private static boolean sameMonth(Calendar asked, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) == asked.get(Calendar.YEAR) && c.get(Calendar.MONTH) == asked.get(Calendar.MONTH);
    }

    /** A stored date: "yyyy-MM-dd HH:mm:ss" as GsonUtils writes it (or shorter), or milliseconds; else null. */
    static Date date(JsonElement value) {
        String text = Store.text(value);
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        text = text.trim();
        if (text.matches("-?\\d+")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : DATE_FORMATS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException e) {
                // the next form
            }
        }
        return null;
    }
}
