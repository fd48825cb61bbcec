/*
 * Runs the payment screen: a WebView loads a server page of payment options using the login token,
 * and the page calls back through a JavaScript bridge named Android to start an Alipay or WeChat
 * payment for a recharge id. Alipay's blocking SDK call runs on a worker thread and hands its
 * result string to mHandler on the main thread, while WeChat sends a request to the WeChat app and
 * its outcome arrives later as a PayEvent on the EventBus. Both success paths share orderID, ask
 * the server for that order's pay status, then reload the logged-in user and finish.
 */
package cn.briroza.yuejian.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.common.evenbus.DataEvent;
import cn.briroza.yuejian.common.evenbus.PayEvent;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.logic.AlipayManager;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.logic.model.OrderInfo;
import cn.briroza.yuejian.logic.model.StringBase;
import cn.briroza.yuejian.logic.model.WXPay;
import cn.briroza.yuejian.utils.DialogUtil;
import cn.briroza.yuejian.utils.PayResult;
import cn.briroza.yuejian.utils.PayUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class AliPayActivity extends BasicActivity {

    // 商户PID
    public static final String PARTNER = "";
    // 商户收款账号
    public static final String SELLER = "";

    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "";

    private WebView mWebView;
    private String mURL = "";
    private ProgressBar webViewProgressBar;
    /**
     * Message what-code by which mHandler recognizes an Alipay result; aliPayOrder sets it on the
     * message it posts.
     */
    private static final int SDK_PAY_FLAG = 1;
    private View paySuccessView, progressLayout;
    private TextView payingText;
    /**
     * Order id of the payment in progress, set by the Alipay worker thread from the pay info
     * string or by wechatPay from the server response, and read when the order status is checked.
     */
    private String orderID;
    private IWXAPI api;
    /**
     * Set by the page's startPay call and sent to the server when creating either kind of payment
     * order.
     */
    private int rechargeId; //RECHARGE ID
    /**
     * Payment-method dialog built by alertPaySelectDialog; onClick dismisses it.
     */
    private BasicDialog dialog;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs on the UI thread, which lets the Alipay worker's result update
     * views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK result string; only its status code decides the
                    // branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签

                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" alone does not mark the payment done: the server's order
                    // record must show payStatus 1 before the success view appears. Any other
                    // status finishes the screen after a toast, with "8000" getting the
                    // pending-confirmation message and every other code the failure message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AlipayManager.getInstance().getOrderInfo(orderID, new BasicLogic.VolleyListener<OrderInfo>() {
                            @Override
                            public void onVolleyListener(OrderInfo orderInfo, String status) {
                                if (orderInfo.getPayStatus() == 1) {
                                    paySuccessView.setVisibility(View.VISIBLE);
                                    progressLayout.setVisibility(View.GONE);
                                    // With payment confirmed, the user is fetched again by uid so
                                    // the global login user picks up the changed account, and a
                                    // DataEvent with code 3 carries it to other subscribers before
                                    // the screen closes.
                                    UserService.getInstance().get(orderInfo.getUid(), new BasicLogic.VolleyListener<UserBase>() {
                                        @Override
                                        public void onVolleyListener(UserBase userBase, String status) {
                                            if ("success".equalsIgnoreCase(status)) {
                                                YueJianApplication.mLoginUser.setUser(userBase);
                                                EventBus.getDefault().post(new DataEvent(3, userBase));
                                                finish();
                                            }else{
                                                Toast.makeText(AliPayActivity.this, "支付异常，请联系客服!",Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    });

                                } else {
                                    Toast.makeText(AliPayActivity.this, "支付异常，请联系客服!", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(AliPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AliPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        initView();
        // Registering here lets the WeChat result PayEvent reach onEventMainThread; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    @JavascriptInterface
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void initView() {
        setTitle("支付", true);
        mWebView = (WebView) findViewById(R.id.webview);
        webViewProgressBar = (ProgressBar) findViewById(R.id.webview_progress);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the page to call the Android bridge registered below.
        webSettings.setJavaScriptEnabled(true);

        WebViewClient webviewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) { // 开始
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) { // 结束
                super.onPageFinished(view, url);
            }

            // Returning false lets the WebView load every clicked link itself instead of handing
            // it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 点击页
                return false;
            }
        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar; any lower value re-shows it if hidden and sets its
                // position, so a later page load shows the bar again.
                if (newProgress == 100) {
                    // 网页加载完成
                    webViewProgressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    if (webViewProgressBar.getVisibility() == View.GONE)
                        webViewProgressBar.setVisibility(View.VISIBLE);
                    webViewProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebViewClient(webviewClient);
        mWebView.setWebChromeClient(webChromeClient);
        // Exposes AndroidJavaScript to page scripts as the global Android object; only its
        // @JavascriptInterface methods are callable from the page.
        mWebView.addJavascriptInterface(new AndroidJavaScript(this), "Android");

        // The WeChat API object is made here, but it is registered with the app id only just
        // before a WeChat order, in wechatOrder.
        api = WXAPIFactory.createWXAPI(this, Const.WECHAT_APPID);

        progressLayout = findViewById(R.id.progress_layout);
        paySuccessView = findViewById(R.id.pay_success);
        payingText = (TextView) findViewById(R.id.paying_text);

        // Pay type defaults to 1 when the intent has no extra; with type 2 the positional format
        // fills in type=2 followed by the current login token.
        int paytype = getIntent().getIntExtra(Const.EXTRA.PAY_TYPE, 1);
        mURL = String.format("https://pay.example/pay/list.do?type=%1$s&token=%2$s", paytype, YueJianApplication.mLoginUser.getToken());
        mWebView.loadUrl(mURL);

        // 不记录带token的地址
        Log.e("--", "pay list type=" + paytype);
    }


    /**
     * Shows a dialog with WeChat and Alipay icons whose clicks go to onClick; its cancel button
     * feeds PAY_CANCEL straight into onEventMainThread, giving the same toast and finish as a
     * cancel delivered by EventBus.
     */
    private void alertPaySelectDialog() {

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_pay_select, null);
        v.findViewById(R.id.wechat_pay_iv).setOnClickListener(this);
        v.findViewById(R.id.ali_pay_iv).setOnClickListener(this);

        dialog = DialogUtil.showDialog(this, v, "取消", new BasicDialog.DialogOnClickListener() {
            @Override
            public void onClick(BasicDialog dialog) {
                onEventMainThread(new PayEvent(PayEvent.PAY_CANCEL));
                dialog.dismiss();
            }
        });
    }

    private void wechatOrder() {
        // If the WeChat app is not installed, nothing is requested and the screen stays open
        // behind a long toast.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "当前手机未安装微信,请安装微信后再使用微信支持", Toast.LENGTH_LONG).show();
        } else {

            api.registerApp(Const.WECHAT_APPID);
            // After registering, the server creates a WeChat prepay order for rechargeId; on
            // failure the toast appends the message from the response.
            AlipayManager.getInstance().getWeChatPayInfo(rechargeId, new BasicLogic.VolleyListener<WXPay>() {
                @Override
                public void onVolleyListener(WXPay wxPay, String status) {
                    if ("success".equals(status)) {
                        wechatPay(wxPay);

                    } else {
                        Toast.makeText(AliPayActivity.this, "创建订单失败,请重试!" + wxPay.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Copies the server's signed prepay fields into a PayReq, with packageValue as a fixed
     * literal. orderID is set before sendReq so the later PAY_SUCCESS check queries this order. A
     * null wxpay sends nothing, and any exception is only printed.
     */
    private void wechatPay(WXPay wxpay) {
        if (wxpay != null) {
            try {
                PayReq req = new PayReq();
                req.appId = wxpay.getAppid();
                req.partnerId = wxpay.getPartnerid();
                req.prepayId = wxpay.getPrepayid();
                req.nonceStr = wxpay.getNoncestr();
                req.packageValue = "Sign=WXPay";
                req.timeStamp = wxpay.getTimestamp();
                req.sign = wxpay.getSign();
                req.extData = "app data";

                orderID = wxpay.getOrderId();
                api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void aliPayOrder() {
        showLoadingPopup("");
        // Fetches the signed Alipay order string for rechargeId from the server;
        // stringBase.getData() is the exact string handed to the SDK.
        AlipayManager.getInstance().getPayInfo(rechargeId, new BasicLogic.VolleyListener<StringBase>() {
            @Override
            public void onVolleyListener(final StringBase stringBase, String status) {
                if ("success".equals(status)) {
                    final String payInfo = stringBase.getData();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The order id is parsed out of the same pay info string so that the
                            // later server check refers to this order.
                            orderID = PayUtil.getAliPayOrderId(payInfo);

                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(AliPayActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo, true);
                            // The blocking pay call has returned by now; the raw result string
                            // travels as msg.obj with SDK_PAY_FLAG so handleMessage can read it on
                            // the main thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    Toast.makeText(AliPayActivity.this, "创建订单失败,请重试!" + stringBase.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Bridge object the page calls; WebView invokes these methods on a background thread, so each
     * one moves its work onto the UI thread with runOnUiThread.
     */
    public class AndroidJavaScript {
        private Context context;

        public AndroidJavaScript(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void startPay(final String paytype, final String orderid) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("--", "startPay1:" + orderid + "  " + paytype);
                    // orderid must be a decimal integer string or parseInt throws
                    // NumberFormatException; for example "42" sets rechargeId to 42.
                    rechargeId = Integer.parseInt(orderid);

                    progressLayout.setVisibility(View.VISIBLE);

                    // Pay type "1" starts Alipay and "2" starts WeChat; any other value only shows
                    // the progress layout and starts nothing.
                    switch (paytype) {
                        case "1": //Alipay
                            aliPayOrder();
                            break;
                        case "2": //WECHAT
                            wechatOrder();
                            break;
                    }
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String title) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Qualified with AliPayActivity.this because the bridge class has its own
                    // setTitle, which would otherwise hide the activity's two-argument version.
                    AliPayActivity.this.setTitle(title, true);
                }
            });
        }

    }

    /**
     * Receives payment outcomes on the main thread, as the greenrobot EventBus naming convention
     * provides. Cancel and error finish after a toast, and cancel also hides the progress layout.
     */
    public void onEventMainThread(PayEvent event) {
        switch (event.status) {
            case PayEvent.PAY_CANCEL:
                Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();
                progressLayout.setVisibility(View.GONE);
                finish();
                break;
            case PayEvent.PAY_ERROR:
                Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
                finish();
                break;
            case PayEvent.PAY_SUCCESS:
                // PAY_SUCCESS repeats the Alipay check using the orderID stored by wechatPay or
                // the Alipay worker, because the event carries only a status. The order must show
                // payStatus 1, then the user is reloaded, published with DataEvent code 3, and the
                // screen finishes.
                AlipayManager.getInstance().getOrderInfo(orderID, new BasicLogic.VolleyListener<OrderInfo>() {
                    @Override
                    public void onVolleyListener(OrderInfo orderInfo, String status) {
                        if (orderInfo.getPayStatus() == 1) {
                            paySuccessView.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                            UserService.getInstance().get(orderInfo.getUid(), new BasicLogic.VolleyListener<UserBase>() {
                                @Override
                                public void onVolleyListener(UserBase userBase, String status) {
                                    if ("success".equalsIgnoreCase(status)) {
                                        YueJianApplication.mLoginUser.setUser(userBase);
                                        EventBus.getDefault().post(new DataEvent(3, userBase));
                                        finish();
                                    } else {
                                        Toast.makeText(AliPayActivity.this, "支付异常，请联系客服!", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }
                            });

                        } else {
                            Toast.makeText(AliPayActivity.this, "支付异常，请联系客服!",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the icon clicks from alertPaySelectDialog; both close the dialog and start the
     * chosen payment for the current rechargeId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ali_pay_iv:
                dialog.dismiss();
                aliPayOrder();
                break;
            case R.id.wechat_pay_iv:
                wechatOrder();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Back first walks the WebView's page history, and leaves the activity only when no earlier
     * page remains.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
