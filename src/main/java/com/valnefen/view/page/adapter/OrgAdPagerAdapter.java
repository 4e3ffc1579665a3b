/*
 * Supplies pages for a ViewPager, one per MemberProfile, each a full-width image whose height is
 * the screen width divided by the given ratio. instantiateItem inflates a page and loads, through
 * the injected ImageLoader, the image named by the profile's department field under a fixed server
 * prefix. It also attaches click and loading helper listeners that each receive this adapter.
 * setImageLoader and setmPageViews must be called before the pager asks for pages, since getCount
 * reads the list size and every load goes through the loader.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.model.MemberProfile;
import com.valnefen.utils.StringUtils;

import java.util.List;

public class OrgAdPagerAdapter extends PagerAdapter {
    private ImageLoader imageLoader;
    List<MemberProfile> mPageViews;
    private LayoutInflater mInflater;
    protected int screenWidth = 0;
    /**
     * Width-to-height ratio of each image: a screen width of 1080 with mScal 2.0 gives images 540
     * pixels high.
     */
    protected float mScal = 0;

    OnAdClickListener adClickListener;

    protected DisplayImageOptions options;

    /**
     * ad点击事件接口
     */
    public interface OnAdClickListener {

        public void onADClick(int curIndex, MemberProfile info);
    }

    public OrgAdPagerAdapter(Context context, int screenWidth, float scal) {
        this.screenWidth = screenWidth;
        mScal = scal;
        mInflater = LayoutInflater.from(context);
        // One default drawable covers empty paths, loading and failure; RGB_565 decoding uses half
        // the memory per pixel of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.org_ad_def)
                .showImageOnLoading(R.drawable.org_ad_def)
                .showImageOnFail(R.drawable.org_ad_def)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheOnDisc(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }
    /**
     * 清除视窗
     */
    public void clearData() {
        if (mPageViews != null)
            mPageViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all pages on
        // notifyDataSetChanged, which clearData needs in order to take down existing pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mInflater.inflate(R.layout.item_org_pager_image, container,
                false);
        assert v != null;

        ImageView image = (ImageView) v.findViewById(R.id.image);

        final ProgressBar spinner = (ProgressBar) v.findViewById(R.id.loading);

        image.setTag(position);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
                (int) (screenWidth / mScal)));

        image.setOnClickListener(new OrgAdPagerClickListener(this));
        if (mPageViews != null && mPageViews.size() > 0) {
            if (!StringUtils.isEmpty(mPageViews.get(position).getDepartment()))
                imageLoader.displayImage(
                        "http://rms.cardhub.example/RMS/"
                                + mPageViews.get(position).getDepartment(),
                        image, options, new OrgAdPagerLoadingListener(this, spinner));
        }

        // The page view itself is returned as the key object, which isViewFromObject compares by
        // identity and destroyItem removes.
        container.addView(v, 0);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setAdClickListener(OnAdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setmPageViews(List<MemberProfile> mPageViews) {
        this.mPageViews = mPageViews;
    }
}
