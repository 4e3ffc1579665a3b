/*
 * Lists categories as rows of a name and a dot. A category whose isSelect is true gets orange text
 * and an orange dot; every other category gets dark gray text and a gray dot. Selection lives in
 * the Category objects themselves, so it can be changed through the list returned by getInfos and
 * then shown by refreshing the adapter.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.view.vo.Category;

import java.util.List;

/**
 * 二级分类列表适配器
 *
 */
public class CategoryTwoSelAdapter extends BaseAdapter {
    
    private LayoutInflater mLayoutInflater;
    
    private List<Category> infos = null;
    
    /**
     * Overwritten on every getView call. setData ignores this field and reads the holder from the
     * view's tag.
     */
    private SelectHolder holder;
    
    private class SelectHolder {
        
        ImageView dot;
        
        TextView text;
        
    }
    
    public CategoryTwoSelAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        
    }
    
    /**
     * Both branches set the text color and the dot, so a reused row never keeps the look of its
     * previous category.
     */
    private void setData(int position, View convertView) {
        SelectHolder holder = (SelectHolder)convertView.getTag();
        Category info = infos.get(position);
        if (info != null) {
            holder.text.setText(info.getCategoryName());
            if (info.isSelect()) {
                holder.text.setTextColor(Color.parseColor("#ff7000"));
                holder.dot.setImageResource(R.drawable.orange_dot);
            } else {
                holder.text.setTextColor(Color.parseColor("#333333"));
                holder.dot.setImageResource(R.drawable.gray_dot);
            }
            
        }
    }
    
    @Override
    public int getCount() {
        return infos != null ? infos.size() : 0;
    }
    
    public List<Category> getInfos() {
        return infos;
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the position, not the Category.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if (convertView == null) {
            holder = new SelectHolder();
            
            convertView = mLayoutInflater.inflate(R.layout.category_two_select_item, null);
            
            holder.text = (TextView)convertView.findViewById(R.id.name);
            
            holder.dot = (ImageView)convertView.findViewById(R.id.dot);
            convertView.setTag(holder);
        } else {
            holder = (SelectHolder)convertView.getTag();
        }
        
        setData(position, convertView);
        
        return convertView;
    }
    
    /**
     * Stores the reference without refreshing. The caller calls notifyDataSetChanged to show new
     * data.
     */
    public void setInfos(List<Category> infos) {
        this.infos = infos;
    }
    
}
