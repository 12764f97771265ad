/*
 * Opens the nearby-places screen for a customer at SignInTest's point and waits for its search
 * results. Every row must be food-related and within 800 metres, and the rows must come in order
 * of rising distance. Clicking the first row must open the map on that place's own address, not on
 * the customer's.
 */
package cn.com.fensaza.mesale.visits;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.CustmoerNearShopActivity;
import cn.com.fensaza.mesale.entity.javabean.LatLngBean;
import cn.com.fensaza.mesale.view.amap.GMapViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Food places around the customer, nearest first, each one on the map. */
public class NearShopTest extends GatewayTestCase {

    @Test
    public void foodPlacesWithin800MetresOfTheCustomerNearestFirst() {
        LatLngBean customer = new LatLngBean();
        customer.setLatitude(SignInTest.LAT);
        customer.setLongitude(SignInTest.LNG);
        customer.setAddress("上海市浦东新区世纪大道与陆家嘴环路交叉口");
        List<LatLngBean> places = new ArrayList<LatLngBean>();
        places.add(customer);
        Intent intent = new Intent(app(), CustmoerNearShopActivity.class);
        // The cast selects the Serializable overload of putExtra, as the map test does.
        intent.putExtra("listLatlng", (Serializable) places);
        CustmoerNearShopActivity near = Robolectric.buildActivity(CustmoerNearShopActivity.class, intent).setup().get();

        final ListView shops = (ListView) near.findViewById(R.id.pull_mylistView);
        // The adapter is only set once the search answers, so it is checked for null before its
        // count is read.
        waitUntil("the places nearby", () -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        assertEquals("陆家嘴小笼馆", ((PoiItem) shops.getAdapter().getItem(0)).getTitle());
        // last starts at 0, so the first row's distance always passes. Each later row must be no
        // nearer than the one before: 120, 120, 350 passes, but 350 followed by 120 fails.
        int last = 0;
        for (int i = 0; i < shops.getAdapter().getCount(); i++) {
            PoiItem shop = (PoiItem) shops.getAdapter().getItem(i);
            assertTrue(shop.getTitle(), shop.getTypeDes().startsWith("餐饮") && shop.getDistance() <= 800);
            assertTrue(shop.getDistance() >= last);
            last = shop.getDistance();
        }

        // A null view and id 0 are enough to fire the item listener at position 0, the nearest
        // place.
        shops.performItemClick(null, 0, 0);
        Intent map = SignInTest.started(near, GMapViewActivity.class);
        // The map receives the clicked place's address, which differs from the customer's address
        // set above.
        assertEquals("陆家嘴环路1288号", ((List<LatLngBean>) map.getSerializableExtra("listLatlng")).get(0).getAddress());
    }
}
