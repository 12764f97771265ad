// Stand-in for the CRM gateway server: contacts (CON_).
package gateway;

public class ContactHandlers {

    public static void register(Gateway gateway) {
    }
}
