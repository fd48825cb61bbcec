/*
 * Requests verification codes for a phone number: get() asks the send endpoint for a code, and
 * valid() submits one for checking. Both build a parameter map, append getParams to the endpoint,
 * and enqueue a BasicRequest parsed as ValidBase with a 15 s, one-retry policy. The token is added
 * only when the logged-in user has a non-empty one. The caller's VolleyListener receives the bean
 * and its status, or an empty ValidBase and the error message.
 */
package cn.briroza.yuejian.logic.api;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;

import java.util.HashMap;

public class ValidCodeService extends BasicLogic {
	public interface URL {
		String validUrl = "https://api.service.example/validCode/valid.do";
		/**
		 * get() in this class calls this send endpoint.
		 */
		String getUrl = "https://api.service.example/validCode/send.do";
	}

	private static ValidCodeService mInstance = null;

	/**
	 * Created on the first call; that same instance is returned on every later call.
	 */
	public static ValidCodeService getInstance() {
		if (mInstance == null) {
			mInstance = new ValidCodeService();
		}
		return mInstance;
	}

	/**
	 * Exceptions while building the request, such as a null mLoginUser, are printed and produce no
	 * callback.
	 */
	public void valid(String mobile, String code, final VolleyListener<ValidBase> listener) {

		try {
			HashMap<String, String> params = new HashMap<>();
			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
				params.put("token", YueJianApplication.mLoginUser.getToken());
			}
			params.put("mobile", mobile);
			params.put("code", code);

			String requestURL = URL.validUrl + "?"
					+ getParams(params);

			BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET,
					requestURL, ValidBase.class, false,
					new Response.Listener<ValidBase>() {

						@Override
						public void onResponse(ValidBase response) {
							// Logs the parsed bean under the "areaList:" label before passing it
							// on.
							LogUtils.e("areaList:" + response);
							listener.onVolleyListener(response, response.getStatus());
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onVolleyListener(new ValidBase(), error.getMessage());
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
	 * Failure handling matches valid(): errors before queueing are only printed, and network
	 * errors reach the listener as an empty ValidBase.
	 */
	public void get(String mobile, final VolleyListener<ValidBase> listener) {
		try {
			HashMap<String, String> params = new HashMap<>();
			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser.getToken())) {
				params.put("token", YueJianApplication.mLoginUser.getToken());
			}
			params.put("mobile", mobile);

			String requestURL = URL.getUrl + "?"
					+ getParams(params);

			BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(Request.Method.GET,
					requestURL, ValidBase.class, false, new Response.Listener<ValidBase>() {

				@Override
				public void onResponse(ValidBase response) {
					LogUtils.e("areaList:" + response);
					listener.onVolleyListener(response, response.getStatus());
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onVolleyListener(new ValidBase(), error.getMessage());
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
