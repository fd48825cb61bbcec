/*
 * Requests the gift list from the server as one GET request and delivers the parsed GiftList to a
 * listener. list sends only the optional login token, turned into a query string on the fixed
 * endpoint. It wraps the URL in a BasicRequest and queues it on the shared Volley queue, so the
 * reply comes back asynchronously. A single service instance is reached through getInstance.
 */
package cn.briroza.yuejian.logic.api;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.bean.gift.GiftList;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class GiftService extends BasicLogic {

	private static GiftService mInstance;

	/**
	 * Builds the instance on the first call and returns it unchanged afterwards.
	 */
	public static GiftService getInstance() {
		if (mInstance == null) {
			mInstance = new GiftService();
		}
		return mInstance;
	}

	// url
	public interface URL {
		String listUrl = "https://api.example/gift/list.do";
	}

	/**
	 * 
	 * method list
	 * 
	 * Description:礼物列表
	 * 
	 * @param listener
	 *            type void
	 * 
	 */
	public void list(final VolleyListener<GiftList> listener) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			// Only a non-empty login token is sent. Without one, the request carries no
			// parameters.
			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}

			// url
			String requestURL = URL.listUrl + "?" + getParams(params);

			BasicRequest<GiftList> request = new BasicRequest<GiftList>(
					Method.GET, requestURL, GiftList.class, false,
					new Response.Listener<GiftList>() {

						@Override
						public void onResponse(GiftList t) {
							// A parsed reply is passed on together with its own status.
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the caller gets an empty GiftList and the error's
							// message, which may be null, so it must check the second argument
							// rather than the list.
							listener.onVolleyListener(new GiftList(), error
									.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The request has a 15000 ms timeout and one retry at multiplier 1, which gives the
			// retry up to 30000 ms. Queuing it starts the request.
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			// Build-time exceptions are printed only, and the listener is then never called.
			e.printStackTrace();
		}
	}
}
