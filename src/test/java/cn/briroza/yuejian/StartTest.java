/*
 * Starts the app on the harness and checks the start-up flows. These are the main screen's tabs
 * and title, the location fix reaching the application, the move to login when nobody is logged
 * in, and the update dialog with its download intent. The first test also draws the window into
 * target/first-screen.png, which relies on the native graphics mode set on the class. The second
 * test saves a login, then clears the request queue and the user state and runs onCreate again, to
 * check the saved login is restored and IM is joined again.
 */
package cn.briroza.yuejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.framework.TabBar;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.ui.LoginActivity;
import cn.briroza.yuejian.logic.bean.user.UserLogin;
import cn.briroza.yuejian.ui.MainActivity;
import cn.briroza.yuejian.utils.PreferenceUtils;
import cn.briroza.yuejian.utils.VolleyUtil;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Start and the update check; README command (c) runs this class to show the first screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

    @Test
    public void startShowsMainScreenOnFoundTabAndAsksForLogin() throws Exception {
        MainActivity main = start(MainActivity.class);
        TabBar tabBar = main.findViewById(R.id.tabbar);
        // The main screen opens on the middle of three tabs.
        assertEquals(3, tabBar.getChildCount());
        assertTrue(tabBar.getChildAt(1).isSelected());
        assertEquals("只见", text(main, R.id.toolbar_title));
        assertNotNull(main.getSupportActionBar());
        // the location stand-in's fix reaches the application
        await("location", () -> YueJianApplication.mLocation != null);
        // nobody is logged in: the meet list answers NotLoginException and login opens
        await("login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        nextStarted(main, LoginActivity.class);
        // update check: the published version is newer than 1, so its dialog shows
        await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof BasicDialog);
        BasicDialog update = (BasicDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());

        // The decor view is drawn at its laid-out size; a zero width or height would make
        // createBitmap throw.
        View decor = main.getWindow().getDecorView();
        System.out.println("First screen texts: " + texts(decor));
        System.out.println("Update dialog: " + update.getContentText() + " [" + update.getPositiveText() + "]");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("First screen PNG: " + png);

        // The positive button opens the download URL as an ACTION_VIEW intent, which the shadow
        // activity records.
        update.findViewById(R.id.btnPositive).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://app.example/download/yuejian.apk", download.getDataString());
    }

    @Test
    public void savedLoginIsRestoredAndJoinsIm() {
        // Logging in saves the user in preferences, which the restart below must read back.
        login("13800000001", "123456");
        await("IM joined at login", () -> RongIM.getInstance().getCurrentUserInfo() != null);
        String saved = PreferenceUtils.getString(Const.Preference.LOGIN_USER, "", RuntimeEnvironment.getApplication());
        // a new process: the application starts again with the saved preferences
        VolleyUtil.get().stop();
        ReflectionHelpers.setStaticField(VolleyUtil.class, "mRequestQueue", null);
        YueJianApplication.mLoginUser = new UserLogin();
        RongIM.getInstance().setCurrentUserInfo(null);
        RuntimeEnvironment.getApplication().onCreate();
        // The restored token must appear in the saved preference string, and IM must be joined
        // again with user id "1".
        assertTrue(saved.contains(YueJianApplication.mLoginUser.getToken()));
        await("IM joined", () -> RongIM.getInstance().getCurrentUserInfo() != null);
        assertEquals("1", RongIM.getInstance().getCurrentUserInfo().getUserId());
    }
}
