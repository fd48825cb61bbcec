/*
 * Tests the profile tab and the screens it opens: the city from location or the chooser, binding a
 * phone, a new head picture from the camera or gallery, nickname, feedback, settings with logout,
 * the unread IM badge and the exit prompt. Most tests start from myTab: a fresh account, logged
 * in, with the location fix in, on tab 2. After each change the tests check the screen, the stored
 * session and the server's copy through me().
 */
package cn.briroza.yuejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import cn.briroza.yuejian.framework.TabBar;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.framework.widget.BadgeView;
import cn.briroza.yuejian.framework.widget.settingview.SettingView;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.ui.BindPhoneActivity;
import cn.briroza.yuejian.ui.ChangeNicknameActivity;
import cn.briroza.yuejian.ui.ChangePwdActivity;
import cn.briroza.yuejian.ui.ChoiceCityActivity;
import cn.briroza.yuejian.ui.FeedbackActivity;
import cn.briroza.yuejian.ui.HelpActivity;
import cn.briroza.yuejian.ui.LoginActivity;
import cn.briroza.yuejian.ui.MainActivity;
import cn.briroza.yuejian.ui.PhoneBindSuccessActivity;
import cn.briroza.yuejian.ui.SettingsActivity;
import cn.briroza.yuejian.utils.ImageHelper;
import cn.briroza.yuejian.utils.PreferenceUtils;

import backend.BackendServer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Profile, city, bind phone, avatar, nickname, feedback, settings, messages and exit. */
public class ProfileJobsTest extends AppTestCase {

    /** MainActivity of a new, logged-in user, on tab 2 once the location fix is in. */
    private static MainActivity myTab() {
        // A freshly registered account keeps city, nickname and head changes from leaking between
        // tests.
        login(registerUser(), "123456");
        MainActivity main = start(MainActivity.class);
        // The city row and the saved city come from this location fix, so the tab is opened only
        // after it arrives.
        await("location", () -> YueJianApplication.mLocation != null);
        ((TabBar) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
        return main;
    }

    /**
     * Returns the UserFragment's root view; the head picture is looked up inside it, not in the
     * activity.
     */
    private static android.view.View userTab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.briroza.yuejian.ui.fragment.UserFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no UserFragment");
    }

    /**
     * Rows are addressed by index inside a SettingView group.
     */
    private static void clickRow(Activity activity, int settingView, int row) {
        ((SettingView) activity.findViewById(settingView)).getItemView(row).performClick();
    }

    /**
     * me() asks the server for the current user, so assertions see stored data rather than the
     * local copy.
     */
    private static UserBase me() {
        return call(l -> UserService.getInstance().get(YueJianApplication.mLoginUser.getUser().getUid(), l));
    }

    @Test
    public void profileShowsTheUserAndTakesTheCityFromTheLocation() {
        MainActivity main = myTab();
        UserBase user = YueJianApplication.mLoginUser.getUser();
        assertEquals(user.getNick(), text(main, R.id.name_tv));
        // A new account shows "男" (male), "0 钻石" (0 diamonds) and the grey VIP icon.
        assertEquals("男", text(main, R.id.sex_tv));
        assertEquals("0 钻石", text(main, R.id.myScore_tv));
        assertEquals(R.drawable.icon_vip_gray,
                shadowOf(((ImageView) main.findViewById(R.id.vip_iv)).getDrawable()).getCreatedFromResId());
        assertTrue(texts(main.findViewById(R.id.setting_view_01)).containsAll(java.util.Arrays.asList("杭州", "会员中心", "绑定手机")));
        // Each await round calls me(), which itself awaits a reply, until the server holds the
        // located city.
        await("city saved", () -> "杭州".equals(me().getCity()));
    }

    @Test
    public void choosingACityRetitlesMainAndTheRow() {
        MainActivity main = myTab();
        clickRow(main, R.id.setting_view_01, 0);
        ChoiceCityActivity city = start(ChoiceCityActivity.class, nextStarted(main, ChoiceCityActivity.class));
        ListView cities = city.findViewById(R.id.city_list);
        // List item 3 must be "深圳" (Shenzhen); choosing it closes the chooser and updates the main
        // title, the row and the server.
        cities.performItemClick(null, 3, 3);
        await("city chosen", city::isFinishing);
        assertEquals("深圳", ((Toolbar) main.findViewById(R.id.title)).getTitle());
        assertTrue(texts(main.findViewById(R.id.setting_view_01)).contains("深圳"));
        assertEquals("深圳", me().getCity());
        ((TabBar) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();
        main.findViewById(R.id.title).performClick();
        nextStarted(main, ChoiceCityActivity.class);
    }

    @Test
    public void bindPhoneWhenUnboundElseShowsTheBoundOne() {
        // The seeded user may already be bound from an earlier run, so the unbound path is taken
        // only when the server shows no mobile.
        login("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        ((TabBar) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
        String mobile = String.format("136%08d", System.nanoTime() % 100000000);
        boolean unbound = me().getMobile().isEmpty();
        clickRow(main, R.id.setting_view_01, 2);
        // Row 2 first loads the user, then starts the bind screen or the bound screen, so a start
        // is awaited.
        await("user loaded", () -> shadowOf(main).peekNextStartedActivity() != null);
        if (unbound) {
            BindPhoneActivity bind = start(BindPhoneActivity.class, nextStarted(main, BindPhoneActivity.class));
            type(bind, R.id.ipt_mobile, mobile);
            bind.findViewById(R.id.btn_getValid).performClick();
            await("code sent", () -> BackendServer.lastSmsCode(mobile) != null);
            // Appending "0" makes the code wrong; the server must refuse it and keep the mobile
            // empty.
            type(bind, R.id.ipt_validCode, BackendServer.lastSmsCode(mobile) + "0");
            bind.findViewById(R.id.ok_btn).performClick();
            await("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(me().getMobile().isEmpty());
            type(bind, R.id.ipt_validCode, BackendServer.lastSmsCode(mobile));
            bind.findViewById(R.id.ok_btn).performClick();
            await("bound", bind::isFinishing);
            PhoneBindSuccessActivity done = start(PhoneBindSuccessActivity.class,
                    nextStarted(bind, PhoneBindSuccessActivity.class));
            // substring(7) takes the last four digits of the 11-digit mobile, e.g. "13612345678"
            // gives "5678".
            assertTrue(text(done, R.id.msg_iv).contains("尾号为" + mobile.substring(7) + "的手机"));
            // Tapping the row again now finds a bound mobile and opens the success screen, which
            // the shared check below reads.
            clickRow(main, R.id.setting_view_01, 2);
            await("user loaded", () -> shadowOf(main).peekNextStartedActivity() != null);
        }
        PhoneBindSuccessActivity bound = start(PhoneBindSuccessActivity.class,
                nextStarted(main, PhoneBindSuccessActivity.class));
        String last4 = me().getMobile().substring(7);
        assertTrue(text(bound, R.id.msg_iv).contains("尾号为" + last4));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPictureIsUploadedAsTheNewHead() throws Exception {
        MainActivity main = myTab();
        userTab(main).findViewById(R.id.head_iv).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 picks the camera, which must be started for a result with ACTION_IMAGE_CAPTURE.
        chooser.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // Storage must be mounted and the JPEG written at the file name the app reads before the
        // result is delivered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), ImageHelper.PHOTO_FILE_NAME);
        photo.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // The head counts as uploaded once its address contains "/upload/", and the server must
        // hold the same address.
        await("head uploaded", () -> YueJianApplication.mLoginUser.getUser().getHeadPic().contains("/upload/"));
        assertEquals(YueJianApplication.mLoginUser.getUser().getHeadPic(), me().getHeadPic());

        ImageView head = userTab(main).findViewById(R.id.head_iv);
        // Draws a known bitmap into the head view; pixel row 2 at the centre must be magenta, so
        // the image is drawn from the top edge.
        head.setImageBitmap(picture);
        Bitmap shown = Bitmap.createBitmap(head.getWidth(), head.getHeight(), Bitmap.Config.ARGB_8888);
        head.draw(new android.graphics.Canvas(shown));
        assertEquals(Color.MAGENTA, shown.getPixel(head.getWidth() / 2, 2));

        // A cancelled camera result must change nothing; after that, item 1 picks the gallery.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        userTab(main).findViewById(R.id.head_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        // A gallery URI that cannot be read must still leave the loading popup hidden.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://nowhere/1")));
        assertTrue(!((android.widget.PopupWindow) ReflectionHelpers.getField(main, "mLoadingPop")).isShowing());
    }

    @Test
    public void nicknameChangeIsSavedAndShown() {
        MainActivity main = myTab();
        main.findViewById(R.id.head_layout).performClick();
        ChangeNicknameActivity nick = start(ChangeNicknameActivity.class, nextStarted(main, ChangeNicknameActivity.class));
        type(nick, R.id.nickname_edit, "夜跑人");
        nick.findViewById(R.id.ok_btn).performClick();
        await("saved", nick::isFinishing);
        assertEquals("夜跑人", text(main, R.id.name_tv));
        assertTrue(PreferenceUtils.getString("login_user", "", main).contains("夜跑人"));
        assertEquals("夜跑人", me().getNick());
    }

    @Test
    public void feedbackRefusesEmptyThenSends() {
        MainActivity main = myTab();
        // Feedback is row 0 of the last group; empty content is refused locally with a toast.
        clickRow(main, R.id.setting_view_04, 0);
        FeedbackActivity feedback = start(FeedbackActivity.class, nextStarted(main, FeedbackActivity.class));
        feedback.findViewById(R.id.ok_btn).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.content_et, "希望多些城市");
        feedback.findViewById(R.id.ok_btn).performClick();
        await("sent", feedback::isFinishing);
    }

    @Test
    public void settingsRowsAboutAndLogout() {
        MainActivity main = myTab();
        // Settings rows, in order: change password, clear cache (answered with a toast) and help,
        // which must show the app's version name.
        clickRow(main, R.id.setting_view_04, 1);
        SettingsActivity settings = start(SettingsActivity.class, nextStarted(main, SettingsActivity.class));
        clickRow(settings, R.id.setting_view_01, 0);
        nextStarted(settings, ChangePwdActivity.class);
        clickRow(settings, R.id.setting_view_01, 1);
        assertEquals("缓存已清空。", ShadowToast.getTextOfLatestToast());
        clickRow(settings, R.id.setting_view_01, 2);
        HelpActivity help = start(HelpActivity.class, nextStarted(settings, HelpActivity.class));
        assertTrue(text(help, R.id.content_tv).contains(BuildConfig.VERSION_NAME));

        settings.findViewById(R.id.quit_button).performClick();
        // Cancelling the quit prompt keeps the session; the server still answers me() with
        // "success".
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertEquals("success", me().getStatus());
        settings.findViewById(R.id.quit_button).performClick();
        // Confirming logs out: the login screen starts, both screens finish and the stored session
        // becomes an empty string.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        nextStarted(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals("", PreferenceUtils.getString("login_user", "", main));
    }

    @Test
    public void incomingMessageRaisesTheUnreadBadge() {
        MainActivity main = myTab();
        // The conversation list needs the IM connection, so it is awaited before tab 0 is opened.
        await("IM joined", () -> RongIM.getInstance().getCurrentUserInfo() != null);
        ((TabBar) main.findViewById(R.id.tabbar)).getChildAt(0).performClick();
        assertTrue(texts(main.findViewById(R.id.fragment_switcher)).contains("暂无会话"));
        // An injected message from user 3 must raise the unread badge to 1.
        RongIMClient.receive(new Message("3", "你好"));
        BadgeView badge = ReflectionHelpers.getField(main, "badgeView");
        await("badge", () -> badge.getVisibility() == android.view.View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void backToastsFirstThenAsksBeforeExit() {
        // No login is needed here: the first back press only warns with a toast, and the second
        // opens the exit dialog, which cancel dismisses.
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_application), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        BasicDialog exit = (BasicDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出", exit.getTitleText());
        exit.findViewById(R.id.btnNegative).performClick();
        assertTrue(!exit.isShowing());
    }
}
