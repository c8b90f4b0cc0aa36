/*
 * Covers the screens started from the earn-more list: invite code, share, attendance, lucky card,
 * lucky number and results, and event pages. openRow finds the Fragment_more child of the home
 * fragment, then walks the static Fragment_more.listitem to the first item whose id and url match.
 * It taps that row and builds the started activity from its intent; passing null for the class
 * only taps the row. Server state comes from new accounts, admin calls and direct http calls.
 * setDayAndHour shifts the default time zone so each lottery test lands on its own day.
 */
package com.ralroza.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.AppTestBase;
import com.ralroza.online.Configs;
import com.ralroza.online.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EarnMoreScreensTest extends AppTestBase {

    /** Taps the earn-more row with this id (0: the event with this url) and opens the screen it starts. */
    private <T extends Activity> T openRow(Activity_main main, int id, String url, Class<T> cls) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment_more more = null;
        // The last Fragment_more among the home fragment's children is kept. If there is none,
        // more stays null and the next line throws.
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (f instanceof Fragment_more) more = (Fragment_more) f;
        ListView list = more.getListView();
        int pos = 0;
        while (Fragment_more.listitem.get(pos).getId() != id || !Fragment_more.listitem.get(pos).getUrl().equals(url)) pos++;
        tap(list, pos);
        // A null class is used for rows that open a dialog instead of an activity.
        if (cls == null) return null;
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is built from the started intent so it receives the row's extras.
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        runTasks();
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        runTasks();
    }

    @Test
    public void inviteCodeIsCopiedAFriendsCodeEnteredAndTheOwnCodeChangedOnce() throws Exception {
        JSONObject user = newAccount(""), friend = newAccount("");
        String own = user.getString("i1");
        Activity_main main = openMain(user);
        Activity_code code = openRow(main, 2, "", Activity_code.class);
        assertEquals(own, text(code, R.id.apikey));
        click(code, R.id.copy_key);
        assertEquals(own, clip());

        EditText field = (EditText) code.findViewById(R.id.code);
        // Each pair is an input and the exact toast it must produce.
        String[][] tries = {{"", "you must emter any invite code"}, {own, "You can't enter code of mine"},
                {"NOSUCH1", "referral code you entered does not exist. (error code: 11"}};
        for (String[] t : tries) {
            field.setText(t[0]);
            click(code, R.id.insertcode);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        field.setText(friend.getString("i1"));
        click(code, R.id.insertcode);
        // A valid friend's code hides the entry form.
        assertEquals(View.GONE, code.findViewById(R.id.formCode).getVisibility());

        // Builds "K" plus 32 hex characters, cut to 8 and upper-cased. The result starts with a
        // letter, fits the 5–10 letters-and-digits rule, and is unique per run.
        String fresh = ("K" + UUID.randomUUID().toString().replace("-", "")).substring(0, 8).toUpperCase();
        // "ab1" has only 3 characters, below the 5 minimum.
        String[][] changes = {{"ab1", "referral code only covers letters and numbers, from 5-10 characters."},
                {fresh.toLowerCase(), "Change Success, invite code: " + fresh}};
        for (String[] c : changes) {
            click(code, R.id.edit_key);
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.num)).setText(c[0]);
            d.findViewById(R.id.okdialog).performClick();
            runTasks();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(fresh, text(code, R.id.apikey));
        // After one successful change, the edit button is hidden.
        assertEquals(View.GONE, code.findViewById(R.id.edit_key).getVisibility());

        // A newly opened screen shows the same code and hidden controls, so this state is not held
        // only by the first screen's views.
        Activity_code again = openRow(main, 2, "", Activity_code.class);
        assertEquals(fresh, text(again, R.id.apikey));
        assertEquals(View.GONE, again.findViewById(R.id.formCode).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.edit_key).getVisibility());
    }

    @Test
    public void shareSendsTheOwnLandingLinkToTheChosenTarget() throws Exception {
        JSONObject user = newAccount("");
        Activity_share share = openRow(openMain(user), 3, "", Activity_share.class);
        // The link is built from the server address and the user's own code, and the share text
        // must end with it.
        String link = Configs.Server + "/landing/" + user.getString("i1");
        String text = text(share, R.id.link);
        assertTrue(text, text.endsWith(link));
        // The server's landing page for that code names the user.
        assertTrue(http("/landing/" + user.getString("i1"), null).contains(user.getString("i5")));

        click(share, R.id.button_share_email);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        click(share, R.id.button_share_facebook);
        Intent fb = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals(text, fb.getStringExtra(Intent.EXTRA_TEXT));

        click(share, R.id.button_share_sms);
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(text, sms.getStringExtra("sms_body"));

        click(share, R.id.button_share_zalo);
        // Zalo is not installed, so only a toast results.
        assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
        // Viber is installed first, so its share intent is started.
        installApp("com.viber.voip");
        click(share, R.id.button_share_viber);
        Intent vb = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.viber.voip", vb.getPackage());
        assertEquals(text, vb.getStringExtra(Intent.EXTRA_TEXT));

        click(share, R.id.copy_link);
        assertEquals(text, clip());
    }

    /** How many cells of the attendance grid on screen are checked (bg_diemdanh_h). */
    private static int checkedDays(Activity a) {
        GridView grid = (GridView) a.findViewById(R.id.listday);
        // The adapter always holds 30 days, whatever is laid out.
        assertEquals(30, grid.getCount());
        int n = 0;
        // getChildCount covers only the cells laid out on screen, not all 30 adapter items.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView icon = (ImageView) grid.getChildAt(i).findViewById(R.id.icon);
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.bg_diemdanh_h) n++;
        }
        return n;
    }

    @Test
    public void attendanceChecksInOnceADayAndDevice() throws Exception {
        JSONObject user = newAccount(""), other = newAccount("");
        Activity_main main = openMain(user);
        Activity_registerdaily daily = openRow(main, 4, "", Activity_registerdaily.class);
        assertEquals(0, checkedDays(daily));
        click(daily, R.id.btn_ok);
        assertEquals("Attendance Success, recevie 100xu", ShadowToast.getTextOfLatestToast());
        // The check-in adds 100 to a new account's score.
        assertEquals("100 xu", text(main, R.id.tool_score));
        assertEquals(1, checkedDays(daily));
        // a cell handed back for reuse (scrolling) shows the day it is reused for
        GridView grid = (GridView) daily.findViewById(R.id.listday);
        // Row 5's view is handed back as the convertView for position 0, as a scrolling grid does.
        // The re-bound cell must show day 01 and the checked icon.
        View cell = grid.getAdapter().getView(0, grid.getAdapter().getView(5, null, grid), grid);
        assertEquals("01", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.bg_diemdanh_h, shadowOf(((ImageView) cell.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        // The check-in button is disabled once the day is taken.
        assertFalse(daily.findViewById(R.id.btn_ok).isEnabled());
        // a session opened before the check-in (its data says not attended yet) is refused by the server
        click(openRow(openMain(user), 4, "", Activity_registerdaily.class), R.id.btn_ok);
        assertEquals("Do you have a roll in today. (error code: 08)", ShadowToast.getTextOfLatestToast());
        // A different account on the same device is refused with code 27.
        click(openRow(openMain(other), 4, "", Activity_registerdaily.class), R.id.btn_ok);
        assertEquals("There have been other accounts to use this device for roll today. (error code: 27)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void luckyCardShowsThePrizeDealsAgainWithAnInviteTurnAndRefusesWithoutTurns() throws Exception {
        JSONObject user = newAccount("");
        // One invitee gives the user an extra turn, hence the two turns in the tip, and 200 score.
        newAccount(user.getString("i1"));
        Activity_main main = openMain(user);
        Activity_flip flip = openRow(main, 7, "", Activity_flip.class);
        assertTrue(text(flip, R.id.tip).contains(" 2 "));
        // Card images and their texts are paired by index.
        int[] cards = {R.id.ic_card1, R.id.ic_card2, R.id.ic_card3, R.id.ic_card4, R.id.ic_card5, R.id.ic_card6};
        int[] texts = {R.id.tx_card1, R.id.tx_card2, R.id.tx_card3, R.id.tx_card4, R.id.tx_card5, R.id.tx_card6};
        click(flip, cards[2]);
        Set<String> shown = new HashSet<String>();
        for (int t : texts) shown.add(text(flip, t));
        // After a pick all six cards are shown, which together make up this fixed set of prizes.
        assertEquals(new HashSet<String>(Arrays.asList("50xu", "100xu", "800xu", "1.000xu", "1.500xu", "1.000.000xu")), shown);
        // \D strips every non-digit, so "1.000xu" gives 1000.
        int prize = Integer.parseInt(text(flip, texts[2]).replaceAll("\\D", ""));  // on top of the 200 for the invite
        // For example, a prize of 800 leaves the score at 800 + 200 = 1000.
        assertEquals(prize + 200, Integer.parseInt(text(main, R.id.tool_score).replaceAll("\\D", "")));
        assertTrue(text(flip, R.id.tip).contains(" 1 "));

        click(flip, R.id.btn_ok);
        assertEquals("Please choose a card good luck! ", ShadowToast.getTextOfLatestToast());
        // Dealing again clears the picked card's text.
        assertEquals("", text(flip, texts[2]));
        // the last turn is played elsewhere (the same account on another phone) before this pick
        http(Configs.App_jsonv2 + "latbai&api_key=" + user.getString("i0") + "&email=" + user.getString("i6") + "&select=1", null);
        click(flip, cards[0]);
        assertEquals("You've turned this all day and then. (error code: 25)", ShadowToast.getTextOfLatestToast());
    }

    /** Moves local time to the given hour of a day this many days ahead, whose lottery no other test draws. */
    private static void setDayAndHour(int days, int hour) {
        setHour(hour);
        // One day is 86,400,000 ms, so days=3 shifts the offset by 259,200,000 ms. The
        // multiplication is int arithmetic, so days must stay under 25: 25 × 86,400,000 exceeds
        // Integer.MAX_VALUE.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + days * 86400000, "test"));
    }

    @Test
    public void resultsShowTheMessageForTheHourThenTheDaysWinners() throws Exception {
        // At 10 o'clock on that day, the results screen still shows the hint to pick a number.
        setDayAndHour(3, 10);
        JSONObject user = newAccount("");
        Activity_main main = openMain(user);
        assertEquals("Less than hour dial, quickly select their lucky numbers for any",
                text(openRow(main, 6, "", Activity_rota.class), R.id.tip));
        // Row 5 opens a dialog, not an activity, so no class is passed.
        openRow(main, 5, "", null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.num)).setText("42");
        d.findViewById(R.id.okdialog).performClick();
        runTasks();
        assertEquals("You have to predict the number 42. Good luck.", ShadowToast.getTextOfLatestToast());
        // At 17 o'clock the same day, results are not ready yet.
        setDayAndHour(3, 17);
        assertEquals("Preparing the results come back later.", text(openRow(main, 6, "", Activity_rota.class), R.id.tip));

        // The admin draw sets the day's result to 42, the number the user picked.
        admin("draw?kq=42");
        Activity_rota rota = openRow(main, 6, "", Activity_rota.class);
        assertTrue(text(rota, R.id.tip).contains("vs result 42"));
        ListView list = (ListView) rota.findViewById(R.id.list);
        String row = "";
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) v.findViewById(R.id.username);
            // The null check skips rows without a username view.
            if (name != null && name.getText().toString().equals(user.getString("i5")))
                row = ((TextView) v.findViewById(R.id.time)).getText().toString();
        }
        // The user's winner row shows their invite code in its time field.
        assertEquals("code : " + user.getString("i1"), row);
    }

    @Test
    public void eventPagesShowTheServersPageForTheOwnCode() throws Exception {
        JSONObject user = newAccount("");
        Activity_main main = openMain(user);
        // Each pair is an event's url slug, matched against listitem with id 0, and the title it
        // should show.
        String[][] events = {{"invite-week", "Invite friends week"}, {"lucky-card", "Lucky card festival"}};
        for (String[] ev : events) {
            Activity_web web = openRow(main, 0, ev[0], Activity_web.class);
            String url = "/event/" + ev[0] + "?code=" + user.getString("i1");
            // The web view loads the event path with the user's code as its query.
            assertEquals(Configs.Server + url, shadowOf((WebView) web.findViewById(R.id.webvew)).getLastLoadedUrl());
            assertEquals(ev[1], text(web, R.id.titletool));
            // The server's page for that path names both the event and the code.
            assertTrue(http(url, null).contains("Event <b>" + ev[1] + "</b> for invite code <b>" + user.getString("i1")));
        }
    }
}
