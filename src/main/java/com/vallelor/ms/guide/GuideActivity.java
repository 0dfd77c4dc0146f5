/*
 * Runs a three-page swipe guide: it builds three fragments in a fixed order, hands the list to a
 * pager adapter, and listens for page changes. Each selected page swaps the indicator image for
 * that page and starts the two animation methods on the same fragment instance the adapter shows.
 */
package com.vallelor.ms.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;

import com.vallelor.ms.R;
import com.vallelor.ms.ui.LeadFragment1;
import com.vallelor.ms.ui.LeadFragment2;
import com.vallelor.ms.ui.LeadFragment3;
import com.vallelor.ms.ui.LeadFragmentPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends FragmentActivity {
    public static int screenWidth, screenHeigh;

    private ViewPager viewpager;

    private ImageView indicatorView;
    private LeadFragmentPagerAdapter adapter;

    /**
     * The insertion order fixes page positions 0, 1 and 2, which the switch in onPageSelected
     * relies on to pick the indicator and the fragment.
     */
    private ArrayList<Fragment> arrayList;
    /**
     * Kept as fields so the page listener can call animation methods on the exact instances placed
     * in the adapter.
     */
    private LeadFragment1 one;
    private LeadFragment2 two;
    private LeadFragment3 three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_new);

        initViews();

    }

    private void initViews() {
        indicatorView = (ImageView) findViewById(R.id.lead_indicator);
        viewpager = (ViewPager) findViewById(R.id.lead_viewpager);

        arrayList = new ArrayList<Fragment>();
        one = new LeadFragment1();
        two = new LeadFragment2();
        three = new LeadFragment3();
        arrayList.add(one);
        arrayList.add(two);
        arrayList.add(three);
        adapter = new LeadFragmentPagerAdapter(getSupportFragmentManager());
        // The list is given to the adapter before the adapter is attached, so the pager finds all
        // three pages on its first query.
        adapter.setArrayList(arrayList);
        viewpager.setAdapter(adapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A position outside 0 to 2 matches no case and changes nothing; for example,
                // settling on position 1 shows lead_indicator2 and starts the second fragment's
                // phone and text animations.
                switch (position) {
                    case 0:
                        indicatorView.setImageResource(R.drawable.lead_indicator1);
                        one.doPhoneAnimation();
                        one.doTextAnimation();
                        break;
                    case 1:
                        indicatorView.setImageResource(R.drawable.lead_indicator2);
                        two.startLeadPhoneAnim();
                        two.startLeadTextAnim();
                        break;
                    case 2:
                        indicatorView.setImageResource(R.drawable.lead_indicator3);
                        three.startImageAnim();
                        three.startTextAnim();
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

}
