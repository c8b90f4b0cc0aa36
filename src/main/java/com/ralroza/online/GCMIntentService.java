package com.ralroza.online;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService  {
	public GCMIntentService() { // tạo 1 ID riêng để đăng ký với server qua GCM
		super(Configs.SENDER_ID);
	}
	@Override
	protected void onRegistered(Context context, String registrationId) { // khi đăng ký nhận GCM, 1 mã ID được tạo ra để đăng ký
		ServerUtilities.register(context,
				Activity_login.email, Activity_login.phoneId, Activity_login.deviceId, Activity_login.phoneName, 
				Activity_login.phoneVersionSdk, Activity_login.tokenId, Activity_login.type_account, registrationId);
		// đăng ký ở đây vì cần data để kèm theo mã ID nhận được ở trên
	}
	@Override
	protected void onUnregistered(Context context, String registrationId) { // khi hủy đăng ký nhận GCM
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		} else {
			Log.i("GCMBaseIntentService", "Ignoring unregister callback");
		}
	}
	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(Configs.EXTRA_MESSAGE);
		generateNotification(context, message);
	}
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Configs.showToast(context, "Delete " + total);
	}
	@Override
	public void onError(Context context, String errorId) {
		Configs.showToast(context, "Error id: " + errorId);
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Configs.showToast(context, "Error id: " + errorId);
		return super.onRecoverableError(context, errorId);
	}
	
	// hàm tạo ảnh notification sau khi nhận 1 message từ GCM
	private static void generateNotification(Context context, String message) {
		boolean empty = message.isEmpty();
		try{
			if (!empty){
				JSONObject obj = new JSONObject(message);
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_notify);
				Intent intent = new Intent(context, Activity_notifycation.class);
				if (obj.getString("type").equals("score")){
					intent.putExtra("type", 0);
					try{ // cộng điểm cho user khi nhận được gcm
						Activity_main.data_user[2] = obj.getString("value");
						final String score = Activity_main.data_user[2] + " " + context.getResources().getString(R.string.unit);
						Activity_main.score.post(new Runnable() { // the shown score is changed on the UI thread
							public void run() { Activity_main.score.setText(score); }
						});}
					catch(Exception e){}
				}
				else intent.putExtra("type", obj.getInt("type"));
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
						setSmallIcon(R.drawable.ic_bell).setTicker(obj.getString("subj")).setAutoCancel(true).
						setContentIntent(pIntent).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).
						setContent(remoteViews);
				remoteViews.setTextViewText(R.id.title, obj.getString("title"));
				remoteViews.setTextViewText(R.id.message, obj.getString("message"));
				NotificationManager notificationmanager = (NotificationManager) context.
						getSystemService(Context.NOTIFICATION_SERVICE);
				notificationmanager.notify(0, builder.build());
			}
		}catch(Exception e){}
	}
}
