/*
 * Opens the main screen's drawer rows and checks the screen each one puts in R.id.content_frame:
 * messages, exchange history, score history, partners, the top list, the report form and three web
 * pages. open stores the fragment and its list in fields that shown, row, more and pull then read,
 * so main must be set before open runs. more and pull reach private members by reflection: the
 * fragment's loadmore view and the SwipeRefreshLayout's mListener. Server state is prepared
 * beforehand through admin calls, new accounts and direct http calls.
 */
package com.ralroza.online.fragment;

import static com.ralroza.online.fragment.HomeTabsTest.dialog;
import static com.ralroza.online.fragment.HomeTabsTest.text;
import static com.ralroza.online.fragment.HomeTabsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.AppTestBase;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.lib.StringToHexConver;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;

public class DrawerScreensTest extends AppTestBase {
    Activity_main main;
    Fragment screen;
    ListView list;

    /** Taps a drawer row, as the user does, and takes the screen it shows. */
    void open(int row) {
        tap((ListView) main.findViewById(R.id.left_drawer), row);
        screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // This is null when the screen has no R.id.listitem view; the tests of such screens never
        // read it.
        list = (ListView) screen.getView().findViewById(R.id.listitem);
    }

    /** Rows the list shows (its footers left out). */
    int shown() {
        // Footer views count in getCount, so they are subtracted. For example, 10 items and one
        // footer give 11 − 1 = 10.
        return list.getCount() - list.getFooterViewsCount();
    }

    String row(int i, int id) {
        return text(list.getAdapter().getView(i, null, list), id);
    }

    /**
     * getDeclaredField looks only at class c, not its superclasses, so c must be the class that
     * declares the field. setAccessible lets a private field be read.
     */
    Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Taps "load more"; false when it is not shown. */
    boolean more() throws Exception {
        // The fragment's own class must declare loadmore, since superclasses are not searched.
        View m = (View) field(screen, screen.getClass(), "loadmore");
        // An invisible or gone loadmore means there is no further page to ask for.
        if (m.getVisibility() != View.VISIBLE) return false;
        m.performClick();
        runTasks();
        return true;
    }

    /** Pulls to refresh. */
    void pull() throws Exception {
        View r = screen.getView().findViewById(R.id.refreshitem);
        ((SwipeRefreshLayout.OnRefreshListener) field(r, SwipeRefreshLayout.class, "mListener")).onRefresh();
        runTasks();
    }

    @Test
    public void messagesPageByTenAndReadingOneLowersTheUnreadCount() throws Exception {
        JSONObject user = newAccount("");
        // The account's i9 value is used as its unread message count, which the drawer title is
        // checked against.
        int unread = user.getInt("i9");
        main = openMain(user);
        open(1);
        assertEquals(10, shown());
        assertTrue(more());
        // The second page adds up to ten more rows. With 25 unread, min(20, 25) = 20 rows; with 13
        // unread, 13.
        assertEquals(Math.min(20, unread), shown());
        // After reading one message the title shows one fewer. For example, 15 unread gives
        // "Messages (14)".
        String menu = "Messages (" + (unread - 1) + ")";
        View read = list.getAdapter().getView(1, null, list);
        list.performItemClick(read, 1, 1);
        runTasks();
        // Passing read back as the convertView re-binds that same row view, so its title reflects
        // the row's new read state.
        TextView title = (TextView) list.getAdapter().getView(1, read, list).findViewById(R.id.title);
        // A null typeface or NORMAL style means the title is no longer bold.
        assertTrue(title.getTypeface() == null || title.getTypeface().getStyle() == Typeface.NORMAL);
        // The dialog opened by the click shows the tapped row's message text.
        assertEquals(row(1, R.id.message), text(dialog(), R.id.messagedialog));
        ListView d = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals(menu, text(d.getAdapter().getView(1, null, d), R.id.item_title));
    }

    @Test
    public void exchangeHistoryPagesAndRefreshes() throws Exception {
        setHour(12);
        JSONObject user = newAccount("");
        admin("credit?email=" + user.getString("i6") + "&score=20000");
        // Ten exchange requests go straight to the server, each with a hex-encoded query and its
        // own receiver, r0 to r9.
        for (int i = 0; i < 10; i++)
            http(Configs.App_jsonv2 + "newtrans&id=" + StringToHexConver.getHexStringConverterInstance().stringToHex(
                    "type=1&api_key=" + user.getString("i0") + "&email=" + user.getString("i6") + "&reciver=r" + i + "@mail.test"), null);
        main = openMain(user);
        open(2);
        assertEquals(10, shown());
        // Newest first: row 0 holds the last request, the one sent to r9.
        assertEquals("Viettel 10k - r9@mail.test(Processing)", row(0, R.id.txv_payment));
        assertEquals("10000$", row(0, R.id.txv_reward));
        assertTrue(more());
        // With exactly ten entries the second page adds nothing, so the count stays 10 and
        // loadmore is hidden afterwards.
        assertEquals(10, shown());
        assertFalse(more());
        pull();
        // A refresh reloads from the first page, which again shows one page of 10.
        assertEquals(10, shown());
    }

    /** An account that 11 new accounts entered the code of, the first of them installed a campaign. */
    JSONObject inviter(String[] names) throws Exception {
        JSONObject a = newAccount("");
        for (int i = 0; i < names.length; i++) {
            // Each new account enters a's invite code. names therefore runs from oldest (names[0])
            // to newest (names[10]).
            JSONObject b = newAccount(a.getString("i1"));
            names[i] = b.getString("i5");
            // Only the first invitee gets the campaign postback.
            if (i == 0) admin("postback?email=" + b.getString("i6") + "&campaign=2");
        }
        return a;
    }

    @Test
    public void scoreHistoryWordsEachEntryByItsType() throws Exception {
        String[] names = new String[11];
        JSONObject a = inviter(names);
        admin("credit?email=" + a.getString("i6") + "&score=300");
        main = openMain(a);
        open(3);
        assertEquals(10, shown());
        // The newest entry comes first, so the 300 credit tops the list.
        assertTrue(row(0, R.id.sharecontent).startsWith("received system ralroza received 300 xu"));
        assertTrue(more());
        // The second page brings the total to 13. The two oldest rows belong to the first
        // invitee's code entry and join.
        assertEquals(13, shown());
        assertTrue(row(11, R.id.sharecontent).startsWith("received " + names[0] + " enter code invite received 1,000 xu"));
        assertTrue(row(12, R.id.sharecontent).startsWith("Invite " + names[0] + " join ralroza received 200 xu"));
        admin("credit?email=" + a.getString("i6") + "&score=7");
        // After a further credit of 7, a refresh shows one page of 10 with that credit on top.
        pull();
        assertEquals(10, shown());
        assertTrue(row(0, R.id.sharecontent).startsWith("received system ralroza received 7 xu"));
    }

    @Test
    public void anAddressWithAPlusIsSentEncoded() throws Exception {
        // The random part keeps the address unique per run. The plus must be percent-encoded,
        // because form decoding turns a bare '+' into a space.
        String email = "first+" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
        // Registers the account directly with the server by posting the encoded address.
        JSONObject user = new JSONObject(http(Configs.Account_apiv3 + "register", "email=" + URLEncoder.encode(email, "UTF-8")));
        // The admin query must carry the same encoding, or the server would look up an address
        // with a space in it.
        admin("credit?email=" + URLEncoder.encode(email, "UTF-8") + "&score=300");
        main = openMain(user);
        open(3);
        assertTrue(row(0, R.id.sharecontent).startsWith("received system ralroza received 300 xu"));
    }

    @Test
    public void partnersListTheAccountsThatEnteredTheCode() throws Exception {
        String[] names = new String[11];
        JSONObject a = inviter(names);
        main = openMain(a);
        open(4);
        assertEquals(10, shown());
        // The newest partner comes first: names[10] is at row 0, and names[0] reaches row 10 only
        // after the second page.
        assertEquals(names[10], row(0, R.id.username));
        assertTrue(more());
        assertEquals(11, shown());
        assertEquals(names[0], row(10, R.id.username));
        JSONObject c = newAccount(a.getString("i1"));
        pull();
        // After c joins, a refresh shows the first page again with c on top.
        assertEquals(10, shown());
        assertEquals(c.getString("i5"), row(0, R.id.username));
    }

    @Test
    public void topShowsBadgesForTheFirstThreeAndReconnects() throws Exception {
        JSONObject[] u = {newAccount(""), newAccount(""), newAccount("")};
        // Scores of 2,000,000,300, 2,000,000,200 and 2,000,000,100 rank u0, u1 and u2 in that
        // order, each 100 apart. All stay within int range.
        for (int i = 0; i < 3; i++) admin("credit?email=" + u[i].getString("i6") + "&score=" + (2000000300 - 100 * i));
        main = openMain(u[0]);
        open(5);
        // Rows 0–2 expect the top1–top3 badges and row 3 the plain one.
        int[] badge = {R.drawable.top1, R.drawable.top2, R.drawable.top3, R.drawable.top};
        for (int i = 0; i < 4; i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Row 3 is some other account, so only its rank and badge are checked.
            if (i < 3) assertEquals(u[i].getString("i5"), text(v, R.id.name));
            assertEquals(String.valueOf(i + 1), text(v, R.id.numtop));
            assertEquals(badge[i], shadowOf(((ImageView) v.findViewById(R.id.bgtop)).getDrawable()).getCreatedFromResId());
        }
        // Adding 1,000 lifts u2 to 2,000,001,100, above u0's 2,000,000,300, so after the refresh
        // u2 is first.
        admin("credit?email=" + u[2].getString("i6") + "&score=1000");
        pull();
        assertEquals(u[2].getString("i5"), row(0, R.id.name));

        // no connection ("00" from Configs.loadJson): the reconnect dialog, whose retry loads the list
        ((Fragment_top) screen).new loadData().execute(Configs.Server + "/no-such-page");  // its topuser call, failing
        runTasks();
        // The failed load leaves the list empty and brings up the reconnect dialog.
        assertEquals(0, shown());
        assertEquals("Can't connect", text(dialog(), R.id.titledialog));
        dialog().findViewById(R.id.okdialog).performClick();
        // The dialog's retry runs a normal load, which refills the list.
        runTasks();
        assertEquals(u[2].getString("i5"), row(0, R.id.name));
    }

    @Test
    public void reportCountsDownAndIsTakenOnceADay() throws Exception {
        setHour(12);
        main = openMain(newAccount(""));
        open(6);
        View v = screen.getView();
        ((TextView) v.findViewById(R.id.msg)).setText("The lucky card does not turn");
        // The counter drops as text is typed: this 28-character message leaves 972.
        assertEquals("972", text(v, R.id.count));
        v.findViewById(R.id.send).performClick();
        runTasks();
        assertEquals("Send feedback Success, you will be answered in the shortest time", toast());
        // A second send on the same day is refused by the server.
        v.findViewById(R.id.send).performClick();
        runTasks();
        assertEquals("To limit spam, every day you can only submit one response. (error code: 09)", toast());

        // the phone is turned while a report is sent: it is still taken, and the screen it was sent from is gone
        main = openMain(newAccount(""));
        open(6);
        ((TextView) screen.getView().findViewById(R.id.msg)).setText("Sent while turning");
        screen.getView().findViewById(R.id.send).performClick();
        // The activity is recreated while the send is still pending. runTasks then lets the send
        // finish after the original screen is gone.
        mainController.recreate();
        runTasks();
        // mainController holds the recreated activity, so main must be read again before open.
        main = mainController.get();
        open(6);
        // No text is typed here; the spam refusal shows that the send made during the rotation was
        // recorded.
        screen.getView().findViewById(R.id.send).performClick();
        runTasks();
        assertEquals("To limit spam, every day you can only submit one response. (error code: 09)", toast());
    }

    @Test
    public void helpPolicyAndAboutShowTheServersPages() throws Exception {
        main = openMain(newAccount(""));
        String[][] pages = {{"faq.htm", "FAQ"}, {"policy.htm", "Policy"}, {"about.htm", "About"}};
        for (int i = 0; i < 3; i++) {
            open(7 + i);
            String url = shadowOf((WebView) screen.getView().findViewById(R.id.webvew)).getLastLoadedUrl();
            // Each page is loaded from the server's includes/html folder.
            assertEquals(Configs.Server + "/includes/html/" + pages[i][0], url);
            // Fetching the same path confirms the server serves the expected heading.
            assertTrue(http(url.substring(Configs.Server.length()), null).contains("<h1>" + pages[i][1] + "</h1>"));
        }
        mainController.recreate();  // the phone is turned on a page: the screen is made again from its saved state
        runTasks();
        // After recreation, the content frame holds the home fragment, not the last page opened.
        assertEquals(Fragment_home.class, mainController.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }
}
