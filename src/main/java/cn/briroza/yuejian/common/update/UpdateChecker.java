/*
 * Fetches a JSON version descriptor through the shared Volley queue and compares its version code
 * with the installed package's versionCode. When the server's code is higher, it shows a dialog
 * whose button opens the download URL with ACTION_VIEW and then dismisses the dialog. The response
 * callback runs later, so the context passed in must still be usable then. Parse errors, missing
 * keys, package lookup failures and network errors are only logged, and no dialog appears.
 */
package cn.briroza.yuejian.common.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.utils.DialogUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

/**
 * 版本检查：服务器版本号比已安装的大时弹出更新对话框，按钮打开下载地址。
 */
public class UpdateChecker {

    private static final String TAG = "UpdateChecker";

    public static void checkForDialog(final Context context, String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getInt and getString throw when the version code or the download URL
                            // is missing, which lands in the catch below. The update text uses
                            // optString, so a missing message does not abort.
                            int versionCode = json.getInt(Const.APK_VERSION_CODE);
                            String message = json.optString(Const.APK_UPDATE_CONTENT);
                            final String apkUrl = json.getString(Const.APK_DOWNLOAD_URL);
                            int installed = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0).versionCode;
                            // The comparison is strictly greater, so an equal version shows
                            // nothing; for example, server 12 against installed 11 shows the
                            // dialog.
                            if (versionCode > installed) {
                                DialogUtil.showDialog(context, message, "立即更新", new BasicDialog.DialogOnClickListener() {
                                    @Override
                                    public void onClick(BasicDialog dialog) {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "check update failed", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "check update failed: " + error);
                    }
                });
        VolleyUtil.get().add(request);
    }
}
