/*
 * Builds 王五's hub from the synced book with a chosen number of seeded follow-ups. It checks the
 * requests the hub sends, the ten-per-page feed and its second page, quick follow-ups, and the
 * call and SMS intents. It also checks the editor's save with an album picture, which uploads a
 * file and reloads the hub's first page.
 */
package cn.com.fensaza.mesale.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ContactFollowInActivity;
import cn.com.fensaza.mesale.activity.home.ContactsMainActivity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The contact hub (RLA_0001, TRE_0001 paged, TRE_0002, call and SMS) and the follow-up editor it opens. */
public class ContactHubTest extends ContactsTestCase {

    /**
     * The contact code that the hub's requests carry for 王五, as the asserts check.
     */
    private static final String CODE = "LXR000001";

    /** 王五's hub, opened from the synced book, once its first follow-ups show. */
    private ContactsMainActivity hub(int trends) {
        seedContact(1, "王五", "采购", "C1", "2");
        // Each follow-up's content counts up with i, and later ones sort first, so with 12 the
        // feed opens on 跟进12.
        for (int i = 1; i <= trends; i++) {
            JsonObject trend = new JsonObject();
            trend.addProperty("contactsCode", CODE);
            trend.addProperty("followContent", "跟进" + i);
            trend.addProperty("followWay", "038001");
            trend.addProperty("commentsCount", 0);
            trend.addProperty("followTime", String.format("2020-01-%02d 10:00:00", i));
            gateway.store().insert("trends", trend);
        }
        logInAsDemo();
        Intent toHub = clickRow(open(fromHome(), 4), 3);
        final ContactsMainActivity hub = Robolectric.buildActivity(ContactsMainActivity.class, toHub).setup().get();
        // The first page shows at most ten rows: 12 seeded follow-ups give 10 rows, 1 gives 1, and
        // 0 gives 0.
        waitUntil("the follow-ups", () -> feed(hub).getAdapter().getCount() == Math.min(trends, 10));
        return hub;
    }

    private static ListView feed(Activity hub) {
        return (ListView) hub.findViewById(R.id.pull_mylistView);
    }

    private Intent tapNumber(Activity hub, int tile) {
        click(hub, tile);
        // The tile opens a popup that shows the number; tapping the number starts the call or SMS
        // intent.
        PopupWindow popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.contact_message_msg_value).performClick();
        return Shadows.shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void theHubShowsRelationsPagedFollowUpsAndTakesAQuickFollowUp() {
        // A clue linked to the contact code gives the relation strip something to show.
        gateway.store().insert("clues", new JsonObject()).addProperty("contactsCode", CODE);
        final ContactsMainActivity hub = hub(12);

        assertEquals(CODE, gateway.lastRequest("TRE_0001").getAsJsonObject("content").get("contactsCode").getAsString());
        assertEquals("跟进12", rows(feed(hub), R.id.tv_textContent).get(0));
        waitUntil("the relation strip", () -> hub.findViewById(R.id.contact_hlist_item).getVisibility() == View.VISIBLE);
        assertEquals(CODE, gateway.lastRequest("RLA_0001").getAsJsonObject("content").get("contactsCode").getAsString());
        // Idling has to move the clock forward 10 ms before waiting for rows 11 and 12 to arrive.
        hub.loadMore(); // as the pull at the list's end does, a moment later
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        waitUntil("the second page", () -> feed(hub).getAdapter().getCount() == 12);

        type(hub, R.id.et_contact_followcontent, "电话沟通");
        click(hub, R.id.iv_contact_followsend);
        // Sending reloads page 1: 10 rows again, with the new follow-up first, and it is stored
        // under the contact's code.
        waitUntil("page 1 again, the new follow-up first", () -> feed(hub).getAdapter().getCount() == 10
                && "电话沟通".equals(rows(feed(hub), R.id.tv_textContent).get(0)));
        assertEquals(CODE, gateway.store().find("trends", "followContent", "电话沟通").get("contactsCode").getAsString());

        Intent call = tapNumber(hub, R.id.rl_call_phone);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Both intents carry the mobile number seeded for 王五.
        assertEquals("tel:13812345671", call.getDataString());
        Intent sms = tapNumber(hub, R.id.rl_message_send);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13812345671", sms.getDataString());
    }

    @Test
    public void aFollowUpWrittenInTheEditorWithAPictureReloadsTheHub() throws Exception {
        final ContactsMainActivity hub = hub(1);
        click(hub, R.id.iv_contact_followup);
        Intent toEditor = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(CODE, ((TrendEntity) toEditor.getSerializableExtra("bean")).getContactsCode());
        final Activity editor = Robolectric.buildActivity(ContactFollowInActivity.class, toEditor).setup().get();

        type(editor, R.id.tv_follow_content, "上门拜访");
        click(editor, R.id.sign_getpicture_ll);
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(source).clickOnItem(1); // 相册
        Intent album = Shadows.shadowOf(editor).getNextStartedActivity();
        // A real 4×4 PNG in a temp file plays the album's pick, delivered as a file Uri with
        // RESULT_OK.
        File picture = File.createTempFile("follow", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil("the picture", () -> editor.findViewById(R.id.sign_picture).getVisibility() == View.VISIBLE);
        click(editor, R.id.title_bar_right_button);
        waitUntil("the editor to close", () -> editor.isFinishing());

        // Saving answers 10. The follow-up is stored with content type 3 and the uploaded file's
        // URL, and the upload's recorded size equals the picture file's length.
        assertEquals(10, Shadows.shadowOf(editor).getResultCode());
        JsonObject trend = gateway.store().find("trends", "followContent", "上门拜访");
        assertEquals(CODE, trend.get("contactsCode").getAsString());
        assertEquals(3, trend.get("followContentType").getAsInt());
        JsonObject file = gateway.store().list("files").get(0);
        assertEquals(file.get("fileUrl").getAsString(), trend.get("followImageFileUrl").getAsString());
        assertEquals(picture.length(), file.get("size").getAsLong());

        // Result 10 makes the hub reload: 2 rows, with the new follow-up first.
        Shadows.shadowOf(hub).receiveResult(toEditor, 10, null);
        waitUntil("the hub's new follow-up", () -> feed(hub).getAdapter().getCount() == 2
                && "上门拜访".equals(rows(feed(hub), R.id.tv_textContent).get(0)));
    }

    @Test
    public void anEmptyFollowUpIsNotSent() {
        ContactsMainActivity hub = hub(0);
        click(hub, R.id.iv_contact_followup);
        Activity editor = Robolectric.buildActivity(ContactFollowInActivity.class,
                Shadows.shadowOf(hub).getNextStartedActivity()).setup().get();
        // Content that is only whitespace is refused: no TRE_0002 request is sent and the editor
        // stays open.
        type(editor, R.id.tv_follow_content, "  ");
        click(editor, R.id.title_bar_right_button);

        assertNull(gateway.lastRequest("TRE_0002"));
        assertFalse(editor.isFinishing());
    }
}
