/*
 * Keeps one arbitrary object alive across activity recreation in a headless fragment. The fragment
 * is found by a fixed tag, kept by setRetainInstance, and holds the object through setObject and
 * getObject.
 */
package com.base.common.util.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class RetainFragment extends Fragment {

	private static final String TAG = "RetainFragment";
	private Object mObject;

	/**
	 * Reuses the fragment registered under TAG, or adds a new one with no view.
	 */
	public static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
		RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RetainFragment();
			fm.beginTransaction().add(fragment, TAG).commit();
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	public void setObject(Object object) {
		mObject = object;
	}

	public Object getObject() {
		return mObject;
	}
}
