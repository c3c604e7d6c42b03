/*
 * Plain stand-in for the StartApp ad service, which is outside this project: it shows no ad.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
