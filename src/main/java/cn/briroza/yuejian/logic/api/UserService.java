/*
 * Sends the app's user-account calls to fixed HTTPS endpoints through Volley. Each method fills a
 * HashMap of parameters and appends getParams(params) after "?" on an endpoint from URL. It wraps
 * that in a BasicRequest bound to a response bean class, sets the same retry policy and adds it to
 * the queue from VolleyUtil.get(). Results arrive later through the caller's VolleyListener: the
 * parsed bean with its getStatus() on success, or a new empty bean with the error message on
 * failure. Every method except login and loginByMobile reads the token from
 * YueJianApplication.mLoginUser, so that object must be set first.
 */
package cn.briroza.yuejian.logic.api;

import android.util.Log;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.logic.bean.user.UserLogin;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;

import java.util.HashMap;

/**
 * Apart from the static instance, the class holds no fields, so nothing carries over from one
 * request to the next except what the caller passes in and the global login user.
 */
public class UserService extends BasicLogic {

    /**
     * Interface fields are implicitly public static final, so each endpoint is a compile-time
     * constant that callers can also reach as UserService.URL.name.
     */
    public interface URL {
        String loginUrl = "https://api.service.example/user/login.do";
        String registerUrl = "https://api.service.example/user/register.do";
        String getUrl = "https://api.service.example/user/get.do";
        String updateSingleUrl = "https://api.service.example/user/updateSingle.do";
        String bindMobileUrl = "https://api.service.example/user/bindMobile.do";
        String updatePwdUrl = "https://api.service.example/user/updatePwd.do";

        String updateByForgetPwdUrl = "https://api.service.example/user/updateByForgetPwd.do";
        String updateUserInfoUrl = "https://api.service.example/user/updateUserInfo.do";

        String uploadHeadPicUrl = "https://api.service.example/user/uploadHeadPic.do";

        String loginByMobileUrl = "https://api.service.example/user/loginByMobile.do";
    }

    private static UserService mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserService getInstance() {
        if (mInstance == null) {
            mInstance = new UserService();
        }
        return mInstance;
    }

    /**
     * Password login: username and password both go into the GET query string. It uses the
     * BasicRequest constructor without the boolean flag that the other methods pass. If building
     * or queueing throws, the exception is only printed and the listener is never called.
     */
    public void login(String username, String password, final VolleyListener<UserLogin> listener) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);

            // With username "a" and password "b", the URL is loginUrl, then "?", then whatever
            // getParams builds from those two entries. HashMap iteration order is not fixed, so
            // parameter order in the query can vary.
            String requestURL = URL.loginUrl + "?"
                    + getParams(params);

            BasicRequest<UserLogin> request = new BasicRequest<UserLogin>(
                    Request.Method.GET,
                    requestURL,
                    UserLogin.class,
                    new Response.Listener<UserLogin>() {
                        @Override
                        public void onResponse(UserLogin response) {
                            // Runs once Volley has parsed the body into UserLogin, and the
                            // listener receives the bean together with the status value it
                            // carries.
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network, timeout or parse failure, the listener gets a fresh
                            // UserLogin rather than null. It also gets the VolleyError's message,
                            // which can itself be null.
                            listener.onVolleyListener(new UserLogin(), error.getMessage());
                        }
                    });
            // This sets a 15000 ms initial timeout and one retry. With Volley's default backoff
            // multiplier of 1, the retry uses 15000 + 15000 × 1 = 30000 ms, so a silent server
            // reaches the error listener after about 45 s.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding to the queue returns at once; the request runs asynchronously and this method
            // itself returns nothing.
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registration by phone, password and code, sent as POST while all parameters still travel in
     * the query string built below. The token is added only when the logged-in user has a
     * non-empty one.
     */
    public void register(String mobile, String pass, String code, final VolleyListener<UserLogin> listener) {

        try {
            HashMap<String, String> params = new HashMap<>();
            // mLoginUser is dereferenced here. If it is null, the NullPointerException jumps to
            // the catch, which prints it and makes no callback.
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                params.put("token", YueJianApplication.mLoginUser.getToken());
            }
            params.put("mobile", mobile);
            params.put("pass", pass);
            params.put("code", code);

            String requestURL = URL.registerUrl + "?"
                    + getParams(params);
            // Logs only the bare endpoint, not requestURL, so the parameters do not appear in this
            // log line.
            Log.e("RequestURL", URL.registerUrl);
            BasicRequest<UserLogin> request = new BasicRequest<UserLogin>(Request.Method.POST,
                    requestURL, UserLogin.class, true, new Response.Listener<UserLogin>() {

                @Override
                public void onResponse(UserLogin response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onVolleyListener(new UserLogin(), error.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches one user's profile as UserBase. The uid goes into the query as its decimal string,
     * so 42 becomes "42". As in register, the token is sent only when it is non-empty.
     */
    public void get(long uid, final VolleyListener<UserBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<>();
            if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
                params.put("token", YueJianApplication.mLoginUser.getToken());
            }
            params.put("uid", String.valueOf(uid));

            String requestURL = URL.getUrl + "?"
                    + getParams(params);
            Log.e("RequestURL", URL.getUrl);
            BasicRequest<UserBase> request = new BasicRequest<UserBase>(Request.Method.GET,
                    requestURL, UserBase.class, true, new Response.Listener<UserBase>() {

                @Override
                public void onResponse(UserBase response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onVolleyListener(new UserBase(), error.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the single field named by item to val. The token is put in even when it is null or
     * empty. The catch below also notifies the listener, so the caller gets a callback whether the
     * failure happens while building the request or during it.
     */
    public void updateSingle(String item, String val, final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("item", item);
            params.put("itemValue", val);

            String requestURL = URL.updateSingleUrl + "?"
                    + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET,
                    requestURL, ValidBase.class, false, new Response.Listener<ValidBase>() {

                @Override
                public void onResponse(ValidBase response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs the failure through LogUtils before handing it on; the methods below
                    // that return ValidBase repeat this.
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures before queueing, such as a null mLoginUser, reach the listener as an empty
            // ValidBase plus the exception message.
            listener.onVolleyListener(new ValidBase(), e.getMessage());
        }

    }

    /**
     * Sends mobile and code along with the token. Request settings and failure handling are the
     * same as in updateSingle.
     */
    public void bindMobile(String mobile, String code, final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());
            params.put("mobile", mobile);
            params.put("code", code);

            String requestURL = URL.bindMobileUrl + "?"
                    + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET,
                    requestURL, ValidBase.class, false, new Response.Listener<ValidBase>() {

                @Override
                public void onResponse(ValidBase response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onVolleyListener(new ValidBase(), e.getMessage());
        }

    }

    /**
     * Sends the old and new password as GET query parameters with the token. Failures before or
     * after queueing both reach the listener.
     */
    public void updatePwd(String oldPwd, String newPwd, final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());

            params.put("oldPwd", oldPwd);
            params.put("newPwd", newPwd);

            String requestURL = URL.updatePwdUrl + "?"
                    + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET,
                    requestURL, ValidBase.class, false, new Response.Listener<ValidBase>() {

                @Override
                public void onResponse(ValidBase response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onVolleyListener(new ValidBase(), e.getMessage());
        }

    }

    /**
     * Sends only the new pwd and the token; no old password is part of this request.
     */
    public void updateByForgetPwd(String pwd, final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());

            params.put("pwd", pwd);

            String requestURL = URL.updateByForgetPwdUrl + "?"
                    + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET,
                    requestURL, ValidBase.class, false, new Response.Listener<ValidBase>() {

                @Override
                public void onResponse(ValidBase response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onVolleyListener(new ValidBase(), e.getMessage());
        }

    }

    /**
     * Updates nick and sex together in one request. Both are passed to getParams exactly as given,
     * including null.
     */
    public void updateUserInfo(String nick, String sex, final VolleyListener<ValidBase> listener) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", YueJianApplication.mLoginUser.getToken());

            params.put("nick", nick);
            params.put("sex", sex);

            String requestURL = URL.updateUserInfoUrl + "?"
                    + getParams(params);

            BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET,
                    requestURL, ValidBase.class, false, new Response.Listener<ValidBase>() {

                @Override
                public void onResponse(ValidBase response) {
                    listener.onVolleyListener(response, response.getStatus());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    listener.onVolleyListener(new ValidBase(), error.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onVolleyListener(new ValidBase(), e.getMessage());
        }

    }

    /**
     * Code-based login that sends only mobile and code and never reads mLoginUser, so it needs no
     * existing session. As in login, an exception while building the request is printed and the
     * listener is not called.
     */
    public void loginByMobile(String mobile, String code, final VolleyListener<UserLogin> listener) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("code", code);

            String requestURL = URL.loginByMobileUrl + "?"
                    + getParams(params);

            BasicRequest<UserLogin> request = new BasicRequest<UserLogin>(
                    Request.Method.GET,
                    requestURL,
                    UserLogin.class,
                    new Response.Listener<UserLogin>() {
                        @Override
                        public void onResponse(UserLogin response) {
                            listener.onVolleyListener(response, response.getStatus());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onVolleyListener(new UserLogin(), error.getMessage());
                        }
                    });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.get().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
