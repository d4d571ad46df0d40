/*
 * Shows one of four clip categories in a single list, each with its own adapter kept once opened
 * so that switching back keeps its rows. Scrolling to the last row calls loadPage, which reads the
 * category's cursor field, and the fragment itself is passed to parseMovieClips. A per-category
 * loading flag stops overlapping requests. A generation counter drops results from requests
 * started before the country changed, after which every category starts again from its first page.
 */
package com.symevia.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.Fragments.Adapters.MovieClipsListAdapter;
import com.symevia.LaunchTrailerMovieVideo;
import com.symevia.MainActivity;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.SymeviaApplication;
import com.symevia.SymeviaApplication.MovieClipsFilterTag;
import com.symevia.jsonParser.ParseJason;

import java.util.ArrayList;

/**
 * The Movie Clips page: clips, interviews, reviews and behind the scenes, each a list that loads
 * its next page when its last row comes on screen, until the server's cursor says there is no more.
 * A clip plays like a trailer.
 */
public class MovieClipsFragment extends Fragment implements MainActivity.PageListener, View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/** Each category's next-page cursor; null once its last page has come. */
	public String moviesClipsNextPageTag = "";
	public String interviewsClipsNextPageTag = "";
	public String reviewsClipsNextPageTag = "";
	public String behindScenesClipsNextPageTag = "";

	/**
	 * A button's position in this array is its category number; it matches the order of
	 * MovieClipsFilterTag, getNextPageTag and the four-slot arrays.
	 */
	private static final int[] BUTTONS = { R.id.ClipsButton, R.id.InterviewsButton, R.id.ReviewsButton, R.id.BehindScenesButton };

	private View layout;
	private ListView clipsListView;
	private View footerView;
	/**
	 * A null slot means the category has not been opened since the fragment started or the country
	 * changed.
	 */
	private final MovieClipsListAdapter[] adapters = new MovieClipsListAdapter[4];
	private final GroupSingleSelectedButton categoryButtons = new GroupSingleSelectedButton();
	private int category;
	/**
	 * True while a category's request is in flight, so that repeated scroll events start only one
	 * request.
	 */
	private final boolean[] loading = new boolean[4];
	private String countryCodeUsed;
	/**
	 * Each request records this value, and a result whose value no longer matches is dropped.
	 */
	private int loadGeneration;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.movie_clips_layout, container, false);
		footerView = inflater.inflate(R.layout.trailers_items_loading_footer, null);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		for (int id : BUTTONS) {
			Button button = (Button) layout.findViewById(id);
			button.setOnClickListener(this);
			categoryButtons.addButtonId(button);
		}
		clipsListView = (ListView) layout.findViewById(R.id.MovieClipsListView);
		// The footer is added once, before any adapter is set, and is only shown or hidden
		// afterwards.
		clipsListView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		clipsListView.setOnItemClickListener(this);
		clipsListView.setOnScrollListener(this);
		((MainActivity) getActivity()).setOnMovieClipsPageSelectedListener(this);
		countryCodeUsed = SymeviaApplication.countryCodeDetected;
		showCategory(0);
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (view.getId() == BUTTONS[i]) {
				showCategory(i);
			}
		}
	}

	private void showCategory(int newCategory) {
		category = newCategory;
		categoryButtons.setSelected((Button) layout.findViewById(BUTTONS[category]));
		layout.findViewById(R.id.MovieClipsMessageText).setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		// The first visit makes an empty adapter and asks for the first page; later visits just
		// set the kept adapter back.
		if (adapters[category] == null) {
			adapters[category] = new MovieClipsListAdapter(getActivity(), getActivity(), R.layout.movie_clip_item_layout, new ArrayList<MovieData>());
			clipsListView.setAdapter(adapters[category]);
			loadPage(category);
		} else {
			clipsListView.setAdapter(adapters[category]);
		}
	}

	private String getNextPageTag(int forCategory) {
		switch (forCategory) {
		case 0:
			return moviesClipsNextPageTag;
		case 1:
			return interviewsClipsNextPageTag;
		case 2:
			return reviewsClipsNextPageTag;
		// Covers category 3, behind the scenes.
		default:
			return behindScenesClipsNextPageTag;
		}
	}

	/** Fetches the category's next page and adds it to its list. */
	private void loadPage(final int forCategory) {
		final String cursor = getNextPageTag(forCategory);
		// A null cursor means the last page has come; a category already loading is left alone.
		if (loading[forCategory] || cursor == null) {
			return;
		}
		if (!((SymeviaApplication) getActivity().getApplicationContext()).isInternetConnectionAvail()) {
			TextView message = (TextView) layout.findViewById(R.id.MovieClipsMessageText);
			message.setText(R.string.NoInternetConnection);
			message.setVisibility(View.VISIBLE);
			return;
		}
		loading[forCategory] = true;
		final int generation = loadGeneration;
		// An empty cursor means the first page, shown behind the centre progress bar; later pages
		// show the footer spinner at the list's end instead.
		final boolean firstPage = cursor.length() == 0;
		layout.findViewById(R.id.MovieClipsProgressBar).setVisibility(firstPage ? View.VISIBLE : View.GONE);
		footerView.setVisibility(firstPage ? View.GONE : View.VISIBLE);
		new AsyncTask<Void, Void, ArrayList<MovieData>>() {
			@Override
			protected ArrayList<MovieData> doInBackground(Void... params) {
				// The category number selects the filter tag by enum position, and the number plus
				// one is passed as well.
				return new ParseJason().parseMovieClips(MovieClipsFilterTag.values()[forCategory], cursor, forCategory + 1, MovieClipsFragment.this);
			}

			@Override
			protected void onPostExecute(ArrayList<MovieData> clips) {
				// A stale result leaves the loading flag alone, because the country change has
				// already reset it and a new request may be running.
				if (generation != loadGeneration) {
					return;
				}
				loading[forCategory] = false;
				if (!isAdded()) {
					return;
				}
				layout.findViewById(R.id.MovieClipsProgressBar).setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
				// On a null result nothing is added, but the loading flag is cleared, so the next
				// scroll to the end tries again.
				if (clips != null) {
					adapters[forCategory].addAll(clips);
				}
			}
		}.execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 20 clips, firstVisibleItem 14 and visibleItemCount 6 give 20, which
		// reaches the count and asks for the next page; the footer row can make the sum exceed the
		// count.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		// The check against zero skips calls made before any row is laid out.
		if (adapters[category] != null && lastInScreen > 0 && lastInScreen >= adapters[category].getCount()) {
			loadPage(category);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SendMovieData data = new SendMovieData();
		// The clip is wrapped in a SendMovieData and handed to the trailer player under the
		// TrailerData key.
		data.setData((MovieData) parent.getItemAtPosition(position));
		Intent intent = new Intent(getActivity(), LaunchTrailerMovieVideo.class);
		intent.putExtra("TrailerData", data);
		startActivity(intent);
	}

	/** Hides the header's back button, title and flag; reloads every category for a new country. */
	@Override
	public void OnPageSelected() {
		getActivity().findViewById(R.id.backButton).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.MainHeaderTitleText).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.locationBtn).setVisibility(View.GONE);
		// Example: lists loaded for US and a country now of GB resets all four cursors to empty,
		// drops every adapter and flag, and reopens category 0 from its first page.
		if (!countryCodeUsed.contentEquals(SymeviaApplication.countryCodeDetected)) {
			countryCodeUsed = SymeviaApplication.countryCodeDetected;
			moviesClipsNextPageTag = interviewsClipsNextPageTag = reviewsClipsNextPageTag = behindScenesClipsNextPageTag = "";
			loadGeneration++;
			for (int i = 0; i < adapters.length; i++) {
				adapters[i] = null;
				loading[i] = false;
			}
			showCategory(0);
		}
	}
}
