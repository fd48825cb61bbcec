/*
 * Fetches payment data for a recharge or an order from the server, for the logged-in user. All
 * three methods follow one pattern: getParams signs and encodes a parameter map that carries the
 * token, a GET BasicRequest parses the reply into the method's model type, and the request is
 * queued on the shared Volley queue. On success the VolleyListener receives the model and its
 * status. On a network error, or a failure while building the request, it receives an empty model
 * and the error message.
 */
package cn.briroza.yuejian.logic;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.model.OrderInfo;
import cn.briroza.yuejian.logic.model.StringBase;
import cn.briroza.yuejian.logic.model.WXPay;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;

import java.util.HashMap;

public class AlipayManager extends BasicLogic {

    private static AlipayManager mInstance;

    /**
     * Lazily created singleton; every later call returns the first instance.
     */
    public static AlipayManager getInstance() {
        if (mInstance == null) {
            mInstance = new AlipayManager();
        }
        return mInstance;
    }

    /**
     * rechargeId is sent as a decimal string, and the StringBase reply is passed through unchanged
     * with its status.
     */
    public void getPayInfo(int rechargeId, final VolleyListener<StringBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("rechargeId", String.valueOf(rechargeId));
            String requestURL = URL.GET_ALI_PAY_INFO_URL + "?" + getParams(params);
            BasicRequest<StringBase> itemRequest = new BasicRequest<StringBase>(Request.Method.GET, requestURL,
                    StringBase.class, false,
                    new Response.Listener<StringBase>() {
                        @Override
                        public void onResponse(StringBase response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.e(error.getMessage());
                            listener.onVolleyListener(new StringBase(), error.getMessage());
                        }
                    });
            itemRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(itemRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions raised before queueing, such as a null logged-in user, are caught here so
            // the listener still gets one callback.
            listener.onVolleyListener(new StringBase(), e.getMessage());
        }
    }

    public void getWeChatPayInfo(int rechargeId, final VolleyListener<WXPay> listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            // The rechargeId argument is sent under the key productId, not rechargeId; this
            // request and getOrderInfo pass true to BasicRequest, where getPayInfo passes false.
            params.put("productId", String.valueOf(rechargeId));
            String requestURL = URL.GET_WECHAT_PAY_INFO_URL + "?" + getParams(params);
            BasicRequest<WXPay> itemRequest = new BasicRequest<WXPay>(Request.Method.GET, requestURL,
                    WXPay.class, true,
                    new Response.Listener<WXPay>() {
                        @Override
                        public void onResponse(WXPay response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.e(error.getMessage());
                            listener.onVolleyListener(new WXPay(), error.getMessage());
                        }
                    });
            // Each request waits 15 s and may retry once; with a 1.0 multiplier the retry's
            // timeout becomes 30 s.
            itemRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(itemRequest);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onVolleyListener(new WXPay(), e.getMessage());
        }
    }

    public void getOrderInfo(String orderId, final VolleyListener<OrderInfo> listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            // The order id is sent as given: getParams URL-encodes it for the query and signs it
            // in its raw form.
            params.put("orderId", orderId);
            String requestURL = URL.GET_ORDER_INFO_URL + "?" + getParams(params);
            BasicRequest<OrderInfo> itemRequest = new BasicRequest<OrderInfo>(Request.Method.GET, requestURL,
                    OrderInfo.class, true,
                    new Response.Listener<OrderInfo>() {
                        @Override
                        public void onResponse(OrderInfo response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.e(error.getMessage());
                            // A VolleyError's message can be null, so the msg argument on this
                            // path may be null.
                            listener.onVolleyListener(new OrderInfo(), error.getMessage());
                        }
                    });
            itemRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(itemRequest);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onVolleyListener(new OrderInfo(), e.getMessage());
        }
    }

    /**
     * Endpoint bases; each method appends "?" and the signed query string.
     */
    public interface URL {

        public static final String GET_ALI_PAY_INFO_URL = "https://api.service.example/alipay/getPayInfo.do";
        public static final String GET_WECHAT_PAY_INFO_URL = "https://api.service.example/weiXinPay/prePay.do";
        public static final String GET_ORDER_INFO_URL = "https://api.service.example/order/get.do";
    }
}
