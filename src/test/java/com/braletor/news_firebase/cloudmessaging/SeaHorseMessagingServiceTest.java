/*
 * Checks that the app's manifest routes Firebase's MESSAGING_EVENT intent to
 * SeaHorseMessagingService, then gives one service instance a message and a new token and reads
 * back what it logged. The message is built as a raw Bundle so that RemoteMessage parses it the
 * way it parses a delivered one. The log text is collected from Robolectric's ShadowLog under the
 * service's own TAG.
 */
package com.braletor.news_firebase.cloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The Firebase messaging service: declared for MESSAGING_EVENT, it logs messages and tokens. */
@RunWith(RobolectricTestRunner.class)
public class SeaHorseMessagingServiceTest {

    @Test
    public void declaredAndHandlesMessageAndNewToken() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With flags 0 this returns every service in the package that handles the action, so a
        // size of one means no second handler competes for the events.
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, services.size());
        assertEquals(SeaHorseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        SeaHorseMessagingService service = Robolectric.setupService(SeaHorseMessagingService.class);
        // as FCM delivers it: the sender, the data keys and the notification's gcm.n.* keys
        Bundle message = new Bundle();
        message.putString("from", "sender-1");
        message.putString("coins", "5");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "You have a reward");
        service.onMessageReceived(new RemoteMessage(message));
        service.onNewToken("token-42");

        String log = logOf(SeaHorseMessagingService.TAG);
        assertTrue(log, log.contains("From: sender-1"));
        // The data map holds only coins, because RemoteMessage keeps "from" and the gcm.* keys out
        // of getData().
        assertTrue(log, log.contains("{coins=5}"));
        assertTrue(log, log.contains("Message Notification Body: You have a reward"));
        assertTrue(log, log.contains("token = token-42"));
    }

    /**
     * Joins every message logged under the tag, one per line, so the contains() checks match
     * whatever the order of the log entries.
     */
    private static String logOf(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
