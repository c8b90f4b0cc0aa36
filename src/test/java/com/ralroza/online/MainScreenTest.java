/*
 * Drives the main screen through AppTestBase. It taps drawer rows and checks which fragment, web
 * page or outside view each opens. It also checks that logout clears the session. A second test
 * raises the backend's version code only while an account is created, and checks that the update
 * dialog opens the store and finishes the screen. Taps go through tap(), which runs the queued
 * AsyncTasks, so results are in place before the asserts.
 */
package com.ralroza.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.fragment.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestBase {
    /**
     * Taps drawer row pos and returns whatever fragment then fills content_frame.
     */
    private Fragment click(Activity_main main, int pos) {
        tap((ListView) main.findViewById(R.id.left_drawer), pos);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void newAccountSeesTutorialDrawerRowsOpenTheirScreensAndLogoutSignsOut() throws Exception {
        JSONObject user = newAccount("");
        // The session is saved as Activity_login would save it, so logout has something to clear.
        new SessionManager(app).createLoginSession(user.getString("i0"), user.getString("i6"));
        Activity_main main = openMain(user);
        // A fresh account's first open of the main screen starts the tutorial.
        assertEquals(Activity_tut.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Rows 0 to 6 open these fragments in this order.
        Class<?>[] screens = {Fragment_home.class, Fragment_message.class, Fragment_historychange.class,
                Fragment_historyscore.class, Fragment_partner.class, Fragment_top.class, Fragment_report.class};
        for (int i = 0; i < screens.length; i++) assertEquals(screens[i], click(main, i).getClass());
        // Rows 7 to 9 load these pages from Configs.Server plus Configs.Web_api into the
        // fragment's webvew.
        String[] pages = {"faq.htm", "policy.htm", "about.htm"};
        for (int i = 0; i < 3; i++) {
            WebView web = (WebView) click(main, 7 + i).getView().findViewById(R.id.webvew);
            assertEquals(Configs.Server + Configs.Web_api + pages[i], shadowOf(web).getLastLoadedUrl());
        }
        // Row 10 starts an ACTION_VIEW intent to an outside page rather than a fragment.
        click(main, 10);
        Intent fan = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fan.getAction());
        assertTrue(fan.getDataString().contains("facebook.com"));

        main.findViewById(R.id.logout).performClick();
        assertEquals(Activity_login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Logout leaves no stored id.
        assertNull(new SessionManager(app).getUserDetails().get("id"));
    }

    @Test
    public void newerServerVersionShowsUpdateDialogThatOpensTheStore() throws Exception {
        JSONObject user;
        // The raised version code applies only to the account created here. The finally block puts
        // it back to 1 even if newAccount throws, so other tests are unaffected.
        admin("version?code=2");
        try {
            user = newAccount("");
        } finally {
            admin("version?code=1");
        }
        Activity_main main = openMain(user);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog must be an ordinary application window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, d.getWindow().getAttributes().type);  // an app window, no overlay
        TextView ok = (TextView) d.findViewById(R.id.okdialog);
        assertEquals("Update", ok.getText().toString());
        // The tutorial start is drained first, so the next started activity is the store intent.
        shadowOf(main).getNextStartedActivity(); // the tutorial
        ok.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // Either the market: scheme or the web store address is accepted, as long as it names this
        // package.
        assertTrue(store.getDataString(), store.getDataString().matches("(market://|https://play.google.com/store/apps/)details\\?id=com.ralroza.online"));
        assertTrue(main.isFinishing());
    }
}
