// Stand-in for the CRM gateway server: the home tab's report (RPT_0001).
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * RPT_0001 (HomeInitRespContent): the sales funnel (SalesFunnelEntity: how many clues, chances,
 * quotations, contracts, orders and activities the owner has) and the opportunity stage chart
 * (ChanceTrendEntity: the dictionary's advance stages, parentCode 011, with how many of the owner's
 * chances stand at each), counted from the stored records by their chargePersonCode.
 */
public class StartHandlers {

    /** The dictionary entries naming an opportunity's advance stage (the app's DbUtils.OPPORTU_ADVANCE_CODE). */
    static final String STAGE_PARENT_CODE = "011";

    public static void register(Gateway gateway) {
        gateway.register("RPT_0001", StartHandlers::homeReport);
    }

    static JsonObject homeReport(Call call) {
        Store store = call.store();
        JsonObject user = call.user();
        Set<String> owners = new HashSet<String>();
        if (user != null) {
            owners.add(Store.text(user.get("dataCode")));
            JsonObject req = call.content();
            if (!req.has("isCurrentOwner") || !req.get("isCurrentOwner").getAsBoolean()) {
                for (JsonObject below : SystemHandlers.subordinates(store, user)) {
                    owners.add(Store.text(below.get("dataCode")));
                }
            }
        }
        JsonObject funnel = new JsonObject();
        String[][] counted = {{"clue", "clues"}, {"chance", "chances"}, {"quotation", "quotes"},
                {"contract", "contracts"}, {"order", "orders"}, {"activity", "activities"}};
        for (String[] kind : counted) {
            int count = 0;
            for (JsonObject row : store.list(kind[1])) {
                if (owners.contains(Store.text(row.get("chargePersonCode")))) {
                    count++;
                }
            }
            funnel.addProperty(kind[0], count);
        }

        JsonArray stageNames = new JsonArray();
        JsonArray stageCount = new JsonArray();
        for (JsonObject stage : store.findAll("dictionary", "parentCode", STAGE_PARENT_CODE)) {
            String code = Store.text(stage.get("innerCode"));
            double count = 0;
            for (JsonObject chance : store.findAll("chances", "opportunityAdvanceStage", code)) {
                if (owners.contains(Store.text(chance.get("chargePersonCode")))) {
                    count++;
                }
            }
            stageNames.add(Store.text(stage.get("dictionaryName")));
            stageCount.add(count);
        }
        JsonObject trend = new JsonObject();
        trend.add("stageNames", stageNames);
        trend.add("stageCount", stageCount);

        JsonObject content = new JsonObject();
        content.add("salesFunnel", funnel);
        content.add("chanceTrend", trend);
        return call.ok(content);
    }
}
