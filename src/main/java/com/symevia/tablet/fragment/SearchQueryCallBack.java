package com.symevia.tablet.fragment;

/**
 * What a page's search header tells the tablet activity.
 */
public interface SearchQueryCallBack {
	/** Open the Search page. */
	void onSearchLoadNextpage();

	void onSearchButtonClicked();

	/** True for the grid, false for the list. */
	void onSearchGridViewSelection(boolean flag);

	void onSearchButtonQeuryFired(String query);

	void onSearchQueryCloseCalled();
}
