/*
 * Shows the top-level categories from the local scan table and keeps one row marked as selected.
 * The current category id is shared with the hosting CategoryActivity. On first view creation it
 * reads that id, selects the matching row (or the first row if no id is set) and writes the id
 * back. Tapping a different row moves the selection and reports the new id through the activity's
 * OnArticleSelectedListener.
 */
package com.valnefen.view.page.hotsale;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.data.DaoManager;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.adapter.CategoryOneAdapter;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.fragment.OnArticleSelectedListener;
import com.valnefen.view.vo.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryOneList extends BaseFragment implements
		OnItemClickListener {

	private View rootView;

	private ListView listView;

	private CategoryOneAdapter adapter;

	private List<Category> categoryInfos = new ArrayList<Category>();

	private String currCategoryId;
	
	private OnArticleSelectedListener mListener;
	
	/**
	 * Position of the selected row, or -1 when no row matches; onItemClick compares taps against
	 * it.
	 */
	private int oldIndex = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement OnArticleSelectedListener; if it does not, attaching
		// fails with a ClassCastException naming the activity.
		try {  
			mListener = (OnArticleSelectedListener) activity;  
        } catch (ClassCastException e) {  
            throw new ClassCastException(activity.toString() + " must implementOnArticleSelectedListener");  
        }  
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		currCategoryId = ((CategoryActivity)getActivity()).getCurrCategoryId();
		
		// The list and its selection are built only once and rootView is reused afterwards. It is
		// detached from any old parent before it is returned, because a view can have only one
		// parent.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_list, null);

			initView();

			initData();

		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		listView = (ListView) rootView.findViewById(R.id.lsitView);

		adapter = new CategoryOneAdapter(getActivity());

		adapter.setImageLoader(imageLoader);

		adapter.setCategoryInfos(categoryInfos);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		categoryInfos = DaoManager.getInstance2(PassCardApplication.getInstance())
				.getScanTable().getTopCategories();

		// With no id set, the first top category is selected, if there is one.
		if (StringUtils.isEmpty(currCategoryId) && !categoryInfos.isEmpty()){
			
			Category categoryInfo = categoryInfos.get(0);
			
			categoryInfo.setSelect(true);
			
			currCategoryId =  categoryInfo.getCategoryId();
			
			oldIndex = 0;
			
		} else {
			
			// An id that is not in the list leaves every row unselected and oldIndex at -1.
			oldIndex = -1;
			
			for(int i =0; i<categoryInfos.size(); i++){
				
				Category categoryInfo = categoryInfos.get(i);
				
				// This loop runs with an empty id only when the list is empty, and then its body
				// never executes.
				if (currCategoryId.equals(categoryInfo.getCategoryId())){
					
					categoryInfo.setSelect(true);
					
					oldIndex = i;
					
				} else {
					
					categoryInfo.setSelect(false);
				}
				
				
			}
		}
		
		// initData assigned a new list object, so the adapter, which still holds the empty list
		// from initView, must be given the loaded list before notifying.
		adapter.setCategoryInfos(categoryInfos);

		adapter.notifyDataSetChanged();
		
		((CategoryActivity)getActivity()).setCurrCategoryId(currCategoryId);
	}

	@Override
	public void onNetWorkError() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Taps on the selected row do nothing. Example: with row 2 selected, tapping row 2 sends
		// no callback; tapping row 4 clears row 2, selects row 4, sets oldIndex to 4 and reports
		// row 4's id.
		if (oldIndex != position){
			
			for(int i=0;i<categoryInfos.size();i++){
				
				Category info = categoryInfos.get(i);
				
				if (i == position){
					
					currCategoryId =  info.getCategoryId();
					
					info.setSelect(true);
					
					oldIndex = i;
					
				} else {
					
					info.setSelect(false);
				}
				
			}

			adapter.notifyDataSetChanged();
			
			listView.setSelectionFromTop(position, 0);
			
			if (mListener != null){
				
				mListener.onSelected(currCategoryId);
			}
			
		} 

	}

	

}
