/*
 * Stand-in for the Unity host (see README, "Stand-ins"): calls OpenSDKUnityHelper's static methods
 * as Unity's CallStatic does, with the activity the game runs in as UnityPlayer.currentActivity
 * and the backend stand-in serving the SDK, and reads what the SDK sends back through
 * UnitySendMessage. Used by the example and the tests.
 */
package com.unity3d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telredex.backend.Backend;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.utils.OpenSDKUnityHelper;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class UnityHost {
    private UnityHost() {
    }

    /** Starts the backend stand-in and the game's activity. */
    public static Activity launch() throws Exception {
        Backend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    /** Calls the helper's static method, each argument converted from text to its parameter type. */
    public static Object call(String method, String... args) throws Exception {
        for (Method m : OpenSDKUnityHelper.class.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(args[i], types[i]);
                }
                return m.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(method + " with " + args.length + " arguments");
    }

    private static Object convert(String text, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == String[].class) {
            return text.isEmpty() ? new String[0] : text.split(",");
        }
        return text;
    }

    /** The messages Unity got for a call id, each without the "id|" in front. */
    public static List<String> replies(String callId) {
        List<String> replies = new ArrayList<>();
        synchronized (UnityPlayer.SENT_MESSAGES) {
            for (UnityPlayer.Message message : UnityPlayer.SENT_MESSAGES) {
                if (message.message.startsWith(callId + "|")) {
                    replies.add(message.message.substring(callId.length() + 1));
                }
            }
        }
        return replies;
    }

    /** Runs the main looper until Unity has had `count` messages for the call id; the last one. */
    public static String reply(String callId, int count) throws Exception {
        await("reply " + count + " for " + callId, () -> replies(callId).size() >= count);
        return replies(callId).get(count - 1);
    }

    public static String reply(String callId) throws Exception {
        return reply(callId, 1);
    }

    /** Runs the main looper until the condition holds (at most 25 s; background work such as the
     * reachability ping and the SDK's HTTP calls answers on other threads). */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 25_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(20);
        }
    }

    /** Runs what is due on the main looper, then lets background work go on for a while. */
    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
