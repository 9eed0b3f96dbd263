/*
 * Handles uncaught exceptions by gathering the app version and Build fields into deviceInfo,
 * adding the throwable chain, and writing the result to a log under the external cache directory
 * while also sending it through OcrUtils.reportErrorAsync. uncaughtException runs the steps in
 * order: collectCrashDeviceInfo fills the shared map, then saveCrashInfoToFile reads it. The
 * context field must be set before a crash reaches the handler, because both steps call through
 * it. After saving, the process is killed after a three-second pause.
 */
package com.tencent.could.component.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.could.component.common.eventreport.utils.OcrUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CloudCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The pattern gives a 14-digit stamp: a four-digit year, then two digits each for month, day,
     * hour, minute and second.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public static Date crashDate = new Date(System.currentTimeMillis());
    /**
     * Computed when the class is initialized, not when a crash happens, so log files share this
     * stamp; the millisecond suffix in the file name keeps their names apart.
     */
    public static String crashTime = dateFormat.format(crashDate);

    public static String TAG = "CloudCrashHandler";

    public static CloudCrashHandler instance;


    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    public Map<String, String> deviceInfo = new HashMap<>();

    public String crashDirName = "crash"; // 崩溃文件存储目录名
    /**
     * When true, saveCrashInfoToFile writes and reports only traces that contain filterKeyword.
     */
    public boolean filterEnabled = false;

    public String filterKeyword = "";


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 是否自定义异常捕获处理
        boolean handled = false;
        // A non-null throwable always counts as handled, so defaultHandler is reached only for a
        // null one; in every handled case the process ends below.
        if (e != null) {
            new CrashHandlerThread(this).start();
            // 收集设备信息和异常信息
            collectCrashDeviceInfo(context);
            saveCrashInfoToFile(e);
            handled = true;
        }
        // 未自定义捕获事件，则调用系统自带处理程序
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // 延时3秒后结束进程
            try {
                // Pause before the kill; an interruption only cuts the wait short, and the kill
                // still follows.
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
            }
            // 杀死应用进程
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 收集设备信息
     */
    private void collectCrashDeviceInfo(Context ctx) {
        // 版本信息
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the literal text null, so this entry is not a
                // null value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 反射机制收集系统信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Each field is read statically; one whose value is null, or that cannot be read,
                // throws here and is skipped without stopping the loop.
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 保存崩溃信息到文件
     *
     * @param ex
     */
    private void saveCrashInfoToFile(Throwable ex) {
        // 拼接设备信息
        StringBuffer sb = new StringBuffer();
        // HashMap iteration order is unspecified, so the key=value lines come out in no fixed
        // order.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Walks the cause chain, printing each cause's trace after the main one.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();
            writer.close();
            if (!TextUtils.isEmpty(result)) {
                if (filterEnabled) {
                    // A filtered-out trace returns before anything is written or reported.
                    if (!result.contains(filterKeyword)) { // 按关键字过滤
                        return;
                    }
                }
                sb.append(result);
                long timestamp = System.currentTimeMillis();
                // Named crash-<class-load stamp>-<epoch millis>.log.
                String fileName = "crash-" + crashTime + "-" + timestamp + ".log";
                // Without mounted external storage the trace is neither saved nor reported.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String crashPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + crashDirName + File.separator;
                    File dir = new File(crashPath);
                    if (!dir.exists()) {
                        // The result of mkdirs is not checked; if the directory is missing,
                        // opening the stream throws into the catch below before the report line
                        // runs.
                        dir.mkdirs();
                    }
                    try (FileOutputStream fos = new FileOutputStream(crashPath + fileName)) {
                        String trace = sb.toString();
                        // The report goes out before the file write, so a failed write does not
                        // stop it. The stream is closed either way; any exception is swallowed below.
                        OcrUtils.reportErrorAsync("Crash",trace,"");
                        fos.write(trace.getBytes());
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
