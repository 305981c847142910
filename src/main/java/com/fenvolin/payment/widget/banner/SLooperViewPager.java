/*
 * Makes a ViewPager loop by wrapping any adapter in LooperPagerAdapter. The pager scrolls over the
 * wrapper's positions, while setCurrentItem and getCurrentItem translate to and from the caller's
 * real positions. Listeners added by callers go into a private list instead of ViewPager's own. A
 * single internal listener, attached in the constructor, receives ViewPager's events, jumps off
 * the two edge positions without animation, converts positions and forwards them to that list.
 * setAdapter must run before setCurrentItem or getCurrentItem, since both read the wrapper.
 */
package com.fenvolin.payment.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持轮播的viewpager
 */
public class SLooperViewPager extends ViewPager {

    private List<OnPageChangeListener> pageChangeListeners;
    private LooperPagerAdapter adapter;

    private ViewPager.OnPageChangeListener internalPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Compared with each new real position, so a repeat, such as the silent jump between two
        // positions showing the same page, is not reported twice.
        private float lastSelectedPosition = -1;
        // Starting at -1 means an edge jump needs two successive callbacks with zero offset, not
        // just the first one.
        private float lastPositionOffset = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (SLooperViewPager.this.adapter == null) {
                return;
            }
            //如果是最后一页向后滴动，或者第一页向前滑动，那么切换到合适的位置
            int virtualPosition = SLooperViewPager.this.adapter.getRealPosition(position);
            // Two zero offsets in a row at position 0 or at the last position mean the pager has
            // settled on an edge; it then jumps without animation to wherever the setCurrentItem
            // override maps virtualPosition.
            if (positionOffset == 0 && lastPositionOffset == 0
                    && (position == 0 || position == adapter.getCount() - 1)) {
                SLooperViewPager.this.setCurrentItem(virtualPosition, false);
            }

            lastPositionOffset = positionOffset;

            if (pageChangeListeners != null) {
                for (int i = 0; i < pageChangeListeners.size(); i++) {
                    ViewPager.OnPageChangeListener listener = pageChangeListeners.get(i);
                    if (listener != null) {
                        // On the last real page the offset is not passed on: listeners see page 0
                        // once the drag passes halfway, otherwise the last page, both with zero
                        // offset. With 4 real pages and offset 0.7 on page 3, they receive
                        // onPageScrolled(0, 0, 0).
                        if (virtualPosition != adapter.getRealCount() - 1) {
                            listener.onPageScrolled(virtualPosition, positionOffset, positionOffsetPixels);
                        }else{
                            //最后一页时不继续偏移了
                            if (positionOffset > 0.5) {
                                listener.onPageScrolled(0, 0, 0);
                            } else {
                                listener.onPageScrolled(virtualPosition, 0, 0);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selections are reported in real positions, so listeners never see the wrapper's
            // indices.
            int virtualPosition = adapter.getRealPosition(position);
            if (lastSelectedPosition != virtualPosition) {
                lastSelectedPosition = virtualPosition;
                if (pageChangeListeners != null) {
                    for (int i = 0; i < pageChangeListeners.size(); i++) {
                        ViewPager.OnPageChangeListener listener = pageChangeListeners.get(i);
                        if (listener != null) {
                            listener.onPageSelected(virtualPosition);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (SLooperViewPager.this.adapter != null) {
                // super.getCurrentItem gives the raw pager position that the edge check below
                // needs; the override would return the translated one.
                int position = SLooperViewPager.super.getCurrentItem();
                int virtualPosition = adapter.getRealPosition(position);
                //在第一个和最后一个时显示的是真实的内容，如果切换完成了，需要取得偏移的
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When scrolling stops on position 0 or the last position, the pager makes the
                    // same unanimated jump as in onPageScrolled.
                    if (position == 0 || position == adapter.getCount() - 1) {
                        SLooperViewPager.this.setCurrentItem(virtualPosition, false);
                    }
                }
            }

            if (pageChangeListeners != null) {
                for (int i = 0; i < pageChangeListeners.size(); i++) {
                    ViewPager.OnPageChangeListener listener = pageChangeListeners.get(i);
                    if (listener != null) {
                        listener.onPageScrollStateChanged(state);
                    }
                }
            }
        }
    };

    public SLooperViewPager(Context context) {
        this(context, null);
    }

    public SLooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        attachInternalListener();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The caller's adapter is wrapped, and the pager then starts on real page 0 through the
        // overriding setCurrentItem.
        this.adapter = new LooperPagerAdapter(adapter);
        super.setAdapter(this.adapter);
        setCurrentItem(0, false);
    }

    /**
     * Returns the wrapper, not the adapter that was passed to setAdapter.
     */
    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        // Defaults to a smooth scroll.
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(adapter.getVirtualPosition(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return adapter.getRealPosition(super.getCurrentItem());
    }

    @Override
    public void clearOnPageChangeListeners() {
        // These overrides manage only the caller list; the internal listener stays registered with
        // ViewPager.
        if(pageChangeListeners != null)
            pageChangeListeners.clear();
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if(pageChangeListeners != null)
            pageChangeListeners.remove(listener);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (pageChangeListeners == null) {
            pageChangeListeners = new ArrayList<OnPageChangeListener>();
        }

        pageChangeListeners.add(listener);
    }

    private void attachInternalListener() {
        // Removing first keeps the internal listener from being registered twice; super is used
        // because the overrides would put it in the caller list.
        if (internalPageChangeListener != null) {
            super.removeOnPageChangeListener(internalPageChangeListener);
        }

        super.addOnPageChangeListener(internalPageChangeListener);
    }
}
