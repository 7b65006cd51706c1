/*
 * Creates a new Handler on the main looper at every call; no Handler is cached.
 */
package app.listener;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadUtil {

    public static final Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

}
