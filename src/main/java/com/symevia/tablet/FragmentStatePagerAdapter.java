/*
 * Backs a ViewPager with fragments made by getItem. Each live fragment is kept in a list indexed
 * by page position, and when a page is destroyed its saved instance state is kept at the same
 * index. instantiateItem and destroyItem queue their adds and removes on one transaction, opened
 * when first needed, and finishUpdate commits that transaction and runs it at once. A page that
 * comes back gets its saved state before it is added, and setPrimaryItem gives only the current
 * page a visible menu.
 */
package com.symevia.tablet;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter of fragments that keeps the saved state of each page taken off the pager and
 * restores it when the page comes back; destroyItemStateAll forgets every saved state.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Indexed by page position; an entry is null where the page was never destroyed, and the list
	 * is empty after destroyItemStateAll.
	 */
	private final ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
	/**
	 * Indexed by page position; an entry is null for a page that is not currently instantiated.
	 */
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment primaryItem;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fragment already held for this position is returned as it is, and no transaction is
		// opened.
		if (position < fragments.size() && fragments.get(position) != null) {
			return fragments.get(position);
		}
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		// Initial saved state may only be given to a fragment that is not yet added, which is why
		// isAdded is checked.
		if (position < savedStates.size() && savedStates.get(position) != null && !fragment.isAdded()) {
			fragment.setInitialSavedState(savedStates.get(position));
		}
		// Pads the list with nulls so that set works: position 3 on a list of size 1 adds entries
		// 1, 2 and 3.
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragment.setMenuVisibility(false);
		fragments.set(position, fragment);
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		while (savedStates.size() <= position) {
			savedStates.add(null);
		}
		// The state is saved before the remove is queued, so instantiateItem can later rebuild the
		// page as it was.
		savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
		fragments.set(position, null);
		transaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
			}
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// Running pending transactions right after the commit means the added fragments' views
		// exist before the pager calls isViewFromObject.
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// No adapter state goes into the pager's saved state, so savedStates lasts only as long as
		// this adapter object.
		return null;
	}

	/** Forgets the saved state of every page. */
	public void destroyItemStateAll() {
		savedStates.clear();
	}
}
