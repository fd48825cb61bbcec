/*
 * Asks the server for a RongCloud token, sending only the app's own login token, and returns the
 * StringBase reply through a listener. getToken builds the parameter map and turns it into a query
 * string on the fixed endpoint. It wraps the URL in a BasicRequest and queues it on the shared
 * Volley queue, so the answer arrives asynchronously. The single service instance comes from
 * getInstance.
 */
package cn.briroza.yuejian.logic.api;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.model.StringBase;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class RongCloudService extends BasicLogic {

	private static RongCloudService mInstance;

	/**
	 * Creates the instance lazily on the first call and returns it on later calls.
	 */
	public static RongCloudService getInstance() {
		if (mInstance == null) {
			mInstance = new RongCloudService();
		}
		return mInstance;
	}

	// url
	public interface URL {
		String getTokenUrl = "https://api.example/rongCloud/getToken.do";
	}

	/**
	 * 
	 * method getToken
	 * 
	 * Description:获取融云token
	 * 
	 * @param listener
	 *            type void
	 * 
	 */
	public void getToken(final VolleyListener<StringBase> listener) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			// The app's login token is sent only when it is non-empty. Without it, the request
			// goes out with no parameters.
			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}

			// url
			String requestURL = URL.getTokenUrl + "?" + getParams(params);

			BasicRequest<StringBase> request = new BasicRequest<StringBase>(
					Method.GET, requestURL, StringBase.class, false,
					new Response.Listener<StringBase>() {

						@Override
						public void onResponse(StringBase t) {
							// On success the listener receives the parsed StringBase and the
							// status it carries.
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the listener receives a new, empty StringBase and the
							// error's message instead of a token.
							listener.onVolleyListener(new StringBase(), error
									.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The request has a 15000 ms timeout and one retry at multiplier 1, giving that retry
			// up to 30000 ms. It starts once queued.
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			// Exceptions while building the request are only printed, and the listener is then
			// never called.
			e.printStackTrace();
		}
	}

}
