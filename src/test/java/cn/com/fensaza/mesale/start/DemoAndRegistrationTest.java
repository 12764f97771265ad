/*
 * Drives the login screen's demo link and its registration row through Robolectric against the
 * test gateway, then checks the screens reached, the gateway's requests and its stored rows.
 * askForACode walks from login through phone entry to the code screen. codeSentTo reads back the
 * code the gateway stored for a number, so a test can type the right code or one that surely
 * differs. endCountdown runs the code screen's timer out through reflection. Tests wait with
 * waitUntil for asynchronous gateway answers before asserting, and toasts are reset where an
 * earlier identical toast would end a wait too soon.
 */
package cn.com.fensaza.mesale.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.FastExperienceActivity;
import cn.com.fensaza.mesale.activity.InputVerificationCodeActivity;
import cn.com.fensaza.mesale.activity.LoginActivity;
import cn.com.fensaza.mesale.activity.MainActivity;
import cn.com.fensaza.mesale.activity.RegistrationActivity;
import cn.com.fensaza.mesale.util.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** The login's demo link (a code sent to the number, then the demo account) and its registration row. */
public class DemoAndRegistrationTest extends GatewayTestCase {

    static final String PHONE = "13912345678";

    private String codeSentTo(String phone) {
        // Reads the code the gateway kept in smsCodes for this mobile, so callers use it only
        // after a send has been awaited.
        return gateway.store().find("smsCodes", "mobile", phone).get("code").getAsString();
    }

    private List<String> transCodes() {
        // Collects each recorded request's transCode in the gateway's order, so a test can compare
        // the whole call sequence as one string.
        List<String> codes = new ArrayList<String>();
        for (JsonObject request : gateway.requests()) {
            codes.add(request.get("transCode").getAsString());
        }
        return codes;
    }

    /** The login's demo link, the number typed: the code screen it opens. */
    private InputVerificationCodeActivity askForACode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_fast_experience);
        // The demo link only records the phone-entry Intent; Robolectric does not run started
        // activities, so the test builds each next screen from the recorded Intent.
        Intent demo = Shadows.shadowOf(login).getNextStartedActivity();
        final FastExperienceActivity phone = Robolectric.buildActivity(FastExperienceActivity.class, demo).setup().get();
        type(phone, R.id.et_input_mobile, PHONE);
        click(phone, R.id.title_btn_right);
        // The code screen starts only after the gateway answers the send request, so the Intent
        // cannot be read at once.
        waitUntil("the code screen", () -> nextStarted(phone) != null);
        Intent next = Shadows.shadowOf(phone).getNextStartedActivity();
        assertEquals(InputVerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InputVerificationCodeActivity.class, next).setup().get();
    }

    /** Runs the code screen's countdown to its end, when it offers a resend and its timer stops. */
    private TextView endCountdown(InputVerificationCodeActivity input) throws Exception {
        Field seconds = InputVerificationCodeActivity.class.getDeclaredField("recLen");
        seconds.setAccessible(true);
        // Leaving recLen at 1 lets the wait below end after a single tick instead of the full
        // countdown.
        seconds.setInt(input, 1);
        final TextView resend = (TextView) input.findViewById(R.id.tv_input_time);
        // The countdown counts as over once the resend view's click listener is anything other
        // than the activity itself.
        waitUntil("the resend offer", () -> Shadows.shadowOf(resend).getOnClickListener() != input);
        return resend;
    }

    @Test
    public void theDemoChecksTheCodeSentToTheNumberAndLogsInAsTheDemoAccount() throws Exception {
        final InputVerificationCodeActivity input = askForACode();
        // The confirmation text embeds the typed number PHONE.
        assertEquals("我们已经给您的手机号码" + PHONE + "发送了一条验证短信。",
                ((TextView) input.findViewById(R.id.tv_input_phone)).getText().toString());

        String code = codeSentTo(PHONE);
        type(input, R.id.et_input_code, code);
        click(input, R.id.btn_input_finish);
        waitUntil("the main screen", () -> nextStarted(input) != null);

        assertEquals(MainActivity.class.getName(), nextStarted(input).getComponent().getClassName());
        // The demo path sends four requests in this order: the code, its check, then SYS_0003 and
        // SYS_0005. A failed check stops before SYS_0003, as the next test asserts.
        assertEquals("[SMS_0001, SMS_0002, SYS_0003, SYS_0005]", transCodes().toString());
        JsonObject check = gateway.lastRequest("SMS_0002").getAsJsonObject("userExtProps");
        assertEquals(PHONE, check.get("mobile_no").getAsString());
        assertEquals(code, check.get("mobile_captcha").getAsString());
        // The typed number only receives the code; the session belongs to the fixed demoadmin
        // account.
        assertEquals("demoadmin", StringUtils.getUser(app()).getUserName());
        // Running the countdown out stops the code screen's timer before the test ends.
        endCountdown(input);
    }

    @Test
    public void aWrongCodeLogsNobodyInAndResendingAfterTheCountdownAsksAgain() throws Exception {
        final InputVerificationCodeActivity input = askForACode();
        String code = codeSentTo(PHONE);
        // Picks a code that cannot match: if the sent code is 000000 it types 111111, otherwise
        // 000000.
        type(input, R.id.et_input_code, code.equals("000000") ? "111111" : "000000");
        click(input, R.id.btn_input_finish);
        // The click shows a waiting dialog. Holding it lets the wait require both the check
        // request and the dialog's dismissal, so the assertions run only after the answer is
        // handled.
        final Dialog waiting = ShadowDialog.getLatestDialog();
        waitUntil("the check answered", () -> gateway.lastRequest("SMS_0002") != null && !waiting.isShowing());
        assertNull(gateway.lastRequest("SYS_0003"));
        assertNull(nextStarted(input));

        final TextView resend = endCountdown(input);
        assertEquals("重新发送", resend.getText().toString());
        // Clearing the log makes lastRequest("SMS_0001") match only the resend, not the first
        // send.
        gateway.clearRequests();
        resend.performClick();
        final Dialog resending = ShadowDialog.getLatestDialog();
        waitUntil("the new code", () -> gateway.lastRequest("SMS_0001") != null && !resending.isShowing());
        assertEquals(PHONE, gateway.lastRequest("SMS_0001").getAsJsonObject("userExtProps").get("mobile_no").getAsString());
        // The resend must not end in the request-failure toast.
        assertNotEquals("请求数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAccountRegisteredWithTheCodeSentToItsNumberCanLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.ll_fast_registration);
        final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, nextStarted(login)).setup().get();
        type(registration, R.id.et_phone, PHONE);
        click(registration, R.id.btn_getcode);
        waitUntil("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the get-code button is disabled.
        assertFalse(registration.findViewById(R.id.btn_getcode).isEnabled());

        type(registration, R.id.et_input_code, codeSentTo(PHONE));
        type(registration, R.id.et_input_pwd, "abc123");
        type(registration, R.id.et_input_repeat_pwd, "abc123");
        click(registration, R.id.btn_registration);
        // On success the registration screen finishes itself, which is what the wait watches for.
        waitUntil("the registration", registration::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The gateway stores the account with the number as both userName and mobile.
        assertEquals(PHONE, gateway.store().find("users", "userName", PHONE).get("mobile").getAsString());

        logIn(PHONE, "abc123");
        assertEquals(PHONE, StringUtils.getUser(app()).getUserName());
        // MainScreenTest keeps the demo login's positions under user id 2. A different id here
        // shows that this login used the new account.
        assertNotEquals(2, StringUtils.getUser(app()).getId().intValue());
    }

    @Test
    public void passwordsThatDifferOrAWrongCodeOrATakenNumberRegisterNobody() {
        // Built without an Intent, since this test does not come from the login screen's row.
        final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.et_phone, PHONE);
        click(registration, R.id.btn_getcode);
        waitUntil("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = codeSentTo(PHONE);
        type(registration, R.id.et_input_pwd, "abc123");
        type(registration, R.id.et_input_repeat_pwd, "abc124");
        type(registration, R.id.et_input_code, code);
        click(registration, R.id.btn_registration);
        // The mismatch is caught on the device: the dialog is there without a wait, and no
        // SYS_0005 registration request is sent.
        assertEquals("两次输入的密码不一致", latestDialogMessage());
        assertNull(gateway.lastRequest("SYS_0005"));

        type(registration, R.id.et_input_repeat_pwd, "abc123");
        type(registration, R.id.et_input_code, code.equals("000000") ? "111111" : "000000");
        click(registration, R.id.btn_registration);
        waitUntil("the refusal", () -> "注册失败，请检查手机号和验证码".equals(ShadowToast.getTextOfLatestToast()));
        // The refused registration leaves no user row for the number.
        assertNull(gateway.store().find("users", "userName", PHONE));

        // the right code, for a number someone already has as account
        gateway.store().find("users", "userName", "zhangsan").addProperty("userName", PHONE);
        // The previous refusal left the same toast text, so without the reset the next wait would
        // pass at once.
        ShadowToast.reset();
        type(registration, R.id.et_input_code, code);
        click(registration, R.id.btn_registration);
        waitUntil("the refusal", () -> "注册失败，请检查手机号和验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one user holds the number, zhangsan's renamed row, so no second account was
        // added.
        assertEquals(1, gateway.store().findAll("users", "userName", PHONE).size());
        assertFalse(registration.isFinishing());
    }
}
