/*
 * Shows categories, given either as a list or as an array, as text rows for a chooser. The row
 * whose name equals the stored selected name gets orange text and an orange line view; other rows
 * take their styling from selector resources. Selection is kept both as a position and as a name,
 * but rows are matched by name, so two categories with the same name both appear selected. Clicks
 * on the row, the text and the line view go to one shared ChildItemClickListener, and each bind
 * attaches a new ChildItemTouchListener built with this adapter.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.LogUtil;
import com.valnefen.view.vo.Category;

import java.util.List;

public class ChildItemAdapter extends ArrayAdapter<Category> {
    
    /**
     * Only one of mListData and mArrayData is set, depending on the constructor. getView and the
     * selection setters check the list first; getSelectedPosition checks the array first.
     */
    private List<Category> mListData;
    
    private Category[] mArrayData;
    
    private Context mContext;
    
    private float textSize;
    
    private boolean isChild;
    
    /**
     * Package-private and set through setOnItemClickListener; this class itself never calls it.
     */
    OnItemClickListener mOnItemClickListener;
    
    private View.OnClickListener onClickListener;
    
    public interface OnItemClickListener {
        
        public void onItemClick(View view, int position);
    }
    
    /**
     * The resource and textViewResourceId parameters are ignored. getView inflates its own layout
     * and never calls the superclass's getView.
     */
    public ChildItemAdapter(Context ctx, List<Category> listData, int resource, int textViewResourceId) {
        super(ctx, R.string.no_data, listData);
        mContext = ctx;
        mListData = listData;
        init();
    }
    
    public ChildItemAdapter(Context ctx, Category[] objects, int resource, int textViewResourceId) {
        super(ctx, R.string.no_data, objects);
        mContext = ctx;
        mArrayData = objects;
        init();
    }
    
    /**
     * One click listener is created here and shared by every row. It receives the adapter itself.
     */
    private void init() {
        onClickListener = new ChildItemClickListener(this);
    }
    
    /**
     * -1 means nothing is selected.
     */
    int selectedPos = -1;
    
    /**
     * getView compares each row's name against this value to decide the selected look.
     */
    private String selectedText = "";
    
    /**
     * Returns selectedPos when it is below the array length (array checked first) or the list
     * size, otherwise -1. Example: a list of 3 with selectedPos 5 gives -1.
     */
    public int getSelectedPosition() {
        
        int seltected = -1;
        
        if (mArrayData != null && selectedPos < mArrayData.length) {
            seltected = selectedPos;
        } else if (mListData != null && selectedPos < mListData.size()) {
            seltected = selectedPos;
        }
        
        return seltected;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        LinearLayout lay = null;
        if (convertView == null) {
            Context context = mContext;
            
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated against the parent with attachToRoot false, so the root's layout params
            // from XML are kept.
            lay = (LinearLayout)layoutInflater.inflate(R.layout.choose_item, parent, false);
        } else {
            lay = (LinearLayout)convertView;
        }
        
        TextView text = (TextView)lay.findViewById(R.id.item_txt);
        // The position is stored on the text, the row and the line view, so the shared listeners
        // can tell which row was hit.
        text.setTag(position);
        lay.setTag(position);
        
        // Stays empty when the position is beyond the data.
        String name = "";
        
        if (mListData != null) {
            if (position < mListData.size()) {
                name = mListData.get(position).getCategoryName();
            }
            
        } else if (mArrayData != null) {
            if (position < mArrayData.length) {
                name = mArrayData[position].getCategoryName();
            }
        }
        
        //设置显示文字
        if (name.contains("不限")) {
            // Any name that contains 不限 is shown as exactly that text.
            text.setText("不限");
        } else {
            text.setText(name);
        }
        
        TextView view = (TextView)lay.findViewById(R.id.item_line);
        view.setOnClickListener(onClickListener);
        view.setTag(position);
        
        //判断是否是二级列表   二级列表增加左边的间距
        if (isChild) {
            // A child list indents its line view by 20 pixels. LayoutParams margins are in pixels,
            // not dp.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
            lp.leftMargin = 20;
            view.setLayoutParams(lp);
        }
        
        // A new touch listener is created on every bind and tied to this row's line view.
        ChildItemTouchListener touchListener = new ChildItemTouchListener(this, view);
        text.setOnTouchListener(touchListener);
        
        // Uses the value from setTextSize, in sp.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        text.setOnClickListener(onClickListener);
        
        // Selection is matched by name, not by position.
        if (selectedText != null && selectedText.equals(name)) {
            text.setTextColor(Color.parseColor("#ff8000"));
            
            //视图是选中的
            view.setBackgroundColor(Color.parseColor("#ff8000"));
            
        } else {
            view.setBackgroundResource(R.drawable.category_line_selector);
            
            // The color state list is parsed from XML on every bind. The parser is closed in
            // finally even if parsing fails; a failure is only logged, so the text keeps its
            // previous color.
            XmlResourceParser xrp = mContext.getResources().getXml(R.color.choose_textcolor_selector);
            
            try {
                text.setTextColor(ColorStateList.createFromXml(mContext.getResources(), xrp));
            } catch (Exception e) {
                LogUtil.error("ChildItemAdapter", "getView exception : " + e.toString());
            } finally {
                xrp.close();
            }
        }
        
        lay.setPadding(0, 0, 0, 0);
        lay.setOnClickListener(onClickListener);
        
        return lay;
    }
    
    public void setChild(boolean isChild) {
        this.isChild = isChild;
    }
    
    public void setOnItemClickListener(OnItemClickListener ls) {
        mOnItemClickListener = ls;
    }
    
    /**
     * A position at or beyond the data size is ignored and nothing refreshes. The position must
     * not be negative, because it is used as an index without a lower-bound check.
     */
    public void setSelectedPosition(int pos) {
        if (mListData != null && pos < mListData.size()) {
            selectedPos = pos;
            selectedText = mListData.get(pos).getCategoryName();
            notifyDataSetChanged();
        } else if (mArrayData != null && pos < mArrayData.length) {
            selectedPos = pos;
            selectedText = mArrayData[pos].getCategoryName();
            notifyDataSetChanged();
        }
    }
    
    /**
     * 设置选中条目，但不通知刷新
     */
    public void setSelectedPositionNoNotify(int pos) {
        // Stores pos even when it is out of range; the selected name then stays as it was, and
        // getSelectedPosition reports -1.
        selectedPos = pos;
        
        if (mListData != null && pos < mListData.size()) {
            selectedText = mListData.get(pos).getCategoryName();
        } else if (mArrayData != null && pos < mArrayData.length) {
            selectedText = mArrayData[pos].getCategoryName();
        }
    }
    
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
    
}
