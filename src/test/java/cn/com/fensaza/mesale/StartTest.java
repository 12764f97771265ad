/*
 * Checks that the package's launch intent starts the login screen and that App's static instance
 * is the running application. It then builds that screen from the launch intent and checks that
 * the login button shows and the user field is enabled. Last, it renders the screen's window into
 * a PNG file. Native graphics mode makes drawing produce real pixels, so the file can be checked
 * for content.
 */
package cn.com.fensaza.mesale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.com.fensaza.mesale.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start: the gateway stand-in, then App and the launcher's screen, as a user opens the app; a
 * screenshot of the first screen goes to target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends GatewayTestCase {

    @Test
    public void theLauncherOpensTheLoginScreen() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(app(), App.getInstance());

        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.login_login_btn).isShown());
        assertTrue(((EditText) login.findViewById(R.id.login_user_edit)).isEnabled());

        // setup() has already laid out the window, so the decor view has a nonzero size here;
        // createBitmap would throw on a zero width or height.
        View decor = login.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File file = new File("target/screenshots/start.png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(file.length() > 0);
    }
}
