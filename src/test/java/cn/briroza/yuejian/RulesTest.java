/*
 * Checks the app's rules with unit tests on the AppTestCase harness. Reply parsing runs canned
 * bodies through an anonymous BasicRequest subclass, with no network involved. Server refusals are
 * checked by live HTTP calls that use BasicLogic signing and the service singletons. The UI rules
 * for dialogs, the pager, tabs, the update check, gift pages and forms are checked on activities
 * started through the harness. Not-logged-in replies are counted by a NotLoginCounter registered
 * on the default EventBus before the call. Some tests change the shared token in
 * YueJianApplication.mLoginUser partway through, so the steps inside them must stay in order.
 */
package cn.briroza.yuejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import cn.briroza.yuejian.common.evenbus.NotLoginEvent;
import cn.briroza.yuejian.framework.TabBar;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.framework.widget.fragmentswicth.FragmentArrayPagerAdapter;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.adapter.GiftPagerAdapter;
import cn.briroza.yuejian.logic.api.MeetService;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.bean.gift.Gift;
import cn.briroza.yuejian.logic.bean.meet.MeetList;
import cn.briroza.yuejian.logic.bean.user.UserLogin;
import cn.briroza.yuejian.logic.model.BasicModel;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.common.update.UpdateChecker;
import cn.briroza.yuejian.ui.BindPhoneActivity;
import cn.briroza.yuejian.ui.ChangePwdActivity;
import cn.briroza.yuejian.ui.MainActivity;
import cn.briroza.yuejian.ui.RegisterActivity;
import cn.briroza.yuejian.ui.fragment.GiftListFragment;
import cn.briroza.yuejian.utils.PayResult;
import cn.briroza.yuejian.utils.PayUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the screens rest on: reply parsing, signatures and the server's refusals, pay results, tabs, versions, gift pages, forms. */
public class RulesTest extends AppTestCase {

    /**
     * Builds a GET request for the given model type and calls its parseNetworkResponse on the
     * body, encoded as UTF-8 with a JSON content type, so parsing is tested without fetching the
     * URL. The extra run() method lets the test call parseNetworkResponse from inside a subclass.
     * unwrapData goes straight to the constructor; the tests below show that it chooses between
     * reading the model from the reply's data object and reading it from the whole reply.
     */
    private static <T extends BasicModel> Response<T> parse(Class<T> type, boolean unwrapData, String body) {
        return new BasicRequest<T>(Request.Method.GET, "http://api.example/x", type, unwrapData, null, null) {
            Response<T> run() {
                Map<String, String> headers = Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
                return parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8), headers));
            }
        }.run();
    }

    /**
     * EventBus subscriber that adds one to count for each NotLoginEvent; de.greenrobot EventBus
     * dispatches by the onEvent method name, and the class is public static so the bus can reach
     * it.
     */
    public static class NotLoginCounter {
        int count;

        public void onEvent(NotLoginEvent event) {
            count++;
        }
    }

    @Test
    public void repliesParseByModeAndNotLoginIsPosted() {
        // With unwrapData true, token and user come from the data object, while status is still
        // read from the outer reply.
        UserLogin login = parse(UserLogin.class, true,
                "{\"status\":\"success\",\"data\":{\"token\":\"t1\",\"user\":{\"uid\":9,\"nick\":\"n\"}}}").result;
        assertEquals("success", login.getStatus());
        assertEquals("t1", login.getToken());
        assertEquals(9, login.getUser().getUid());

        // A refused login carries no data, yet the test expects a non-null user and takes the
        // message from the outer reply.
        UserLogin refused = parse(UserLogin.class, true, "{\"status\":\"error\",\"message\":\"用户名或密码错误\"}").result;
        assertEquals("用户名或密码错误", refused.getMessage());
        assertNotNull(refused.getUser());

        // With unwrapData false the whole reply maps onto ValidBase, and data=false is read as a
        // boolean.
        ValidBase whole = parse(ValidBase.class, false, "{\"status\":\"error\",\"message\":\"原密码错误\",\"data\":false}").result;
        assertEquals("error", whole.getStatus());
        assertFalse(whole.getData());

        // The counter is registered before the NotLoginException body is parsed, so a count of 1
        // shows that parsing itself posts the event; the parsed model is still returned with that
        // status.
        NotLoginCounter counter = new NotLoginCounter();
        EventBus.getDefault().register(counter);
        assertEquals("NotLoginException", parse(ValidBase.class, false, "{\"status\":\"NotLoginException\"}").result.getStatus());
        assertEquals(1, counter.count);
        // A body that is not JSON gives a failed Response rather than throwing, and a null data
        // object under unwrapping still keeps the outer message.
        assertFalse(parse(ValidBase.class, true, "not json").isSuccess());
        assertEquals("m", parse(ValidBase.class, true, "{\"status\":\"error\",\"message\":\"m\",\"data\":null}").result.getMessage());
    }

    @Test
    public void dialogImageFillsTheContentFrame() {
        MainActivity main = start(MainActivity.class);
        android.graphics.drawable.ColorDrawable image = new android.graphics.drawable.ColorDrawable(0xFFFF0000);
        BasicDialog dialog = new BasicDialog(main).setContentText("看图").setContentImage(image);
        dialog.show();
        // The image is expected as the background of tvContent's parent, the content frame, not on
        // the text view itself.
        assertEquals(image, ((android.view.View) dialog.findViewById(R.id.tvContent).getParent()).getBackground());
    }

    @Test
    public void pagerShowsAPageInsertedBeforeTheOthers() {
        MainActivity main = start(MainActivity.class);
        // The pager gets an id and is set as the window content before its adapter is attached, so
        // the fragments have a container in the window to be added to.
        android.support.v4.view.ViewPager pager = new android.support.v4.view.ViewPager(main);
        pager.setId(R.id.view_pager);
        main.setContentView(pager);
        FragmentArrayPagerAdapter<Fragment> pages = new FragmentArrayPagerAdapter<Fragment>(main.getSupportFragmentManager());
        pages.add(new Fragment());
        pager.setAdapter(pages);
        layOut(pager);
        Fragment inserted = new Fragment();
        // Inserting at index 0 moves the existing page to index 1; only the second layout pass can
        // add the new fragment, and isAdded checks that it did.
        pages.insert(inserted, 0);
        layOut(pager);
        assertTrue(inserted.isAdded());
    }

    @Test
    public void serverRefusesBadSignUnknownTokenAndWrongCode() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", "123456");
        // getParams returns the signed query string. Swapping the password value afterwards keeps
        // the old signature, so the server must answer with its signature error.
        String signed = new BasicLogic().getParams(params);
        String tampered = "http://api.service.example/user/login.do?" + signed.replace("password=123456", "password=654321");
        try (InputStream in = new URL(tampered).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("签名错误"));
        }

        // An unknown token makes the meet list answer NotLoginException, and the counter shows
        // exactly one NotLoginEvent was posted for it.
        YueJianApplication.mLoginUser.setToken("no-such-token");
        NotLoginCounter counter = new NotLoginCounter();
        EventBus.getDefault().register(counter);
        MeetList meets = call(l -> MeetService.getInstance().list(1, l));
        assertEquals("NotLoginException", meets.getStatus());
        assertEquals(1, counter.count);

        // The token is cleared before registering, and 000000x does not match any code sent, so
        // the server answers with its wrong-code message.
        YueJianApplication.mLoginUser.setToken(null);
        UserLogin wrongCode = call(l -> UserService.getInstance().register("13911112222", "123456", "000000x", l));
        assertEquals("验证码错误", wrongCode.getMessage());
    }

    @Test
    public void payResultAndOrderIdAreReadFromTheSdkStrings() {
        // PayResult takes each value from inside its braces, so resultStatus={9000} gives "9000",
        // and result keeps its inner quotes and &. An empty string leaves the status null.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"a\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"a\"&success=\"true\"", paid.getResult());
        assertNull(new PayResult("").getResultStatus());
        // getAliPayOrderId returns the out_trade_no value without its quotes. With no such key it
        // returns an empty string, not null.
        assertEquals("YJ42", PayUtil.getAliPayOrderId("partner=\"p\"&out_trade_no=\"YJ42\"&subject=\"60钻石\""));
        assertEquals("", PayUtil.getAliPayOrderId(""));
    }

    @Test
    public void tabBarTellsOnlyChanges() {
        MainActivity main = start(MainActivity.class);
        TabBar tabs = main.findViewById(R.id.tabbar);
        List<Integer> changes = new ArrayList<>();
        // Tab 1 is already selected at start, so setCurrentTab(1) reports nothing, and the second
        // click on tab 2 is also silent. Only the changes to 2 and then 0 reach the list.
        tabs.setOnCurrentTabChangedListener(changes::add);
        tabs.setCurrentTab(1);
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(2).performClick();
        tabs.setCurrentTab(0);
        assertEquals(java.util.Arrays.asList(2, 0), changes);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void updateDialogOnlyForANewerVersion() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The start-up update dialog is dismissed and the shadow is reset first, so the null check
        // later sees only what the second check produces.
        await("start-up update dialog", () -> ShadowDialog.getLatestDialog() instanceof BasicDialog);
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();

        AtomicInteger served = new AtomicInteger();
        // Loopback server on a free port that serves versionCode 1, the running version, so no
        // dialog is expected.
        HttpServer same = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        same.createContext("/", ex -> {
            byte[] body = "{\"versionCode\":1,\"updateMessage\":\"同一版本\",\"url\":\"http://app.example/a.apk\"}"
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            // Counted after the body is written and the exchange closed, so served == 1 means the
            // reply has been sent.
            served.incrementAndGet();
        });
        same.start();
        try {
            UpdateChecker.checkForDialog(main, "http://127.0.0.1:" + same.getAddress().getPort() + "/");
            await("reply served", () -> served.get() == 1);
            // Nothing signals that the reply was handled, so the test waits a further 300 ms for
            // it to be delivered before checking that no dialog appeared.
            long until = System.currentTimeMillis() + 300;
            await("reply delivered", () -> System.currentTimeMillis() > until);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // stop(0) closes the server at once, even when an assert has failed.
            same.stop(0);
        }
    }

    @Test
    public void giftsArePagedByNine() {
        List<Gift> gifts = new Gson().fromJson("[{\"giftId\":1},{\"giftId\":2},{\"giftId\":3},{\"giftId\":4},"
                + "{\"giftId\":5},{\"giftId\":6},{\"giftId\":7},{\"giftId\":8},{\"giftId\":9}]", new TypeToken<List<Gift>>() {
                }.getType());
        MainActivity main = start(MainActivity.class);
        GiftPagerAdapter pages = new GiftPagerAdapter(main.getSupportFragmentManager(), main, gifts);
        // Nine gifts fill exactly one page. The adapter reads the same list, so adding a tenth
        // after construction raises the count to 2, with 9 gifts on page 0 and 1 on page 1.
        assertEquals(1, pages.getCount());
        gifts.add(gifts.get(0));
        assertEquals(2, pages.getCount());
        assertEquals(9, ((GiftListFragment) pages.getItem(0)).getmGifts().size());
        assertEquals(1, ((GiftListFragment) pages.getItem(1)).getmGifts().size());
    }

    @Test
    public void formsRefuseEmptyAndMismatchedInputWithoutCalling() {
        ChangePwdActivity change = start(ChangePwdActivity.class);
        type(change, R.id.old_pwd, "123456");
        type(change, R.id.pwd, "aaaaaa");
        type(change, R.id.reput_pwd, "bbbbbb");
        // Mismatched new passwords put the error on the pwd field and move the focus there.
        change.findViewById(R.id.ok_btn).performClick();
        assertEquals(change.getString(R.string.error_not_same_password), ((TextView) change.findViewById(R.id.pwd)).getError().toString());
        assertTrue(change.findViewById(R.id.pwd).isFocused());

        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.ipt_mobile, "13900000000");
        // The mobile is filled but the code and password are empty, so both fields get an error.
        register.findViewById(R.id.ok_btn).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.ipt_validCode)).getError());
        assertNotNull(((EditText) register.findViewById(R.id.ipt_password)).getError());

        BindPhoneActivity bind = start(BindPhoneActivity.class);
        // With no mobile typed, asking for a code only sets a field error; no toast shows because
        // no request is made.
        bind.findViewById(R.id.btn_getValid).performClick();
        assertEquals(bind.getString(R.string.error_invalid_mobile), ((EditText) bind.findViewById(R.id.ipt_mobile)).getError().toString());
        assertNull(ShadowToast.getLatestToast());
    }
}
