/*
 * Checks the video and offer-wall screens, each opened directly by intent after a main screen is
 * set up for a new account. Rows are tapped through the base's tap helper. Results are read from
 * row subtitles, the latest toast and the latest dialog. The offer wall is tested twice. Under a
 * Vietnamese locale qualifier, each network's confirm dialog goes through and closes. Under the
 * default locale, the dialog refuses and hides its OK button.
 */
package com.ralroza.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.AppTestBase;
import com.ralroza.online.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdScreensTest extends AppTestBase {

    /** Opens the screen by intent once the main screen has the user's data, as nothing in the app starts it. */
    private <T extends Activity> T open(Class<T> cls) throws Exception {
        openMain(newAccount(""));
        T screen = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
        runTasks();
        return screen;
    }

    /**
     * Taps position pos of the screen's R.id.list.
     */
    private void row(Activity a, int pos) {
        tap((ListView) a.findViewById(R.id.list), pos);
    }

    /**
     * Reads the subtitle of a single row view.
     */
    private static String sub(View row) {
        return ((TextView) row.findViewById(R.id.item_subname)).getText().toString();
    }

    @Test
    public void videosShowTheNetworksStateAndThePicksFailure() throws Exception {
        Activity_videos videos = open(Activity_videos.class);
        ListView list = (ListView) videos.findViewById(R.id.list);
        // Expected subtitle per row: the first and last rows read as not ready, the middle two as
        // waiting.
        String[] state = {"Not ready..", "wait a minute..", "wait a minute..", "Not ready.."};
        // Passing a null convertView makes the adapter inflate a fresh row for each position.
        for (int i = 0; i < 4; i++) assertEquals(state[i], sub(list.getAdapter().getView(i, null, list)));
        row(videos, 0);
        // Tapping row 0 ends in this toast, which the test matches exactly.
        assertEquals("Đã hết lượt xem, quay lại sau nhé!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void offerWallOpensTheNetworksAfterTheCountryCheck() throws Exception {
        Activity_offerwall wall = open(Activity_offerwall.class);
        String[] titles = {"OfferWall Suppersonic", "OfferWall Adxmi", "OfferWall NativeX"};
        String[] toasts = {null, "No offers available", null};  // Supersonic's show failure goes to the screen's silent listener, NativeX has no ad ready
        for (int pos = 0; pos < 3; pos++) {
            // Reset so that a row showing no toast yields null, not the previous row's text.
            ShadowToast.reset();
            row(wall, pos);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(titles[pos], ((TextView) confirm.findViewById(R.id.title)).getText().toString());
            confirm.findViewById(R.id.okdialog).performClick();
            runTasks();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());  // checkct let it through: no "out of service" alert
            assertEquals(toasts[pos], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void offerWallRefusesAPhoneFromAnotherCountry() throws Exception {
        // With the default locale, tapping the second network row brings up the country refusal
        // instead of a confirm.
        row(open(Activity_offerwall.class), 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tip)).getText().toString().contains("only accept Vietnam"));
        // The OK button is invisible, so the refusal offers no way forward.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.okdialog).getVisibility());
    }
}
