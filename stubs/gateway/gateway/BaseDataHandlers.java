// Stand-in for the CRM gateway server: the base data the app keeps locally (PRO_0001, PRO_0002, PRO_0004, DICT_0001).
package gateway;

import com.google.gson.JsonObject;

/**
 * Each code answers the whole stored table under the SynchronizationRespContent field its caller reads;
 * the app replaces its local table with it.
 */
public class BaseDataHandlers {

    public static void register(Gateway gateway) {
        gateway.register("PRO_0001", call -> table(call, "products", "products"));
        gateway.register("PRO_0002", call -> table(call, "productTypes", "productTypes"));
        gateway.register("PRO_0004", call -> table(call, "prices", "standardPrices"));
        gateway.register("DICT_0001", call -> table(call, "dictionary", "dicts"));
    }

    static JsonObject table(Call call, String table, String field) {
        JsonObject content = new JsonObject();
        content.add(field, Store.array(call.store().list(table)));
        return call.ok(content);
    }
}
