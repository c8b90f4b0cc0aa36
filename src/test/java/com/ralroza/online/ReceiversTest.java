/*
 * Covers what the app does on outside events. A GCM message sent through GCMIntentService must
 * post a notification, update the open main screen's score, and carry its type to
 * Activity_notifycation. A package-added broadcast must mark only the matching campaign row as
 * installed. push() builds the message JSON, runs the service synchronously, and drains the main
 * looper before reading the posted notification.
 */
package com.ralroza.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralroza.online.arraylist.AppData;
import com.ralroza.online.fragment.Fragment_applist;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ReceiversTest extends AppTestBase {
    /** Delivers a GCM message as the GCM service does and returns the notification the app posts. */
    private Notification push(String type, String value) throws Exception {
        // The message carries type, value, subj, title and message, the fields the service reads.
        String msg = new JSONObject().put("type", type).put("value", value).put("subj", "S")
                .put("title", "T " + type).put("message", "M").toString();
        Intent in = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", msg);
        // handleIntent runs the service's work on this thread, so the notification exists when it
        // returns.
        Robolectric.buildIntentService(GCMIntentService.class, in).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void pushPostsNotificationUpdatesScoreAndOpensStartWithItsType() throws Exception {
        Activity_main main = openMain(newAccount(""));
        // A "score" push with value "1,500" shows as "1,500 xu" in the main screen's score view.
        Notification n = push("score", "1,500");
        assertEquals(R.layout.item_notify, n.contentView.getLayoutId());
        assertEquals("1,500 xu", ((TextView) main.findViewById(R.id.tool_score)).getText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Activity_notifycation.class.getName(), open.getComponent().getClassName());
        // As asserted, type "score" opens with extra 0, and type "3" opens with 3.
        assertEquals(0, open.getIntExtra("type", -1));
        assertEquals(3, shadowOf(push("3", "").contentIntent).getSavedIntent().getIntExtra("type", -1));
    }

    /** The install referrer's saving is run by SignInTest.signInAfterAnInstallReferrerCreditsTheInviter. */
    @Test
    public void addedPackageMarksItsCampaignInstalled() throws Exception {
        // Opening main fills the static Fragment_applist.listdata that the loop below searches.
        openMain(newAccount(""));
        AppData row = null;
        for (AppData a : Fragment_applist.listdata) if (a.packagename.equals("com.example.campaign2")) row = a;
        assertEquals("0", row.type);
        // The broadcast carries only a uid, so the uid must resolve to the campaign's package
        // name.
        shadowOf(app.getPackageManager()).setNameForUid(10123, "com.example.campaign2");
        // no package: data, as Robolectric drops the <data> of manifest receiver filters
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED).putExtra(Intent.EXTRA_UID, 10123));
        runTasks();
        assertEquals("1", row.type);
        // Every other row stays "0", so only the matching package is marked.
        for (AppData a : Fragment_applist.listdata) if (a != row) assertTrue(a.type.equals("0"));
    }
}
