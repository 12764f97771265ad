// Stand-in for the CRM gateway server: the home screens, reports and messages (RPT_, CUS_0006, VIST_0009).
package gateway;

public class HomeHandlers {

    public static void register(Gateway gateway) {
    }
}
