/*
 * Backs a ViewPager with one full-size, centre-cropped ImageView per list item, built in
 * instantiateItem and removed in destroyItem; the page object is that view itself. A click reports
 * the page's position to itemClickListener, which Banner sets from the same package. Subclasses
 * fill the image and the tip text through bindImage and bindTips.
 */
package com.fenvolin.payment.widget.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One image page per item; the subclass loads the image and fills the tip text.
 */
public abstract class BannerPagerAdapter<T> extends PagerAdapter {
    private final List<T> dataList;
    /**
     * Package-private so Banner can set it; it is read at click time, so a later change reaches
     * pages already built.
     */
    Banner.OnBannerItemClickListener itemClickListener;

    public BannerPagerAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public List<T> getDataList() {
        // Returns the same list given to the constructor, so changes to it need
        // notifyDataSetChanged.
        return dataList;
    }

    public abstract void bindImage(ImageView image, T item);

    protected abstract void bindTips(TextView tv, T item);

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // position is captured when the page is built, so it is the index the pager
                    // asked for.
                    itemClickListener.onItemClick(position);
                }
            }
        });
        bindImage(image, dataList.get(position));
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the very view it added.
        return view == object;
    }
}
