/* Stand-in for the analytics SDK's session tracking (com.lorvirex.Session), which can't be had here:
 * it logs that automatic session tracking started. */
package com.lorvirex;

import android.app.Application;
import android.util.Log;

public final class Session {
    private static final String TAG = "Session";

    private Session() {
    }

    public static void setAutoSession(Application application) {
        Log.i(TAG, "automatic session tracking started for " + application.getPackageName());
    }
}
