// Stand-in for the CRM gateway server: the SYS_ codes (login, device, app version).
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * SYS_0003 login (SystemLoginRespContent), SYS_0005 device registration and SYS_0002 version check
 * (RegisterDeviceRespContent).
 */
public class SystemHandlers {

    public static final String LOGIN_SUCCESS = "0x1002";
    public static final String USER_NAME_NOT_EXIST = "0x7012";
    public static final String PASSWORD_INCORRECT = "0x7013";

    // user keys that stay on the gateway
    private static final String[] PRIVATE_USER_KEYS = {"password", "bossId"};

    public static void register(Gateway gateway) {
        gateway.register("SYS_0003", SystemHandlers::login);
        gateway.register("SYS_0005", SystemHandlers::registerDevice);
        gateway.register("SYS_0002", SystemHandlers::appVersion);
    }

    /** SYS_0003: userName and the lower-case MD5 of the password against the stored users. */
    static JsonObject login(Call call) {
        Store store = call.store();
        JsonObject user = store.find("users", "userName", call.userName());
        if (user == null) {
            return loginFailure(USER_NAME_NOT_EXIST);
        }
        String password = call.extText("password");
        if (password == null || !md5(Store.text(user.get("password"))).equalsIgnoreCase(password)) {
            return loginFailure(PASSWORD_INCORRECT);
        }

        JsonObject session = new JsonObject();
        session.addProperty("userId", user.get("id").getAsInt());
        session.addProperty("sessionId", UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("loginTime", now());
        store.insert("sessions", session);

        // what the user may see: itself and everyone below it, its organisation and those below
        List<JsonObject> owners = new ArrayList<JsonObject>();
        owners.add(user);
        owners.addAll(subordinates(store, user));
        List<Object> ownerIds = new ArrayList<Object>();
        List<Object> ownerCodes = new ArrayList<Object>();
        for (JsonObject owner : owners) {
            ownerIds.add(owner.get("id").getAsInt());
            ownerCodes.add(Store.text(owner.get("dataCode")));
        }
        List<JsonObject> orgs = orgTree(store, Store.text(user.get("orgCode")));
        List<Object> orgCodes = new ArrayList<Object>();
        Set<Object> groupCodes = new LinkedHashSet<Object>();
        List<JsonObject> groups = new ArrayList<JsonObject>();
        for (JsonObject org : orgs) {
            orgCodes.add(Store.text(org.get("organizationCode")));
            for (JsonObject group : store.findAll("groups", "orgCode", Store.text(org.get("organizationCode")))) {
                if (groupCodes.add(Store.text(group.get("groupCode")))) {
                    groups.add(group);
                }
            }
        }
        JsonArray bossUsers = new JsonArray();
        for (JsonObject boss : bosses(store, user)) {
            bossUsers.add(userView(boss));
        }

        JsonObject content = new JsonObject();
        content.addProperty("loginCode", LOGIN_SUCCESS);
        content.addProperty("sessionId", session.get("sessionId").getAsString());
        content.add("user", userView(user));
        content.add("groups", Store.array(groups));
        content.add("groupsCodes", Store.array(new ArrayList<Object>(groupCodes)));
        content.add("organizations", Store.array(orgs));
        content.add("orgsCodes", Store.array(orgCodes));
        content.add("ownerIds", Store.array(ownerIds));
        content.add("ownerCodes", Store.array(ownerCodes));
        content.add("productTypes", Store.array(store.list("productTypes")));
        content.add("bossUsers", bossUsers);
        return call.ok(content);
    }

    private static JsonObject loginFailure(String code) {
        JsonObject content = new JsonObject();
        content.addProperty("loginCode", code);
        return Call.answer(code, content);
    }

    /** SYS_0005: records the device of the requesting user (RegisterDeviceReqContent); flag says it took. */
    static JsonObject registerDevice(Call call) {
        JsonObject user = call.user();
        JsonObject content = new JsonObject();
        if (user != null) {
            JsonObject req = call.content();
            String imei = call.param("IMEI");
            JsonObject device = null;
            for (JsonObject d : call.store().findAll("devices", "userId", user.get("id").getAsInt())) {
                String known = Store.text(d.get("IMEI"));
                if (imei == null ? known == null : imei.equals(known)) {
                    device = d; // the same device again
                }
            }
            if (device == null) {
                device = call.store().insert("devices", new JsonObject());
                device.addProperty("userId", user.get("id").getAsInt());
            }
            for (String key : new String[] {"IMEI", "modelNo", "deviceOsVersion", "simNo"}) {
                device.add(key, req.has(key) ? req.get(key) : null);
            }
            device.addProperty("deviceNo", Store.text(call.request().get("deviceNo")));
            device.addProperty("registerTime", now());
        }
        content.addProperty("flag", user != null);
        return call.ok(content);
    }

    /** SYS_0002: the app named in the content (else the request's appCode) and its current version. */
    static JsonObject appVersion(Call call) {
        String appCode = call.param("app");
        if (appCode == null) {
            appCode = Store.text(call.request().get("appCode"));
        }
        JsonObject content = new JsonObject();
        JsonObject app = call.store().find("apps", "appCode", appCode);
        if (app != null) {
            app = app.deepCopy();
            String url = Store.text(app.get("appUrl"));
            if (url != null && url.startsWith("/")) {
                app.addProperty("appUrl", call.baseUrl() + url.substring(1));
            }
            content.add("app", app);
            JsonObject current = null;
            for (JsonObject version : call.store().findAll("appVersions", "appCode", appCode)) {
                if (current == null || "1".equals(Store.text(version.get("isCurrent")))) {
                    current = version;
                }
            }
            if (current != null) {
                content.add("appVersion", current);
            }
        }
        return call.ok(content);
    }

    /** A user as the app sees it (entity User), without the gateway's own keys. */
    public static JsonObject userView(JsonObject user) {
        return Store.without(user, PRIVATE_USER_KEYS);
    }

    /** Everyone below the user, at any depth, through bossId. */
    public static List<JsonObject> subordinates(Store store, JsonObject user) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject direct : store.findAll("users", "bossId", user.get("id").getAsInt())) {
            if (direct != user && !found.contains(direct)) {
                found.add(direct);
                found.addAll(subordinates(store, direct));
            }
        }
        return found;
    }

    /** The user's superiors, nearest first. */
    public static List<JsonObject> bosses(Store store, JsonObject user) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        String bossId = Store.text(user.get("bossId"));
        JsonObject boss;
        while (bossId != null && (boss = store.find("users", "id", bossId)) != null && !found.contains(boss)) {
            found.add(boss);
            bossId = Store.text(boss.get("bossId"));
        }
        return found;
    }

    /** The organisation with that code and all below it. */
    public static List<JsonObject> orgTree(Store store, String orgCode) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        JsonObject org = store.find("organizations", "organizationCode", orgCode);
        if (org != null) {
            found.add(org);
            for (JsonObject child : store.findAll("organizations", "organizationParentCode", orgCode)) {
                found.addAll(orgTree(store, Store.text(child.get("organizationCode"))));
            }
        }
        return found;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
