/*
 * Shows Category names as clickable rows of the choose_item layout. The rows are backed by a List
 * or by an array, depending on which constructor built the adapter. Each row's text view and
 * layout carry their position as a tag and share the one ParentItemClickListener created in init.
 * The selection is stored both as an index and as the selected category's name. getView highlights
 * a row in white when its name equals that stored name, so the name, not the index, decides which
 * row looks selected.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.view.vo.Category;

import java.util.List;

public class ParentItemAdapter extends ArrayAdapter<Category> {
    private View.OnClickListener onClickListener;
    private Category[] mArrayData;
    private List<Category> mListData;
    private Context mContext;

    OnItemClickListener mOnItemClickListener;

    /**
     * -1 means nothing is selected; getSelectedPosition passes it through unchanged.
     */
    int selectedPos = -1;

    /**
     * Compared against each row's name in getView. The empty default also matches rows whose name
     * resolved to empty.
     */
    private String selectedText = "";
    private float textSize;

    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }

    public ParentItemAdapter(Context context, List<Category> listData) {
        super(context, R.string.no_data, listData);
        this.mContext = context;
        this.mListData = listData;

        init();
    }

    public ParentItemAdapter(Context context, Category[] array, int itemLayoutId,
                             int textViewId) {
        super(context, R.string.no_data, array);
        this.mContext = context;
        this.mArrayData = array;

        init();
    }

    private void init() {
        this.onClickListener = new ParentItemClickListener(ParentItemAdapter.this);
    }

    /**
     * Checks the array first, then the list, and returns the stored index only when it is below
     * that source's size. With 5 items, a stored 7 yields -1.
     */
    public int getSelectedPosition() {
        if (null != mArrayData && selectedPos < mArrayData.length) {
            return selectedPos;
        } else if (null != mListData && selectedPos < mListData.size()) {
            return selectedPos;
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout lay = (LinearLayout) convertView;

        if (lay == null) {
            lay = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.choose_item, parent, false);
        }

        TextView child_item_line = (TextView) lay.findViewById(R.id.item_line);

        final TextView tv = (TextView) lay.findViewById(R.id.item_txt);
        // set position info for item text, in used to get data for select
        tv.setTag(Integer.valueOf(position));
        // set position info for layout
        lay.setTag(Integer.valueOf(position));

        // set data into view
        String cName = "";
        // The list takes precedence over the array. A position past the end of either source gets
        // an empty name instead of failing.
        if (null != mListData) {
            if (position < mListData.size()) {
                cName = mListData.get(position).getCategoryName();
            } else {
                cName = "";
            }
        } else if (null != mArrayData && position < mArrayData.length) {
            cName = mArrayData[position].getCategoryName();
        } else {
            cName = "";
        }

        // Any name containing 不限 is shown as just that word, while the selection match below still
        // uses the full name.
        if (cName.contains("不限")) {
            tv.setText("不限");
        } else {
            tv.setText(cName);
        }

        child_item_line.setVisibility(View.GONE);

        int textColor = Color.BLACK;
        // text color
        tv.setTextColor(textColor);
        // textSize stays 0 until setTextSize is called, so it has to be set before rows are drawn.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        tv.setOnClickListener(onClickListener);

        // Because matching is by name, two categories with the same name are both highlighted.
        // Every other row gets the selector drawable back, so a recycled row loses a stale white
        // background.
        if (null != selectedText && selectedText.equals(cName)) {
            lay.setBackgroundColor(Color.WHITE);
        } else {
            lay.setBackgroundResource(R.drawable.choose_eara_item_selector);
        }
        lay.setPadding(0, 0, 0, 0);

        // click listener of item
        lay.setOnClickListener(onClickListener);

        return lay;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Updates the index and the name together, then redraws. A position that is not below the size
     * of the active source is ignored entirely.
     */
    public void setSelectedPosition(int position) {
        if (null != mListData && position < mListData.size()) {
            selectedPos = position;
            this.selectedText = mListData.get(position).getCategoryName();
            notifyDataSetChanged();
        } else if (null != mArrayData && position < mArrayData.length) {
            selectedPos = position;

            this.selectedText = mArrayData[position].getCategoryName();

            notifyDataSetChanged();
        }
    }

    /**
     * Stores the index unconditionally but refreshes the name only when 0 <= index < size. It does
     * not redraw, so the visible highlight changes only when the list next redraws.
     */
    public void setSelectedPositionNoNotify(int selectedPos) {
        this.selectedPos = selectedPos;
        if (null != mListData && selectedPos >= 0 && selectedPos < mListData.size()) {
            this.selectedText = mListData.get(selectedPos).getCategoryName();
        } else if (null != mArrayData && selectedPos >= 0 && selectedPos < mArrayData.length) {

            this.selectedText = mArrayData[selectedPos].getCategoryName();

        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

}
