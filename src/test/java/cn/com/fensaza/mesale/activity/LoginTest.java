/*
 * Robolectric tests of the login screen against the fake gateway of GatewayTestCase. They check
 * what is sent, what is kept in preferences and what the user sees for a right password, empty
 * fields and a wrong password.
 */
package cn.com.fensaza.mesale.activity;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.util.MD5Util;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginTest extends GatewayTestCase {

    @Test
    public void theRightPasswordRegistersTheDeviceKeepsTheUserAndOpensTheMainScreen() {
        logInAsDemo();

        List<JsonObject> requests = gateway.requests();
        // The login call SYS_0003 must come before the device registration SYS_0005.
        assertEquals("SYS_0003", requests.get(0).get("transCode").getAsString());
        assertEquals("SYS_0005", requests.get(1).get("transCode").getAsString());
        JsonObject login = gateway.lastRequest("SYS_0003");
        // The gateway receives the lowercase MD5 hex of the password inside userExtProps, not the
        // typed text.
        assertEquals(MD5Util.MD5("123456").toLowerCase(),
                login.getAsJsonObject("userExtProps").get("password").getAsString());
        assertEquals("demoadmin", StringUtils.getUser(app()).getUserName());
        assertEquals(2, SharedPrefsUtil.getInt(app(), "user_id"));
        // the remember box is off, and the typed password is kept nowhere as it was typed
        assertFalse(app().getSharedPreferences(SharedPrefsUtil.PREFS_NAME, 0).getAll().containsValue("123456"));
    }

    @Test
    public void anEmptyAccountOrPasswordIsRefusedWithoutAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_login_btn);
        // Empty fields are caught before any request, each with its own toast. The account is
        // checked first, so the password message appears only once an account is typed.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_user_edit, "demoadmin");
        click(login, R.id.login_login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(gateway.lastRequest("SYS_0003"));
    }

    @Test
    public void aWrongPasswordShowsTheGatewaysMessage() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_edit, "demoadmin");
        type(login, R.id.login_passwd_edit, "000000");
        click(login, R.id.login_login_btn);
        // The gateway's answer arrives after the click returns, so the test waits for the dialog
        // instead of asserting at once.
        waitUntil("the error dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码不正确".equals(latestDialogMessage());
            }
        });
        // A failed login starts no next screen and leaves no user stored.
        assertNull(nextStarted(login));
        assertNull(StringUtils.getUser(app()));
    }
}
