// Stand-in for the CRM gateway server: orders, contracts and marketing activities (ORD_, CRT_, ACT_).
package gateway;

public class OrderHandlers {

    public static void register(Gateway gateway) {
    }
}
