/*
 * Shows banners in a ViewPager with one dot per banner, advancing a page every INTERVAL
 * milliseconds and wrapping from the last page to the first. setImageResources supplies the
 * banners and the listener that loads each image and handles clicks, then builds the dots and
 * starts the timer. Touching the view pauses the timer, and lifting the finger restarts it.
 */
package com.evdenex.view.viewpage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdenex.R;
import com.evdenex.bean.other.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one page per banner, a dot row, and a page change every few seconds.
 */
public class ImageCycleView extends LinearLayout {
    /**
     * Milliseconds between automatic page changes.
     */
    private static final int INTERVAL = 3000;
    private final ViewPager viewPager;
    private final LinearLayout dotGroup;
    private final List<View> dots = new ArrayList<View>();
    /**
     * Replaced, not copied, by setImageResources; the pager adapter reads it.
     */
    private List<BannerBean> banners = new ArrayList<BannerBean>();
    private ImageCycleViewListener listener;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // With zero or one banner the runnable neither moves nor reposts, so cycling stops
            // until startCycle runs again.
            if (banners.size() > 1) {
                // Wraps to the first page; with 3 banners, page 2 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_cycle_view, this);
        viewPager = (ViewPager) findViewById(R.id.image_cycle_pager);
        dotGroup = (LinearLayout) findViewById(R.id.image_cycle_dots);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the dot at the selected position is drawn as selected.
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setBackground(dot(i == position));
                }
            }
        });
    }

    /**
     * The listener must be non-null, since every created page calls displayImage on it and each
     * page click calls onImageClick.
     */
    public void setImageResources(List<BannerBean> list, ImageCycleViewListener imageCycleViewListener) {
        banners = list;
        listener = imageCycleViewListener;
        dotGroup.removeAllViews();
        dots.clear();
        // Gives a 6 dp dot with 3 dp on each side, converted with the screen density.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            // The first dot starts selected because a new adapter starts at page 0.
            dot.setBackground(dot(i == 0));
            dotGroup.addView(dot, lp);
            dots.add(dot);
        }
        // A new adapter on each call makes the pager rebuild its pages from the new list.
        viewPager.setAdapter(new CyclePagerAdapter());
        startCycle();
    }

    private GradientDrawable dot(boolean selected) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(getResources().getColor(selected ? R.color.blue : R.color.white));
        return d;
    }

    private void startCycle() {
        // Removing first keeps only one pending cycle, however often this is called.
        removeCallbacks(cycle);
        postDelayed(cycle, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Auto-advance pauses while a finger is down and restarts from a full interval on up or
        // cancel.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(cycle);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable once the view leaves the window.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final BannerBean banner = banners.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A placeholder shown until the listener's displayImage sets the real image.
            imageView.setImageResource(R.drawable.banner_defalut);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(banner);
                }
            });
            container.addView(imageView);
            listener.displayImage(banner.getImg_url(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(BannerBean info);
    }

    public interface PageClickListener {
        void onPageClick(BannerBean info);
    }
}
