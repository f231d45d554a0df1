/*
 * Declares one factory method that returns a compat notification builder for a given context and
 * channel id.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public interface NotificationBuilderFactory {
    NotificationCompat.Builder createBuilder(Context context, String channelId);
}
