/*
 * Sends the user's feedback text to the server as one GET request and reports the server's
 * ValidBase reply through a listener. save fills a parameter map with the optional login token and
 * the content, appends it to the fixed endpoint as a query string, and queues a BasicRequest on
 * the shared Volley queue. One instance is shared through getInstance, and results arrive
 * asynchronously.
 */
package cn.briroza.yuejian.logic.api;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class FeedbackService extends BasicLogic {

	private static FeedbackService mInstance;

	/**
	 * Creates the instance lazily on the first call, then keeps returning that same object.
	 */
	public static FeedbackService getInstance() {
		if (mInstance == null) {
			mInstance = new FeedbackService();
		}
		return mInstance;
	}

	// url
	public interface URL {
		String saveUrl = "https://api.example/feedback/save.do";
	}

	/**
	 * 
	 * method save
	 * 
	 * Description:意见反馈
	 * 
	 * @param feedback
	 * @param listener
	 *            type void
	 * 
	 */
	public void save(String feedback, final VolleyListener<ValidBase> listener) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			// The token goes into the map only when the logged-in user has a non-empty one.
			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}
			// String.valueOf turns a null feedback into the four-letter text "null" rather than
			// leaving the parameter out.
			params.put("content", String.valueOf(feedback));

			// url
			String requestURL = URL.saveUrl + "?" + getParams(params);

			BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
					Method.GET, requestURL, ValidBase.class, false,
					new Response.Listener<ValidBase>() {

						@Override
						public void onResponse(ValidBase t) {
							// On success the listener receives the parsed reply and the status it
							// carries.
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the listener receives a new, empty ValidBase plus the
							// error's message, which may be null.
							listener.onVolleyListener(new ValidBase(), error
									.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The request has a 15000 ms timeout and one retry with multiplier 1, so the retry
			// allows up to 30000 ms. It runs once it is queued here.
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			// Exceptions while building the request are only printed. In that case the request is
			// never sent and the listener is never called.
			e.printStackTrace();
		}
	}
}
