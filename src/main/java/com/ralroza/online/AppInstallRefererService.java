/*
 * Stores the utm_content value from a Play Store install-referrer broadcast in a referrer file in
 * the app cache directory.
 */
package com.ralroza.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AppInstallRefererService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (null != action) {
            boolean installReferrer = TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER");
            try {
                if (installReferrer) {
                    String referrer = intent.getStringExtra("referrer");
                    // For example, "utm_source=x&utm_content=abc" writes "abc". Only the first
                    // utm_content parameter is kept, and any exception, such as a missing referrer
                    // extra, is swallowed so nothing is written.
                    String[] params = referrer.split("&");
                    for (String p : params) {
                        if (p.startsWith("utm_content=")) {
                            int leg = "utm_content=".length();
                            if ( leg > 0 )
                                Configs.writeFile(Configs.getCacheDir(context)+"/referrer",p.substring(leg));
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
