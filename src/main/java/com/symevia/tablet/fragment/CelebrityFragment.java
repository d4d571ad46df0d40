/*
 * Shows the current country's people in a grid, fetched by LoadCelebritiesTask from
 * CELEBRITIES_URL plus COUNTRY_CODE and parsed into MovieData. Tapping a person adds a
 * CelebrityDetailLayout to the page's flipper and slides to it; back, the layout's cancel, or the
 * hardware back via backPressedHandled slide out and remove it. The header shows the menu button
 * at the grid and the back button on a detail. The isCountryCodeChanged flag makes the next
 * onPageLoaded fetch the list again.
 */
package com.symevia.tablet.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.SymeviaApplication;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.FeaturedTabletGridAdapter;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;
import com.symevia.Utils.SymeviaResponse;
import com.torrirel.util.CelebrityDetailLayout;

import java.util.ArrayList;

/**
 * The Celebrity page: the people of the current country as a grid; a person opens their detail on
 * the page's flipper.
 */
public class CelebrityFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** Set when the country changes or a load fails; the page reloads the next time it shows. */
	public boolean isCountryCodeChanged;

	private MainActivityTablet mActivity;
	private View parentView;
	private GridView celebrityGridView;
	private SearchLoad searchLoad;
	/**
	 * Positions in this list match the grid's positions, because the adapter is built from this
	 * same list.
	 */
	private ArrayList<MovieData> people = new ArrayList<MovieData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.tab_celebrity_layout_tablet, container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (MainActivityTablet) getActivity();
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText("Celebrity");
		parentView.findViewById(R.id.backButton).setOnClickListener(this);
		parentView.findViewById(R.id.menuButton).setOnClickListener(this);
		parentView.findViewById(R.id.logoHomeButton).setOnClickListener(this);
		celebrityGridView = (GridView) parentView.findViewById(R.id.tabCelebrityGridView);
		celebrityGridView.setOnItemClickListener(this);
		searchLoad = new SearchLoad(mActivity, parentView);
		searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);
		CustomEasyTracker.sendScreenView("CelebrityTab");
		showMenuButton();
		// The first load runs as soon as the views are wired, without waiting for onPageLoaded.
		new LoadCelebritiesTask().execute();
	}

	/** Called when the page comes into view. */
	public void onPageLoaded() {
		loadSearchButton();
		// The parentView check keeps a flag set before the view exists from starting a load that
		// has no views to fill; the flag is then left set.
		if (isCountryCodeChanged && parentView != null) {
			isCountryCodeChanged = false;
			new LoadCelebritiesTask().execute();
		}
	}

	public void loadSearchButton() {
		if (searchLoad != null) {
			searchLoad.loadSearchButton();
		}
	}

	/** Back from a person's detail returns to the grid; false when the grid is already shown. */
	public boolean backPressedHandled() {
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
		// Child 0 of the flipper is the grid.
		if (flipper.getDisplayedChild() == 0) {
			return false;
		}
		loadBack();
		return true;
	}

	private void loadBack() {
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
		// The shown detail is captured before showPrevious so it can be removed afterwards;
		// without the removal, detail layouts would stay in the flipper.
		View detail = flipper.getCurrentView();
		flipper.setInAnimation(mActivity, R.anim.slide_in_left);
		flipper.setOutAnimation(mActivity, R.anim.slide_out_right);
		flipper.showPrevious();
		flipper.removeView(detail);
		// The header returns to the menu button only once the grid is showing again.
		if (flipper.getDisplayedChild() == 0) {
			showMenuButton();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			loadBack();
			break;
		case R.id.menuButton:
			mActivity.mMenuDrawer.toggleMenu(true);
			break;
		case R.id.logoHomeButton:
			mActivity.loadHome();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a connection the detail is not opened at all.
		if (!((SymeviaApplication) mActivity.getApplicationContext()).isInternetConnectionAvail()) {
			mActivity.showNoInternetConn();
			return;
		}
		MovieData person = people.get(position);
		// Maps the grid item onto a Celebs: guid becomes mid, title becomes name and thumbnailUrl
		// becomes hasImage.
		Celebs celeb = new Celebs();
		celeb.mid = person.guid;
		celeb.name = person.title;
		celeb.hasImage = person.thumbnailUrl;
		CelebrityDetailLayout detail = new CelebrityDetailLayout(mActivity, celeb, mActivity.browseGenreList, true, true, parentView);
		detail.setTag("ActorDescription");
		detail.setOnCancelListener(new CelebrityDetailLayout.CancelListener() {
			public void OnCancelListener() {
				loadBack();
			}
		});
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
		flipper.addView(detail);
		// Forward moves slide in from the right, and loadBack slides in from the left.
		flipper.setInAnimation(mActivity, R.anim.slide_in_right);
		flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		flipper.showNext();
		parentView.findViewById(R.id.menuButton).setVisibility(View.INVISIBLE);
		parentView.findViewById(R.id.backButton).setVisibility(View.VISIBLE);
	}

	private void showMenuButton() {
		parentView.findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
		parentView.findViewById(R.id.backButton).setVisibility(View.INVISIBLE);
	}

	/** Fetches the people of the current country into the grid. */
	private class LoadCelebritiesTask extends AsyncTask<Void, Void, ArrayList<MovieData>> {
		@Override
		protected void onPreExecute() {
			parentView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<MovieData> doInBackground(Void... params) {
			try {
				SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(
						SymeViaApiCallsTabletv2.CELEBRITIES_URL + SymeViaApiCallsTabletv2.COUNTRY_CODE);
				// A null response is passed to the parser as null data, and any exception is
				// turned into a null result.
				return new JsonParserForTabletv2().ParseFeatureMovies(response == null ? null : response.getmSymeviaResponseData());
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<MovieData> result) {
			// The fragment may have been detached while the fetch ran, so its views are not
			// touched then.
			if (!isAdded()) {
				return;
			}
			parentView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
			if (result == null) {
				// Marking the page as changed makes the next onPageLoaded retry the fetch, for
				// example after the connection comes back.
				isCountryCodeChanged = true;
				mActivity.showNoInternetConn();
				return;
			}
			people = result;
			celebrityGridView.setAdapter(new FeaturedTabletGridAdapter(mActivity, people));
		}
	}
}
