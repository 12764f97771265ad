// Stand-in for the CRM gateway server: customers and tags (CUS_, TAG_).
package gateway;

public class CustomerHandlers {

    public static void register(Gateway gateway) {
    }
}
