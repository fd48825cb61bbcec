/*
 * Requests a token from the server for the logged-in user and hands it back through a
 * VolleyListener. getToken sends only the login token, which getParams extends with the common
 * fields and a signature, then queues a GET whose reply is parsed into StringBase.
 */
package cn.briroza.yuejian.logic;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.model.StringBase;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class MessageManager extends BasicLogic {
    private static MessageManager mInstance;

    /**
     * Created on first use; later calls reuse it.
     */
    public static MessageManager getInstance() {
        if (mInstance == null) {
            mInstance = new MessageManager();
        }
        return mInstance;
    }

    public void getToken(final VolleyListener<StringBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            String requestURL = URL.GET_TOKEN_URL + "?" + getParams(params);
            BasicRequest<StringBase> itemRequest = new BasicRequest<StringBase>(Request.Method.GET, requestURL,
                    StringBase.class, false,
                    new Response.Listener<StringBase>() {
                        @Override
                        public void onResponse(StringBase response) {
                            // On success the listener gets the parsed StringBase and its status.
                            // On a Volley error it gets an empty StringBase and the error message,
                            // which may be null.
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onVolleyListener(new StringBase(), error.getMessage());
                        }
                    });
            // A 15 s timeout with one retry; the 1.0 multiplier makes the retry's timeout 30 s.
            itemRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(itemRequest);
        } catch (Exception e) {
            // Failures while building the request, such as a null logged-in user, still reach the
            // listener with an empty StringBase.
            e.printStackTrace();
            listener.onVolleyListener(new StringBase(), e.getMessage());
        }
    }

    public interface URL {

        public static final String GET_TOKEN_URL = "https://api.service.example/message/getToken.do";
    }

}
