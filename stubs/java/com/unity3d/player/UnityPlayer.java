// Stand-in for the Unity engine's host player class (com.unity3d.player.UnityPlayer): the current
// activity the host runs in, and UnitySendMessage, which here records each message in
// SENT_MESSAGES and prints it to stdout instead of delivering it to a game object.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** One UnitySendMessage call. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    public static volatile Activity currentActivity;

    public static final List<Message> SENT_MESSAGES = Collections.synchronizedList(new ArrayList<>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Message m = new Message(gameObject, method, message);
        SENT_MESSAGES.add(m);
        System.out.println("UnitySendMessage " + m);
    }
}
