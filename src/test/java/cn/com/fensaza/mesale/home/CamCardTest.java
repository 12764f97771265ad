/*
 * Follows the home grid's scan entry end to end. A fake card-scanning app is installed so the
 * capture intent resolves, and the grid item at position 5 asks for a scan for result. The fake
 * answer is then fed back to MainActivity. A vCard result opens CamCardSaveNewCustomerActicity
 * with its fields filled in, and saving it sends CUS_0006, which creates both a customer and a
 * linked contact. A cancelled scan only shows its error message. A card without a company is
 * refused before anything is sent.
 */
package cn.com.fensaza.mesale.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.MainActivity;
import cn.com.fensaza.mesale.activity.customer.CamCardSaveNewCustomerActicity;
import cn.com.fensaza.mesale.entity.javabean.CamCardModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home grid "扫一扫": CamCard (another app) answers with a vCard; the card is edited and stored with CUS_0006. */
public class CamCardTest extends GatewayTestCase {

    /**
     * The action MainActivity must start for result; scan asserts it before answering.
     */
    static final String CAPTURE = "com.intsig.camcard.ACTION_OPENAPI_RECOGNIZE_CAPTURE";

    /**
     * The vCard the fake scanner returns, with CRLF line ends. The test expects FN to fill the
     * contact name, TEL;CELL the phone, ORG's first field the customer name, and the third ADR
     * field the business address.
     */
    static final String VCF = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN;CHARSET=utf-8:李四\r\nTEL;CELL:13900000009\r\n"
            + "TEL;WORK:021-61234567\r\nEMAIL;WORK;INTERNET:lisi@example.com\r\nURL;WORK:http://www.huadong.example\r\n"
            + "ADR;WORK;CHARSET=utf-8:;;上海市闵行区莘庄;;;\r\nORG;WORK;CHARSET=utf-8:华东机械;;\r\nEND:VCARD\r\n";

    /** Installs CamCard with an activity answering the capture intent. */
    private void installCamCard() {
        ShadowPackageManager pm = Shadows.shadowOf(app().getPackageManager());
        PackageInfo camCard = new PackageInfo();
        camCard.packageName = "com.intsig.camcard";
        pm.installPackage(camCard);
        ComponentName capture = new ComponentName("com.intsig.camcard", "com.intsig.camcard.OpenApiActivity");
        pm.addActivityIfNotPresent(capture);
        pm.addIntentFilterForActivity(capture, new IntentFilter(CAPTURE));
    }

    /** The main screen's home grid starts the scan; CamCard answers with the result. */
    private Intent scan(int resultCode, Intent result) {
        // Logs in, taps grid item 5, checks that a capture was requested, then returns the
        // scanner's answer to MainActivity and hands back whatever MainActivity starts next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logInAsDemo()).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.home_gridView_one);
        grid.performItemClick(null, 5, 5);
        ShadowActivity shadow = Shadows.shadowOf(main);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(CAPTURE, asked.intent.getAction());
        shadow.receiveResult(asked.intent, resultCode, result);
        return nextStarted(main);
    }

    /**
     * Taps the first button in the most recent dialog's button row.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LinearLayout) dialog.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
    }

    @Test
    public void aScannedCardIsEditedAndStoredAsACustomer() {
        installCamCard();
        Intent card = scan(Activity.RESULT_OK, new Intent().putExtra("result_vcf", VCF));
        assertEquals(CamCardSaveNewCustomerActicity.class.getName(), card.getComponent().getClassName());

        final CamCardSaveNewCustomerActicity save = Robolectric.buildActivity(CamCardSaveNewCustomerActicity.class, card).setup().get();
        assertEquals("李四", ((EditText) save.findViewById(R.id.camcard_tv_customername)).getText().toString());
        assertEquals("13900000009", ((EditText) save.findViewById(R.id.camcard_tv_tel)).getText().toString());
        // QQ is not on the card; it is typed in to check that edits made on the screen reach the
        // stored contact.
        type(save, R.id.camcard_tv_qq, "12345678");
        click(save, R.id.title_btn_right);
        confirm();
        // The screen finishing is the sign that the save round trip has finished.
        waitUntil("the card stored", save::isFinishing);

        JsonObject customer = gateway.store().find("customers", "customerName", "华东机械");
        assertEquals("上海市闵行区莘庄", customer.get("businessAddress").getAsString());
        assertEquals("G02", customer.get("groupCode").getAsString());
        // The contact is linked to the customer by the customerCode the store assigned, not by the
        // customer's name.
        JsonObject contact = gateway.store().find("contacts", "customerCode", customer.get("customerCode").getAsString());
        assertEquals("李四", contact.get("contactsName").getAsString());
        assertEquals("12345678", contact.get("contactsQq").getAsString());
        assertEquals("lisi@example.com", contact.get("contactsMail").getAsString());
        assertTrue(gateway.lastRequest("CUS_0006") != null);
    }

    @Test
    public void aFailedScanOrACardWithoutCompanySendsNothing() {
        installCamCard();
        // A cancelled scan carries an error code and message; only the message is checked, and it
        // comes back as a toast.
        Intent next = scan(Activity.RESULT_CANCELED, new Intent().putExtra("error-code", 5001).putExtra("error-message", "名片识别失败"));
        assertEquals("名片识别失败", ShadowToast.getTextOfLatestToast());
        // When nothing follows the scan, the next started intent is still the capture request
        // itself.
        assertEquals("nothing opened after the scan", CAPTURE, next.getAction());

        // A card model with a name and address but no company, passed the way the scan passes it,
        // under the "camcard_model_key" extra.
        CamCardModel model = new CamCardModel();
        model.setCc_name("李四");
        model.setCc_address("上海市闵行区莘庄");
        Intent card = new Intent(app(), CamCardSaveNewCustomerActicity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("camcard_model_key", model);
        card.putExtras(extras);
        CamCardSaveNewCustomerActicity save = Robolectric.buildActivity(CamCardSaveNewCustomerActicity.class, card).setup().get();
        click(save, R.id.title_btn_right);
        confirm();
        // Saving is refused with a toast, and no CUS_0006 request reaches the gateway.
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(gateway.lastRequest("CUS_0006"));
    }
}
