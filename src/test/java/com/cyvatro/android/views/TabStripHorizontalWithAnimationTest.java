package com.cyvatro.android.views;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavio.expression.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabStripHorizontalWithAnimationTest {

    @Test
    public void followsViewPagerAndReportsTabClick() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final TabStripHorizontalWithAnimation strip = new TabStripHorizontalWithAnimation(activity);
        root.addView(strip, new LinearLayout.LayoutParams(400, 100));
        final ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(400, 400));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(root);

        final List<String> clicks = new ArrayList<String>();
        strip.setViewPager(pager, null);
        // the category screen's adapter: its onClick reads getCurrentPosition()
        strip.setAdapter(new TabStripHorizontalWithAnimation.TabStripWithAnimationAdapter() {
            @Override
            public View getView(int position) {
                View v = LayoutInflater.from(activity).inflate(R.layout.adapteritem_striptab_with_anim, strip, false);
                ((TextView) v.findViewById(R.id.tv_tab_strip)).setText(position == 0 ? "A" : "B");
                return v;
            }

            @Override
            public View getIndicateView() {
                return LayoutInflater.from(activity).inflate(R.layout.adapteritem_striptab_indicate_with_anim, strip, false);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public void updateTabStyles(int viewIndex, int tabIndex, View v) {
            }

            @Override
            public void onClick(int position) {
                clicks.add(position + ":" + strip.getCurrentPosition());
                pager.setCurrentItem(strip.getCurrentPosition());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        View indicator = strip.getChildAt(1);
        assertEquals(200, indicator.getWidth());

        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        assertEquals(100f, indicator.getTranslationX(), 1f);
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, strip.getCurrentPosition());
        assertEquals(200f, indicator.getTranslationX(), 1f);

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0:0]", clicks.toString());
        assertEquals(0, pager.getCurrentItem());
    }
}
