package cn.com.fensaza.mesale;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.fensaza.mesale.activity.LoginActivity;
import cn.com.fensaza.mesale.activity.MainActivity;
import cn.com.fensaza.mesale.db.dao.LocalDao;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductParamsDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductPriceDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductTypeDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductTypeParamsDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.VisitCommentDaoImpl;
import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The app in Robolectric against the gateway stand-in: the gateway starts once per JVM and goes back
 * to its seed records before each test; the local database opens anew for each test.
 */
@RunWith(AppTestRunner.class)
public abstract class GatewayTestCase {

    protected Gateway gateway;

    @Before
    public void startGateway() {
        // The gateway's class sits outside the sandbox loader, so shared() returns one gateway for
        // the whole JVM. reset() puts back the seed records so a test never sees another test's
        // writes.
        gateway = Gateway.shared();
        gateway.reset();
    }

    @After
    public void closeDatabase() throws Exception {
        // the screens' AsyncTasks finish in this test, not in the next one
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At most 250 rounds of 20 ms, about 5 s. The loop stops early once the AsyncTask pool is
        // idle with an empty queue. Idling the main looper lets posted onPostExecute calls run.
        for (int i = 0; i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        // This is null when no screen opened the database during this test.
        if (LocalDao.connectionSource != null) {
            OpenHelperManager.releaseHelper();
            // Clearing the DAO cache and the static helper makes the next test open a new database
            // instead of reusing the closed connection.
            DaoManager.clearCache();
            Field helper = LocalDao.class.getDeclaredField("mHelper");
            helper.setAccessible(true);
            helper.set(null, null);
            LocalDao.connectionSource = null;
        }
        // The DAOs the screens share through getInstance() hold the closed helper's Dao: the next test opens anew
        DictionaryDaoImpl.mInstance = null;
        ProductDaoImpl.mInstance = null;
        ProductTypeDaoImpl.mInstance = null;
        ProductPriceDaoImpl.mInstance = null;
        ProductParamsDaoImpl.mInstance = null;
        ProductTypeParamsDaoImpl.mInstance = null;
        VisitCommentDaoImpl.mInstance = null;
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and waits for the screens' background work, until the condition holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        // 15 s in all. An exception from the condition fails the test under the given label.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs what the click posted to the main thread before returning.
        ShadowLooper.idleMainLooper();
    }

    /** The message of the dialog shown last (DialogUtils' AlertDialogView). */
    public static String latestDialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dialogs without messageTextView. Returns null when no
        // dialog has one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = (TextView) shown.get(i).findViewById(R.id.messageTextView);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    /** The next screen the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        // Peeking leaves the intent queued, so waitUntil can call this repeatedly.
        return Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    /** Logs in through the launcher as the user types it, and answers the intent to the main screen. */
    protected Intent logIn(String userName, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_edit, userName);
        type(login, R.id.login_passwd_edit, password);
        click(login, R.id.login_login_btn);
        waitUntil("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = nextStarted(login);
                return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        // getNextStartedActivity, unlike peek, takes the intent off the queue. A later nextStarted
        // on this screen then sees only what comes after it.
        Intent main = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    protected Intent logInAsDemo() {
        return logIn("demoadmin", "123456");
    }
}
