package com.ralroza.online.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home screen's tab strip: a tab titled "Title|N" (Fragment_more's event count) shows as
 * "Title (N)"; other titles show as they are.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ViewGroup tabsContainer = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            String[] title = tab.getText().toString().split("\\|");
            if (title.length > 1) {
                tab.setText(title[0] + " (" + title[1] + ")");
            }
        }
    }
}
