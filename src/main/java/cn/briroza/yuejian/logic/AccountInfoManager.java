/*
 * Sends signed account-update requests for the logged-in user through the shared Volley queue.
 * Each method puts the user's token and its own fields in a map, lets getParams from BasicLogic
 * add the common fields and the signature, and issues a GET. Results arrive on the VolleyListener:
 * the parsed ValidBase with its status, or an empty ValidBase with an error message if the request
 * fails or cannot be built.
 */
package cn.briroza.yuejian.logic;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;

import java.util.HashMap;

public class AccountInfoManager extends BasicLogic {

    private static AccountInfoManager mInstance;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static AccountInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new AccountInfoManager();
        }
        return mInstance;
    }

    public void updateUserInfo(String item,String itemValue, final VolleyListener<ValidBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("item",item);
            params.put("itemValue",itemValue);
            // The endpoint is written inline here, while updatePwd reads its endpoint from the URL
            // interface; item and itemValue go out as query parameters and are covered by the
            // signature.
            String requestURL = "https://api.service.example/user/updateSingle.do?" + getParams(params);
            BasicRequest<ValidBase> itemRequest = new BasicRequest<ValidBase>(Request.Method.GET, requestURL,
                    ValidBase.class, false,
                    new Response.Listener<ValidBase>() {
                        @Override
                        public void onResponse(ValidBase response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.e(error.getMessage());
                            listener.onVolleyListener(new ValidBase(), error.getMessage());
                        }
                    });
            // A 15 s timeout with one retry; the multiplier of 1.0 grows the retry's timeout to 30
            // s.
            itemRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(itemRequest);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onVolleyListener(new ValidBase(), e.getMessage());
        }
    }


    public void updatePwd(String oldPwd, String newPwd, final VolleyListener<ValidBase> listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("oldPwd", oldPwd);
            params.put("newPwd", newPwd);
            String requestURL = URL.UPDATE_PWD_URL+"?" + getParams(params);
            BasicRequest<ValidBase> itemRequest = new BasicRequest<ValidBase>(Request.Method.GET, requestURL,
                    ValidBase.class, false,
                    new Response.Listener<ValidBase>() {
                        @Override
                        public void onResponse(ValidBase response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike updateUserInfo, this path passes errors on without logging
                            // them; the message may be null if the VolleyError carries none.
                            listener.onVolleyListener(new ValidBase(), error.getMessage());
                        }
                    });
            itemRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            VolleyUtil.get().add(itemRequest);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onVolleyListener(new ValidBase(), e.getMessage());
        }
    }




    public interface URL {

        public static final String UPDATE_PWD_URL = "https://api.service.example/user/updatePwd.do";
    }
}
