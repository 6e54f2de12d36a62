/*
 * Hands one named analytics event and its single value straight to the analytics agent; static use
 * only, no instances.
 */
package com.ss.camera;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Analytics events with one parameter value. */
public final class EventLogger {
    private EventLogger() {
    }

    public static void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
