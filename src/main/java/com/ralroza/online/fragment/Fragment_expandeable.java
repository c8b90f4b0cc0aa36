/*
 * Shows a static help list as an expandable list in which at most one group is open at a time.
 * SetDatas builds the groups from local arrays, the ExpandableView adapter renders them, and the
 * expand listener uses prev to collapse the group opened before.
 */
package com.ralroza.online.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ralroza.online.R;
import com.ralroza.online.adapter.ExpandableView;
import com.ralroza.online.arraylist.ExpandableGroupData;
import com.ralroza.online.arraylist.ExpandableItemData;

import java.util.ArrayList;

public class Fragment_expandeable extends Fragment {
	// Expandabe
	private int prev=-1;
	private ExpandableView viewadapter;
	private ExpandableListView list;
	private ArrayList<ExpandableGroupData> data;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView=inflater.inflate(R.layout.fg_expand, container, false);
		
		list=(ExpandableListView)rootView.findViewById(R.id.list);
		data=SetDatas();
		viewadapter=new ExpandableView(getActivity(), data);
		list.setAdapter(viewadapter);
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {			
			@Override
			public void onGroupExpand(int groupPosition) {
					// Opening group 4 while group 1 is open collapses group 1. Re-expanding the
					// group already recorded collapses nothing.
					if(prev!=-1 && prev!=groupPosition){
						list.collapseGroup(prev);
					}
					prev=groupPosition;
			}
		});
		return rootView;
	}
	/**
	 * Builds one group per title, each holding size[i] children that all share descs[i]; j counts
	 * children and is reset for each group. Every title needs an entry in descs and one of the 14
	 * entries of size. With titles empty as shown, the loop body never runs and an empty list is
	 * returned.
	 */
	private ArrayList<ExpandableGroupData> SetDatas() {
		String[] titles = {};
		String[] descs = {};
		int[] size={1,1,1,1,1,1,1,1,1,1,1,1,1,1};
		
	    int j = 0, i = 0;
	    ArrayList<ExpandableGroupData> list = new ArrayList<ExpandableGroupData>();
	    for (String title : titles) {
	        ExpandableGroupData gru = new ExpandableGroupData();
	        gru.setTitle(title);
	        ArrayList<ExpandableItemData> ch_list = new ArrayList<ExpandableItemData>();
	        while (j<size[i]) {
	            ExpandableItemData ch = new ExpandableItemData();
	            ch.setDesc(descs[i]);
	            ch_list.add(ch);
	            j++;
	        }
	        gru.setItems(ch_list);
	        list.add(gru);
	        j = 0;
	        i++;
	    }
	    return list;
	}
}
