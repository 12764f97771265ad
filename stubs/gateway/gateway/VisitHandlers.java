// Stand-in for the CRM gateway server: visits and sign-ins (VIST_, SIG_, CUS_0007).
package gateway;

public class VisitHandlers {

    public static void register(Gateway gateway) {
    }
}
