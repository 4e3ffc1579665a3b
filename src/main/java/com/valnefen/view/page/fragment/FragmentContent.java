/*
 * Fragment that shows one string: newInstance stores it under the "param" argument, onCreate reads
 * it back, and onCreateView puts it in the txt_content view. updateView later writes into the
 * edit_content field, and does nothing before onCreateView has run.
 */
package com.valnefen.view.page.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnefen.R;

@SuppressLint("NewApi")
public class FragmentContent extends Fragment {

	private String mParam;
	private View mRootView;

	static FragmentContent newInstance(String param) {
		FragmentContent f = new FragmentContent();

		Bundle args = new Bundle();
		args.putCharSequence("param", param);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// The default is mParam, which is still null on a new instance, so a missing key
			// leaves it null.
			mParam = args.getString("param", mParam);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment, null);
		((TextView) mRootView.findViewById(R.id.txt_content)).setText(mParam);
		return mRootView;
	}

	public void updateView(String param) {
		if (mRootView != null) {
			((EditText)mRootView.findViewById(R.id.edit_content)).setText(param);
		}
	}
}
