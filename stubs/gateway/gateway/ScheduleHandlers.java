// Stand-in for the CRM gateway server: the schedule (CAL_, TRE_0003, TRE_0004).
package gateway;

public class ScheduleHandlers {

    public static void register(Gateway gateway) {
    }
}
