// Stand-in for the Baidu location SDK (not served by any registry; the location service is not
// rebuilt): after start() (and requestLocation()) it delivers ONE BDLocation to the listeners,
// posted on the main Looper. Its city is the system property "baidu.location.city" (default
// "杭州市"). Nothing is delivered after stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption;
    private boolean mStarted;
    private boolean mPending;
    private boolean mDelivered;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        mDelivered = false;
        schedule();
    }

    public void requestLocation() {
        if (mStarted) schedule();
    }

    public void stop() {
        mStarted = false;
        mPending = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void schedule() {
        if (mPending || mDelivered) return;
        mPending = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted || !mPending) return;
                mPending = false;
                mDelivered = true;
                BDLocation location = new BDLocation(System.getProperty("baidu.location.city", "杭州市"));
                for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
