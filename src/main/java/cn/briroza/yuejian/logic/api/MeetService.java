/*
 * Wraps five server calls about meets: listing a page, publishing, collecting, deleting and
 * fetching details. Every method starts a parameter map with the optional login token, adds its
 * own fields, appends them as a query string to its endpoint from URL, and wraps the result in a
 * BasicRequest typed to the reply bean. Each request gets a 15000 ms timeout with one retry and is
 * queued on the shared Volley queue. Replies reach the caller's listener asynchronously: the
 * parsed bean with its status on success, or a new empty bean with the error message on failure.
 */
package cn.briroza.yuejian.logic.api;

import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.bean.meet.Meet;
import cn.briroza.yuejian.logic.bean.meet.MeetList;
import cn.briroza.yuejian.logic.bean.meetcollect.MeetCollect;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * meet api
 */
public class MeetService extends BasicLogic {

	/**
	 * Holds the shared instance; it stays null until the first getInstance call.
	 */
	private static MeetService mInstance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static MeetService getInstance() {
		if (mInstance == null) {
			mInstance = new MeetService();
		}
		return mInstance;
	}

	// url
	public interface URL {
		// 列表
		String listUrl = "https://api.example/meet/list.do";
		// 发布约见
		String saveUrl = "https://api.example/meet/save.do";
		// 收藏
		String collectUrl = "https://api.example/meet/collect.do";
		// 删除
		String deleteUrl = "https://api.example/meet/delete.do";
		// 约见详情
		String getUrl = "https://api.example/meet/get.do";
	}

	/**
	 * 
	 * method list
	 * 
	 * Description:列表
	 * 
	 * @param pageId
	 * @param listener
	 *            type void
	 * 
	 */
	public void list(int pageId, final VolleyListener<MeetList> listener) {
		// Anything thrown while building the request is caught at the end of the method. The
		// listener is then never called.
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			// The token is sent only when the logged-in user has a non-empty one. The same check
			// opens every method here.
			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}

			// pageId is sent as decimal text, so 2 becomes "2". No range check is made here.
			params.put("pageId", String.valueOf(pageId));

			// url
			String requestURL = URL.listUrl + "?" + getParams(params);

			// This is the only method in the class sent as POST, yet its parameters, built above,
			// still go in the URL query string.
			BasicRequest<MeetList> request = new BasicRequest<MeetList>(
					Method.POST, requestURL, MeetList.class,
					new Response.Listener<MeetList>() {

						@Override
						public void onResponse(MeetList t) {
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the listener receives a new, empty MeetList and the
							// error's message, which may be null.
							listener.onVolleyListener(new MeetList(), error
									.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The retry policy gives 15000 ms for the first try and up to 30000 ms for the single
			// retry, since the multiplier is 1.
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * method save
	 * 
	 * Description:发布约见
	 * 
	 * @param meet
	 * @param listener
	 *            type void
	 * 
	 */
	public void save(Meet meet, final VolleyListener<ValidBase> listener) {
		// Every field of meet is read below, so a null meet throws. The catch then prints the
		// exception and sends nothing.
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}

			// Numeric ids are converted with String.valueOf, so a templateId of 7 is sent as "7".
			params.put("templateId", String.valueOf(meet.getTemplateId()));
			params.put("templateName", meet.getTemplateName());
			params.put("categoryId", String.valueOf(meet.getCategoryId()));
			params.put("categoryName", meet.getCategoryName());
			params.put("twoCategoryId", String.valueOf(meet.getTwoCategoryId()));
			params.put("twoCategoryName", meet.getTwoCategoryName());
			// Booleans are sent as "1" or "0", so a meet whose isTake() is true sends take as "1".
			params.put("take", meet.isTake() ? String.valueOf(1) : String
					.valueOf(0));
			params.put("follow",
					meet.isFollow() ? String.valueOf(1) : String.valueOf(0));
			// The text fields are put into the map exactly as the getters return them, with no
			// conversion.
			params.put("meetObject", meet.getMeetObject());
			params.put("place", meet.getPlace());
			params.put("payMode", meet.getPayMode());
			params.put("content", meet.getContent());
			params.put("meetTime", meet.getMeetTime());

			// url
			String requestURL = URL.saveUrl + "?" + getParams(params);

			// Publishing goes out as a GET request, with all meet fields carried in the query
			// string.
			BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
					Method.GET, requestURL, ValidBase.class, false,
					new Response.Listener<ValidBase>() {

						@Override
						public void onResponse(ValidBase t) {
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the caller receives an empty ValidBase and the error's
							// message.
							listener.onVolleyListener(new ValidBase(), error
									.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * method collect
	 * 
	 * Description:收藏
	 * 
	 * @param meetId
	 * @param listener
	 *            type void
	 * 
	 */
	public void collect(long meetId, final VolleyListener<MeetCollect> listener) {
		// Sends only the token and the meet id. The reply is parsed into MeetCollect.
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}
			// meetId is sent as its decimal text.
			params.put("meetId", String.valueOf(meetId));

			// url
			String requestURL = URL.collectUrl + "?" + getParams(params);

			// collect uses the BasicRequest constructor without the boolean argument, as list and
			// delete do.
			BasicRequest<MeetCollect> request = new BasicRequest<MeetCollect>(
					Method.GET, requestURL, MeetCollect.class,
					new Response.Listener<MeetCollect>() {

						@Override
						public void onResponse(MeetCollect t) {
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the listener gets a new, empty MeetCollect and the
							// error's message.
							listener.onVolleyListener(new MeetCollect(), error
									.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * method delete
	 * 
	 * Description:删除
	 * 
	 * @param meetId
	 * @param listener
	 *            type void
	 * 
	 */
	public void delete(long meetId, final VolleyListener<ValidBase> listener) {
		// Asks the server to delete the meet with this id. The reply is a ValidBase.
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}
			params.put("meetId", String.valueOf(meetId));

			// url
			String requestURL = URL.deleteUrl + "?" + getParams(params);

			// The request is a GET, with meetId and the token in the query string.
			BasicRequest<ValidBase> request = new BasicRequest<ValidBase>(
					Method.GET, requestURL, ValidBase.class,
					new Response.Listener<ValidBase>() {

						@Override
						public void onResponse(ValidBase t) {
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the listener gets an empty ValidBase and the error's
							// message.
							listener.onVolleyListener(new ValidBase(), error
									.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * method get
	 * 
	 * Description:约见详情
	 * 
	 * @param meetId
	 * @param listener
	 *            type void
	 * 
	 */
	public void get(long meetId, final VolleyListener<Meet> listener) {
		// Fetches one meet's details. The reply is parsed straight into a Meet, which also carries
		// the status.
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			if (!StringUtil.isNullOrEmpty(YueJianApplication.mLoginUser
					.getToken())) {
				params.put("token",
						YueJianApplication.mLoginUser.getToken() + "");
			}
			params.put("meetId", String.valueOf(meetId));

			// url
			String requestURL = URL.getUrl + "?" + getParams(params);

			// get passes true as the boolean argument, where save passes false.
			BasicRequest<Meet> request = new BasicRequest<Meet>(
					Method.GET, requestURL, Meet.class, true,
					new Response.Listener<Meet>() {

						@Override
						public void onResponse(Meet t) {
							listener.onVolleyListener(t, t.getStatus());
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the caller gets a new, empty Meet and the error's
							// message, which may be null.
							listener.onVolleyListener(new Meet(), error
									.getMessage());
						}

					});
			// 设置请求次数，是否重复请求
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			VolleyUtil.get().add(request);
		} catch (Exception e) {
			// Build-time exceptions are printed only. No request is queued and the listener is
			// never called.
			e.printStackTrace();
		}
	}

}
