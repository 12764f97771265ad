package cn.com.fensaza.mesale.customers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.MainActivity;
import cn.com.fensaza.mesale.entity.table.Customer;
import gateway.Gateway;

/** What the customer screens' tests share: customers on the gateway, the Customers tab and its list. */
public abstract class CustomerTestCase extends GatewayTestCase {

    /** A customer of the given owner, stored on the gateway. */
    static JsonObject seedCustomer(String name, int ownerId) {
        JsonObject customer = new JsonObject();
        int id = Gateway.shared().store().nextId("customers");
        customer.addProperty("dataCode", "CUS9" + id);
        customer.addProperty("customerName", name);
        customer.addProperty("ownersIds", String.valueOf(ownerId));
        customer.addProperty("customerType", 0);
        return Gateway.shared().store().insert("customers", customer);
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.country_lvcountry);
    }

    static String row(ListView list, int position) {
        return ((Customer) list.getAdapter().getItem(position)).getCustomerName();
    }

    /** Waits until the list holds that many rows (headers included). */
    static void waitForRows(final Activity activity, final int rows) {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = list(activity).getAdapter();
                return adapter != null && adapter.getCount() == rows;
            }
        });
    }

    /** A view of the Customers tab (the hidden Home tab has views of the same ids). */
    static View tabView(Activity main, int id) {
        View view = list(main);
        while (((View) view.getParent()).getId() != R.id.center_layout) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    Activity openCustomersTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logInAsDemo()).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
        waitUntil("the customer list", () -> main.findViewById(R.id.country_lvcountry) != null);
        return main;
    }

}
