/*
 * Delays a subclass's loading until both the hosting Activity exists and the page is visible.
 * Whichever of the two events comes last triggers lazyLoad, and every later change back to visible
 * loads again.
 */
package com.braredor.hps.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 
 * 类描述：懒加载的Fragment。页面的Activity已创建并且页面可见时才调用lazyLoad，每次变为可见都重新加载
 */
public abstract class BaseFragment extends Fragment {

	// onActivityCreated has run and the view is not yet destroyed
	private boolean prepared;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		tryLoad();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepared = true;
		tryLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared here so that a visibility change while the view is gone does not call lazyLoad.
		prepared = false;
	}

	private void tryLoad() {
		if (prepared && getUserVisibleHint()) {
			lazyLoad();
		}
	}

	/**
	 * 页面可见时加载数据
	 */
	protected abstract void lazyLoad();
}
