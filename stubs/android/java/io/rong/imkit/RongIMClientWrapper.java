// Stand-in for the RongCloud IM SDK (not served by any registry; the IM cloud is not rebuilt):
// what RongIM.getRongIMClient() returns; only the status listener registration is used.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }
}
