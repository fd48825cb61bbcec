/*
 * Covers giving gifts from a meet's detail page and the recharge / VIP pay page. User 13800000001
 * is expected to have enough balance and user 13800000002 too little. The WebView runs no page
 * script here, so the tests fetch the page's HTML themselves and call the screen's JavaScript
 * bridge directly. SDK callbacks are sent to the screen's handler, or the WeChat entry screen is
 * started from the recorded intent.
 */
package cn.briroza.yuejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.ui.AliPayActivity;
import cn.briroza.yuejian.ui.GiveGiftActivity;
import cn.briroza.yuejian.ui.MainActivity;
import cn.briroza.yuejian.ui.MeetDetailActivity;
import cn.briroza.yuejian.wxapi.WXPayEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Giving a gift, and recharge / VIP. */
public class PayJobsTest extends AppTestCase {

    /**
     * Meet 1 is used directly; the gift screen is ready once its pager has both pages.
     */
    private static GiveGiftActivity openGifts() {
        MeetDetailActivity detail = start(MeetDetailActivity.class, new Intent().putExtra("meetId", 1L));
        detail.findViewById(R.id.givegift_bottom_btn).performClick();
        GiveGiftActivity gifts = start(GiveGiftActivity.class, nextStarted(detail, GiveGiftActivity.class));
        ViewPager pager = gifts.findViewById(R.id.view_pager);
        await("gifts", () -> pager.getAdapter().getCount() == 2);
        return gifts;
    }

    /**
     * Idling lets the page fragment attach its list, and laying it out creates view holders so
     * position 0 can be clicked; each page must hold 9 gifts.
     */
    private static void pickFirstGift(GiveGiftActivity gifts) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView page = gifts.findViewById(R.id.recyclerview);
        layOut(page);
        assertEquals(9, page.getAdapter().getItemCount());
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void giftNeedsAPickThenLowersTheBalance() {
        login("13800000001", "123456");
        GiveGiftActivity gifts = openGifts();
        // Sending before any pick is refused locally with a toast.
        gifts.findViewById(R.id.recharge_btn).performClick();
        assertEquals("请选择礼物!", ShadowToast.getTextOfLatestToast());

        int before = YueJianApplication.mLoginUser.getUser().getScore();
        pickFirstGift(gifts);
        gifts.findViewById(R.id.recharge_btn).performClick();
        await("sent", () -> "礼物已送出".equals(ShadowToast.getTextOfLatestToast()));
        int after = YueJianApplication.mLoginUser.getUser().getScore();
        // The balance must fall after sending, and the label must show the new value as "余额:"
        // (balance) followed by the number.
        assertTrue(after < before);
        assertEquals("余额:" + after, text(gifts, R.id.score_tv));
    }

    @Test
    public void giftPagesOutliveRecreationAndTheOldScreenStopsListening() {
        login("13800000001", "123456");
        org.robolectric.android.controller.ActivityController<GiveGiftActivity> screen =
                org.robolectric.Robolectric.buildActivity(GiveGiftActivity.class).setup();
        GiveGiftActivity first = screen.get();
        await("gifts", () -> ((ViewPager) first.findViewById(R.id.view_pager)).getAdapter().getCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Recreating destroys the first instance; it must have unregistered from EventBus, or it
        // would still receive events.
        screen.recreate();
        assertTrue(!de.greenrobot.event.EventBus.getDefault().isRegistered(first));
        await("gifts again", () -> ((ViewPager) screen.get().findViewById(R.id.view_pager)).getAdapter().getCount() == 2);
        // The new instance must reload both pages and accept a pick, which shows the pager
        // survives recreation.
        pickFirstGift(screen.get());
    }

    @Test
    public void lowBalanceOffersRecharge() {
        login("13800000002", "123456");
        GiveGiftActivity gifts = openGifts();
        pickFirstGift(gifts);
        gifts.findViewById(R.id.recharge_btn).performClick();
        await("low balance", () -> ShadowDialog.getLatestDialog() instanceof BasicDialog
                && "您的余额不足，请去充值哦~".equals(((BasicDialog) ShadowDialog.getLatestDialog()).getContentText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Confirming opens the pay page with paytype 1, the recharge kind.
        assertEquals(1, nextStarted(gifts, AliPayActivity.class).getIntExtra("com.nexion.paytype", 0));
    }

    @Test
    public void payPageOrdersThroughAlipayAndWechatAndStaysUnpaid() throws Exception {
        login("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.toolbar_right_text).performClick();
        Intent vip = nextStarted(main, AliPayActivity.class);
        // The VIP entry in the main toolbar opens the same pay page with paytype 2.
        assertEquals(2, vip.getIntExtra("com.nexion.paytype", 0));

        AliPayActivity alipay = start(AliPayActivity.class, vip);
        String page = shadowOf((WebView) alipay.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page URL carries the paytype and the session token as query parameters.
        assertEquals("https://pay.example/pay/list.do?type=2&token=" + YueJianApplication.mLoginUser.getToken(), page);
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the first item id that the page would pass to Android.startPay with method '1'.
        Matcher item = Pattern.compile("Android\\.startPay\\('1','(\\d+)'\\)").matcher(html);
        assertTrue(html, item.find());

        AliPayActivity.AndroidJavaScript js = (AliPayActivity.AndroidJavaScript)
                shadowOf((WebView) alipay.findViewById(R.id.webview)).getJavascriptInterface("Android");
        // Calling the bridge as the page would; the test expects this path to end as a failed
        // payment.
        js.startPay("1", item.group(1));
        await("alipay ends unpaid", alipay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // the SDK reports paid while the server's order is still unpaid: the screen says so
        android.os.Handler sdk = org.robolectric.util.ReflectionHelpers.getField(alipay, "mHandler");
        // Message 1 with resultStatus 9000 makes the screen check the order with the server, which
        // still reports it unpaid.
        sdk.obtainMessage(1, "resultStatus={9000};memo={};result={}").sendToTarget();
        await("order checked", () -> "支付异常，请联系客服!".equals(ShadowToast.getTextOfLatestToast()));

        // A second pay screen from the same intent tries method '2' with the same item.
        AliPayActivity wechat = start(AliPayActivity.class, vip);
        ((AliPayActivity.AndroidJavaScript) shadowOf((WebView) wechat.findViewById(R.id.webview))
                .getJavascriptInterface("Android")).startPay("2", item.group(1));
        // The WeChat order is ready once the screen has started the entry activity; peek keeps
        // that intent for nextStarted.
        await("wechat order", () -> shadowOf(wechat).peekNextStartedActivity() != null);
        // Starting the entry screen posts its PayEvent; the pay page must finish and show the
        // cancel toast.
        start(WXPayEntryActivity.class, nextStarted(wechat, WXPayEntryActivity.class));
        assertTrue(wechat.isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }
}
