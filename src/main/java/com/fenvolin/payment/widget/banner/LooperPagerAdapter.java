package com.fenvolin.payment.widget.banner;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps an adapter for endless paging: with two or more real pages a copy of the last page comes
 * first and a copy of the first page last, so virtual page v shows real page (v - 1) mod n.
 */
public class LooperPagerAdapter extends PagerAdapter {
    private final PagerAdapter adapter;

    public LooperPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // Passes the inner adapter's changes on, so the wrapper's count and copies follow them.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // 3 real pages give 5 virtual ones; 0 or 1 page gets no copies.
        return realCount > 1 ? realCount + 2 : realCount;
    }

    public int getRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount <= 1) {
            return position;
        }
        // Java's % keeps the sign, so the second mod is needed: with 3 pages v = 0 gives 2 and v =
        // 4 gives 0.
        return ((position - 1) % realCount + realCount) % realCount;
    }

    public int getVirtualPosition(int realPosition) {
        // Real page 0 is virtual page 1, the first page that is not a copy.
        return getRealCount() > 1 ? realPosition + 1 : realPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each copy is a separate view made by the inner adapter for the same real page.
        return adapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, getRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    /**
     * Pages are rebuilt on every data change, because the copies at both ends move with the count.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}
