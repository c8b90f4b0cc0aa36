/*
 * Reopens the app from a tapped notification. It clears notification 0, reads the saved user id
 * and email, and loads the user's data from the server before handing it to Activity_main with the
 * notification's type extra. With no network, or when the server reports a connection error,
 * Configs.reconnect is given reConnect to retry getDataUser and stopConnect to close this screen.
 * A rejected login or a missing saved account sends the user to Activity_login instead.
 */
package com.ralroza.online;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.HashMap;

public class Activity_notifycation extends Activity {
    private String id, email;
    private AsyncTask<Void, Void, String> mLoginTask;
    private SessionManager session;
    /**
     * Screen id from the notification intent, forwarded unchanged as Activity_main's type extra.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_intro);
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.cancel(0);
        type = getIntent().getIntExtra("type", 0);
        session = new SessionManager(this);
        final HashMap<String, String> user = session.getUserDetails();
        id = user.get("id");
        email = user.get("email");
        if (Configs.checkInternet(this)) {
            getDataUser();
        } else {
            Configs.reconnect(this, "", reConnect(), stopConnect());
        }
    }

    private void getDataUser() {
        // Both saved values must be present; otherwise no request is made and the login screen
        // opens.
        if (id != null && email != null) {
            mLoginTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    // Id and email are URL-encoded; the phone identifier from TelephonyManager is
                    // appended as it is.
                    return Configs.loadJson(Configs.Server + Configs.Account_apiv2 + "getdata&id=" + Uri.encode(id)
                             + "&email=" + Uri.encode(email) + "&phoneId=" + telephonyManager.getDeviceId());
                }

                @Override
                protected void onPostExecute(String data) {
                    // "00" and an empty body both offer a retry, "01" means the login was
                    // rejected, and any other text is treated as the user JSON that Activity_main
                    // parses.
                    if (data.equals("00")) {
                        Configs.reconnect(
                                Activity_notifycation.this,
                                "",
                                reConnect(), stopConnect());
                    } else if (data.isEmpty()) {
                        Configs.reconnect(
                                Activity_notifycation.this,
                                "can't load data (error code: 02)",
                                reConnect(), stopConnect());
                    } else if (data.equals("01")) {
                        Configs.showToast(getApplicationContext(),
                                "Login fail");
                        Intent i = new Intent(getApplicationContext(),
                                Activity_login.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    } else {
                        Intent i = new Intent(getApplicationContext(), Activity_main.class);
                        i.putExtra("data", data);
                        i.putExtra("type", type);
                        // Clearing the task leaves Activity_main as the only activity, so back
                        // does not return to this screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                }
            };
            mLoginTask.execute();
        } else {
            Intent i = new Intent(this, Activity_login.class);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    /**
     * Each call returns a new Runnable; a retry runs the same id and email checks again.
     */
    public Runnable reConnect() {
        return new Runnable() {
            @Override
            public void run() {
                getDataUser();
            }
        };
    }

    public Runnable stopConnect() {
        return new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
    }

    public Runnable closeApp() {
        return new Runnable() {
            @Override
            public void run() {
                session.logoutUser();
            }
        };
    }

}
