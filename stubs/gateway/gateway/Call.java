// Stand-in for the CRM gateway server: one mobile.act request, as a handler sees it.
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The parsed Request (see the app's HttpUtils.getRequest) with the store and the gateway, plus the
 * answers a handler gives: {"status": ..., "content": {...}}.
 */
public class Call {

    public static final String SUCCESS = "0x1000";       // PROCESS_SUCCESS
    public static final String FAIL = "0x1001";          // PROCESS_FAIL
    public static final String NO_TRANSCODE = "0x7001";  // TRANSCODE_CODE_NULL
    public static final String EXCEPTION = "0x8000";     // EXCEPTION
    public static final String JSON_EXCEPTION = "0x8006";

    private final Gateway mGateway;
    private final String mTransCode;
    private final JsonObject mRequest;

    public Call(Gateway gateway, String transCode, JsonObject request) {
        mGateway = gateway;
        mTransCode = transCode;
        mRequest = request;
    }

    public Gateway gateway() {
        return mGateway;
    }

    public Store store() {
        return mGateway.store();
    }

    public String transCode() {
        return mTransCode;
    }

    /** The whole Request as it came. */
    public JsonObject request() {
        return mRequest;
    }

    /** The Request's content object (the app's *ReqContent fields); empty when absent. */
    public JsonObject content() {
        JsonElement content = mRequest.get("content");
        return content != null && content.isJsonObject() ? content.getAsJsonObject() : new JsonObject();
    }

    /** A value of the content, as text, or null. */
    public String param(String key) {
        return Store.text(content().get(key));
    }

    /** A value of userExtProps (user_id, user_code, password, session_id, owner_ids, ...), or null. */
    public JsonElement ext(String key) {
        JsonElement props = mRequest.get("userExtProps");
        if (props == null || !props.isJsonObject()) {
            return null;
        }
        JsonElement value = props.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    public String extText(String key) {
        return Store.text(ext(key));
    }

    public String userName() {
        return Store.text(mRequest.get("userName"));
    }

    /** The stored user who sent the request: by userExtProps.user_id, else by userName; or null. */
    public JsonObject user() {
        String id = extText("user_id");
        JsonObject user = id == null ? null : store().find("users", "id", id);
        if (user == null && userName() != null) {
            user = store().find("users", "userName", userName());
        }
        return user;
    }

    /** The gateway's address with a trailing slash, e.g. http://127.0.0.1:18080/ */
    public String baseUrl() {
        return mGateway.baseUrl();
    }

    public JsonObject ok(JsonObject content) {
        return answer(SUCCESS, content);
    }

    public static JsonObject answer(String status, JsonObject content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("content", content == null ? new JsonObject() : content);
        return answer;
    }
}
