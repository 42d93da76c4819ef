/*
 * Template fragment whose onCreateView builds its view through the subclass's initView, stores it
 * in the public view field, and then calls initData so data setup can use that stored view.
 */
package com.garnera.cathobo.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	public abstract View initView();

	public abstract void initData();

	public View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = initView();
		initData();
		return view;
	}
}
