/*
 * Plain stand-in for the StartApp ad service, which is outside this project: it starts nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
