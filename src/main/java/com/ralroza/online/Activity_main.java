/*
 * Builds the signed-in home screen from the user JSON passed in the launching intent. It parses
 * that JSON into the static data_user array, fills the toolbar and drawer header with name, score
 * and code, and builds an eleven-entry navigation drawer. Drawer taps are routed by each entry's
 * type to pushFragmentById, pushExtraFragmentById or openFanpage. Every screen change goes through
 * pushFragment, which updates the toolbar title and swaps the fragment in content_frame. After the
 * first fragment is shown, it compares the installed version code with the one from the server to
 * offer a store update, and opens the tutorial when the server flags a new account.
 */
package com.ralroza.online;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralroza.online.adapter.MenuView;
import com.ralroza.online.arraylist.MenuData;
import com.ralroza.online.fragment.Fragment_historychange;
import com.ralroza.online.fragment.Fragment_historyscore;
import com.ralroza.online.fragment.Fragment_home;
import com.ralroza.online.fragment.Fragment_message;
import com.ralroza.online.fragment.Fragment_partner;
import com.ralroza.online.fragment.Fragment_report;
import com.ralroza.online.fragment.Fragment_top;
import com.ralroza.online.fragment.Fragment_web;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Activity_main extends AppCompatActivity {
    /**
     * These static fields outlive any one instance and are shared across the process; each
     * onCreate reassigns them with this screen's views, list and adapter.
     */
    public static TextView score = null;
    public static List<MenuData> itemmenu;
    /**
     * Slots filled from the JSON in onCreate, where index and key do not line up: slot 2 holds key
     * i3 (score), slot 4 holds i5 (name) and slot 6 holds i2. Only slots 0 to 10 are assigned
     * here.
     */
    public static String[] data_user = new String[20];
    public static MenuView menuadapter;
    public static int sms_new = 0;
    static int versionCode;
    /**
     * Starting screen id read from the intent's type extra and passed to pushFragmentById.
     */
    static int id_start = 0;
    /**
     * Title string resource currently shown; the drawer toggle puts it back into the toolbar each
     * time the drawer closes.
     */
    static int mTitle;
    private static DrawerLayout drawer;
    private ImageView avatar;
    private TextView username, code_key;
    private ListView listmenu;
    private Toolbar toolbar;
    private ActionBarDrawerToggle menutoggle;
    private TextView logout, toolbartitle;
    private SessionManager session;
    private String new_package = "";
    private RelativeLayout wrap_coin;
    /**
     * Set from key i11; when true, the tutorial activity is opened at the end of onCreate.
     */
    boolean acnew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_apps);
        session = new SessionManager(this);
        mTitle = R.string.main_label;
        Intent get_intent = getIntent();
        boolean is_trans = get_intent.getBooleanExtra("is_trans", false);
        id_start = get_intent.getIntExtra("type", 0);
        // Every field is read with a throwing getter, so one missing key stops parsing there. Keys
        // already read keep their new values, later slots keep whatever the static fields held
        // before, and the exception message is shown as a toast while the screen still builds.
        try {
            JSONObject parse_user = new JSONObject(get_intent.getStringExtra("data"));
            data_user[0] = parse_user.getString("i0");
            data_user[1] = parse_user.getString("i1");
            data_user[2] = parse_user.getString("i3"); // score
            data_user[3] = parse_user.getString("i4");
            data_user[4] = parse_user.getString("i5"); // name
            data_user[5] = parse_user.getString("i6");
            data_user[6] = parse_user.getString("i2");
            data_user[7] = parse_user.getString("i7");
            data_user[8] = parse_user.getString("i8");
            data_user[9] = parse_user.getString("i10");
            data_user[10] = parse_user.getString("id_cheat"); // id_cheat
            sms_new = parse_user.getInt("i9"); // new messages
            acnew = parse_user.getBoolean("i11");
            versionCode = parse_user.getInt("i12"); //new app code
            new_package = parse_user.getString("i13"); //new package name

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
        wrap_coin = (RelativeLayout) findViewById(R.id.wrap_coin);
        wrap_coin.setVisibility(View.VISIBLE);
        code_key = (TextView) findViewById(R.id.code_key);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbartitle = (TextView) findViewById(R.id.titletool);
        score = (TextView) findViewById(R.id.tool_score);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        itemmenu = new ArrayList<>();
        listmenu = (ListView) findViewById(R.id.left_drawer);

        drawer.setDrawerShadow(R.drawable.shadow, Gravity.START);
        username = (TextView) findViewById(R.id.username);
        logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.logoutUser();
            }
        });
        avatar = (ImageView) findViewById(R.id.avatar);
        // Uses the cached avatar image if one was saved under the app cache directory, otherwise
        // the launcher icon.
        File imageFile = new File(Configs.getCacheDir(this)
                + "/user_avatar");
        if (imageFile.exists()) {
            Bitmap d = BitmapFactory
                    .decodeFile(imageFile.getAbsolutePath());
            avatar.setImageBitmap(d);
        } else {
            Drawable image = getResources()
                    .getDrawable(R.drawable.ic_launcher);
            avatar.setImageDrawable(image);
        }
        username.setText(data_user[4]);
        score.setText(data_user[2]);
        code_key.setText("CODE: " + data_user[1]);
        // Drawer order matters because the list position is passed straight to the switch
        // statements. Positions 0 to 5 ("menu") match the pushFragmentById cases, 6 to 9 ("flag")
        // match the pushExtraFragmentById cases, and 10 ("fan") opens the fan page. Inserting an
        // entry shifts every later screen.
        itemmenu.add(new MenuData(getResources().getString(
                R.string.menu_item_home), R.drawable.icon_0, "menu"));
        // With sms_new = 3 the label gains " (3)"; at zero or below no count is shown.
        itemmenu.add(new MenuData(getResources().getString(
                R.string.menu_item_sms)
                + (sms_new > 0 ? " (" + sms_new + ")" : ""),
                R.drawable.icon_6, "menu"));
        itemmenu.add(new MenuData(getResources().getString(
                R.string.menu_item_htrans), R.drawable.icon_1, "menu"));
        itemmenu.add(new MenuData(getResources().getString(
                R.string.menu_item_score), R.drawable.icon_2, "menu"));
        itemmenu.add(new MenuData(getResources().getString(
                R.string.menu_item_partner), R.drawable.icon_7, "menu"));
        itemmenu.add(new MenuData(getResources().getString(
                R.string.menu_item_top), R.drawable.icon_8, "menu"));
        itemmenu.add(new MenuData(getResources().getString(
                R.string.menu_flag_report), R.drawable.ic_launcher, "flag"));
        itemmenu.add(new MenuData(
                getResources().getString(R.string.menu_flag_help),
                R.drawable.ic_launcher, "flag"));

        itemmenu.add(new MenuData(getResources().getString(
                R.string.menu_flag_policy), R.drawable.ic_launcher, "flag"));
        itemmenu.add(new MenuData(getResources().getString(
                R.string.menu_flag_about), R.drawable.ic_launcher, "flag"));
        itemmenu.add(new MenuData("", R.drawable.ic_launcher, "fan"));

        menuadapter = new MenuView(this, R.layout.item_menu, itemmenu);
        listmenu.setAdapter(menuadapter);
        listmenu.setOnItemClickListener(new DrawerItemClickListener());
        // The toggle wires the toolbar's drawer icon; on close it restores the title held in
        // mTitle and rebuilds the options menu.
        menutoggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.menu_label, R.string.main_label) {
            @Override
            public void onDrawerClosed(View view) {
                toolbartitle.setText(mTitle);
                invalidateOptionsMenu();
            }
        };
        drawer.setDrawerListener(menutoggle);

        menutoggle.syncState();

        // A transition launch always opens screen 4 (partner) and ignores the type extra.
        // Otherwise type picks the screen, and unknown values fall to home.
        if (is_trans) {
            pushFragmentById(4);
        } else {
            pushFragmentById(id_start);
        }
        try {
            // versionCode comes from key i12; if parsing stopped earlier it keeps its previous
            // static value (0 on first use). For example, installed 5 and server 6 shows the
            // update dialog.
            if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < versionCode) {
                // The dialog cannot be closed with back or an outside tap, only with its two
                // buttons.
                final Dialog d = new Dialog(this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setCancelable(false); // gán thuộc tính không tắt được dialog
                d.setContentView(R.layout.item_update);
                TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
                TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        String url;
                        // Prefers the Play Store app's market link when that package is installed,
                        // and falls back to the web store page. Either way this activity finishes
                        // after launching the store.
                        try {
                            getPackageManager().getPackageInfo("com.android.vending", 0);
                            url = "market://details?id=" + new_package;
                        } catch ( Exception e1 ) {
                            url = "https://play.google.com/store/apps/details?id=" + new_package;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(intent);
                        Activity_main.this.finish();
                    }
                });
                // Cancelling only closes the dialog and leaves the current screen in place.
                cnbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Started after the first fragment and any update dialog, so the tutorial opens on top of
        // them.
        if (acnew) {
            startActivity(new Intent(this, Activity_tut.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.intro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first claim on the home button; the R.id.menu item is
        // consumed without action.
        if (menutoggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced here as well as in onCreate, so the drawer icon matches the drawer's open state
        // after a restore.
        menutoggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item is inflated in onCreateOptionsMenu but always hidden here, so it never shows in
        // the toolbar.
        menu.findItem(R.id.menu).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Maps drawer positions 0 to 5 to the main screens, each with its matching title; any other
     * id, like 0, opens home.
     */
    public void pushFragmentById(int id) {
        switch (id) {
            case 0:// home
            default:
                pushFragment(R.string.tab_item_home, new Fragment_home(), true);
                break;
            case 1:
                pushFragment(R.string.menu_item_sms, new Fragment_message(),
                        true);
                break;
            case 2:
                pushFragment(R.string.menu_item_htrans,
                        new Fragment_historychange(), true);
                break;
            case 3:
                pushFragment(R.string.menu_item_score,
                        new Fragment_historyscore(), true);
                break;
            case 4:
                pushFragment(R.string.menu_item_partner,
                        new Fragment_partner(), true);
                break;
            case 5:
                pushFragment(R.string.menu_item_top, new Fragment_top(), true);
                break;
        }
    }

    /**
     * Maps drawer positions 6 to 9 to the report form and three web pages, where Fragment_web
     * takes 1 for help, 2 for policy and 0 for about. Any other id opens home.
     */
    public void pushExtraFragmentById(int id) {
        switch (id) {
            case 6:// report
                pushFragment(R.string.menu_flag_report, new Fragment_report(),
                        true);
                break;
            case 7:
                pushFragment(R.string.menu_flag_help,
                        new Fragment_web(1), true);
                break;

            case 8:
                pushFragment(R.string.menu_flag_policy,
                        new Fragment_web(2), true);
                break;

            case 9:
                pushFragment(R.string.menu_flag_about, new Fragment_web(
                        0), true);
                break;
            default:
                pushFragment(R.string.tab_item_home, new Fragment_home(), true);
                break;
        }
    }

    /**
     * Sets the title first, closes the drawer, then replaces whatever is in content_frame. The
     * transaction is not added to the back stack, so back leaves the activity instead of returning
     * to the previous screen.
     */
    public void pushFragment(int title, Fragment fragment, boolean animate) {
        setTitles(title);
        drawer.closeDrawers();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right, android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
        transaction.replace(R.id.content_frame, fragment).commit();
    }

    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Routing uses the tapped entry's type first, then its position. For example, position
            // 7 has type flag and opens help through pushExtraFragmentById(7).
            MenuData m = itemmenu.get(position);
            String type = m.getType();
            if (type.equals("flag")) {
                pushExtraFragmentById(position);
            } else if (type.equals("fan")) {
                openFanpage();
            } else {
                pushFragmentById(position);
            }

        }
    }

    private void openFanpage() {
        String facebookUrl = "https://www.facebook.com/examplepage";
        String facebookPage = "fb://page/000000000000000";
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { //older versions of fb app
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookPage)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))); //normal web url
        }
    }

    /**
     * Keeps mTitle in step with the toolbar, so onDrawerClosed restores the same title.
     */
    public void setTitles(int title) {
        mTitle = title;
        toolbartitle.setText(getResources().getString(title));
    }


    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
