// Stand-in for the Cocos engine's script bridge (not served by any registry).
// setCallback keeps the Java side's callback. sendToNative(cmd, arg) plays the game script's part:
// it calls that callback on the calling thread (nothing happens while none is set).
// sendToScript(cmd, arg) records what Java told the script: public static `sent` holds
// "cmd|arg" strings (arg null gives "cmd|null"), oldest first; tests may clear it.
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsbBridge {
    public interface ICallback {
        void onScript(String command, String arg);
    }

    public static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    private static volatile ICallback callback;

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    public static void sendToNative(String command, String arg) {
        ICallback cb = callback;
        if (cb == null) {
            Log.w("JsbBridge", "no callback set; dropped " + command);
            return;
        }
        cb.onScript(command, arg);
    }

    /**
     * Nothing reaches a script in this stub; the engine's bridge hands the pair to the game
     * script.
     */
    public static void sendToScript(String command, String arg) {
        sent.add(command + "|" + arg);
        Log.i("JsbBridge", "to script: " + command + "|" + arg);
    }
}
