/*
 * Checks the notification code's two links to the app: that NotificationCompat.Builder's
 * constructor satisfies NotificationBuilderFactory, and that every generated drawable id resolves
 * to the drawable of that name.
 */
package com.zenbevio.androidnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.ss.android.socialbase.appdownloader.notification.NotificationBuilderFactory;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aCallersFactoryHandsBackARealBuilderForItsChannel() {
        // The constructor reference fits createBuilder(context, channelId), so the factory returns
        // a builder already bound to the channel.
        NotificationBuilderFactory factory = NotificationCompat.Builder::new;
        Notification notification =
                factory.createBuilder(app, "downloads").setSmallIcon(R.drawable.small_icon).build();

        assertEquals("downloads", notification.getChannelId());
        assertEquals(R.drawable.small_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void eachIconIdNamesTheAppsDrawableOfThatName() throws Exception {
        Resources resources = app.getResources();
        Field[] fields = R.drawable.class.getFields();
        // The count is fixed at nine, so adding or removing a drawable fails this test until it is
        // updated.
        assertEquals(9, fields.length);
        for (Field field : fields) {
            // The R fields are static, hence getInt(null).
            int id = field.getInt(null);
            assertEquals("drawable", resources.getResourceTypeName(id));
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            assertNotNull(resources.getDrawable(id, null));
        }
    }
}
