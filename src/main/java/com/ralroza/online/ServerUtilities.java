/*
 * Sends this device's sign-in to the server and passes the reply to the app. The account and
 * device fields plus the saved install referrer are posted as a UTF-8 form to the register
 * endpoint. GCM is marked registered on the server only when the reply starts with "{". The reply,
 * or "00" when none was obtained, is broadcast inside this package, where the sign-in screen's
 * receiver acts on it.
 */
package com.ralroza.online;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Signs the device in on the server with its GCM registration id, and hands the server's answer
 * to the login screen.
 */
public final class ServerUtilities {
    public static void register(Context context, String email, String phoneId, String deviceId, String phoneName,
                                String phoneVersionSdk, String tokenId, String type_account, String regId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("phoneId", phoneId));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("phoneName", phoneName));
        params.add(new BasicNameValuePair("phoneVersionSdk", phoneVersionSdk));
        params.add(new BasicNameValuePair("tokenId", tokenId));
        params.add(new BasicNameValuePair("type_account", type_account));
        params.add(new BasicNameValuePair("regId", regId));
        // the inviter's code that AppInstallRefererService saved from the install referrer
        params.add(new BasicNameValuePair("referrer", Configs.readFile(Configs.getCacheDir(context) + "/referrer").trim()));
        // "00" is the code the sign-in screen reports as "Can't connect". It is kept if building
        // the form entity throws.
        String result = "00";
        try {
            result = Configs.postJson(Configs.Server + Configs.Account_apiv3 + "register",
                    new UrlEncodedFormEntity(params, "UTF-8")).trim();
        } catch (UnsupportedEncodingException e) {}
        // Replies such as "06" or "00" leave the registered-on-server flag unset; a JSON object
        // sets it.
        if (result.startsWith("{")) GCMRegistrar.setRegisteredOnServer(context, true);
        displayMessage(context, result);
    }

    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(Configs.DISPLAY_MESSAGE_ACTION);
        // Setting the package keeps the broadcast to this app's receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra(Configs.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
