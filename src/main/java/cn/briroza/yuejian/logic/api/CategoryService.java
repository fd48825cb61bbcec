/*
 * Fetches the full category list from the server as one GET request and hands the parsed
 * CategoryList back through a caller-supplied listener. listAll puts the optional login token into
 * a parameter map, turns it into a query string with getParams, and wraps the URL in a
 * BasicRequest typed to CategoryList. It then queues that request on the shared Volley queue, so
 * the answer arrives asynchronously. One shared service instance is reached through getInstance.
 */
package cn.briroza.yuejian.logic.api;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.bean.category.CategoryList;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * category api
 */
public class CategoryService extends BasicLogic {

	/**
	 * Holds the one shared instance; it stays null until getInstance is first called.
	 */
	private static CategoryService mInstance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CategoryService getInstance() {
		if (mInstance == null) {
			mInstance = new CategoryService();
		}
		return mInstance;
	}

	// url
	public interface URL {
		// 获取分类
		String listAllUrl = "https://api.example/category/listAll.do";
	}

	/**
	 * 
	 * method listAll
	 * 
	 * Description:所有分类
	 * 
	 * @param listener
	 *            type void
	 * 
	 */
	public void listAll(final VolleyListener<CategoryList> listener) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			// The token is added only when the logged-in user has a non-empty one. With no token,
			// the query string is built from an empty map.
			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}

			// url
			String requestURL = URL.listAllUrl + "?" + getParams(params);

			BasicRequest<CategoryList> request = new BasicRequest<CategoryList>(
					Method.GET, requestURL, CategoryList.class, false,
					new Response.Listener<CategoryList>() {

						@Override
						public void onResponse(CategoryList t) {
							// On success the listener gets the parsed list together with the
							// status it carries.
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network or parse failure the listener gets a new, empty
							// CategoryList and the error's message instead of a result. That
							// message may be null.
							listener.onVolleyListener(new CategoryList(),
									error.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The request was given a 15000 ms timeout and one retry at the default backoff
			// multiplier of 1, so the retry waits up to 30000 ms. Adding it to the queue starts
			// it.
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			// An exception while building the request, such as a null login user, is only printed.
			// Nothing is queued and the listener is never called.
			e.printStackTrace();
		}
	}

}
