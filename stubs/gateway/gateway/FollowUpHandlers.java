// Stand-in for the CRM gateway server: follow-ups and relations of every record (TRE_0001, TRE_0002, RLA_0001).
package gateway;

public class FollowUpHandlers {

    public static void register(Gateway gateway) {
    }
}
