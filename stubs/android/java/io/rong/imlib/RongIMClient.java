// Stand-in for the RongCloud IM SDK (not served by any registry; the IM cloud is not rebuilt):
// the callback types the app uses, the registered listeners, and receive(Message), the entry a
// run or test uses to hand the stand-in an incoming message.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN, RC_NET_UNAVAILABLE, RC_CONN_ID_REJECT
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static ConnectionStatusListener sStatusListener;
    private static OnReceiveMessageListener sReceiveListener;

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    /** Tells the registered status listener (if any) about a status change, on the main looper. */
    public static void notifyStatus(final ConnectionStatusListener.ConnectionStatus status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sStatusListener != null) sStatusListener.onChanged(status);
            }
        });
    }

    /** "A message arrives": hands it to the registered OnReceiveMessageListener on the main looper. */
    public static void receive(final Message message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sReceiveListener != null) sReceiveListener.onReceived(message, 0);
            }
        });
    }
}
