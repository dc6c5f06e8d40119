/*
 * The example: plays Unity's part. Reads calls to OpenSDKUnityHelper, one per line as
 * "method arg arg ..." (a 'quoted arg' may hold spaces, a string array is "a,b,c"), from the file
 * the system property unity.calls names, makes each call and prints its return value and each
 * message the SDK sends to Unity. Run it with: mvn -B -Pexample test -Dunity.calls=example/calls.txt
 */
package com.unity3d.host;

import com.telredex.backend.Backend;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static final Pattern ARG = Pattern.compile("'([^']*)'|(\\S+)");

    @BeforeClass
    public static void startBackend() throws Exception {
        // up before the Application starts the SDK, as a game's server is
        Backend.start();
    }

    @Test
    public void run() throws Exception {
        UnityHost.launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("unity.calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            List<String> words = new ArrayList<>();
            Matcher m = ARG.matcher(line.trim());
            while (m.find()) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            System.out.println("> " + line.trim());
            Object result = UnityHost.call(words.get(0), words.subList(1, words.size()).toArray(new String[0]));
            System.out.println("< " + result);
            awaitQuiet();
        }
    }

    /** Runs the main looper until no message has come for a second (at most 20 s). */
    private static void awaitQuiet() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        int seen = -1;
        while (System.currentTimeMillis() < deadline && seen != UnityPlayer.SENT_MESSAGES.size()) {
            seen = UnityPlayer.SENT_MESSAGES.size();
            UnityHost.idle(1000);
        }
    }
}
