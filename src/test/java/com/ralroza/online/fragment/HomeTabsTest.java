/*
 * Checks the three home tabs: the install list with its offer-wall rows, the earn-more list and
 * the exchange tab. Each is reached by moving the home fragment's pager and taking the child
 * fragment of the wanted class. The static helpers view, text, dialog and toast are also used by
 * DrawerScreensTest. view reads a Dialog through its window's decor view, so the same helpers work
 * on rows, screens and dialogs. Account and campaign state is set beforehand with admin calls,
 * installApp and getdata.
 */
package com.ralroza.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.AppTestBase;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.lib.StringToHexConver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTabsTest extends AppTestBase {
    static View view(Object v, int id) {
        // A Dialog is not a View, so its window's decor view serves as the root for the lookup.
        return (v instanceof Dialog ? ((Dialog) v).getWindow().getDecorView() : (View) v).findViewById(id);
    }

    static String text(Object v, int id) {
        return ((TextView) view(v, id)).getText().toString();
    }

    void click(Object v, int id) {
        view(v, id).performClick();
        // Runs queued work after each click so its results are visible before the next assertion.
        runTasks();
    }

    static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** The home tab fragment of the given class, after the pager moved to its page. */
    <T extends Fragment> T tab(Activity_main main, int page, Class<T> cls) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ((ViewPager) home.getView().findViewById(R.id.pager)).setCurrentItem(page);
        runTasks();
        // Returns the first child fragment of that class once the pager has moved. If none exists
        // it fails with AssertionError.
        for (Fragment f : home.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls);
    }

    View row(int i) {
        // Reads rows through Fragment_applist's static adapter and list.
        return Fragment_applist.applist.getView(i, null, Fragment_applist.listview);
    }

    @Test
    public void installTabShowsEachCampaignStateAndActsOnIt() throws Exception {
        setHour(12);
        JSONObject user = newAccount("");
        String email = user.getString("i6");
        admin("postback?email=" + email + "&campaign=1");
        admin("postback?email=" + email + "&campaign=2");
        // Campaigns 1 and 2 are credited and packages 1, 2 and 4 are installed. Campaign 3 is
        // therefore missing, 4 is installed but not credited, and the fifth row is the share row.
        for (String p : new String[]{"1", "2", "4"}) installApp("com.example.campaign" + p);
        Activity_main main = openMain(getdata(user));
        tab(main, 0, Fragment_applist.class);
        assertEquals(5, Fragment_applist.applist.getCount());

        // not installed: the install dialog opens the campaign's landing link with the hex id
        click(row(2), R.id.install);
        assertEquals("Campaign Three", text(dialog(), R.id.title));
        click(dialog(), R.id.okdialog);
        String[] pid = Configs.getPhoneID(app);
        // The expected link hex-encodes the campaign id, the account's i0 and i6 values, and both
        // ids from getPhoneID.
        String url = Configs.Server + "/land_campaignv2?id=" + StringToHexConver.getHexStringConverterInstance().stringToHex(
                "id=3&api_key=" + user.getString("i0") + "&email=" + email + "&phone_id=" + pid[0] + "&device_id=" + pid[1]);
        assertEquals(url, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(http(url.substring(Configs.Server.length()), null).contains("Install <b>Campaign Three</b>"));

        // installed on the device but not credited (type 0): warning
        click(row(3), R.id.install);
        assertEquals("campaign is exists in divice!", toast());

        // credited, no reopen reward (type 1): opens the app
        assertEquals("open application", text(row(1), R.id.install));
        click(row(1), R.id.install);
        assertEquals("com.example.campaign2", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        // share row: copies its link
        click(row(4), R.id.install);
        // The share link ends with the campaign number and the user's code:
        // share_campaign/5-<code>.
        assertTrue(clip().endsWith(Configs.Server + "/share_campaign/5-" + user.getString("i1")));

        // reopen reward (type 2): day 1 is 3% of 1,500; a second one the same day is refused
        assertEquals("+45xu", text(row(0), R.id.score));
        click(row(0), R.id.install);
        click(dialog(), R.id.okdialog);
        // The score was 3,500 before, so 3,500 + 45 = 3,545.
        assertEquals("3,545 xu", ((TextView) main.findViewById(R.id.tool_score)).getText().toString());
        // The static data_user copy holds the same formatted score.
        assertEquals("3,545", Activity_main.data_user[2]);
        assertEquals("com.example.campaign1", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        click(row(0), R.id.install);
        click(dialog(), R.id.okdialog);
        assertEquals("You've opened the app today and then. (error code: 15)", toast());
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void offerWallRowsAskTheCountryThenReachTheAdNetworks() throws Exception {
        Activity_main main = openMain(newAccount(""));
        ListView offers = (ListView) tab(main, 0, Fragment_applist.class).getView().findViewById(R.id.list_offer);
        // The offer list holds four rows.
        assertEquals(4, offers.getCount());
        offer(offers, 0);
        assertEquals("Errors, incomplete video player you can not get money from this video.", toast());
        offer(offers, 1);
        assertEquals("No offers available", toast());
        // Allowing only US makes the server's country check fail for this Vietnamese-locale phone.
        admin("countries?allow=US");
        try {
            offer(offers, 2);
            assertEquals("Temporarily out of service", text(dialog(), R.id.title));
        } finally {
            // Restores VN even if the assertion fails, so later tests see the usual server state.
            admin("countries?allow=VN");
        }
    }

    /**
     * Every offer row first opens a confirm dialog, whose OK button is then pressed.
     */
    void offer(ListView offers, int i) {
        tap(offers, i);
        assertEquals("confirm", text(dialog(), R.id.okdialog));
        click(dialog(), R.id.okdialog);
    }

    @Test
    public void earnMoreRowsOpenTheirScreensAndTheLuckyNumberIsRecorded() throws Exception {
        setHour(10);
        JSONObject user = newAccount("");
        Activity_main main = openMain(user);
        Fragment_more more = tab(main, 1, Fragment_more.class);
        ListView list = more.getListView();
        // The class each row starts, by position. Row 6 opens a dialog, so its entry is null.
        String[] opens = {"Activity_web", "Activity_web", "Activity_registerdaily", "Activity_code", "Activity_share",
                "Activity_flip", null, "Activity_rota"};
        assertEquals(opens.length, list.getCount());
        for (int i = 0; i < opens.length; i++) {
            if (opens[i] == null) continue;
            tap(list, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            // The regex strips everything up to the last dot, since the short class name may still
            // hold a package part.
            assertEquals(opens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // The first row carries the event's name and url extras.
            if (i == 0) assertEquals("Invite friends week|invite-week", next.getStringExtra("name") + "|" + next.getStringExtra("url"));
        }

        tap(list, 6);
        Dialog d = dialog();
        click(d, R.id.okdialog);
        // Empty input is refused.
        assertEquals("You must enter 2 numbers. Valid number must be between 00-99", toast());
        ((TextView) d.findViewById(R.id.num)).setText("00");
        click(d, R.id.okdialog);
        // "00" is reported as 0 but shown again as "00" when the dialog reopens.
        assertEquals("You have to predict the number 0. Good luck.", toast());
        tap(list, 6);
        assertTrue(text(dialog(), R.id.tip).startsWith("You have to guess the number 00"));

        // A new main screen for the same user reloads its data, and the recorded number is still
        // shown.
        main = openMain(user);
        list = tab(main, 1, Fragment_more.class).getListView();
        assertEquals("Earn More (2)", tabTitle(main, 1));
        tap(list, 6);
        assertTrue(text(dialog(), R.id.tip).startsWith("You have to guess the number 00"));
    }

    String tabTitle(Activity_main main, int i) {
        // The tab strip's first child holds one text view per tab.
        return ((TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i)).getText().toString();
    }

    @Test
    public void exchangeLowersTheScoreAndShowsInTheHistory() throws Exception {
        setHour(12);
        JSONObject user = newAccount("");
        admin("credit?email=" + user.getString("i6") + "&score=5000");
        Activity_main main = openMain(getdata(user));
        Fragment_change change = tab(main, 2, Fragment_change.class);
        ListView cards = (ListView) change.getView().findViewById(R.id.lst_payment);
        // The exchange tab lists five cards.
        assertEquals(5, cards.getCount());
        tap(cards, 3);
        // Row 3 is refused for the account's current level.
        assertTrue(text(dialog(), R.id.messagedialog).contains("current inadequate level"));
        tap(cards, 0);
        Dialog d = dialog();
        click(d, R.id.okdialog);
        // An exchange without an email is refused.
        assertEquals("Email is required", toast());
        ((TextView) d.findViewById(R.id.txv_email_payment)).setText("friend@mail.test");
        click(d, R.id.okdialog);
        // The exchange takes 2,000 from the 5,000 credited, leaving 3,000.
        assertEquals("3,000 xu", ((TextView) main.findViewById(R.id.tool_score)).getText().toString());
        assertTrue(text(dialog(), R.id.messagedialog).startsWith("Exchange Success"));

        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        tap(drawer, 2);
        Fragment_historychange h = (Fragment_historychange) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = (ListView) h.getView().findViewById(R.id.listitem);
        // The new exchange heads the history list, still processing.
        assertEquals("Viettel 10k - friend@mail.test(Processing)", text(list.getAdapter().getView(0, null, list), R.id.txv_payment));
    }
}
