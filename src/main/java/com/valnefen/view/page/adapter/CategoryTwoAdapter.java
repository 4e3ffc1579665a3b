/*
 * Adapts a list of second-level categories into rows. Each row is a header (an image and a name)
 * above a non-scrolling grid of that category's children, which are read from the local database
 * and handed to a CategoryGridAdapter. getView inflates or reuses a row, tags its views with the
 * position, and calls setData to fill it. A tap on the header opens CategoryDetailActivity with
 * this category plus the org, store and parent ids. The list, the image loader and the parent id
 * come from setters and should be set before the list is shown.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.data.DaoManager;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.NoScrollGridView;
import com.valnefen.view.page.hotsale.CategoryDetailActivity;
import com.valnefen.view.vo.Category;

import java.io.Serializable;
import java.util.List;

/**
 * 二级分类列表适配器
 *
 */
public class CategoryTwoAdapter extends BaseAdapter implements View.OnClickListener {
    
    /**
     * Used to build each row's grid adapter and to start the detail activity on a click.
     */
    private Context context = null;
    
    private LayoutInflater mLayoutInflater;
    
    /**
     * Stored by reference from setCategoryInfos. getCount treats null as empty, but setData,
     * clearData and onClick index into it directly.
     */
    private List<Category> categoryInfos = null;
    
    List<Category> categories = null;
    
    /**
     * Scratch reference shared by setData and onClick. It holds whichever category was bound or
     * clicked last, not the category of any particular row.
     */
    private Category categoryInfo = null;
    
    /**
     * Built once in the constructor and shared by every row's image request. The default category
     * icon shows while loading, for an empty URI and on failure; images are cached in memory and
     * on disk, scaled exactly, and decoded as RGB_565.
     */
    protected DisplayImageOptions options;
    
    /**
     * Comes only from setImageLoader. setData uses it for every row whose image name is nonempty,
     * so it has to be set before such rows are bound.
     */
    private ImageLoader imageLoader;
    
    private String mOrgName;
    
    private String mOrgId;
    
    private String mStoreId;
    
    /**
     * Passed to each row's grid adapter and into the detail intent. It stays null until
     * setParentCategoryId is called.
     */
    private String parentCategoryId;
    
    public CategoryTwoAdapter(Context context, String orgId, String orgName, String storeId) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.mOrgId = orgId;
        this.mOrgName = orgName;
        this.mStoreId = storeId;
        
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.category_def_icon)
            .showImageForEmptyUri(R.drawable.category_def_icon).showImageOnFail(R.drawable.category_def_icon)
            .cacheOnDisk(true).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();
        
    }
    
    /**
     * Caches a row's child views so findViewById runs only when the row is inflated. getView
     * stores it as the row view's plain tag.
     */
    public class Holder extends BaseHolder {
        
        ImageView image;
        
        TextView name;
        
        NoScrollGridView gridView;
        
        TextView grayLine;
        
        LinearLayout topLayout;
        
    }
    
    /**
     * Reads the Holder from the row's tag, so getView must have set that tag first.
     */
    private void setData(int position, View convertView) {
        Holder holder = (Holder)convertView.getTag();
        categoryInfo = categoryInfos.get(position);
        if (categoryInfo != null) {
            
            // One listener, this adapter, serves every header. It tells rows apart through the
            // position that getView stored as the header's tag.
            holder.topLayout.setOnClickListener(this);
            // Queries the children of this category from the local scan table on every bind. A new
            // grid adapter is built each time, even when the row view is reused.
            List<Category> list = DaoManager.getInstance(PassCardApplication.getInstance()).getScanTable()
                .getCategoriesByParentId(categoryInfo.getCategoryId());
            
            CategoryGridAdapter adapter = new CategoryGridAdapter(context, mOrgId,
                mOrgName, categoryInfo.getCategoryId(), mStoreId);
            adapter.setCategoryInfos(list);
            adapter.setParentCategoryId(parentCategoryId);
            holder.gridView.setAdapter(adapter);
            
            holder.name.setText(categoryInfo.getCategoryName());
            
            // Sets the image view's plain tag. This tag is separate from the keyed tags set in
            // getView, so neither overwrites the other.
            holder.image.setTag("http://media.example/RMS/" + categoryInfo.getCategorySelImg());
            
            // A load is requested only when the image name is nonempty.
            if (!StringUtils.isEmpty(categoryInfo.getCategorySelImg())) {
                
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. In
                // both cases the failure is only logged and the row stays without the requested
                // image.
                try {
                    imageLoader.displayImage("http://media.example/RMS/" + categoryInfo.getCategorySelImg(),
                        holder.image, options);
                    
                } catch (OutOfMemoryError e) {
                    LogUtil.error("CategoryAdapter", "holder.imageRequest load failed == " + e.toString());
                } catch (Exception e) {
                    LogUtil.error("GoodsGridAdapter", "holder.imageRequest Exception:" + e.toString());
                }
            }
            
        }
    }
    
    /**
     * Empties the list the caller passed in, because that list is held by reference, then
     * refreshes. Fails if no list was ever set.
     */
    public void clearData() {
        this.categoryInfos.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return categoryInfos != null ? categoryInfos.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the Category cast to Serializable, or the position itself when no list is set.
        return categoryInfos != null ? (Serializable)categoryInfos.get(position) : position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        
        if (convertView == null) {
            // Inflated without a parent, so the layout_* attributes of the row's root in XML are
            // not applied.
            convertView = mLayoutInflater.inflate(R.layout.category_two_item, null);
            holder = new Holder();
            
            holder.image = (ImageView)convertView.findViewById(R.id.category_img);
            
            holder.name = (TextView)convertView.findViewById(R.id.category_name);
            
            holder.grayLine = (TextView)convertView.findViewById(R.id.gray_line);
            
            holder.gridView = (NoScrollGridView)convertView.findViewById(R.id.grid_view);
            holder.topLayout = (LinearLayout)convertView.findViewById(R.id.top_lay);
            
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        // Keyed tags give other code the row position and holder from the image view alone. They
        // do not clash with the plain tag set in setData.
        holder.image.setTag(R.id.position, position);
        holder.image.setTag(R.id.holder, holder);
        
        // onClick reads this position back to find the category that was tapped.
        holder.topLayout.setTag(position);
        setData(position, convertView);
        
        return convertView;
    }
    
    /**
     * Stores the reference without copying and without calling notifyDataSetChanged.
     */
    public void setCategoryInfos(List<Category> categoryInfos) {
        this.categoryInfos = categoryInfos;
    }
    
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
    
    /**
     * Returns early when FastClickChecker.isFastClick reports true. Only the header id top_lay is
     * handled; every other view id falls through.
     */
    @Override
    public void onClick(View v) {
        if (FastClickChecker.isFastClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.top_lay:
            // Unboxes the position that getView stored when this header was last bound.
            int position = (Integer)v.getTag();
            
            Intent intent = new Intent(context, CategoryDetailActivity.class);
            categoryInfo = categoryInfos.get(position);
            
            intent.putExtra("parentCategoryId", parentCategoryId);
            // The same id goes out as both twoCategoryId and categoryId, and the same name as both
            // parentCategoryName and categoryName, so the detail screen opens on this category
            // itself.
            intent.putExtra("twoCategoryId", categoryInfo.getCategoryId());
            intent.putExtra("categoryId", categoryInfo.getCategoryId());
            intent.putExtra("parentCategoryName", categoryInfo.getCategoryName());
            intent.putExtra("categoryName", categoryInfo.getCategoryName());
            intent.putExtra("currCategoryLevel", categoryInfo.getCategoryLevel());
            intent.putExtra("orgId", mOrgId);
            intent.putExtra("orgName", mOrgName);
            intent.putExtra("storeId", mStoreId);
            
            context.startActivity(intent);
            break;
        default:
            break;
        }
    }
    
    /**
     * Only grid adapters built afterwards and later intents see the new value. Rows already bound
     * keep the old one until they are bound again.
     */
    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }
    
}
