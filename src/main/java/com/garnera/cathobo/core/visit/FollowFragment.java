/*
 * Supplies no content: initView returns null and initData does nothing.
 */
package com.garnera.cathobo.core.visit;

import android.view.View;

import com.garnera.cathobo.util.BaseFragment;

/**
 * 关注
 * 
 *
 */
public class FollowFragment extends BaseFragment{

	@Override
	public View initView() {
		return null;
	}

	@Override
	public void initData() {
	}

}
