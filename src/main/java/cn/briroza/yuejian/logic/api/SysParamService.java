/*
 * Loads all system parameters from the server in one GET request and hands the parsed
 * SysParamCategoryList to a listener. listAll sends only the optional login token as a query
 * string on the fixed endpoint. It wraps the URL in a BasicRequest, using the constructor without
 * the boolean argument, and queues it on the shared Volley queue. Replies arrive asynchronously,
 * and one shared service instance is reached through getInstance.
 */
package cn.briroza.yuejian.logic.api;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.bean.sysparam.SysParamCategoryList;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * SysParam api
 */
public class SysParamService extends BasicLogic {

	private static SysParamService mInstance;

	/**
	 * Creates the instance on the first call and then keeps returning that same object.
	 */
	public static SysParamService getInstance() {
		if (mInstance == null) {
			mInstance = new SysParamService();
		}
		return mInstance;
	}

	// url
	public interface URL {
		String listAllUrl = "https://api.example/sysParam/listAll.do";
	}

	/**
	 * 
	 * method listAll
	 * 
	 * Description:所有参数
	 * 
	 * @param listener
	 *            type void
	 * 
	 */
	public void listAll(final VolleyListener<SysParamCategoryList> listener) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			// Only a non-empty login token is sent. With none, the query string is built from an
			// empty map.
			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}

			// url
			String requestURL = URL.listAllUrl + "?" + getParams(params);

			BasicRequest<SysParamCategoryList> request = new BasicRequest<SysParamCategoryList>(
					Method.GET, requestURL, SysParamCategoryList.class,
					new Response.Listener<SysParamCategoryList>() {

						@Override
						public void onResponse(SysParamCategoryList t) {
							// A parsed reply is passed on together with the status it carries.
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the caller gets a new, empty SysParamCategoryList plus
							// the error's message. The caller should therefore check the message
							// before using the list.
							listener
									.onVolleyListener(new SysParamCategoryList(),
											error.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The request has a 15000 ms timeout and one retry at multiplier 1, so the retry
			// allows up to 30000 ms.
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			// Exceptions raised while the request is built, such as a null login user, are printed
			// only. The listener is then never called.
			e.printStackTrace();
		}
	}

}
