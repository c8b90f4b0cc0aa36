/*
 * Drives the sign-in paths end to end against the backend. A session key the server does not know
 * must fall back to sign-in. Having no network must show a reconnect dialog. An empty e-mail or a
 * locked account must stay on sign-in with a toast. A new e-mail must create the account, save the
 * session and open main. A referrer received before sign-in must credit the inviter. signIn()
 * types the e-mail, taps the button, and runs the GCM service intent the app starts by hand. It
 * then drains tasks and returns the activity that sign-in started.
 */
package com.ralroza.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {
    @Test
    public void unknownSessionGoesBackToSignInAndNoConnectionAsksToReconnect() {
        // The key "nokey" is not one the backend issued, so the start screen's check fails with
        // "Login fail" and opens sign-in.
        new SessionManager(app).createLoginSession("nokey", "gone@mail.test");
        Activity_notifycation start = Robolectric.setupActivity(Activity_notifycation.class);
        runTasks();
        assertEquals("Login fail", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_login.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // With no active network the start screen shows "Can't connect" instead; its cndialog
        // button finishes the screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start = Robolectric.setupActivity(Activity_notifycation.class);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Can't connect", ((TextView) d.findViewById(R.id.titledialog)).getText().toString());
        d.findViewById(R.id.cndialog).performClick();
        assertTrue(start.isFinishing());
    }

    /** Types the e-mail and taps sign in; runs the GCM registration the app starts; returns what it opens. */
    private Intent signIn(String mail) throws Exception {
        Activity_login login = Robolectric.setupActivity(Activity_login.class);
        ((EditText) login.findViewById(R.id.email)).setText(mail);
        login.findViewById(R.id.btn_login).performClick();
        // An empty e-mail starts no registration, so there is no service intent to run.
        if (mail.isEmpty()) return null;
        // GCMRegistrar.register left this service intent; it is run by hand below, since nothing
        // else would run it.
        Intent reg = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), reg.getComponent().getClassName());
        // The service handles the registration on this thread. runTasks then delivers the
        // broadcast answer to the sign-in receiver.
        Robolectric.buildIntentService(GCMIntentService.class, reg).create().handleIntent();
        runTasks();
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void emptyEmailOrLockedAccountStaysOnSignInWithAToast() throws Exception {
        signIn("");
        assertEquals("Email is required", ShadowToast.getTextOfLatestToast());
        JSONObject user = newAccount("");
        // Once locked, the register call answers "06". Sign-in then opens nothing, shows the
        // "locked" toast and saves no session.
        admin("lock?email=" + user.getString("i6"));
        assertNull(signIn(user.getString("i6")));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("locked"));
        assertNull(new SessionManager(app).getUserDetails().get("id"));
    }

    @Test
    public void signInCreatesTheAccountSavesTheSessionAndOpensMain() throws Exception {
        // nanoTime keeps the e-mail unique between runs, so the register call creates a new
        // account.
        String mail = "new" + System.nanoTime() + "@mail.test";
        Intent next = signIn(mail);
        assertEquals(Activity_main.class.getName(), next.getComponent().getClassName());
        JSONObject user = new JSONObject(next.getStringExtra("data"));
        assertEquals(mail, user.getString("i6"));
        assertTrue(user.getBoolean("i11"));
        // Both the session id and the session e-mail must match what the server returned.
        assertEquals(user.getString("i0"), new SessionManager(app).getUserDetails().get("id"));
        assertEquals(mail, new SessionManager(app).getUserDetails().get("email"));
    }

    @Test
    public void signInAfterAnInstallReferrerCreditsTheInviter() throws Exception {
        JSONObject inviter = newAccount("");
        // The inviter's i1 travels in utm_content. The app saves it to the referrer file that
        // ServerUtilities reads when signing in.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=x&utm_content=" + inviter.getString("i1")));
        runTasks();
        JSONObject user = new JSONObject(signIn("inv" + System.nanoTime() + "@mail.test").getStringExtra("data"));
        // The new account's i2 must equal the inviter's i1, and the inviter's i3 must read "200"
        // afterwards.
        assertEquals(inviter.getString("i1"), user.getString("i2"));
        assertEquals("200", getdata(inviter).getString("i3"));
    }
}
