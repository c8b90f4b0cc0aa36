/*
 * Fetches a list of winners from a fixed path on the server and shows it in a ListView through
 * RotaView. Two footer views, loadBar and emptyData, show the loading and empty states. The first
 * onStart triggers the load. A swipe refresh swaps in a new list and adapter before fetching
 * again. action records which of the two started the last request, so a retry repeats the same
 * path.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.RotaView;
import com.ralroza.online.arraylist.RotaData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Activity_rota extends AppCompatActivity{
    private ListView listview;
    private ArrayList<RotaData> listdata;
    private RotaView applist;
    private View loadBar,emptyData;
    private ImageView close_app;
    private TextView toolbartitle,emptitle,tip;
    private Toolbar toolbar;
    /**
     * action is 1 for the initial load and 2 for a refresh, and reConnect reads it. sotrung holds
     * the "kq" value of the last parsed reply.
     */
    private int action = 1,sotrung = 0;
    private SwipeRefreshLayout refresh;
    /**
     * onStart runs each time the activity becomes visible, and this flag limits the automatic load
     * to the first time.
     */
    private boolean startload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_list);
        listview = (ListView) findViewById(R.id.list);
        loadBar = getLayoutInflater().inflate(R.layout.item_loading,null);
        emptyData = getLayoutInflater().inflate(R.layout.item_empty,null);
        emptitle = (TextView) emptyData.findViewById(R.id.load_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbartitle = (TextView) findViewById(R.id.titletool);
        tip = (TextView) findViewById(R.id.tip);
        tip.setText("Loading results ..");
        tip.setSelected(true);
        Configs.toolBar(this,toolbar,toolbartitle,"List of winners");
        refresh = (SwipeRefreshLayout) findViewById(R.id.refreshitem);
        
        listdata = new ArrayList<RotaData>();
        applist = new RotaView(this,R.layout.item_partner,listdata);
        // Both footers are added before setAdapter, since older ListView versions accept footers
        // only before an adapter is set.
        listview.addFooterView(loadBar);
        listview.addFooterView(emptyData);
        listview.setAdapter(applist);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

                @Override
                public void onRefresh() {
                    refreshData();
                }
            });
    }
    
    @Override
    public void onStart(){
        super.onStart();
        if(!startload){
            loadData();
            startload = true;
        }
    }

    private void loadData() {
        action = 1;
        new loadData().execute(Configs.Server + "/upload/list_mem.txt");
    }
    private void refreshData() {
        // The swipe spinner stops at once, and loadBar shows progress instead.
        refresh.setRefreshing(false);
        action = 2;
        // Builds a new list and adapter instead of clearing the old ones. A task still running
        // holds its own list reference, so its late results go into the discarded list.
        listdata = new ArrayList<RotaData>();
        applist = new RotaView(this,R.layout.item_partner,listdata);
        listview.setAdapter(applist);
        new loadData().execute(Configs.Server + "/upload/list_mem.txt");
    }
    /**
     * The choice of loadData or refreshData is made when the retry runs, from the action value at
     * that moment.
     */
    public Runnable reConnect(){
        return new Runnable(){
            @Override
            public void run() {
                if(action == 1) loadData();
                else refreshData();
            }
        };
    }
    public class loadData extends AsyncTask<String, String, String> {
        /**
         * Captured when the task is built on the UI thread, which ties the task's results to the
         * list that existed when execute was called.
         */
        private final ArrayList<RotaData> list = listdata; // the list this request was started for

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyData.setVisibility(View.GONE);
            loadBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return Configs.loadJson(params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // "00" opens the reconnect dialog, whose retry runnable comes from reConnect.
            if(data.equals("00")) Configs.reconnect(Activity_rota.this,"",reConnect(),null);
            else if(data.isEmpty()){
                Date date = new Date();
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                if(hour >= 19){
                    emptitle.setText("Unfortunately today no one is winning and then.");
                    tip.setText("Unfortunately today no one is winning and then.");
                }else if(hour >= 16){
                    emptitle.setText("Preparing the results come back later.");
                    tip.setText("Preparing the results come back later.");
                }else{
                    emptitle.setText("Less than hour dial that, you have put yourself lucky numbers yet? not yet know where it will try soon to hit cents ne."+
                                     "Chua dialing hours that you put yourself lucky numbers yet? not yet know where it will try soon nè winning trend.");
                    tip.setText("Less than hour dial, quickly select their lucky numbers for any");
                }
                emptyData.setVisibility(View.VISIBLE);
            }else{
                try{
                    JSONObject post = new JSONObject(data);
                    // The reply needs an int "kq", a string "day" and a "list" string. The "list"
                    // string is parsed a second time as a JSON array whose entries each carry id,
                    // code_key and name.
                    sotrung = post.getInt("kq");
                    String day = post.getString("day");
                    tip.setText("List the day you win the lottery "+day+" vs result "+sotrung+", what you do not hit good luck tomorrow.");
                    JSONArray entries = new JSONArray(post.getString("list"));
                    int i,legItem;
                    legItem = entries.length();
                    // i is declared outside the loop, so it equals the entry count afterwards.
                    // That lets the check below detect an empty array.
                    for (i = 0; i < legItem; i++){
                        JSONObject winner = entries.getJSONObject(i);
                        RotaData x = new RotaData();
                        x.id = winner.getString("id");
                        x.code = winner.getString("code_key");
                        x.username = winner.getString("name");
                        list.add(x);
                    }
                    applist.notifyDataSetChanged();
                    // Zero entries shows emptyData with the reply's day in the message, while the
                    // tip still shows the result line.
                    if(i < 1){
                        emptitle.setText("Sorry, "+day+" no one is winning.");
                        emptyData.setVisibility(View.VISIBLE);
                    }
                }catch(Exception e){
                    Log.e("dm",e.getMessage().toString());
                    Configs.showToast(Activity_rota.this,"Error parse data, please refresh the page!");
                    emptyData.setVisibility(View.VISIBLE);
                }
            }
            // Runs on every path, including the reconnect, empty and parse-error cases, so loadBar
            // is always hidden when the task ends.
            loadBar.setVisibility(View.GONE);
        }
    }
}
