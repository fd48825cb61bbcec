package cn.briroza.yuejian.logic;

import android.util.Log;

import cn.briroza.yuejian.common.evenbus.NotLoginEvent;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;

/**
 * IM connection status: logged; when this account logs in elsewhere the app is told to log in
 * again (NotLoginEvent, which opens the login screen).
 */
public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    @Override
    public void onChanged(ConnectionStatus status) {
        Log.i("YUEAI", "IM connection status: " + status);
        if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            EventBus.getDefault().post(new NotLoginEvent(1));
        }
    }
}
