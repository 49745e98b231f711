// Stand-in for autoimageslider's SliderView (com.smarteist.autoimageslider), which no registry
// serves: pages through its SliderViewAdapter's views (a ViewPager inside), by swipe or, while
// auto-cycling, one page every scrollTimeInSec seconds, forward (LAYOUT_DIRECTION_LTR) or back.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = this::showNextPage;
    private SliderViewAdapter<?> adapter;
    private boolean infinite = true;
    private boolean autoCycle;
    private boolean cycling;
    private int autoCycleDirection = LAYOUT_DIRECTION_LTR;
    private int scrollTimeInSec = 2;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        setSliderAdapter(adapter, true);
    }

    /** infinite: whether auto-cycling goes round from the last page to the first (and back). */
    public void setSliderAdapter(SliderViewAdapter<?> adapter, boolean infinite) {
        this.adapter = adapter;
        // In this stub infinite only lets auto-cycling wrap, and a swipe still stops at the first
        // and last page; with the library's infinite adapter, swipes wrap too.
        this.infinite = infinite;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == ((SliderViewAdapter.ViewHolder) page).itemView;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SliderViewAdapter.ViewHolder page = adapter.createPage(container, position);
                container.addView(page.itemView);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView(((SliderViewAdapter.ViewHolder) page).itemView);
            }
        });
    }

    public boolean isAutoCycle() {
        return autoCycle;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            stopAutoCycle();
        }
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        cycling = true;
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycle);
    }

    private void showNextPage() {
        if (!cycling || adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count > 1) {
            // Any direction other than LAYOUT_DIRECTION_RTL steps forward, so this stub has none
            // of the library's back-and-forth cycling.
            int step = autoCycleDirection == LAYOUT_DIRECTION_RTL ? -1 : 1;
            int next = pager.getCurrentItem() + step;
            if (next < 0 || next >= count) {
                if (!infinite) {
                    cycling = false;
                    return;
                }
                next = (next + count) % count;
            }
            pager.setCurrentItem(next, true);
        }
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoCycle();
        super.onDetachedFromWindow();
    }
}
