/*
 * Drives the launcher and main screens under Robolectric, using accounts that the test base
 * creates. With no stored session, the launcher starts sign-in and finishes. With a session built
 * from a new account, the launcher's queued work is run before its started intent is read. The
 * main screen is then built from that intent, and its header, drawer and tab strip are checked
 * against the account's values.
 */
package com.ralroza.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
    @Test
    public void launcherWithoutSessionOpensSignIn() {
        Activity_notifycation start = Robolectric.setupActivity(Activity_notifycation.class);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Activity_login.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void launcherWithSessionOpensMainWithTheAccount() throws Exception {
        // The session is created from the account's i0 and i6 values, which the launcher reads
        // when it starts.
        JSONObject user = newAccount("");
        new SessionManager(app).createLoginSession(user.getString("i0"), user.getString("i6"));
        Activity_notifycation start = Robolectric.setupActivity(Activity_notifycation.class);
        // Runs the launcher's pending work before reading which activity it started.
        runTasks();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Activity_main.class.getName(), next.getComponent().getClassName());
        // Building the main screen from the launcher's own intent passes it whatever extras the
        // launcher set, just as a real start would.
        Activity_main main = Robolectric.buildActivity(Activity_main.class, next).setup().get();
        assertEquals(user.getString("i5"), ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals(user.getString("i3"), ((TextView) main.findViewById(R.id.tool_score)).getText().toString());
    }

    @Test
    public void mainScreenShowsTheUserDrawerAndTabs() throws Exception {
        JSONObject user = newAccount("");
        Activity_main main = openMain(user);
        assertEquals(user.getString("i5"), ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals(user.getString("i3"), ((TextView) main.findViewById(R.id.tool_score)).getText().toString());
        assertEquals("CODE: " + user.getString("i1"), ((TextView) main.findViewById(R.id.code_key)).getText().toString());
        // The drawer adapter is expected to hold 11 rows.
        assertEquals(11, ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount());
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.tabs);
        // The strip's first child holds one view per tab, so its child count is the tab count. It
        // falls back to 0 if the strip has no children yet.
        assertEquals(3, tabs.getChildCount() > 0 ? ((android.view.ViewGroup) tabs.getChildAt(0)).getChildCount() : 0);
    }
}
