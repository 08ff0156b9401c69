/*
 * Shows a paged banner of advertisement images that opens a link when tapped and can advance one
 * page every 5 seconds, with indicator dots. init, or dataChange on its first call, finds the
 * pager and dot container among the inflated children, builds one ImageView per ad, and attaches
 * an adapter and a page listener that share those lists. ScrollTask runs on a single-thread
 * scheduled executor, bumps currentItem and posts to the Handler so the pager moves on the view's
 * thread; onPageSelected writes the position back. dataChange replaces the executor, and detaching
 * from the window shuts it down.
 */
package com.uber.driver.cs.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.uber.driver.cs.R;
import com.uber.driver.cs.activity.WebViewActivity;
import com.uber.driver.cs.model.Advertising;
import com.uber.driver.cs.util.LocaleUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyAdvertising extends RelativeLayout {

    LinearLayout ptsContainer;

    View parentView;

    ViewPager adViewPager;

    BitmapUtils utils;

    private BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();

    /**
     * Created in init and replaced in dataChange; it is null until init runs, which
     * onDetachedFromWindow checks.
     */
    ScheduledExecutorService scheduledExecutorService;

    FragmentManager fm;

    /**
     * Written by ScrollTask on the executor thread and by onPageSelected on the view's thread,
     * both under the adViewPager lock; handleMessage reads it.
     */
    private int currentItem = 0;

    boolean isAutoChange;

    /**
     * Bound to the looper of the thread that constructs the view, so setCurrentItem runs there
     * rather than on the executor; the message carries nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adViewPager.setCurrentItem(currentItem);
        }
    };

    public MyAdvertising(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapDisplayConfig.setBitmapMaxSize(new BitmapSize(720, 480));

        utils = new BitmapUtils(context);
        // Disk caching is on, and the same drawable shows both while an image loads and when it
        // fails.
        utils.configDiskCacheEnabled(true);
        utils.configDefaultLoadingImage(R.drawable.logo_uc);
        utils.configDefaultLoadFailedImage(R.drawable.logo_uc);

    }

    private void startAd() {
        // Fixed rate: the first advance comes after 5 seconds, then one every 5 seconds until the
        // executor is shut down.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
    }


    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (adViewPager) {
                // Wraps around: with 3 pages, item 2 advances to 0.
                currentItem = (currentItem + 1) % viewlist.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    boolean isInitialization = false;

    /**
     * viewlist, pts and datalist go by reference to the adapter and the page listener, so
     * refilling them in place in generationView is what those objects see.
     */
    ArrayList<ImageView> viewlist = new ArrayList<ImageView>();

    ArrayList<ImageView> pts = new ArrayList<ImageView>();

    List<Advertising> datalist = new ArrayList<Advertising>();

    AdvertisingPagerAdapter apa;

    /**
     * Needs the inflated children advertising_pts and pager to exist; the incoming list is
     * appended to datalist.
     */
    public void init(List<Advertising> imglist, FragmentManager fm, boolean isAutoChange) {
        this.fm = fm;
        datalist.addAll(imglist);
        this.isAutoChange = isAutoChange;
        ptsContainer = (LinearLayout) findViewById(R.id.advertising_pts);
        adViewPager = (ViewPager) findViewById(R.id.pager);

        generationView();

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        apa = new AdvertisingPagerAdapter(getContext(),fm, viewlist, datalist);
        AdvertisingPageChangeListener apcl = new AdvertisingPageChangeListener(pts);

        adViewPager.setAdapter(apa);
        adViewPager.setOnPageChangeListener(apcl);
        if (isAutoChange && viewlist.size() > 1)
            startAd();
        isInitialization = true;
    }

    public void dataChange(List<Advertising> imglist, FragmentManager fm, boolean isAutoChange) {
        // On the reset path the fm argument is not read; only init stores it.
        if (isInitialization) {
            // The last scroll task stops here; startAd below schedules the one for the new list.
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            datalist.clear();
            datalist.addAll(imglist);
            this.isAutoChange = isAutoChange;
            generationView();
            // Because getItemPosition returns POSITION_NONE, every page is destroyed and rebuilt
            // from the new views.
            apa.notifyDataSetChanged();
            if (isAutoChange && viewlist.size() > 1)
                startAd();
        } else {
            init(imglist, fm, isAutoChange);
        }
    }

    /**
     * The banner goes with its screen, and its scroll thread with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdownNow();
    }

    /**
     * Makes one full-size image per ad and, only when there are two or more ads and auto-advance
     * is on, one dot per ad with the first checked; three ads give three images and three dots.
     */
    private void generationView() {
        ptsContainer.removeAllViews();
        viewlist.clear();
        pts.clear();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams is shared by all dots, spacing them 4 dp apart after conversion to
        // pixels.
        lp.leftMargin = LocaleUtility.dip2px(getContext(), 4);

        ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < datalist.size(); i++) {
            ImageView advert = new ImageView(getContext());
            advert.setLayoutParams(vglp);
            advert.setScaleType(ImageView.ScaleType.FIT_XY);
            viewlist.add(advert);

            if (datalist.size() > 1 && isAutoChange) {
                ImageView pt = new ImageView(getContext());
                if (i != 0)
                    pt.setImageResource(R.drawable.advertising_point_uncheck);
                else
                    pt.setImageResource(R.drawable.advertising_point_check);
                pt.setLayoutParams(lp);
                ptsContainer.addView(pt);
                pts.add(pt);
            }
        }
    }

    public class AdvertisingPagerAdapter extends PagerAdapter {

        private List<ImageView> viewList;
        private List<Advertising> urlList;
        Context ctx;
        FragmentManager fm;
        public AdvertisingPagerAdapter(Context ctx,FragmentManager fm, List<ImageView> views, List<Advertising> list) {
            this.viewList = views;
            this.urlList = list;
            this.ctx = ctx;
            this.fm = fm;
        }


        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * dataChange builds new views, so no page the pager holds is kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Advertising model = urlList.get(position);
            final ImageView iv = viewList.get(position);
            // The view is reused from viewlist rather than created here, so the image and click
            // listener are set again each time the page is instantiated.
            utils.display(iv, model.getAdvImgUrl(), bitmapDisplayConfig);
            iv.setTag(model);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Advertising model = (Advertising) view.getTag();
                    // State "1" opens the inner URL in WebViewActivity; any other value, null
                    // included, opens the external URL with whatever app handles ACTION_VIEW. An
                    // empty URL on the chosen side does nothing.
                    if ("1".equals(model.getInteriorOpenState())) {
                        if (!TextUtils.isEmpty(model.getInnerUrl())) {
                            Intent intent = new Intent(ctx, WebViewActivity.class);
                            intent.putExtra("url", model.getInnerUrl());
                            ctx.startActivity(intent);
                        }
                    } else {
                        if (!TextUtils.isEmpty(model.getExternalUrl())) {
                            // If no app handles the URI, startActivity throws, and the exception
                            // is only printed.
                            try {
                                Uri uri = Uri.parse(model.getExternalUrl());
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                ctx.startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Integer.toString(position);
        }
    }

    public class AdvertisingPageChangeListener implements ViewPager.OnPageChangeListener {

        List<ImageView> pts;

        /**
         * Keeps the outer pts list itself, so the listener updates the dots that generationView
         * rebuilds.
         */
        public AdvertisingPageChangeListener(List<ImageView> pts) {
            this.pts = pts;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int idx) {
            // Syncing currentItem here makes the next automatic step continue from a page the user
            // swiped to.
            synchronized (adViewPager) {
                currentItem = idx;
            }

            // With three dots and idx 1, dot 1 is checked and dots 0 and 2 are unchecked; with no
            // dots the loop does nothing.
            for (int i = 0; i < pts.size(); i++) {
                if (i != idx) {
                    pts.get(i).setImageResource(R.drawable.advertising_point_uncheck);
                } else {
                    pts.get(i).setImageResource(R.drawable.advertising_point_check);
                }
            }
        }
    }
}
