/*
 * Wires one page header's search views, found by id in the page's view: the search button, the
 * box's layout, the box, the grid/list toggle and the close button. Clicks and the box's action
 * are turned into SearchQueryCallBack calls, and nothing reacts until a callback is set.
 */
package com.symevia.tablet.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.tablet.MainActivityTablet;

/**
 * A page header's search: the search button opens the search box; a query sent from the box, the
 * grid/list toggle and the close button are told to the SearchQueryCallBack.
 */
public class SearchLoad implements View.OnClickListener, TextView.OnEditorActionListener {

	private final MainActivityTablet activity;
	private final View searchButton;
	private final View searchBoxLayout;
	private final TextView searchBox;
	private SearchQueryCallBack callBack;
	/**
	 * Starts as the list, so the first toggle reports true, meaning the grid.
	 */
	private boolean grid = false;

	public SearchLoad(MainActivityTablet activity, View parentView) {
		this.activity = activity;
		searchButton = parentView.findViewById(R.id.searchButton);
		searchBoxLayout = parentView.findViewById(R.id.searchBoxLayout);
		searchBox = (TextView) parentView.findViewById(R.id.searchBox);
		searchButton.setOnClickListener(this);
		searchBox.setOnEditorActionListener(this);
		parentView.findViewById(R.id.searchViewToggle).setOnClickListener(this);
		parentView.findViewById(R.id.searchCloseButton).setOnClickListener(this);
	}

	public void setSearchQeuryCallBackListener(SearchQueryCallBack callBack) {
		this.callBack = callBack;
	}

	public void loadSearchButton() {
		searchBoxLayout.setVisibility(View.GONE);
		searchButton.setVisibility(View.VISIBLE);
	}

	public void loadSearchBox() {
		searchButton.setVisibility(View.GONE);
		searchBoxLayout.setVisibility(View.VISIBLE);
		searchBox.requestFocus();
	}

	public void setEditText(String text) {
		searchBox.setText(text);
	}

	@Override
	public void onClick(View view) {
		// With no callback set, every click is ignored, including the one that would open the box.
		if (callBack == null) {
			return;
		}
		// The search button is matched by reference, and the other views by id.
		if (view == searchButton) {
			loadSearchBox();
			callBack.onSearchButtonClicked();
		} else if (view.getId() == R.id.searchViewToggle) {
			grid = !grid;
			callBack.onSearchGridViewSelection(grid);
		} else if (view.getId() == R.id.searchCloseButton) {
			// Close empties the box, brings the button back and hides the keyboard before telling
			// the callback.
			searchBox.setText("");
			loadSearchButton();
			activity.hideKeyboard();
			callBack.onSearchQueryCloseCalled();
		}
	}

	/** The box's search action: a query is fired, an empty box just opens the Search page. */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (callBack == null) {
			return false;
		}
		// A key event other than ACTION_DOWN is consumed without acting, so one key press fires
		// only once. A null event, as an IME action sends, goes on.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		String query = searchBox.getText().toString().trim();
		// A box holding only spaces trims to empty, so it opens the Search page instead of firing
		// a query.
		if (query.length() == 0) {
			callBack.onSearchLoadNextpage();
		} else {
			activity.hideKeyboard();
			callBack.onSearchButtonQeuryFired(query);
		}
		return true;
	}
}
