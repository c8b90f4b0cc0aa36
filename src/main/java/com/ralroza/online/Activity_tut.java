/*
 * Shows a swipeable six-page tutorial. tut_res and tut_tit are parallel arrays indexed by page:
 * the adapter's page count comes from the images, and the title bar shows the title at the same
 * position whenever a page is selected. The close icon, the start button on the last page and back
 * all end in finish, which adds a fade transition.
 */
package com.ralroza.online;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity_tut extends Activity {
    private ViewPager viewpager;
    private ImageView close;
    private TextView title;
    /**
     * tut_tit needs at least as many entries as this array, because getCount uses this length and
     * onPageSelected indexes tut_tit with the same position.
     */
    private int[] tut_res = {R.drawable.tut1, R.drawable.tut2,
            R.drawable.tut3, R.drawable.tut4, R.drawable.tut5,
            R.drawable.tut6};
    private String[] tut_tit = {"Manual", "make money",
            "Invite friend", "Earn more coins",
            "Card Warehouse diversity", "Welcome participation"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_tut);
        viewpager = (ViewPager) findViewById(R.id.pager);
        title = (TextView) findViewById(R.id.title);
        close = (ImageView) findViewById(R.id.close_popup);
        // The pager opens on page 0 without calling onPageSelected, so the first title is set
        // here.
        title.setText(tut_tit[0]);
        viewpager.setAdapter(new TutView(this));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                title.setText(tut_tit[position]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    class TutView extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public TutView(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return tut_res.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so comparing
            // identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.item_tut,
                    container, false);

            ImageView imageView = (ImageView) itemView
                    .findViewById(R.id.imgtut);
            ImageView start = (ImageView) itemView.findViewById(R.id.start);
            ImageView scroll = (ImageView) itemView
                    .findViewById(R.id.scrollview);
            // Only the last page (position 5 of 6) shows the start button, which closes the
            // tutorial, and it hides the scroll hint there.
            if (position == getCount() - 1) {
                start.setVisibility(View.VISIBLE);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                scroll.setVisibility(View.GONE);
            }
            imageView.setImageResource(tut_res[position]);
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The item_tut root must be a RelativeLayout for this cast to succeed.
            container.removeView((RelativeLayout) object);

        }
    }
}
