/*
 * Marks a newly installed package in the shared Fragment_applist data. On a package-added
 * broadcast it resolves the package name from the broadcast's UID and finds the first list item
 * with that package name. It then sets that item's type to "1" and tells the list adapter to
 * redraw.
 */
package com.ralroza.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralroza.online.arraylist.AppData;
import com.ralroza.online.fragment.Fragment_applist;

public class AppInstallService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean packageAdded = intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED);
        try {
            if (packageAdded) {
                int leg = Fragment_applist.listdata.size();
                // With an empty list nothing is looked up, and any exception is swallowed.
                if ( leg > 0 ) {
                    int uid = intent.getExtras().getInt(Intent.EXTRA_UID);
                    String packageName = context.getPackageManager().getNameForUid(uid);
                    for ( int i = 0; i < leg; i++ ) {
                        AppData item = Fragment_applist.listdata.get(i);
                        if ( item.packagename.equals(packageName) ) {
                            item.type = "1";
                            Fragment_applist.listdata.set(i,item);
                            Fragment_applist.applist.notifyDataSetInvalidated();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
