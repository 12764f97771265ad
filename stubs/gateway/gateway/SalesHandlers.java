// Stand-in for the CRM gateway server: clues, opportunities and quotes (CLU_, CHA_, QUO_).
package gateway;

public class SalesHandlers {

    public static void register(Gateway gateway) {
    }
}
