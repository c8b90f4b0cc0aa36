/*
 * Stores the signed-in account's id and e-mail in a private preferences file and reads them back
 * as a map. On logout it wipes that file and opens the sign-in screen in a fresh task.
 */
package com.ralroza.online;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the signed-in account (its api key as "id", and its e-mail) in the app's preferences.
 */
public class SessionManager {
    public static final String KEY_ID = "id";
    public static final String KEY_EMAIL = "email";
    private static final String PREF_NAME = "ralroza_session";
    private Context context;
    private SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String id, String email) {
        // commit() writes synchronously, so a new SessionManager created right after sees the
        // values.
        pref.edit().putString(KEY_ID, id).putString(KEY_EMAIL, email).commit();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Both values are null when no one is signed in, for example after logoutUser.
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }

    public void logoutUser() {
        // clear() removes every key in this preferences file, not just the two above.
        pref.edit().clear().commit();
        Intent i = new Intent(context, Activity_login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
