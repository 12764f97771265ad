// Stand-in for the CRM gateway server: the SYS_ codes (login, device, registration, app version,
// password, personal data, location) and the SMS_ codes (verification code).
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * SYS_0003 login (SystemLoginRespContent), SYS_0005 device registration, or account registration when
 * the content carries a user (RegisterDeviceRespContent.flag), SYS_0002 version check
 * (RegisterDeviceRespContent), SYS_0006 password, SYS_0008 personal data, SYS0007 location
 * (RegisterDeviceRespContent.flag); SMS_0001 sends a code to userExtProps.mobile_no
 * (GetCodeRespContent.flag), SMS_0002 checks mobile_captcha against it (InputCodeRespContent.flag).
 */
public class SystemHandlers {

    public static final String LOGIN_SUCCESS = "0x1002";
    public static final String USER_NAME_NOT_EXIST = "0x7012";
    public static final String PASSWORD_INCORRECT = "0x7013";

    // user keys that stay on the gateway
    private static final String[] PRIVATE_USER_KEYS = {"password", "passwordMd5", "bossId"};

    private static final Random RANDOM = new Random();

    public static void register(Gateway gateway) {
        gateway.register("SYS_0003", SystemHandlers::login);
        gateway.register("SYS_0005", SystemHandlers::registerDevice);
        gateway.register("SYS_0002", SystemHandlers::appVersion);
        gateway.register("SMS_0001", SystemHandlers::sendCode);
        gateway.register("SMS_0002", SystemHandlers::checkCode);
        gateway.register("SYS_0006", SystemHandlers::changePassword);
        gateway.register("SYS_0008", SystemHandlers::editUser);
        gateway.register("SYS0007", SystemHandlers::location);
    }

    /** SYS_0003: userName and the lower-case MD5 of the password against the stored users. */
    static JsonObject login(Call call) {
        Store store = call.store();
        JsonObject user = store.find("users", "userName", call.userName());
        if (user == null) {
            return loginFailure(USER_NAME_NOT_EXIST);
        }
        String password = call.extText("password");
        if (password == null || !passwordMd5(user).equalsIgnoreCase(password)) {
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

    /** SYS_0005: records the device of the requesting user (RegisterDeviceReqContent); flag says it took.
     *  With content.user it registers that account instead (see {@link #registerUser}). */
    static JsonObject registerDevice(Call call) {
        if (call.content().has("user") && call.content().get("user").isJsonObject()) {
            return registerUser(call);
        }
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

    /**
     * SYS_0005 with content.user (CommonRequestContent): a new account named userName, whose mobile is
     * the number the SMS code in userExtProps (mobile_no, mobile_captcha) was sent to, with
     * userExtProps.password (lower-case MD5) as its password. flag false when the code doesn't
     * check or the name is taken.
     */
    static JsonObject registerUser(Call call) {
        JsonObject sent = call.content().getAsJsonObject("user");
        String userName = Store.text(sent.get("userName"));
        String mobile = call.extText("mobile_no");
        String password = call.extText("password");
        Store store = call.store();
        boolean ok = userName != null && !userName.isEmpty() && password != null
                && codeChecks(call) && mobile.equals(Store.text(sent.get("mobile")))
                && store.find("users", "userName", userName) == null;
        if (ok) {
            JsonObject user = new JsonObject();
            int id = store.nextId("users");
            user.addProperty("id", id);
            user.addProperty("userName", userName);
            user.addProperty("passwordMd5", password.toLowerCase());
            String realName = Store.text(sent.get("realName"));
            user.addProperty("realName", realName == null ? userName : realName);
            user.addProperty("dataCode", String.format("U%04d", id));
            user.add("enterpriseCode", call.request().get("enterpriseCode"));
            user.addProperty("sex", 1);
            user.addProperty("mobile", mobile);
            for (String key : new String[] {"telephone", "email", "address", "userDesc", "headerImageFileUrl"}) {
                user.addProperty(key, "");
            }
            user.addProperty("headerImageFileId", 0);
            store.insert("users", user);
        }
        JsonObject content = new JsonObject();
        content.addProperty("flag", ok);
        return call.ok(content);
    }

    /** SMS_0001: a new six-digit code for the number in userExtProps.mobile_no (the last one replaced). */
    static JsonObject sendCode(Call call) {
        String mobile = call.extText("mobile_no");
        boolean ok = mobile != null && mobile.matches("1\\d{10}");
        if (ok) {
            call.store().delete("smsCodes", "mobile", mobile);
            JsonObject code = new JsonObject();
            code.addProperty("mobile", mobile);
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            code.addProperty("sendTime", now());
            call.store().insert("smsCodes", code);
        }
        JsonObject content = new JsonObject();
        content.addProperty("flag", ok);
        return call.ok(content);
    }

    /** SMS_0002: whether userExtProps.mobile_captcha is the code last sent to mobile_no. */
    static JsonObject checkCode(Call call) {
        JsonObject content = new JsonObject();
        content.addProperty("flag", codeChecks(call));
        return call.ok(content);
    }

    private static boolean codeChecks(Call call) {
        String mobile = call.extText("mobile_no");
        String captcha = call.extText("mobile_captcha");
        JsonObject sent = mobile == null ? null : call.store().find("smsCodes", "mobile", mobile);
        return sent != null && captcha != null && captcha.equals(Store.text(sent.get("code")));
    }

    /** SYS_0006: userExtProps.old_password must be the user's (MD5); password becomes the new one. */
    static JsonObject changePassword(Call call) {
        JsonObject user = call.user();
        String oldPassword = call.extText("old_password");
        String password = call.extText("password");
        JsonObject content = new JsonObject();
        if (user == null || password == null || password.isEmpty()) {
            content.addProperty("flag", false);
            return call.ok(content);
        }
        if (oldPassword == null || !passwordMd5(user).equalsIgnoreCase(oldPassword)) {
            return Call.answer(PASSWORD_INCORRECT, content);
        }
        user.remove("password");
        user.addProperty("passwordMd5", password.toLowerCase());
        content.addProperty("flag", true);
        return call.ok(content);
    }

    /** SYS_0008: the requesting user takes the values of content.user (not its id, name or password). */
    static JsonObject editUser(Call call) {
        JsonObject user = call.user();
        JsonObject content = new JsonObject();
        JsonObject sent = call.content().has("user") && call.content().get("user").isJsonObject()
                ? call.content().getAsJsonObject("user") : null;
        boolean ok = user != null && sent != null;
        if (ok) {
            for (String key : sent.keySet()) {
                if (!"id".equals(key) && !"userName".equals(key) && !"dataCode".equals(key)
                        && !Arrays.asList(PRIVATE_USER_KEYS).contains(key)) {
                    user.add(key, sent.get(key));
                }
            }
        }
        content.addProperty("flag", ok);
        return call.ok(content);
    }

    /** SYS0007: keeps the requesting user's last position (LocationUpDataReqContent) in "locations". */
    static JsonObject location(Call call) {
        JsonObject user = call.user();
        JsonObject req = call.content();
        boolean ok = user != null && req.has("longitude") && req.has("latitude");
        if (ok) {
            int userId = user.get("id").getAsInt();
            call.store().delete("locations", "userId", userId);
            JsonObject location = new JsonObject();
            location.addProperty("userId", userId);
            for (String key : new String[] {"longitude", "latitude", "locationTime"}) {
                location.add(key, req.get(key));
            }
            call.store().insert("locations", location);
        }
        JsonObject content = new JsonObject();
        content.addProperty("flag", ok);
        return call.ok(content);
    }

    /** The lower-case MD5 of the user's password, as the app sends it. */
    static String passwordMd5(JsonObject user) {
        String md5 = Store.text(user.get("passwordMd5"));
        return md5 != null ? md5 : md5(Store.text(user.get("password")));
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

    /** The dataCodes whose records a list shows: the user's own, or everyone's below it. */
    public static List<String> ownerCodes(Store store, JsonObject user, boolean own) {
        List<String> codes = new ArrayList<String>();
        if (user == null) {
            return codes;
        }
        if (own) {
            codes.add(Store.text(user.get("dataCode")));
        } else {
            for (JsonObject below : subordinates(store, user)) {
                codes.add(Store.text(below.get("dataCode")));
            }
        }
        return codes;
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
