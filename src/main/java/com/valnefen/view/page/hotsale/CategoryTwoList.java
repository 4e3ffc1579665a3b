/*
 * Lists the subcategories of the category currently chosen in CategoryActivity, read from the
 * local scan table. On first view creation it copies the category id, org id, org name and store
 * id from the activity into the adapter. Afterwards, updateView swaps in the subcategories of
 * another parent id. Every load scrolls back to the first row.
 */
package com.valnefen.view.page.hotsale;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.data.DaoManager;
import com.valnefen.view.page.adapter.CategoryTwoAdapter;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.vo.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryTwoList extends BaseFragment {

	private View rootView;

	private ListView listView;

	private CategoryTwoAdapter adapter;

	private List<Category> categoryInfos = new ArrayList<Category>();

	private String currCategoryId;
	
	private String mOrgId;
	
	private String mOrgName;
	
	private String mStoreId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		currCategoryId = ((CategoryActivity)getActivity()).getCurrCategoryId();
		
		mOrgId = ((CategoryActivity)getActivity()).getmOrgId();
		mOrgName = ((CategoryActivity)getActivity()).getmOrgName();
		mStoreId = ((CategoryActivity)getActivity()).getmStoreId();
		
		// The view is built once and reused; on later calls it is detached from its old parent,
		// since a view may have only one parent.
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

		// The org and store values are read in onCreateView just before this call, so they are
		// fixed when the adapter is made; updateView does not change them.
		adapter = new CategoryTwoAdapter(getActivity(), mOrgId, mOrgName, mStoreId);

		adapter.setParentCategoryId(currCategoryId);
		
		adapter.setImageLoader(imageLoader);

		adapter.setCategoryInfos(categoryInfos);

		listView.setAdapter(adapter);


	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		categoryInfos = DaoManager.getInstance2(PassCardApplication.getInstance())
				.getScanTable().getSubCategories(currCategoryId);

		adapter.setCategoryInfos(categoryInfos);

		adapter.notifyDataSetChanged();


		listView.setSelection(0);

	}

	@Override
	public void onNetWorkError() {

	}
	
	public void updateView(String categoryId){
		
		// The adapter receives both the new list and the new parent id before notifying, so the
		// rows and the parent id stay in step.
		currCategoryId = categoryId;
		
		categoryInfos = DaoManager.getInstance2(PassCardApplication.getInstance())
				.getScanTable().getSubCategories(currCategoryId);

		adapter.setCategoryInfos(categoryInfos);
		
		adapter.setParentCategoryId(currCategoryId);

		adapter.notifyDataSetChanged();


		listView.setSelection(0);
	}

	

}
