/*
 * Shows a TV show's detail page: a season list whose header holds the title, description and a
 * progress bar, plus two sideways lists of related videos and other places to watch. The
 * constructor builds the views and starts LoadShowTask, which fetches the description and related
 * videos off the main thread into description and related, then on success fills the header,
 * season list and related sections. On failure the CancelListener is called instead; on success
 * the LoadingFinishedListener gets this view. Picking a season pushes an episode view onto the
 * page's flipper.
 */
package com.torrirel.util;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevia.OVGDFPPlayerActivity;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.Structures.TVSeasons;
import com.symevia.Structures.TvShowDescription;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.AlsoAvailableOnListViewAdapter;
import com.symevia.tablet.adapter.RelatedVideosAdapter;
import com.symevia.tablet.adapter.TvSeasonsListAdapter;
import com.symevia.tablet.stucture.RelatedVideos;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.net.URLEncoder;

/**
 * A TV show's detail: its description and seasons, its related videos and where else it can be
 * watched. A season opens its episodes on the page's flipper.
 */
public class TvShowDetailView extends RelativeLayout implements AdapterView.OnItemClickListener {

	/**
	 * Called when the show description fails to load or parse; the view then keeps only its
	 * header.
	 */
	public interface CancelListener {
		void OnCancelListener();
	}

	/**
	 * Called once the show has loaded and the view is filled, with this view as argument.
	 */
	public interface LoadingFinishedListener {
		void onLoadingFinishedListener(TvShowDetailView tvShowDetailView);
	}

	private final MainActivityTablet mActivity;
	private final MovieData show;
	private final View parentView;
	private final View headerView;
	private final ListView seasonsListView;
	private TvShowDescription description;
	private RelatedVideos related;
	private CancelListener cancelListener;
	private LoadingFinishedListener loadingFinishedListener;

	public TvShowDetailView(MainActivityTablet activity, MovieData show, boolean isShowLoading, View parentView) {
		super(activity);
		mActivity = activity;
		this.show = show;
		this.parentView = parentView;
		addView(LayoutInflater.from(activity).inflate(R.layout.tab_tvshow_desc_layout, null));
		headerView = LayoutInflater.from(activity).inflate(R.layout.tv_seasons_header_view, null);
		((TextView) headerView.findViewById(R.id.TvShowName)).setText(show.title);
		seasonsListView = (ListView) findViewById(R.id.seasonsListView);
		// The header is added before any adapter and is not selectable, so it sits at position 0
		// and taps on it are not season clicks.
		seasonsListView.addHeaderView(headerView, null, false);
		// With a header present even a null adapter is wrapped, so the header and its progress bar
		// show while the seasons load.
		seasonsListView.setAdapter(null);
		seasonsListView.setOnItemClickListener(this);
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText(show.title);
		// The task reports on the main thread after this constructor returns, so listeners set
		// right after construction are in place when it finishes.
		new LoadShowTask().execute();
	}

	public void setOnCancelListener(CancelListener listener) {
		cancelListener = listener;
	}

	public void setLoadingFinishedListener(LoadingFinishedListener listener) {
		loadingFinishedListener = listener;
	}

	/** Fetches the show and its related videos, then fills the view. */
	private class LoadShowTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			headerView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				JsonParserForTabletv2 parser = new JsonParserForTabletv2();
				SymeviaResponse showResponse = SymeviaTabletHttpConnection.getResponseFromServer(SymeViaApiCallsTabletv2.TV_URL
						+ "encodings=h.264&show_mid=" + show.mid + "&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE
						+ SymeViaApiCallsTabletv2.getDeviceTag());
				description = parser.ParseTvShowDescription(showResponse.getmSymeviaResponseData());
				SymeviaResponse relatedResponse = SymeviaTabletHttpConnection.getResponseFromServer(
						SymeViaApiCallsTabletv2.GET_TV_SHOW_RELATED_VIDEOS + show.guid + "&country_code="
								+ SymeViaApiCallsTabletv2.COUNTRY_CODE + "&bucket_sort=tv" + SymeViaApiCallsTabletv2.MOVIE_PURCHASE_OPTIONS
								+ URLEncoder.encode(SymeViaApiCallsTabletv2.MOVIE_PURCHASE_OPTIONS_LIST, "UTF-8"));
				if (relatedResponse != null) {
					related = parser.ParseRelatedMovies(relatedResponse.getmSymeviaResponseData());
				}
				// Only the description decides success; related stays null when its response is
				// null, but an exception from either request fails the whole load.
				return description != null;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			headerView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
			// The progress bar is already hidden, and nothing else is filled in.
			if (!loaded) {
				if (cancelListener != null) {
					cancelListener.OnCancelListener();
				}
				return;
			}
			((TextView) headerView.findViewById(R.id.largeFeaturedDescriptionText)).setText(description.getmTvShowDescription());
			((TextView) headerView.findViewById(R.id.tv1)).setText(description.getmTvSeasonList().size() + " Seasons");
			// The header stays at position 0, so season rows start at position 1.
			seasonsListView.setAdapter(new TvSeasonsListAdapter(mActivity, description.getmTvSeasonList()));
			showRelated();
			if (loadingFinishedListener != null) {
				loadingFinishedListener.onLoadingFinishedListener(TvShowDetailView.this);
			}
		}
	}

	private void showRelated() {
		// Each section shows only when its list exists and is non-empty; with related null both
		// are hidden.
		boolean hasVideos = related != null && related.relatedVideo != null && !related.relatedVideo.isEmpty();
		boolean hasAffiliates = related != null && related.alsoAvailList != null && !related.alsoAvailList.isEmpty();
		findViewById(R.id.relatedMoviesLayout).setVisibility(hasVideos ? View.VISIBLE : View.GONE);
		findViewById(R.id.relatedAffiliateLayout).setVisibility(hasAffiliates ? View.VISIBLE : View.GONE);
		if (hasVideos) {
			HorzListView videos = (HorzListView) findViewById(R.id.relatedMoviesListView);
			videos.setAdapter(new RelatedVideosAdapter(mActivity, related.relatedVideo));
			videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SendMovieData data = new SendMovieData();
					// The position indexes relatedVideo directly, matching the sideways list's
					// child order; the player is told the item is not a movie and gets it as
					// TrailerData.
					data.setData(related.relatedVideo.get(position));
					Intent intent = new Intent(mActivity, OVGDFPPlayerActivity.class);
					intent.putExtra("isMovie", false);
					intent.putExtra("TrailerData", data);
					mActivity.startActivity(intent);
				}
			});
		}
		if (hasAffiliates) {
			HorzListView affiliates = (HorzListView) findViewById(R.id.alsoAvailableListView);
			affiliates.setAdapter(new AlsoAvailableOnListViewAdapter(mActivity, related.alsoAvailList));
			affiliates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each affiliate opens its webLink through a generic view intent, so the
					// system picks the app that handles the link.
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(related.alsoAvailList.get(position).webLink)));
				}
			});
		}
	}

	/** A season opens its episodes. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through the list's header-wrapping adapter, so the header offset
		// is already taken off and the item is a season.
		TVSeasons season = (TVSeasons) parent.getItemAtPosition(position);
		TVSeasonsDetailView seasonView = new TVSeasonsDetailView(mActivity, show.mid, season.getTvSeasonsTitle(), parentView,
				show.title, season.getTvSeasonNumber(), season, false);
		seasonView.setTag("EpisodeDescription");
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
		flipper.addView(seasonView);
		flipper.setInAnimation(mActivity, R.anim.slide_in_right);
		flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		// The new view was appended at the end; showNext moves to the child after the current one,
		// sliding in from the right.
		flipper.showNext();
	}
}
