/*
 * Builds its children in code: the pager fills the view, and a bottom-aligned container holds a
 * row of point images and a tip text. setBannerAdapter and notifyDataChanged rebuild the points
 * from the adapter count, and each page selection marks the matching point and asks the adapter to
 * bind that item's tip. Automatic turning is a main-looper handler posting loopTask. The looping
 * flag decides whether scheduleNextPage reposts it, while pause, detach and drags only remove the
 * pending post. Nothing turns until startLoop is called.
 */
package com.fenvolin.payment.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvolin.payment.R;

import java.lang.reflect.Field;

/**
 * Endless image carousel: an SLooperViewPager with one point per page and a tip line below it,
 * turning pages by itself while the loop runs.
 */
public class Banner extends RelativeLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public interface OnBannerSelectionChangeListener {
        void onSelect(int position);
    }

    private final SLooperViewPager viewPager;
    private final LinearLayout pointGroup;
    private final TextView tipView;
    /**
     * Drawable resource id given to every point; a point's selected state marks the current page.
     */
    private final int pointDrawable;
    private final int pointLeftRightMargin;
    private final int pointTopBottomMargin;

    private BannerPagerAdapter adapter;
    private OnBannerItemClickListener itemClickListener;
    private OnBannerSelectionChangeListener selectionChangeListener;
    private int loopTime;
    /**
     * Gate for scheduleNextPage: only startLoop sets it and only stopLoop clears it.
     */
    private boolean looping;
    /**
     * Main-looper handler, so loopTask moves the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to turn to, but the task still reschedules
            // itself, so turning begins once pages arrive.
            if (adapter != null && adapter.getCount() > 1) {
                // Advances from the pager's current item, so a manual swipe made in between is
                // taken into account.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            scheduleNextPage();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        int pagerPadding = a.getDimensionPixelSize(R.styleable.Banner_banner_ViewPager_padding, 0);
        int pageChangeDuration = a.getInt(R.styleable.Banner_banner_pageChangeDuration, 0);
        // Every attribute and default is read before any child exists; dp() can run here because
        // it only needs resources.
        loopTime = a.getInt(R.styleable.Banner_banner_pointAutoPlayInterval, 3000);
        Drawable pointContainerBackground = a.getDrawable(R.styleable.Banner_banner_pointContainerBackground);
        int pointContainerPadding = a.getDimensionPixelSize(R.styleable.Banner_banner_pointContainerLeftRightPadding, dp(10));
        pointDrawable = a.getResourceId(R.styleable.Banner_banner_pointDrawable, R.drawable.selector_banner_point);
        int pointGravity = a.getInt(R.styleable.Banner_banner_pointGravity, Gravity.CENTER_HORIZONTAL);
        pointLeftRightMargin = a.getDimensionPixelSize(R.styleable.Banner_banner_pointLeftRightMargin, dp(3));
        pointTopBottomMargin = a.getDimensionPixelSize(R.styleable.Banner_banner_pointTopBottomMargin, dp(6));
        int tipTextColor = a.getColor(R.styleable.Banner_banner_tipTextColor, 0xFFFFFFFF);
        float tipTextSize = a.getDimension(R.styleable.Banner_banner_tipTextSize, 0);
        a.recycle();

        viewPager = new SLooperViewPager(context);
        viewPager.setPadding(pagerPadding, 0, pagerPadding, 0);
        // With side padding, clipping is turned off so the neighbouring pages show inside the
        // padding; with zero padding, clipping stays on.
        viewPager.setClipToPadding(pagerPadding == 0);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must run after viewPager is assigned, because it replaces that pager's scroller; a
        // duration of 0 keeps the default speed.
        setPageChangeDuration(pageChangeDuration);

        LinearLayout pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.VERTICAL);
        pointContainer.setPadding(pointContainerPadding, 0, pointContainerPadding, 0);
        if (pointContainerBackground != null) {
            pointContainer.setBackground(pointContainerBackground);
        }
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The container is added after the pager, so RelativeLayout draws the points and tip over
        // the bottom of the pages.
        containerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(pointContainer, containerParams);

        pointGroup = new LinearLayout(context);
        pointGroup.setOrientation(LinearLayout.HORIZONTAL);
        pointGroup.setGravity(pointGravity);
        pointContainer.addView(pointGroup, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tipView = new TextView(context);
        tipView.setTextColor(tipTextColor);
        if (tipTextSize > 0) {
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        }
        tipView.setGravity(pointGravity);
        // Starts hidden; this class never changes its visibility and leaves that to bindTips.
        tipView.setVisibility(GONE);
        pointContainer.addView(tipView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Points and tip are refreshed before the outside listener runs, so that listener
                // sees the updated view.
                showSelection(position);
                if (selectionChangeListener != null) {
                    selectionChangeListener.onSelect(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A page the user holds is not turned away under the finger.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(loopTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Idle also follows automatic turns once they settle, so each settle restarts
                    // the full loopTime wait; with looping off, nothing is posted.
                    scheduleNextPage();
                }
            }
        });
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
        // An adapter set earlier also receives the listener, so the two setters can be called in
        // either order.
        if (adapter != null) {
            adapter.itemClickListener = listener;
        }
    }

    public void setSelectionChangeListener(OnBannerSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    public void setBannerAdapter(BannerPagerAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null; the click listener set earlier is carried over before the
        // pager sees the adapter.
        adapter.itemClickListener = itemClickListener;
        viewPager.setAdapter(adapter);
        rebuildPoints();
    }

    /**
     * Both in milliseconds; a value of 0 or less keeps the current setting.
     */
    public void setLoopTime(int loopTime, int durationTime) {
        // A new loop time takes effect at the next scheduling; a turn already posted keeps its old
        // delay.
        if (loopTime > 0) {
            this.loopTime = loopTime;
        }
        if (durationTime > 0) {
            setPageChangeDuration(durationTime);
        }
    }

    public void notifyDataChanged() {
        if (adapter == null) {
            return;
        }
        // The pager is notified first, and the points are then rebuilt from the new count.
        adapter.notifyDataSetChanged();
        rebuildPoints();
    }

    public void startLoop() {
        looping = true;
        // The first turn comes after a full loopTime, not immediately.
        scheduleNextPage();
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopTask);
    }

    /**
     * Halts the turning without ending the loop; resumeLoop continues it.
     */
    public void pauseLoop() {
        // looping stays true, so a finished drag or resumeLoop starts turning again.
        handler.removeCallbacks(loopTask);
    }

    public void resumeLoop() {
        // Does nothing once stopLoop has run, because scheduleNextPage checks looping.
        scheduleNextPage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending turn so the handler does not run it after detach; looping stays set
        // and nothing here reposts on reattach, so turning waits for resumeLoop or a drag.
        handler.removeCallbacks(loopTask);
    }

    private void scheduleNextPage() {
        // Removing first keeps at most one turn pending, however often this is called.
        handler.removeCallbacks(loopTask);
        if (looping) {
            handler.postDelayed(loopTask, loopTime);
        }
    }

    private void rebuildPoints() {
        pointGroup.removeAllViews();
        int count = adapter.getCount();
        // A single page needs no points.
        for (int i = 0; count > 1 && i < count; i++) {
            ImageView point = new ImageView(getContext());
            point.setImageResource(pointDrawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(pointLeftRightMargin, pointTopBottomMargin, pointLeftRightMargin, pointTopBottomMargin);
            pointGroup.addView(point, params);
        }
        // An empty adapter has no selection to show.
        if (count > 0) {
            // Marks the pager's current item; with a single page there are no points, so only the
            // tip is bound.
            showSelection(viewPager.getCurrentItem());
        }
    }

    @SuppressWarnings("unchecked")
    private void showSelection(int position) {
        for (int i = 0; i < pointGroup.getChildCount(); i++) {
            // With 3 pages and position 1, only the second point is selected; a position outside
            // the point indexes selects none.
            pointGroup.getChildAt(i).setSelected(i == position);
        }
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            // getCount is the data list's size, so the bounds check above keeps this index inside
            // the list.
            adapter.bindTips(tipView, adapter.getDataList().get(position));
        }
    }

    /**
     * ViewPager has no setter for its scroll duration, so its scroller is replaced by one that
     * keeps the given duration.
     */
    private void setPageChangeDuration(final int duration) {
        if (duration <= 0) {
            return;
        }
        // Reaches ViewPager's private field named mScroller; if that lookup or the set fails, the
        // trace is printed and the default duration stays.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // Every scroll, including setCurrentItem with animation, uses the fixed
                    // duration in place of the one ViewPager computed.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int dp(int value) {
        // Converts dp to px and truncates toward zero; e.g. dp(10) at density 2.0 gives 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
