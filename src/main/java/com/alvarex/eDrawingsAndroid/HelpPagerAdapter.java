package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Gives HelpActivity's pager one HelpFragment per help image. Pages are numbered from 1 in the
 * "current_page" argument, so the five pages show helpstdp1 to helpstdp5.
 */
public class HelpPagerAdapter extends FragmentPagerAdapter {

	static final int PAGE_COUNT = 5;

	/**
	 * The context is not needed to build the pages.
	 */
	public HelpPagerAdapter(FragmentManager fm, Context context) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	@Override
	public Fragment getItem(int position) {
		HelpFragment fragment = new HelpFragment();
		Bundle args = new Bundle();
		args.putInt("current_page", position + 1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
