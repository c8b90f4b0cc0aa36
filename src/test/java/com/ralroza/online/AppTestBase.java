package com.ralroza.online;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.ralroza.backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the backend stand-in once (before anything loads Configs, which reads its address), points
 * the app's AsyncTasks at an executor the test drives, and gives this device an id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final AtomicInteger accounts = new AtomicInteger();

    static {
        if (System.getProperty("ralroza.server") == null) {
            try {
                BackendServer server = BackendServer.start(0);
                System.setProperty("ralroza.server", "http://127.0.0.1:" + server.port());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static final TimeZone zone = TimeZone.getDefault();
    protected PausedExecutorService executor;
    protected Application app;
    protected ActivityController<Activity_main> mainController;

    @Before
    public void setUpDevice() {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("35000" + accounts.incrementAndGet());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves this machine's local time (the app's and the backend's) to the given hour of today. */
    protected static void setHour(int hour) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - now) * 3600000, "test"));
    }

    /** Opens the main screen with the user JSON, as Activity_notifycation and Activity_login do. */
    protected Activity_main openMain(JSONObject user) {
        Intent data = new Intent(app, Activity_main.class).putExtra("data", user.toString());
        mainController = Robolectric.buildActivity(Activity_main.class, data).setup();
        runTasks();
        return mainController.get();
    }

    /** Taps row i of a list as the user does, and runs what it starts. */
    protected void tap(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        runTasks();
    }

    /** Installs a package with a launcher activity, so getLaunchIntentForPackage finds it. */
    protected void installApp(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(pi);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, f);
    }

    /** The text on the clipboard. */
    protected String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The user JSON as the backend has it now (getdata). */
    protected static JSONObject getdata(JSONObject user) throws Exception {
        return new JSONObject(http(Configs.Account_apiv2 + "getdata&id=" + user.getString("i0") + "&email=" + user.getString("i6"), null));
    }

    /** Runs the queued AsyncTasks and what their results post, until nothing is left. */
    protected void runTasks() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!executor.hasQueuedTasks()) break;
            executor.runAll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a new account in on the backend, as ServerUtilities does, and returns the user JSON. */
    protected static JSONObject newAccount(String referrer) throws Exception {
        String email = "user" + accounts.incrementAndGet() + java.util.UUID.randomUUID().toString().substring(0, 6) + "@mail.test";
        String form = "email=" + URLEncoder.encode(email, "UTF-8") + "&phoneId=ph" + email.hashCode()
                + "&deviceId=dev" + email.hashCode() + "&referrer=" + referrer;
        return new JSONObject(http(Configs.Account_apiv3 + "register", form));
    }

    /** An operator's call on the backend stand-in, e.g. admin("credit?email=..&score=5000"). */
    protected static String admin(String query) throws Exception {
        return http("/admin/" + query, null);
    }

    /** Calls the backend stand-in directly: a GET, or a form POST when form is given. */
    protected static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Configs.Server + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = c.getOutputStream();
            os.write(form.getBytes("UTF-8"));
            os.close();
        }
        InputStream is = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = is.read(b)) != -1) out.write(b, 0, n);
        is.close();
        return out.toString("UTF-8");
    }
}
