// Stand-in for the RongCloud IM SDK (not served by any registry; the IM cloud is not rebuilt):
// init, connect answering from the token (onSuccess for a non-empty token, then CONNECTED to the
// status listener; onTokenIncorrect otherwise; posted on the main looper), the current user info,
// startPrivateChat firing the conversation intent, and the receive listener registration.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM sInstance = new RongIM();
    private static Context sContext;
    private final RongIMClientWrapper mClient = new RongIMClientWrapper();
    private UserInfo mCurrentUserInfo;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.length() == 0) {
                    if (callback != null) callback.onTokenIncorrect();
                    return;
                }
                // Tokens look like "im-<uid>-<hex>"; the user id is <uid>, else the token itself.
                String[] parts = token.split("-");
                String userId = parts.length >= 3 && "im".equals(parts[0]) ? parts[1] : token;
                if (callback != null) callback.onSuccess(userId);
                RongIMClient.notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            }
        });
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public RongIMClientWrapper getRongIMClient() {
        return mClient;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        mCurrentUserInfo = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return mCurrentUserInfo;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("RongIM", "no conversation screen for " + uri);
        }
    }
}
