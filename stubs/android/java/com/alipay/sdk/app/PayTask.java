// Stand-in for the Alipay SDK's PayTask (not served by any registry; billing is not rebuilt):
// pay() always answers unpaid, as a user cancel, in the SDK's result string format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called off the main thread; never pays. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
