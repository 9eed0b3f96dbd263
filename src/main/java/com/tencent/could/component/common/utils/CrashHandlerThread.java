package com.tencent.could.component.common.utils;

import android.os.Looper;
import android.widget.Toast;

/**
 * Started by CloudCrashHandler on a crash: tells the user, on its own looper, that the app is
 * about to close while the handler writes and reports the crash.
 */
public class CrashHandlerThread extends Thread {

    public final CloudCrashHandler crashHandler;

    public CrashHandlerThread(CloudCrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        // A Toast needs a Looper on the calling thread; loop then blocks this thread so the toast
        // gets shown.
        Looper.prepare();
        Toast.makeText(crashHandler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
