/*
 * Runs the sign-in screen: the typed e-mail and this device's details go into static fields, and
 * then GCM registration starts. GCMIntentService reads those fields. An answer broadcast on
 * Configs.DISPLAY_MESSAGE_ACTION (the action ServerUtilities.displayMessage sends) reaches the
 * receiver here. The receiver turns that answer into an error toast, or into a saved session and a
 * jump to the main screen. The receiver is registered in onCreate before the button can be tapped,
 * and it is unregistered in onDestroy.
 */
package com.ralroza.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

public class Activity_login extends Activity {
    // read by GCMIntentService.onRegistered, which signs the device in
    public static String email = "", phoneId = "", deviceId = "", phoneName = "", phoneVersionSdk = "",
            tokenId = "", type_account = "email";
    private EditText input;
    private Dialog progress;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        session = new SessionManager(this);
        input = (EditText) findViewById(R.id.email);
        progress = Configs.progressDialog(this);
        // The receiver must be registered before login() can run, or the answer to the
        // registration it starts could arrive with nobody listening.
        registerReceiver(mHandleMessageReceiver, new IntentFilter(Configs.DISPLAY_MESSAGE_ACTION));
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Trimming first means input of only spaces becomes "" and stops with a toast; no registration
     * starts. The static fields are filled before GCMRegistrar.register because the GCM side reads
     * them when it signs in.
     */
    private void login() {
        String mail = input.getText().toString().trim();
        if (mail.isEmpty()) {
            Configs.showToast(this, "Email is required");
            return;
        }
        String[] pid = Configs.getPhoneID(this);
        email = mail;
        phoneId = pid[0];
        deviceId = pid[1];
        phoneName = Configs.getDeviceName();
        phoneVersionSdk = String.valueOf(Build.VERSION.SDK_INT);
        // Only the receiver dismisses this dialog, so it stays up until some answer is broadcast.
        progress.show();
        GCMRegistrar.register(this, Configs.SENDER_ID);
    }

    /**
     * "00" and "06" get fixed toasts. Anything else is parsed as the user JSON. For example,
     * {"i0":"k1",...} saves session id "k1" with the typed e-mail and opens Activity_main with the
     * same text. Text that fails to parse, such as "05", shows "Login fail (error code: 05)".
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissed first, so every outcome, error or success, closes the progress dialog.
            progress.dismiss();
            String data = intent.getStringExtra(Configs.EXTRA_MESSAGE);
            if (data.equals("00")) {
                Configs.showToast(Activity_login.this, "Can't connect, try again. (error code: 00)");
            } else if (data.equals("06")) {
                Configs.showToast(Activity_login.this, "Your account is locked, asking the administrator for more details. (error code: 06)");
            } else {
                try {
                    JSONObject user = new JSONObject(data);
                    // The e-mail saved is the static one set by login(), not one read from the
                    // JSON.
                    session.createLoginSession(user.getString("i0"), email);
                    Intent i = new Intent(getApplicationContext(), Activity_main.class);
                    i.putExtra("data", data);
                    // CLEAR_TASK with NEW_TASK drops the sign-in screen from the back stack, so
                    // Back from the main screen does not return here.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    Configs.showToast(Activity_login.this, "Login fail (error code: " + data + ")");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }
}
