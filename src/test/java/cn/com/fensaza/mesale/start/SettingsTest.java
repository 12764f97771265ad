/*
 * Checks the settings screen and the screens it opens: the shown user, the about text and version
 * check, a base-data resync, the support call, logout, personal data with a camera avatar, and the
 * password change, including refusals for the demo link's user. Screens are built from the Intents
 * each click records. Dialogs are answered through confirm or through the AlertDialog's own
 * button. One openSettings goes through the More tab of a real main screen; the other builds the
 * settings screen straight from the same extras after a demo login. Results are checked in the
 * gateway's store, the user the app holds and its shared preferences.
 */
package cn.com.fensaza.mesale.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.LoginActivity;
import cn.com.fensaza.mesale.activity.MainActivity;
import cn.com.fensaza.mesale.activity.PersonalDataActivity;
import cn.com.fensaza.mesale.activity.more.SetingActivity;
import cn.com.fensaza.mesale.activity.more.setting.RecomposePasswordActivity;
import cn.com.fensaza.mesale.activity.more.setting.TechnicalSupportActivity;
import cn.com.fensaza.mesale.db.dao.impl.ProductDaoImpl;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screen the More tab opens, and the screens it opens. */
public class SettingsTest extends GatewayTestCase {

    /** The settings screen as the More tab's row opens it. */
    private SetingActivity openSettings(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(3).performClick();
        // Running the pending transaction puts the More tab's settings row in place before it is
        // clicked.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.rl_seting).performClick();
        Intent settings = Shadows.shadowOf(main).getNextStartedActivity();
        // Guards that the settings row started SetingActivity before the test builds it from that
        // Intent.
        assertEquals(SetingActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(SetingActivity.class, settings).setup().get();
    }

    /** Logged in, the settings screen with the Intent the More tab sends. */
    private SetingActivity openSettings() {
        logInAsDemo();
        // Carries the same back_text and isrelevance extras as the Intent from the More tab.
        Intent settings = new Intent(app(), SetingActivity.class).putExtra("back_text", "更多").putExtra("isrelevance", false);
        return Robolectric.buildActivity(SetingActivity.class, settings).setup().get();
    }

    private static void confirm() {
        // Confirms the latest custom dialog by clicking the first child of its buttonLayout. Used
        // for the resync, the support call and the logout, it needs a dialog to be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LinearLayout) dialog.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
    }

    @Test
    public void theSettingsShowTheUserAboutTheVersionSyncTheBaseDataDialSupportAndLogOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logInAsDemo()).setup().get();
        // The first sync completes before settings opens, so the resync below starts from filled
        // tables.
        waitUntil("the home tab's sync", () -> "数据初始化完成".equals(ShadowToast.getTextOfLatestToast()));
        final SetingActivity settings = openSettings(main);
        assertEquals("演示账号", ((TextView) settings.findViewById(R.id.tv_real_name)).getText().toString());
        assertEquals("账号：demoadmin", ((TextView) settings.findViewById(R.id.tv_zhanghao)).getText().toString());

        click(settings, R.id.rl_about_system);
        // The about text begins with the app name and V1.0 and ends with version 1.0.
        assertTrue(latestDialogMessage().startsWith("移动销售 V1.0") && latestDialogMessage().endsWith("1.0"));

        click(settings, R.id.rl_check_version);
        // With no newer row in appVersions here, the check reports version 1.
        waitUntil("the version check", () -> "最新版本:1".equals(latestDialogMessage()));

        // a product added on the gateway since the first sync
        JsonObject product = gateway.store().list("products").get(0).deepCopy();
        // Without id, the copy does not carry the first product's id; it also gets its own
        // dataCode and name.
        product.remove("id");
        product.addProperty("dataCode", "P0100");
        product.addProperty("productName", "扫描仪");
        gateway.store().insert("products", product);
        // The resync shows the same toast as the first sync, so the old one must not end the wait.
        ShadowToast.reset();
        click(settings, R.id.rl_synchronous_data);
        assertEquals("您确定要重新同步数据吗？", latestDialogMessage());
        confirm();
        waitUntil("the sync", () -> "数据初始化完成".equals(ShadowToast.getTextOfLatestToast()));
        // The resync pulls in the added product, so the local count matches the gateway again.
        assertEquals(gateway.store().list("products").size(), ProductDaoImpl.getInstance(settings).queryAllProducts().size());

        click(settings, R.id.rl_technical_support);
        Intent support = Shadows.shadowOf(settings).getNextStartedActivity();
        TechnicalSupportActivity supporters = Robolectric.buildActivity(TechnicalSupportActivity.class, support).setup().get();
        ListView list = (ListView) supporters.findViewById(R.id.setting_support_lv);
        // Picking the first supporter asks for confirmation before the call Intent is started.
        list.performItemClick(null, 0, 0);
        confirm();
        Intent call = Shadows.shadowOf(supporters).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        click(settings, R.id.btn_exit_login);
        confirm();
        // Logging out starts the login screen and finishes settings.
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void personalDataWithANewAvatarIsSavedOnTheGateway() throws Exception {
        SetingActivity settings = openSettings();
        click(settings, R.id.rl_personal_data);
        // Personal data opens for a result, and the edit screen is built from the recorded Intent.
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        final PersonalDataActivity personal = Robolectric.buildActivity(PersonalDataActivity.class, edit.intent).setup().get();

        click(personal, R.id.personal_rl_sex);
        PopupWindow picker = Shadows.shadowOf(app()).getLatestPopupWindow();
        ((ListView) picker.getContentView().findViewById(R.id.country)).performItemClick(null, 1, 1);
        // Item 1 is picked, then the wheel's OK commits it. The sex shows 女 and is saved as 0
        // below.
        picker.getContentView().findViewById(R.id.tv_wheel_ok).performClick();
        assertEquals("女", ((TextView) personal.findViewById(R.id.personal_sex)).getText().toString());
        type(personal, R.id.personal_realname, "演示员");

        // the avatar from the camera
        click(personal, R.id.personal_icon);
        // The photograph row of the avatar popup starts an image-capture request for a result.
        Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph).performClick();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test plays the camera: it writes a 16x16 PNG to the file the capture Intent named in
        // EXTRA_OUTPUT.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivering RESULT_OK for the capture request makes the screen upload the photo, and the
        // toast then reports it.
        Shadows.shadowOf(personal).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil("the upload", () -> "图片上传成功...".equals(ShadowToast.getTextOfLatestToast()));
        // The first files row is the uploaded avatar, and the saved user must reference its id.
        JsonObject file = gateway.store().list("files").get(0);

        click(personal, R.id.title_btn_right);
        waitUntil("the submit", personal::isFinishing);
        // The personal-data screen finishes with result code 131 for the settings screen.
        assertEquals(131, Shadows.shadowOf(personal).getResultCode());
        JsonObject user = gateway.store().find("users", "userName", "demoadmin");
        assertEquals("演示员", user.get("realName").getAsString());
        assertEquals(0, user.get("sex").getAsInt());
        assertEquals(file.get("id").getAsInt(), user.get("headerImageFileId").getAsInt());
        assertEquals("演示员", StringUtils.getUser(app()).getRealName());
        // The new avatar's URL is also kept in shared preferences under headerImageFileUrl.
        assertEquals(user.get("headerImageFileUrl").getAsString(), SharedPrefsUtil.getString(app(), "headerImageFileUrl"));
    }

    @Test
    public void thePasswordChangesWithTheOldOneAndTheDemoMayChangeNothing() {
        SetingActivity settings = openSettings();
        click(settings, R.id.rl_modify_pwd);
        final RecomposePasswordActivity change = Robolectric.buildActivity(RecomposePasswordActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        // 000000 is not demoadmin's password, so the change is refused.
        type(change, R.id.setting_oldpwd_username, "000000");
        type(change, R.id.setting_newpwd_username, "654321");
        type(change, R.id.setting_newpwd_reusername, "654321");
        click(change, R.id.setting_recompose_btn);
        waitUntil("the refusal", () -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password changes; the new pair typed before stays.
        type(change, R.id.setting_oldpwd_username, "123456");
        click(change, R.id.setting_recompose_btn);
        waitUntil("the change", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "密码修改成功".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The success dialog's positive button leads back to the login screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the login screen", () -> nextStarted(change) != null);
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // Logging in with 654321 shows the gateway stored the new password.
        logIn("demoadmin", "654321");

        // the demo link's user
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_fast_experience);
        // The demo link only needs clicking here, and its started screen is discarded.
        Shadows.shadowOf(login).getNextStartedActivity();
        // Built without an Intent, since only the demo link's user state matters.
        SetingActivity demo = Robolectric.buildActivity(SetingActivity.class).setup().get();
        click(demo, R.id.rl_modify_pwd);
        // Both rows refuse the demo link's user with a dialog instead of opening their screens.
        assertEquals("体验用户不能修改密码", latestDialogMessage());
        click(demo, R.id.rl_personal_data);
        assertEquals("体验用户不能修改资料", latestDialogMessage());
        // Neither refused row started a screen.
        assertNull(nextStarted(demo));
    }
}
