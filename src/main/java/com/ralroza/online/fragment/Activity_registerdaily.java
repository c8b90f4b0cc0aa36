/*
 * Daily attendance screen. It shows a grid of day labels and a button that sends one regdaily
 * request to the server. The reply is either a short code, shown as a toast, or a JSON object. The
 * JSON result updates Activity_main.data_user and Activity_main.score, redraws the grid and
 * disables the button.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.RegisterDaily;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Activity_registerdaily extends AppCompatActivity{
    private GridView list;
    /**
     * Thirty fixed two-digit labels, "01" through "30", handed to the RegisterDaily adapter.
     */
    private String[] list_day = {"01","02","03","04","05","06","07","08","09","10"
    ,"11","12","13","14","15","16","17","18","19","20"
    ,"21","22","23","24","25","26","27","28","29","30"};
    private TextView btn,toolbartitle;
    private String phone_id,unit;
    private RegisterDaily adapter;
    private Dialog progress;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dt);
        list = (GridView) findViewById(R.id.listday);
        btn = (TextView) findViewById(R.id.btn_ok);
        unit = getResources().getString(R.string.unit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbartitle = (TextView) findViewById(R.id.titletool);
        Configs.toolBar(this,toolbar,toolbartitle,"Daily attendance");
        String[] pid = Configs.getPhoneID(this);
        // Holds two query values in one string. For example, pid {"a","b"} gives "a&device_id=b",
        // so the URL gets both phone_id=a and device_id=b.
        phone_id = pid[0]+"&device_id="+pid[1];
        
        adapter = new RegisterDaily(this,list_day);
        list.setAdapter(adapter);
        // Any data_user[7] value other than "0" disables the button at start. Success sets it to
        // "1", so reopening the screen keeps it disabled.
        if(!Activity_main.data_user[7].equals("0")){
            btn.setEnabled(false);
            btn.setText("ATTENDANCED");
        }
        btn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
    }
    private void loadData(){
        // Sends data_user[0] as api_key, the encoded data_user[5] as email, ver=1 and the phone_id
        // string built in onCreate.
        new loadData().execute(Configs.Server + Configs.App_jsonv2 + "regdaily&api_key="+Activity_main.data_user[0]+"&email="+Uri.encode(Activity_main.data_user[5])+"&ver=1&phone_id="+phone_id);
    }
    public class loadData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Configs.progressDialog(Activity_registerdaily.this);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return Configs.loadJson(params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            progress.dismiss();
            // The six codes are checked in order, and only a reply matching none of them is parsed
            // as JSON. For example, "27" shows its toast and changes nothing.
            if(data.equals("00")) Configs.showToast(Activity_registerdaily.this,"Can't connect, try again. (error code: 00)");
            else if(data.equals("01")) Configs.showToast(Activity_registerdaily.this,"Authentication error. (error code: 01)");
            else if(data.equals("08")) Configs.showToast(Activity_registerdaily.this,"Do you have a roll in today. (error code: 08)");
            else if(data.equals("06")) Configs.showToast(Activity_registerdaily.this,"Your account is locked, asking the administrator for more details. (error code: 06)");
            else if(data.equals("27")) Configs.showToast(Activity_registerdaily.this,"There have been other accounts to use this device for roll today. (error code: 27)");
            else if(data.equals("50")) Configs.showToast(Activity_registerdaily.this,"For too many times. (error code: 50)");
            else{
                try{
                    JSONObject obj = new JSONObject(data);
                    // The same "score" field updates both data_user[2] and the score label in
                    // Activity_main.
                    Activity_main.data_user[2] = obj.getString("score");
                    Activity_main.score.setText(obj.getString("score")+" "+unit);
                    Activity_main.data_user[7] = "1";
					Activity_main.data_user[9] = String.valueOf(obj.getInt("cdt"));
                    // The adapter is set again and notified so the grid redraws after data_user[7]
                    // and data_user[9] change.
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    btn.setEnabled(false);
                    btn.setText("ATTENDANCED");
                    // Appends the reply's "price" directly before unit, with no space between
                    // them.
                    Configs.showToast(Activity_registerdaily.this,"Attendance Success, recevie "+obj.getString("price")+unit);
                }catch(Exception e){
                    Configs.showToast(Activity_registerdaily.this,"Error parse data, please refresh the page!");
                }
            }
        }
    }
}
