/*
 * Sends one gift by its id as a GET request and delivers the server's reply, parsed as UserBase,
 * to a listener. send puts the optional login token and the giftId into a parameter map and
 * appends it as a query string to the fixed endpoint. It wraps the URL in a BasicRequest with the
 * boolean argument true and queues it on the shared Volley queue, so the reply arrives
 * asynchronously.
 */
package cn.briroza.yuejian.logic.api;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class SendGiftService extends BasicLogic {

	private static SendGiftService mInstance;

	/**
	 * Creates the single instance on the first call and returns it unchanged afterwards.
	 */
	public static SendGiftService getInstance() {
		if (mInstance == null) {
			mInstance = new SendGiftService();
		}
		return mInstance;
	}

	// url
	public interface URL {
		String sendUrl = "https://api.example/sendGift/send.do";
	}

	/**
	 * 
	 * method send
	 * 
	 * Description:赠送礼物
	 * 
	 * @param giftId
	 * @param listener
	 *            type void
	 * 
	 */
	public void send(long giftId, final VolleyListener<UserBase> listener) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			// The token is added only when the logged-in user has a non-empty one.
			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}
			// giftId is sent as decimal text, so 12 becomes "12". No check is made on its value
			// here.
			params.put("giftId", String.valueOf(giftId));

			// url
			String requestURL = URL.sendUrl + "?" + getParams(params);

			BasicRequest<UserBase> request = new BasicRequest<UserBase>(
					Method.GET, requestURL, UserBase.class, true,
					new Response.Listener<UserBase>() {

						@Override
						public void onResponse(UserBase t) {
							// On success the listener receives the parsed UserBase and the status
							// it carries.
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the listener receives a new, empty UserBase and the
							// error's message, which may be null.
							listener.onVolleyListener(new UserBase(), error
									.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The retry policy gives 15000 ms to the first try and up to 30000 ms to the one
			// retry. Queuing the request starts it.
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			// A build-time exception is printed only. The gift request is then never sent and the
			// listener is never called.
			e.printStackTrace();
		}
	}

}
