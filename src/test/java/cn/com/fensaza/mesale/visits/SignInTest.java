/*
 * Covers a sign-in at a customer, together with helpers that the other visit tests reuse. The
 * @Before step resets the app's stored position and simulates a network fix at a fixed point.
 * started() takes the next intent an activity launched and checks its target class. pickPlace()
 * plays the place picker end to end and hands its result back to the caller, as the platform
 * would. The test reads the saved sign-in from the gateway's store and checks its text, place,
 * latitude and map-picture file id.
 */
package cn.com.fensaza.mesale.visits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.LocationActivity;
import cn.com.fensaza.mesale.activity.customer.SignInActivity;
import cn.com.fensaza.mesale.entity.table.Customer;

import static org.junit.Assert.assertEquals;

/** Sign in at a customer: the place from LocationActivity, its map picture uploaded, SIG_0003. */
public class SignInTest extends GatewayTestCase {

    /** Lujiazui metro station, one of the stand-in's places. */
    static final double LAT = 31.2384, LNG = 121.5009;

    @Before
    public void atLujiazui() {
        // Lets any code that checks for external storage find it mounted under Robolectric.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // These are static fields, so a position left by an earlier test in the same JVM would
        // otherwise survive. Zeroing them makes the simulated fix the only source of position.
        App.currentLatitude = 0;
        App.currentLongitude = 0;
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // Gives the fix a current timestamp instead of the default 0.
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Only the code and the name are set; the visit tests pass this Customer as the "customer"
     * extra.
     */
    static Customer customer(String code, String name) {
        Customer customer = new Customer();
        customer.setDataCode(code);
        customer.setCustomerName(name);
        return customer;
    }

    /** The screen the activity started last, checked to be of that class. */
    static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so repeated calls
        // walk through the launches in order. If nothing was started, the intent is null and
        // getComponent throws.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens LocationActivity as the caller started it, takes the first place, answers what it returned. */
    static Intent pickPlace(Activity caller) {
        Intent started = started(caller, LocationActivity.class);
        final LocationActivity location = Robolectric.buildActivity(LocationActivity.class, started).setup().get();
        final ListView places = (ListView) location.findViewById(R.id.listView_place);
        // The picker fills its list in the background, so the test waits until the list holds more
        // than one entry before confirming.
        waitUntil("the nearby places", () -> places.getAdapter().getCount() > 1);
        // The title bar's right button confirms the picker with its first place, per this method's
        // contract.
        click(location, R.id.title_bar_right_button);
        waitUntil("the place answered", () -> location.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(location);
        assertEquals(LocationActivity.RESULT_LOCATION, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Finishing the picker does not call the caller back under Robolectric. This delivers the
        // result to the caller's onActivityResult; without it, the caller never learns the place.
        Shadows.shadowOf(caller).receiveResult(started, shadow.getResultCode(), result);
        return result;
    }

    @Test
    public void signInAtACustomerStoresThePlaceTextAndMapPicture() {
        logInAsDemo();
        Intent intent = new Intent(app(), SignInActivity.class);
        intent.putExtra("back_text", "上海滨江公司");
        intent.putExtra("customer", customer("C0001", "上海滨江公司"));
        intent.putExtra("code", "C0001");
        intent.putExtra("number", 1);
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();

        click(signIn, R.id.layout_address);
        Intent place = pickPlace(signIn);
        assertEquals("上海市浦东新区世纪大道与陆家嘴环路交叉口", place.getStringExtra("local_result"));
        assertEquals(place.getStringExtra("local_result"),
                ((TextView) signIn.findViewById(R.id.local_position)).getText().toString());
        // The upload runs in the background, and its success toast is the only signal the test can
        // wait on.
        waitUntil("the map picture uploaded", () -> "地图签到图片上传成功...".equals(ShadowToast.getTextOfLatestToast()));

        type(signIn, R.id.content_et, "上门拜访");
        click(signIn, R.id.title_btn_right);
        // The screen finishes after the save, so finishing marks the point where the store can be
        // read.
        waitUntil("the sign-in saved", () -> signIn.isFinishing());

        List<JsonObject> signIns = gateway.store().list("signins");
        assertEquals(1, signIns.size());
        JsonObject saved = signIns.get(0);
        assertEquals("上门拜访", saved.get("content").getAsString());
        assertEquals("C0001", saved.get("customerCode").getAsString());
        assertEquals(place.getStringExtra("local_result"), saved.get("signInAddress").getAsString());
        assertEquals(LAT, saved.get("latitude").getAsDouble(), 1e-6);
        // The only stored file is the uploaded map picture, so its id must match the sign-in's
        // positionFileId.
        assertEquals(gateway.store().list("files").get(0).get("id"), saved.get("positionFileId"));
    }
}
