/*
 * Turns every OnResultCallback call into a recorded name and value, and lets a test wait for one
 * while the Robolectric main looper keeps running.
 */
package cn.renrador.pen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.renrador.pen.service.OnResultCallback;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Records what the library hands the app through OnResultCallback ("onResultCallback:CREATE",
 * "onCreateCloudNoteCallBack", ...) and waits for it, running the main looper meanwhile.
 */
public class Answers {
    private final List<String[]> calls = new ArrayList<>();

    public final OnResultCallback callback = (OnResultCallback) Proxy.newProxyInstance(
            OnResultCallback.class.getClassLoader(), new Class<?>[]{OnResultCallback.class},
            (proxy, method, args) -> {
                // Only onResultCallback has two arguments, and it adds its first to the name:
                // State CREATE gives "onResultCallback:CREATE", and a null state gives
                // "onResultCallback:null".
                String name = method.getName() + (args.length == 2 ? ":" + args[0] : "");
                synchronized (calls) {
                    // The value stored is the last argument as text. Returning null suits the
                    // interface's void methods.
                    calls.add(new String[]{name, String.valueOf(args[args.length - 1])});
                }
                return null;
            });

    /** The value of the first call of that name not yet taken. */
    public String await(String name) {
        String[] found = new String[1];
        until(() -> {
            synchronized (calls) {
                for (Iterator<String[]> it = calls.iterator(); it.hasNext(); ) {
                    String[] call = it.next();
                    if (call[0].equals(name)) {
                        // Taking removes the call, so two awaits of one name need two calls; the
                        // earliest match is taken first.
                        it.remove();
                        found[0] = call[1];
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Checks for a call without taking it.
     */
    public boolean received(String name) {
        synchronized (calls) {
            return calls.stream().anyMatch(call -> call[0].equals(name));
        }
    }

    /**
     * Runs up to 1000 rounds of idling the main looper, checking, then sleeping 10 ms, which is at
     * least ten seconds before "timed out". A condition that is already true still gets one idle
     * first, which is how until(() -> true) delivers pending broadcasts.
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
