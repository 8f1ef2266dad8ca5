/*
 * Gives a ViewPager one fragment per position from a list the caller supplies.
 */
package com.selrito.androidtv.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the main ViewPager: one fragment of the given list per page, in list order.
 */
public class BestinFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, not copied, so the list's size and order are the pages' size and order.
	 */
	private ArrayList<CommonFragment> fragmentsList;

	public BestinFragmentPagerAdapter(FragmentManager fm, ArrayList<CommonFragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	@Override
	public Fragment getItem(int position) {
		// position runs from 0 to getCount()-1. FragmentPagerAdapter asks for a position only when
		// it has no fragment for it yet.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
