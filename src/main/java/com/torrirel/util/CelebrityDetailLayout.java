/*
 * Shows a detail page for one person or topic inside the activity's view flipper: a header with
 * name, photo and a collapsible description, plus horizontally scrolling video rows and a grid of
 * related topics. Construction inflates the layout and starts ActorDetailsTask, which fetches the
 * details and video pages off the main thread and then calls displayContent to fill and show or
 * hide each section. Celebrity entries get clip, news/interview and related-topic sections, while
 * other entries get a single related-videos row, and both paths can fall back to a YouTube search
 * when no videos come back. Paged lists end in a placeholder row marked isLoading; clicking it or
 * scrolling to the end runs a load-more task, and the shared isLoadingPage flag keeps those loads
 * from overlapping. Clicking a related topic runs SearchLoadItemTask, which pushes a new movie or
 * person detail layout onto the flipper.
 */
package com.torrirel.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevia.AppSetting;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.MovieDescription;
import com.symevia.Structures.SendMovieData;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.AppConstants;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.CelebrityVideoListAdapter;
import com.symevia.tablet.adapter.RelatedTopicsGridAdapter;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.stucture.CelebsDescrption;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.stucture.SearchResult;
import com.symevia.tablet.utils.ImageLazyLoader;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;
import com.symevia.tablet.utils.YouTubeXMLParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The layout is its own scroll listener for the related-videos row, so that reaching the last item
 * can trigger the next page.
 */
public class CelebrityDetailLayout extends RelativeLayout implements
		AbsListView.OnScrollListener {

	Context mContext;
	MainActivityTablet mActivity;
	SymeviaApplication symeviaApplication;
	/**
	 * Page of videos shared by three paths: celebrity clips, the related-videos row of
	 * non-celebrity entries, and the YouTube fallback, which replaces it. Its movieList,
	 * nextOffset, totalResNum and morevideos are rewritten in place by the load-more tasks.
	 */
	MovieListPage actorOnScreenPage;
	CelebrityVideoListAdapter actorOnScreenAdapter;
	View actordescriptionView;
	/**
	 * Entry whose mid drives the first details request and whose name is shown in the header while
	 * loading.
	 */
	Celebs selectedCeleb;
	/**
	 * Either passed in by the second constructor, in which case the details response is used only
	 * for related topics, or parsed by ActorDetailsTask; displayContent does nothing while it is
	 * null.
	 */
	CelebsDescrption celebsDescrption;
	/**
	 * Set on the background thread when the details are missing or have no mid; onPostExecute then
	 * shows the failure dialog and hides this view.
	 */
	boolean isFailedToLoad = false;
	/**
	 * Outer view that owns the genericViewFlipper and the topHeaderTextTablet title; new detail
	 * layouts are pushed into that flipper.
	 */
	View parentView;
	MovieDescription movieDescription;
	MovieListPage celebrityNewsInterviewsPage, relatedTopicsPage;
	CelebrityVideoListAdapter celebrityNewsAdapter, relatedMoreVideoAdapter;
	RelatedTopicsGridAdapter relatedTopicsVideoAdapter;

	ExpandableHeightGridView relatedTopicsGridView;

	/**
	 * Replaced by the parser result in ActorDetailsTask; when that result is null no grid adapter
	 * is created.
	 */
	ArrayList<CelebsDescrption> relatedTopicsList = new ArrayList<CelebsDescrption>();

	/**
	 * Selects which sections displayContent fills. ActorDetailsTask overwrites the constructor
	 * value: true for movie or celebrity categories, then false again when both celebrity video
	 * lists come back empty, and false for every other category.
	 */
	boolean isCelebrity = false;
	CancelListener cancelListener;
	ActorDetailsTask actorDetailsTask;
	/**
	 * Shared by ActorDetailsTask and SearchLoadItemTask; each replaces it in onPreExecute, so the
	 * dismiss in onPostExecute acts on the most recent dialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * When false the progress dialog is still built but never shown, so loading runs without a
	 * blocking dialog.
	 */
	boolean isToShowLoading = true;
	private boolean isAsynTaskRunning = false;
	/**
	 * Cast list parsed by SearchLoadItemTask for movie results and handed to MovieDetailLayout.
	 */
	ArrayList<Celebs> celebsList;
	BannerAds bannerAds;

	private String TAG = "CelebrityDetailLayout";
	
	/**
	 * Descriptions longer than this many characters are collapsed to two lines with a More link in
	 * displayContent.
	 */
	private	int LIMIT_CONSTANT = 235;
	
	/**
	 * constructor function which takes the selected celebrity and the parent
	 * view holding the view flipper
	 * 
	 * @param activity
	 * @param _celeb
	 * @param _list
	 * @param celebrity
	 * @param isShowLoadingDialog
	 * @param _view
	 */
	public CelebrityDetailLayout(MainActivityTablet activity, Celebs _celeb,
			ArrayList<GenreFeed> _list, boolean celebrity,
			boolean isShowLoadingDialog, View _view) {
		super(activity);
		parentView = _view;
		selectedCeleb = _celeb;
		mContext = activity;
		isToShowLoading = isShowLoadingDialog;
		mActivity = activity;
		isCelebrity = celebrity;
		symeviaApplication = (SymeviaApplication) activity
				.getApplicationContext();
		// initialize starts the details fetch at once; listeners the caller sets right after
		// construction still take effect, because onPostExecute is delivered on the main thread
		// after the current work there finishes.
		initialize();
	}

	public CelebrityDetailLayout(MainActivityTablet activity, Celebs _celeb,
			ArrayList<GenreFeed> _list, boolean celebrity,
			boolean isShowLoadingDialog, CelebsDescrption _celebsDescrption,
			View _view) {
		super(activity);
		parentView = _view;
		selectedCeleb = _celeb;
		// A description that already has a mid makes ActorDetailsTask keep this object instead of
		// parsing a new one.
		celebsDescrption = _celebsDescrption;
		mContext = activity;
		isToShowLoading = isShowLoadingDialog;
		mActivity = activity;
		isCelebrity = celebrity;
		symeviaApplication = (SymeviaApplication) activity
				.getApplicationContext();
		initialize();
	}

	OnTouchListener childtouchlistener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Stops ancestor views from intercepting the touch so horizontal swipes stay with the
			// row; returning false leaves normal handling to the list itself.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
	};

	AdapterView.OnItemClickListener ActorOnScreenClickListenner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			mActivity.loadSearchButton();
			// The connectivity check runs first so that no page load or player launch starts
			// offline; an exception thrown by the check is printed and the click then proceeds.
			try {
				if (!symeviaApplication.isInternetConnectionAvail()) {
					symeviaApplication
							.showInternetOKDialog(getResources().getString(R.string.NoVideoAvailable), mActivity);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			MovieData selectedVideo = actorOnScreenAdapter
					.getItem(position);

			// A placeholder row at the end of the list requests the next page instead of playback;
			// while any page load runs, the shared isLoadingPage flag makes repeat clicks do
			// nothing.
			if (selectedVideo.isLoading) {
				if (!isLoadingPage) {
					LoadMoreActorOnScreen asycTask = new LoadMoreActorOnScreen();
					asycTask.execute();
				}
			} else {
				Intent movieDescIntent = new Intent(mActivity,
						OVGDFPPlayerActivity.class);

				// The chosen video travels to the player wrapped in a SendMovieData extra, flagged
				// as not a movie.
				SendMovieData data = new SendMovieData();
				data.setData(selectedVideo);

				movieDescIntent.putExtra("isMovie", false);
				movieDescIntent.putExtra("TrailerData", data);

				mActivity.startActivity(movieDescIntent);
				CustomEasyTracker.sendLogEvent("CelebrityDetail", "PlayVideo",
						"ActorOnScreen", 1L);
			}

		}
	};

	AdapterView.OnItemClickListener celebrityNewsClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mActivity.loadSearchButton();
			try {
				if (!symeviaApplication.isInternetConnectionAvail()) {
					symeviaApplication
							.showInternetOKDialog(getResources().getString(R.string.NoVideoAvailable), mActivity);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			MovieData selectedVideo = celebrityNewsAdapter
					.getItem(position);

			// Same placeholder rule as the clip row, but this one pages the news and interview
			// list.
			if (selectedVideo.isLoading) {
				if (!isLoadingPage) {
					LoadMoreCelebrityNews asycTask = new LoadMoreCelebrityNews();
					asycTask.execute();
				}
			} else {
				Intent movieDescIntent = new Intent(mActivity,
						OVGDFPPlayerActivity.class);

				SendMovieData data = new SendMovieData();
				data.setData(selectedVideo);
				movieDescIntent.putExtra("isMovie", false);
				movieDescIntent.putExtra("TrailerData", data);

				mActivity.startActivity(movieDescIntent);
				CustomEasyTracker.sendLogEvent("CelebrityDetail", "PlayVideo",
						"CelebrityNewsAndInterviews", 1L);
			}
		}
	};

	boolean isLoadingPage = false;
	AdapterView.OnItemClickListener relatedVideos = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			mActivity.loadSearchButton();
			try {
				if (!symeviaApplication.isInternetConnectionAvail()) {
					symeviaApplication
							.showInternetOKDialog(getResources().getString(R.string.NoVideoAvailable), mActivity);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			MovieData selectedVideo = relatedMoreVideoAdapter
					.getItem(position);

			// Placeholder rows are ignored here; paging for this row is driven by onScroll
			// instead.
			if (!selectedVideo.isLoading) {
				Intent movieDescIntent = new Intent(mActivity,
						OVGDFPPlayerActivity.class);

				SendMovieData data = new SendMovieData();
				data.setData(selectedVideo);

				movieDescIntent.putExtra("isMovie", false);
				// The item's isYouTube flag is forwarded as an extra, so results from the YouTube
				// fallback are marked as such for the player.
				if (selectedVideo.isYouTube) {
					movieDescIntent.putExtra("isYouTube", true);
				} else {
					movieDescIntent.putExtra("isYouTube", false);
				}
				movieDescIntent.putExtra("TrailerData", data);
				mActivity.startActivity(movieDescIntent);
				CustomEasyTracker.sendLogEvent("CelebrityDetail", "PlayVideo",
						"ActorOnScreen", 1L);
			}
		}
	};

	AdapterView.OnItemClickListener relatedTopicsItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mActivity.loadSearchButton();
			try {
				if (!symeviaApplication.isInternetConnectionAvail()) {
					symeviaApplication
							.showInternetOKDialog(getResources().getString(R.string.NoVideoAvailable), mActivity);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// A related topic carries only a mid, so it is wrapped as the guid of a bare
				// SearchResult and SearchLoadItemTask fetches its details to decide whether to
				// open a movie or a person page.
				CelebsDescrption selectedItem = relatedTopicsVideoAdapter
						.getItem(position);
				SearchResult searchData = new SearchResult();
				searchData.movieData = new MovieData();
				searchData.movieData.guid = selectedItem.mid;

				SearchLoadItemTask asyncTask = new SearchLoadItemTask(
						searchData);
				asyncTask.execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private MovieData converCelebsDescrptionToMovieData(
				CelebsDescrption data) {
			MovieData movieData = new MovieData();
			movieData.title = data.name;
			movieData.thumbnailUrl = data.thumbailUrl;
			movieData.mid = data.mid;
			movieData.description = data.description;
			movieData.guid = data.mid;
			return movieData;
		}

		private Celebs convertCelebsDescrptionToCelebs(CelebsDescrption data) {
			Celebs actor = new Celebs();
			actor.hasImage = data.thumbailUrl;
			actor.mid = data.mid;
			actor.name = data.name;
			return actor;
		}
	};

	/**
	 * initializes all the layout and setup the listeners
	 */
	private void initialize() {

		// The layout must be inflated and attached before the task starts, because execute runs
		// onPreExecute at once on this thread and that step looks up actorParentLayout through
		// findViewById.
		actordescriptionView = mActivity.getLayoutInflater()
				.inflate(R.layout.tab_actor_desc_layout_tablet, null);

		addView(actordescriptionView);

		actorDetailsTask = new ActorDetailsTask();
		if (actorDetailsTask.getStatus() != AsyncTask.Status.RUNNING) {
			isAsynTaskRunning = true;
			actorDetailsTask.execute();
		}
		CustomEasyTracker.sendScreenView("CelebrityDetail");
		showBannerAd();
		
		int columnNumbers = mContext.getResources().getInteger(
				R.integer.ColumnNumbers);

		if(mActivity.mSymeViaApplication.isToLoadTabletUI()) {
			relatedTopicsGridView = (ExpandableHeightGridView) findViewById(R.id.relatedTopicsGridView);
			relatedTopicsGridView.setNumColumns(columnNumbers);
		} else {
			relatedTopicsGridView = (ExpandableHeightGridView) findViewById(R.id.relatedTopicsGridView);
			relatedTopicsGridView.setNumColumns(columnNumbers);
		}
		
		// Applies the current orientation once at start; later changes arrive through
		// onConfigurationChanged.
		Configuration conf = mActivity.getResources().getConfiguration();
		handleConfiguration(conf);

		((HorzListView) findViewById(R.id.relatedVideosListView))
				.setOnTouchListener(childtouchlistener);

		((HorzListView) findViewById(R.id.relatedVideosListView))
				.setOnItemClickListener(relatedVideos);

		((HorzListView) findViewById(R.id.relatedVideosListView))
				.setOnScrollListener(this);

		relatedTopicsGridView
				.setOnItemClickListener(relatedTopicsItemClickListener);

		relatedTopicsGridView.setExpanded(true);

		setFriction();

	}

	/**
	 * Showing dialog when we are not able to get response from server
	 */
	private void showFailedToLoad() {
		// Pressing Ok asks the activity to go back, leaving this page, while the caller hides the
		// view itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("Failed to load details.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				mActivity.handleBackButton();
				dialog.dismiss();
			}
		});
		builder.show();

	}

	/**
	 * here in this function we set the values that is fetched
	 */
	public void displayContent() {
		// Nothing is filled in while no description was passed in or parsed.
		if (celebsDescrption == null)
			return;
		
		((TextView) findViewById(R.id.largeActorTitleTextView))
				.setText(celebsDescrption.name);

		((TextView) parentView.findViewById(R.id.topHeaderTextTablet))
				.setText(celebsDescrption.name);

		TextView tv = ((TextView) findViewById(R.id.largeActorDescriptionText));

		// celebsDescrption is non-null here; this method returns early when no description was
		// loaded.
		if (celebsDescrption == null || celebsDescrption.description == null || celebsDescrption.description.length() <= 0) {
			tv.setText(getResources().getString(R.string.NoDescText),
					TextView.BufferType.SPANNABLE);
		} else {
			tv.setText(celebsDescrption.description,
					TextView.BufferType.SPANNABLE);
		}

		
		// Only long descriptions get the collapse treatment: a 300-character text exceeds 235 and
		// is cut to two lines with More, while a 200-character one stays whole with no link.
		if (celebsDescrption.description != null
				&& celebsDescrption.description.length() > LIMIT_CONSTANT) {
			makeTextViewResizable(tv, 2, "More", true);
		}
		
		ImageLazyLoader imageLoader = ImageLazyLoader.getInstance();
		imageLoader.displayImage(celebsDescrption.thumbailUrl,
				(ImageView) findViewById(R.id.largeActorImage));

		// Non-celebrity layout: the celebrity sections are replaced by one related-videos row,
		// shown only when its adapter holds at least one item, and the photo is scaled to fit
		// inside its frame.
		if (!isCelebrity) {
			((LinearLayout) findViewById(R.id.videoLayout)).setVisibility(View.GONE);

			if (relatedMoreVideoAdapter != null
					&& relatedMoreVideoAdapter.getCount() > 0) {
				((LinearLayout) findViewById(R.id.videoGridLayout))
						.setVisibility(View.VISIBLE);
				((HorzListView) findViewById(R.id.relatedVideosListView))
						.setVisibility(View.VISIBLE);
				((HorzListView) findViewById(R.id.relatedVideosListView))
						.setAdapter(relatedMoreVideoAdapter);
			} else {
				((LinearLayout) findViewById(R.id.videoGridLayout))
						.setVisibility(View.GONE);
			}
			((android.widget.ImageView) findViewById(R.id.largeActorImage))
					.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			// Celebrity layout: each of the three sections is shown only if its adapter exists and
			// holds items; a lone placeholder row counts as an item.
			if (celebrityNewsAdapter != null
					&& celebrityNewsAdapter.getCount() > 0) {
				findViewById(R.id.celebsNewsAndInterviewLayout)
						.setVisibility(View.VISIBLE);

				((HorzListView) findViewById(R.id.celebsNewsInterviewListView))
						.setAdapter(celebrityNewsAdapter);

				((HorzListView) findViewById(R.id.celebsNewsInterviewListView))
						.setOnItemClickListener(celebrityNewsClickListener);
			} else {
				findViewById(R.id.celebsNewsAndInterviewLayout).setVisibility(
						View.GONE);
			}

			if (actorOnScreenAdapter != null
					&& actorOnScreenAdapter.getCount() > 0) {
				findViewById(R.id.actorOnScreenVideosLayout).setVisibility(
						View.VISIBLE);
				((HorzListView) findViewById(R.id.actorOnScreenVideosListView))
						.setAdapter(actorOnScreenAdapter);
				((HorzListView) findViewById(R.id.actorOnScreenVideosListView))
						.setOnItemClickListener(ActorOnScreenClickListenner);
			} else {
				findViewById(R.id.actorOnScreenVideosLayout).setVisibility(
						View.GONE);
			}

			if (relatedTopicsVideoAdapter != null
					&& relatedTopicsVideoAdapter.getCount() > 0) {
				findViewById(R.id.relatedTopicsLayout).setVisibility(
						View.VISIBLE);
				((ExpandableHeightGridView) findViewById(R.id.relatedTopicsGridView))
						.setAdapter(relatedTopicsVideoAdapter);
				relatedTopicsGridView.setExpanded(true);
				((ExpandableHeightGridView) findViewById(R.id.relatedTopicsGridView))
						.setOnItemClickListener(relatedTopicsItemClickListener);
			} else {
				findViewById(R.id.relatedTopicsLayout)
						.setVisibility(View.GONE);
			}

		}

		// Section headings are cleared for non-celebrity entries and set to fixed English titles
		// otherwise.
		if (!isCelebrity) {
			((TextView) findViewById(R.id.celebsNewsAndInterviewLayout)
					.findViewById(R.id.tv1)).setText("");
			((TextView) findViewById(R.id.actorOnScreenVideosLayout)
					.findViewById(R.id.tv2)).setText("");
		}

		else {
			((TextView) findViewById(R.id.celebsNewsAndInterviewLayout)
					.findViewById(R.id.tv1))
					.setText("Celebrity News and Interview Videos");
			((TextView) findViewById(R.id.actorOnScreenVideosLayout)
					.findViewById(R.id.tv2)).setText("Celebrity Clips");

			((TextView) findViewById(R.id.relatedTopicsLayout)
					.findViewById(R.id.tv4)).setText("Related Topics");

		}
	}

	/**
	 * Call back for cancel listener
	 * 
	 */
	public interface CancelListener {
		public void OnCancelListener();
	}

	/**
	 * Set the call back for cancel listener
	 * 
	 * @param listener
	 */
	public void setOnCancelListener(CancelListener listener) {
		cancelListener = listener;
	}

	/**
	 * Here we add loading item to the actor list
	 */

	private void addLoadingActorOnScreen() {
		// Appends a placeholder row only when the page reports a next-page key; a key equal to the
		// text "null", in any letter case, is treated like a missing one.
		if (actorOnScreenPage.nextPageKey != null
				&& !actorOnScreenPage.nextPageKey.equalsIgnoreCase("null")) {
			MovieData movieData = new MovieData();
			movieData.isLoading = true;
			actorOnScreenPage.movieList.add(movieData);
		}
	}

	/**
	 * Here we add loading item to the Celebrity List
	 */
	public void addLoadingCelebrityNews() {
		// Same rule as addLoadingActorOnScreen, applied to the news and interview page.
		if (celebrityNewsInterviewsPage.nextPageKey != null
				&& !celebrityNewsInterviewsPage.nextPageKey
						.equalsIgnoreCase("null")) {
			MovieData movieData = new MovieData();
			movieData.isLoading = true;
			celebrityNewsInterviewsPage.movieList.add(movieData);
		}
	}

	/**
	 * This function Do the resizing of text view ,To make the description more or less.
	 * 
	 * @param tv
	 * @param maxLine
	 * @param expandText
	 * @param viewMore
	 */

	public void makeTextViewResizable(final TextView tv, final int maxLine,
			final String expandText, final boolean viewMore) {

		// The first call stores the original text in the tag; later calls keep that first value.
		if (tv.getTag() == null) {
			tv.setTag(tv.getText());
		}
		ViewTreeObserver vto = tv.getViewTreeObserver();
		// Line metrics exist only after layout, so the cut is done in a one-shot global layout
		// listener that removes itself before changing the text, which keeps the setText calls
		// below from retriggering it.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				ViewTreeObserver obs = tv
						.getViewTreeObserver();
				if (obs != null) {
					obs.removeGlobalOnLayoutListener(this);

					String text;
					int lineEndIndex;
					// maxLine 0 cuts at the end of the first line: the text up to there is
					// shortened by the link word's length minus one, then a space and the word are
					// appended. Example: a line end of 120 with "More" keeps characters 0 to 116
					// and adds " More".
					if (maxLine == 0) {
						lineEndIndex = tv.getLayout().getLineEnd(0);
						text = tv.getText().subSequence(0,
								lineEndIndex - expandText.length() + 1)
								+ " " + expandText;
						tv.setText(text);
						// LinkMovementMethod is what lets the ClickableSpan added next receive
						// taps.
						tv.setMovementMethod(LinkMovementMethod.getInstance());

						// The string goes through Html.fromHtml before the span is added, so any
						// HTML markup in the text is interpreted rather than shown.
						tv.setText(
								addClickablePartTextViewResizable(Html
										.fromHtml(tv.getText().toString()), tv,
										maxLine, expandText, viewMore),
								TextView.BufferType.SPANNABLE);
					} else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
						// With a positive maxLine and at least that many lines, the cut uses the
						// end of line index maxLine minus one, so maxLine 2 cuts after the second
						// line, with the same arithmetic as above.
						lineEndIndex = tv.getLayout().getLineEnd(
								maxLine - 1);
						text = tv.getText().subSequence(0,
								lineEndIndex - expandText.length() + 1)
								+ " " + expandText;
						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());

						tv.setText(
								addClickablePartTextViewResizable(Html
										.fromHtml(tv.getText().toString()), tv,
										maxLine, expandText, viewMore),
								TextView.BufferType.SPANNABLE);
					} else {
						// Otherwise, including maxLine -1 used for the expanded view, the text up
						// to the end of the last line is kept and the link word is appended after
						// a space.
						lineEndIndex = tv.getLayout().getLineEnd(
								tv.getLayout().getLineCount() - 1);

						text = tv.getText().subSequence(0, lineEndIndex) + " "
								+ expandText;
						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());

						tv.setText(
								addClickablePartTextViewResizable(Html
										.fromHtml(tv.getText().toString()), tv,
										lineEndIndex, expandText, viewMore),
								TextView.BufferType.SPANNABLE);
					}
				}
			}
		});

	}

	/**
	 * Here we make a string part clickable of the description
	 * 
	 * @param strSpanned
	 * @param tv
	 * @param maxLine
	 * @param spanableText
	 * @param viewMore
	 * @return ssb
	 */

	private SpannableStringBuilder addClickablePartTextViewResizable(
			final Spanned strSpanned, final TextView tv, final int maxLine,
			final String spanableText, final boolean viewMore) {
		String str = strSpanned.toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

		// The span covers the last occurrence of the word, which is the appended word.
		if (str.contains(spanableText)) {
			// Each tap resets the text to the full description and re-runs makeTextViewResizable:
			// More expands and puts Less at the end, Less collapses back to two lines with More.
			ssb.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {

					if (viewMore) {
						tv.setLayoutParams(tv.getLayoutParams());
						
						if (celebsDescrption == null || celebsDescrption.description == null || celebsDescrption.description.length() <= 0) {
							tv.setText(getResources().getString(R.string.NoDescText),
									TextView.BufferType.SPANNABLE);
						} else {
							tv.setText(celebsDescrption.description,
									TextView.BufferType.SPANNABLE);
						}
						
						tv.invalidate();
						makeTextViewResizable(tv, -1, "Less", false);
					} else {
						tv.setLayoutParams(tv.getLayoutParams());
						
						if (celebsDescrption == null || celebsDescrption.description == null || celebsDescrption.description.length() <= 0) {
							tv.setText(getResources().getString(R.string.NoDescText),
									TextView.BufferType.SPANNABLE);
						} else {
							tv.setText(celebsDescrption.description,
									TextView.BufferType.SPANNABLE);
						}
						
						tv.invalidate();
						makeTextViewResizable(tv, 2, "More", true);
					}

				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// The link word is drawn in the app's red color without an underline.
					ds.setColor(mActivity.getResources().getColor(
							R.color.redColor));
					ds.setUnderlineText(false);
				}
			}, str.lastIndexOf(spanableText), str.lastIndexOf(spanableText)
					+ spanableText.length(), 0);

		}
		return ssb;

	}

	/**
	 * Here this function show the banner ad
	 */
	public void showBannerAd() {
		// The banner is created once per view; later calls keep the existing bannerAds.
		if (bannerAds == null) {
			ViewGroup interstitialLayout = (ViewGroup) findViewById(R.id.actorDetailBannerInterstitial);
			bannerAds = new BannerAds(interstitialLayout, mActivity);
			bannerAds.updateParentView(interstitialLayout);
			bannerAds.showBannerAd(mActivity);
		}
		ViewGroup interstitialLayout = (ViewGroup) findViewById(R.id.actorDetailBannerInterstitial);

	}

	/**
	 * here we apply the friction to scrolling List view
	 */
	private void setFriction() {
		// This isn't needed by default, but can be used to override any
		// other defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			((HorzListView) findViewById(R.id.celebsNewsInterviewListView))
					.setFriction(AppSetting.frictionCoeff);
			((HorzListView) findViewById(R.id.actorOnScreenVideosListView))
					.setFriction(AppSetting.frictionCoeff);

		}
	}

	/**
	 * This interface notifies that all data of this view has been loaded so
	 * progress dialog can be safely dismissed.
	 * 
	 */
	public interface LoadingFinishedListener {
		public void onLoadingFinishedListener(CelebrityDetailLayout view);
	}

	/**
	 * Listener for loading event of this view,
	 */
	LoadingFinishedListener loadingFinishedListener;

	/**
	 * Call back for loading event when all data has been safely loaded.
	 * 
	 * @param finishedListener
	 */
	public void setLoadingFinishedListener(
			LoadingFinishedListener finishedListener) {
		loadingFinishedListener = finishedListener;
	}

	/**
	 * This function is called when we scroll over the list view
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Paging here only runs while the related-videos section is visible, that is for
		// non-celebrity entries with videos. A load starts when the last visible position reaches
		// the adapter count: first 7 plus 3 visible equals a count of 10, so the next page is
		// requested if morevideos is set and no page load is running.
		LinearLayout gridParent = ((LinearLayout) findViewById(R.id.videoGridLayout));
		if (gridParent.getVisibility() == View.VISIBLE) {
			int lastInScreen = firstVisibleItem + visibleItemCount;

			if (!isLoadingPage) {
				if (relatedMoreVideoAdapter != null) {
					int count = relatedMoreVideoAdapter.getCount();
					if (relatedMoreVideoAdapter != null
							&& relatedMoreVideoAdapter.getCount() > 0
							&& lastInScreen == count && lastInScreen > 0) {
						if (actorOnScreenPage.morevideos)
							startLoadingThread();
					}

				}
			}

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * To start the loading thread from the grid adapter, while scrolling
	 * 
	 */
	private void startLoadingThread() {
		// Each call creates a new task, since an AsyncTask instance can be executed only once.
		GenreLodingAsyncTask asyncTask = new GenreLodingAsyncTask();
		asyncTask.execute();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Rotation while attached re-applies the grid setup.
		handleConfiguration(newConfig);

	}

	/**
	 * This function handles the orientation of the device: the number of
	 * columns of the related topics grid view is set depending upon device and
	 * its orientation
	 * 
	 * @param newConfig
	 */
	public void handleConfiguration(Configuration newConfig) {
		// Grid settings are applied only while the related-videos section is hidden; any
		// exception, such as from a missing view, is printed rather than thrown.
		try {

			LinearLayout gridParent = ((LinearLayout) findViewById(R.id.videoGridLayout));
			int columnNumbers = mContext.getResources().getInteger(
					R.integer.ColumnNumbers);

			if (gridParent.getVisibility() == View.VISIBLE) {
				mActivity.mSymeViaApplication.isToLoadTabletUI();
			} else {
				if (mActivity.mSymeViaApplication.isToLoadTabletUI()) {
					relatedTopicsGridView = (ExpandableHeightGridView) findViewById(R.id.relatedTopicsGridView);
				} else {
					if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						relatedTopicsGridView.setNumColumns(columnNumbers);
					} else {

						relatedTopicsGridView.setNumColumns(columnNumbers);

					}
				}

				relatedTopicsGridView.setExpanded(true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default navigation: each callback builds a new detail layout for the chosen movie or person,
	 * passes on the cancel listener, and slides it into the parent's flipper as the next child.
	 */
	public OnMovieListener movieListener = new OnMovieListener() {

		@Override
		public void onNextMovieDescriptionListener(MovieData data) {
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);

			MovieDetailLayout descriptionLayout = new MovieDetailLayout(
					mActivity, data, mActivity.browseGenreList, true,
					parentView);
			descriptionLayout.setTag("MovieDescription");
			descriptionLayout.setOnCancelListener(cancelListener);
			// The new movie page gets this same listener, so movie picks made from it keep using
			// this navigation.
			descriptionLayout.setOnMovieListener(this);

			flipper.addView(descriptionLayout);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("MovieDetail", "MovieDetail");
		}

		@Override
		public void onActorListener(Celebs actor) {
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);

			CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(
					mActivity, actor, mActivity.browseGenreList, true, true,
					parentView);
			actorDescriptionLayout.setTag("ActorDescription");
			actorDescriptionLayout.setOnCancelListener(cancelListener);
			// The new person page handles its own follow-up navigation with its own default
			// listener.
			actorDescriptionLayout
					.setOnMovieListener(actorDescriptionLayout.movieListener);

			flipper.addView(actorDescriptionLayout);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
		}
	};

	/**
	 * This interface notifies when we search the movie or person or call we go
	 * to the next page of description
	 * 
	 */
	public interface OnMovieListener {
		public void onNextMovieDescriptionListener(MovieData data);

		public void onActorListener(Celebs actor);
	}

	/**
	 * Call back for get the movieData when we search or click the people titles
	 * 
	 * @param _listener
	 */

	public void setOnMovieListener(OnMovieListener _listener) {
		// Replaces the default navigation; loadMovieDescription hands whichever listener is
		// current to the next movie page.
		movieListener = _listener;
	}

	/**
	 * this function invoks when we search a movie on the search bar which shows
	 * the description of the movie
	 */
	private void loadMovieDescription(MovieDescription movieData) {

		// Pushes a movie page built from the search result and the cast list parsed by
		// SearchLoadItemTask, with the usual right-to-left slide.
		ViewFlipper flipper = (ViewFlipper) parentView
				.findViewById(R.id.genericViewFlipper);

		MovieData movieData2 = new MovieData();
		movieData2.title = movieData.title;
		movieData2.description = movieData.description;
		movieData2.guid = movieData.guid;
		movieData2.thumbnailUrl = movieData.thumbnailUrl;

		MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity,
				movieData, mActivity.browseGenreList, celebsList, true,
				parentView);
		descriptionLayout.setTag("MovieDescription");
		descriptionLayout.setOnCancelListener(cancelListener);
		descriptionLayout.setOnMovieListener(movieListener);

		flipper.addView(descriptionLayout);
		flipper.setInAnimation(mActivity, R.anim.slide_in_right);
		flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		flipper.showNext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MovieDetail", "MovieDetail");
	}

	/**
	 * this function invokes when we search a people name and shows its
	 * description
	 */
	private void loadActorDetail(Celebs actor, MovieDescription movieDescription,
			boolean isToLoadCeleb) {
		
		CelebsDescrption celebsDescrption = new CelebsDescrption();
		celebsDescrption.name = movieDescription.title;
		celebsDescrption.category = movieDescription.category;
		celebsDescrption.ovg_ci = movieDescription.ovg_ci;
		celebsDescrption.description = movieDescription.description;
		celebsDescrption.thumbailUrl = movieDescription.thumbnailUrl;
		celebsDescrption.mid = movieDescription.mid;

		ViewFlipper flipper = (ViewFlipper) parentView
				.findViewById(R.id.genericViewFlipper);

		CelebrityDetailLayout actorDescriptionLayout = null;

		// The new layout gets only the Celebs record, so its own ActorDetailsTask fetches and
		// parses the details again by mid.
		actorDescriptionLayout = new CelebrityDetailLayout(mActivity, actor,
				mActivity.browseGenreList, true, true, parentView);

		actorDescriptionLayout.setTag("ActorDescription");
		actorDescriptionLayout.setOnCancelListener(cancelListener);

		flipper.addView(actorDescriptionLayout);
		flipper.setInAnimation(mActivity, R.anim.slide_in_right);
		flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		flipper.showNext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MovieDetail", "ActorDetail");
	}

	/**
	 * This task for genrating the screens Related more videos(It list the the
	 * related videos) on demand
	 */
	private class GenreLodingAsyncTask extends AsyncTask<Void, Integer, Void> {
		MovieListPage tempPage;

		@Override
		protected void onPreExecute() {
			// isLoadingPage is set here, and execute runs this step synchronously, so the next
			// scroll event during the request already sees it and starts nothing.
			isLoadingPage = true;
		}
		@Override
		protected Void doInBackground(Void... params) {

			if (actorOnScreenPage.morevideos) {

				JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
				// The next page of related videos is requested at the stored nextOffset for this
				// mid.
				String apicall = SymeViaApiCallsTabletv2.ActorDetailRelatedVideos
						+ celebsDescrption.mid + "&country_code="
						+ SymeViaApiCallsTabletv2.COUNTRY_CODE + "&offset="
						+ actorOnScreenPage.nextOffset;

				try {
					SymeviaResponse response = SymeviaTabletHttpConnection
							.getResponseFromServer(apicall);
					tempPage = myjsonParser.parseVideos(response
							.getmSymeviaResponseData());
					Log.d(TAG, "in GenreLodingAsyncTask doinbackground");

				} catch (SocketException e) {
					// Failures are only printed; tempPage stays null and, unlike the click-driven
					// loaders, no connectivity message is shown.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isLoadingPage = false;
			// On failure the list is only redrawn. On success the trailing placeholder, if any, is
			// removed, the new items and paging fields are merged into the shared page, and a new
			// placeholder is added while more videos remain.
			if (tempPage != null) {
				MovieData data = actorOnScreenPage.movieList
						.get(actorOnScreenPage.movieList.size() - 1);
				if (data.isLoading) {
					actorOnScreenPage.movieList.remove(data);
				}
				actorOnScreenPage.movieList.addAll(tempPage.movieList);
				actorOnScreenPage.nextOffset = tempPage.nextOffset;
				actorOnScreenPage.totalResNum = tempPage.totalResNum;
				actorOnScreenPage.morevideos = tempPage.morevideos;

				if(actorOnScreenPage.morevideos){
					MovieData data1 = new MovieData();
					data1.isLoading = true;
					actorOnScreenPage.movieList.add(data1);
				}
			}
			relatedMoreVideoAdapter.notifyDataSetChanged();
		}
	}

	class LoadMoreActorOnScreen extends AsyncTask<Void, Void, Void> {

		boolean isNoInternetConn;

		MovieListPage listPage;

		@Override
		protected Void doInBackground(Void... params) {

			// Fetches only while the next offset is within the total: nextOffset 20 with
			// totalResNum 35 requests offset 20, while 40 with 35 skips the request and leaves
			// listPage null.
			if (actorOnScreenPage.nextOffset <= actorOnScreenPage.totalResNum) {
				JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
				String apicall = SymeViaApiCallsTabletv2.ActorOnScreen
						+ celebsDescrption.mid 
						+ ":clip:celebrity&offset="
						+ actorOnScreenPage.nextOffset
						+ "&country_code="
						+ SymeViaApiCallsTabletv2.COUNTRY_CODE; 

				try {
					SymeviaResponse response = SymeviaTabletHttpConnection
							.getResponseFromServer(apicall);
					listPage = myjsonParser.parseVideos(response
							.getmSymeviaResponseData());

				} catch (SocketException e) {
					// Socket and I/O failures are reported after the run as lost connectivity;
					// other errors only leave listPage null.
					isNoInternetConn = true;
				} catch (IOException e) {
					isNoInternetConn = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoadingPage = true;
			if (actorOnScreenPage.morevideos) {
				Log.d(TAG, "Loading actor on screen movies items now");
				// The adapter's isLoadingMore is set while a page is pending and cleared only
				// after a successful merge.
				actorOnScreenAdapter.isLoadingMore = true;
				actorOnScreenAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isLoadingPage = false;

			Log.d(TAG, "Adding actor on screen next page items");
			if (isNoInternetConn)
				mActivity.showNoInternetConn();
			// The clicked placeholder is the last row, so the last entry is removed whatever the
			// outcome; with no new page the list simply ends without a placeholder.
			MovieData data = actorOnScreenPage.movieList
					.get(actorOnScreenPage.movieList.size() - 1);
			data.isLoading = true;
			actorOnScreenPage.movieList.remove(data);

			if (listPage != null) {
				actorOnScreenPage.movieList.addAll(listPage.movieList);
				actorOnScreenPage.nextOffset = listPage.nextOffset;
				actorOnScreenPage.totalResNum = listPage.totalResNum;
				actorOnScreenPage.morevideos = listPage.morevideos;

				// A new placeholder is added only while another page can exist; nextOffset 40
				// against totalResNum 35 ends paging.
				if (listPage.nextOffset <= listPage.totalResNum) {
					MovieData movieData = new MovieData();
					movieData.isLoading = true;
					actorOnScreenPage.movieList.add(movieData);
				}

				actorOnScreenAdapter.isLoadingMore = false;

			}
			isLoadingPage = false;
			actorOnScreenAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Pages the news and interview list the same way LoadMoreActorOnScreen pages the clips, under
	 * the same isLoadingPage guard.
	 */
	class LoadMoreCelebrityNews extends AsyncTask<Void, Void, Void> {

		boolean isNoInternetConn;

		MovieListPage listPage;

		@Override
		protected Void doInBackground(Void... params) {

			// News paging repeats the query of the first news page, keyed on celebsDescrption.mid.
			if (celebrityNewsInterviewsPage.nextOffset <= celebrityNewsInterviewsPage.totalResNum) {
				JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
				String apicall = SymeViaApiCallsTabletv2.CelebrityNewsnInterview
						+ celebsDescrption.mid
						+ ":interview%7C"
						+ celebsDescrption.mid
						+ ":news&offset="
						+ celebrityNewsInterviewsPage.nextOffset
						+ "&country_code="
						+ SymeViaApiCallsTabletv2.COUNTRY_CODE;

				try {
					SymeviaResponse response = SymeviaTabletHttpConnection
							.getResponseFromServer(apicall);
					listPage = myjsonParser.parseVideos(response
							.getmSymeviaResponseData());

				} catch (SocketException e) {
					isNoInternetConn = true;
				} catch (IOException e) {
					isNoInternetConn = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoadingPage = true;
			
			// Unlike the clip task, the adapter is marked as loading by the same offset check that
			// gates the request.
			if (celebrityNewsInterviewsPage.nextOffset <= celebrityNewsInterviewsPage.totalResNum) {
				Log.d(TAG,
						"Loading celebrity news and interview movies items now");
				celebrityNewsAdapter.isLoadingMore = true;
				celebrityNewsAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isLoadingPage = false;

			Log.d(TAG, "Adding celebrity news and interview next page items");
			if (isNoInternetConn)
				mActivity.showNoInternetConn();
			// As with clips, the last entry, the clicked placeholder, is removed whatever the
			// result.
			MovieData data = celebrityNewsInterviewsPage.movieList
					.get(celebrityNewsInterviewsPage.movieList.size() - 1);
			data.isLoading = true;
			celebrityNewsInterviewsPage.movieList.remove(data);

			if (listPage != null) {

				celebrityNewsInterviewsPage.movieList
						.addAll(listPage.movieList);
				celebrityNewsInterviewsPage.nextOffset = listPage.nextOffset;
				celebrityNewsInterviewsPage.totalResNum = listPage.totalResNum;
				celebrityNewsInterviewsPage.morevideos = listPage.morevideos;

				if (listPage.nextOffset <= listPage.totalResNum) {
					MovieData movieData = new MovieData();
					movieData.isLoading = true;
					celebrityNewsInterviewsPage.movieList.add(movieData);
				}

				celebrityNewsAdapter.isLoadingMore = false;
				

			}
			isLoadingPage = false;
			celebrityNewsAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * this asyntask class fetches the details of selected actor and also get
	 * all the related videos from the server
	 * 
	 */
	public class ActorDetailsTask extends AsyncTask<Void, Void, Void> {

		boolean isNoInternetConn;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			isNoInternetConn = false;
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog cancels this task only when a cancel listener is set; a
			// cancelled task skips onPostExecute, so the page content stays invisible.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelListener != null) {
						cancelListener.OnCancelListener();
						ActorDetailsTask.this.cancel(true);
					}
					dialog.dismiss();
				}
			});
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					// The search key is consumed by the dialog, so the press goes no further while
					// loading.
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0) {
						return true;
					}

					return false;
				}
			});

			((TextView) parentView.findViewById(R.id.topHeaderTextTablet))
					.setText(selectedCeleb.name);
					
			if (!progressDialog.isShowing() && isToShowLoading)
				progressDialog.show();

			// Content stays invisible until onPostExecute, so partly filled sections are not
			// shown.
			findViewById(R.id.actorParentLayout).setVisibility(View.INVISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Offline, no request is made and onPostExecute reports lost connectivity.
			if (symeviaApplication.isInternetConnectionAvail()) {
				String celebDesc = SymeViaApiCallsTabletv2.MOVIE_DETAILS
						+ selectedCeleb.mid
						+ SymeViaApiCallsTabletv2.getDeviceTag();
				Log.d(TAG, "celebDesc" + celebDesc);

				try {

					JsonParserForTabletv2 parser = new JsonParserForTabletv2();
					String relatedTopicResponse;
					SymeviaResponse response;

					// Both branches fetch the same details URL. When a description was passed to
					// the constructor it is kept as is, and the response is used only for related
					// topics. Otherwise it is parsed into celebsDescrption. relatedTopicResponse
					// holds the reply's data for the related topics.
					if (celebsDescrption != null
							&& celebsDescrption.mid != null) {
						response = SymeviaTabletHttpConnection
								.getResponseFromServer(celebDesc);

						relatedTopicResponse = response.getmSymeviaResponseData();

					} else {
						response = SymeviaTabletHttpConnection
								.getResponseFromServer(celebDesc);
						relatedTopicResponse = response.getmSymeviaResponseData();
						celebsDescrption = parser.parseCelebsDescription(
								response.getmSymeviaResponseData(),
								selectedCeleb.mid);
					}

					// Outcomes: no description fails; a non-null category with ovg_ci of movies or
					// celebs loads the celebrity sections; a description without mid fails;
					// anything else loads one related-videos list.
					if (celebsDescrption == null) {
						isFailedToLoad = true;
					} else if (celebsDescrption.category != null
							&& (celebsDescrption.ovg_ci == AppConstants.CATEGORY_MOVIES 
							||  celebsDescrption.ovg_ci == AppConstants.CATEGORY_CELEBS)) {

						isCelebrity = true;
						// Clips are requested by mid with a clip and celebrity filter;
						// LoadMoreActorOnScreen repeats this query with an offset.
						String actor_on_screen = SymeViaApiCallsTabletv2.ActorOnScreen
								+ celebsDescrption.mid
								+ ":clip:celebrity&country_code="
								+ SymeViaApiCallsTabletv2.COUNTRY_CODE;						

						response = SymeviaTabletHttpConnection
								.getResponseFromServer(actor_on_screen);
						actorOnScreenPage = parser
								.parseVideos(response.getmSymeviaResponseData());
						actorOnScreenAdapter = new CelebrityVideoListAdapter(
								mActivity, actorOnScreenPage.movieList);

						// The placeholder is appended before the emptiness check below, so a page
						// with no videos but a next-page key still counts one item.
						addLoadingActorOnScreen();

						String celebrity_news_interview = SymeViaApiCallsTabletv2.CelebrityNewsnInterview
								+ celebsDescrption.mid
								+ ":interview%7C"
								+ celebsDescrption.mid
								+ ":news&country_code="
								+ SymeViaApiCallsTabletv2.COUNTRY_CODE;

						response = SymeviaTabletHttpConnection
								.getResponseFromServer(celebrity_news_interview);
						celebrityNewsInterviewsPage = parser
								.parseVideos(response.getmSymeviaResponseData());
						celebrityNewsAdapter = new CelebrityVideoListAdapter(
								mActivity,
								celebrityNewsInterviewsPage.movieList);

						addLoadingCelebrityNews();

						// When both celebrity lists are empty the entry falls back to the
						// non-celebrity layout, filled from a YouTube search by name when the name
						// is not empty.
						if ((celebrityNewsAdapter.getCount()) == 0
								&& (actorOnScreenAdapter.getCount()) == 0) {
							isCelebrity = false;
							Log.i(TAG, "celebsDescrption.name ===   " + celebsDescrption.name);

							if (celebsDescrption.name != null && !celebsDescrption.name.equalsIgnoreCase(""))
								loadYouTube();
						}

						// Related topics are parsed from the same details response fetched above.
						if (relatedTopicResponse != null) {
							relatedTopicsList = parser
									.parseCelebsDescriptionRelatedTopics(
											relatedTopicResponse,
											selectedCeleb.mid);

							if (relatedTopicsList != null)
								relatedTopicsVideoAdapter = new RelatedTopicsGridAdapter(
										mActivity, relatedTopicsList);

							if (relatedTopicsVideoAdapter != null)
								relatedTopicsVideoAdapter.notifyDataSetChanged();
						} else
							Log.d("", "response is null");
					} else if (celebsDescrption.mid == null) {
						isFailedToLoad = true;
					} else {
						isCelebrity = false;

						String actorRelatedVideos = SymeViaApiCallsTabletv2.ActorDetailRelatedVideos
								+ celebsDescrption.mid
								+ "&country_code="
								+ SymeViaApiCallsTabletv2.COUNTRY_CODE; 
						

						response = SymeviaTabletHttpConnection
								.getResponseFromServer(actorRelatedVideos);
						actorOnScreenPage = parser.parseVideos(response
								.getmSymeviaResponseData());
						// A page that reports more videos but a next offset of 0 has paging
						// switched off, so onScroll does not request offset 0 again.
						if (actorOnScreenPage.nextOffset == 0
								&& actorOnScreenPage.morevideos)
							actorOnScreenPage.morevideos = false;
						relatedMoreVideoAdapter = new CelebrityVideoListAdapter(
								mActivity, actorOnScreenPage.movieList);

						addLoadingActorOnScreen();
						// An empty related-videos list triggers the YouTube search instead.
						if (relatedMoreVideoAdapter.getCount() == 0) {
							loadYouTube();
						}

					}

				} catch (SocketException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				} catch (java.io.IOException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				isNoInternetConn = true;
			return null;
		}

		/**
		 * Requires celebsDescrption.name to be non-null. The name is URL-encoded for the query,
		 * spaces becoming "+". Replaces actorOnScreenPage with a
		 * fresh page holding only the search results.
		 */
		private void loadYouTube() throws SocketException, java.io.IOException, XmlPullParserException {
			YouTubeXMLParser youTubeXMLParser = new YouTubeXMLParser();
			final SymeviaTabletHttpConnection conn = new SymeviaTabletHttpConnection();
			String query = URLEncoder.encode(celebsDescrption.name, "UTF-8");
			SymeviaResponse symeviaResponse = conn
					.getResponseFromServerNoOAuth(SymeViaApiCallsTabletv2.YOUTUBE_SEARCH
							+ query
							+ SymeViaApiCallsTabletv2.YOUTUBE_SEARCH_KEY);
			String youtubeRes = symeviaResponse.getmSymeviaResponseData();
			// The response text is turned back into UTF-8 bytes because the XML parser reads from
			// a stream.
			InputStream stream = new ByteArrayInputStream(
					youtubeRes.getBytes("UTF-8"));

			actorOnScreenPage = new MovieListPage();
			actorOnScreenPage.movieList = youTubeXMLParser.parse(stream);
			// The rebuilt adapter feeds the related-videos row, which displayContent shows only
			// when isCelebrity is false; both callers set it false before calling.
			relatedMoreVideoAdapter = new CelebrityVideoListAdapter(
					mActivity, actorOnScreenPage.movieList);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Runs on the main thread: dismisses the dialog, reports connectivity or failure,
				// reveals and fills the content, then notifies the loading listener with this
				// view.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				if (isNoInternetConn)
					mActivity.showNoInternetConn();

				if (isFailedToLoad) {
					showFailedToLoad();
					setVisibility(View.INVISIBLE);
				}

				findViewById(R.id.actorParentLayout).setVisibility(
						View.VISIBLE);

				displayContent();
				if (loadingFinishedListener != null)
					loadingFinishedListener
							.onLoadingFinishedListener(CelebrityDetailLayout.this);

			} catch (Exception e) {
				e.printStackTrace();
			}

			isAsynTaskRunning = false;
		}
	}
	
	/**
	 * here we search the data i.e, movie or people
	 */
	public class SearchLoadItemTask extends AsyncTask<Void, String, Void> {

		boolean isNoInternetConn;
		SearchResult searchResult;

		public SearchLoadItemTask(SearchResult result) {
			searchResult = result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			isNoInternetConn = false;
			movieDescription = null;
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// The task is cancelled only when a cancel listener is set, but unlike
					// ActorDetailsTask that listener is not called here.
					if (cancelListener != null) {
						cancel(true);
					}
					dialog.dismiss();
				}
			});
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0) {
						return true;
					} else
						return false;
				}
			});

			if (!progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (symeviaApplication.isInternetConnectionAvail()) {
				String celebDesc = SymeViaApiCallsTabletv2.MOVIE_DETAILS
						+ searchResult.movieData.guid
						+ SymeViaApiCallsTabletv2.getDeviceTag();


				try {

					SymeviaResponse response = SymeviaTabletHttpConnection
							.getResponseFromServer(celebDesc);

					JsonParserForTabletv2 parser = new JsonParserForTabletv2();
					// movieDescription is cleared in onPreExecute, so a failed request leaves it
					// null.
					movieDescription = parser.ParseMovieDescription(
							response.getmSymeviaResponseData(),
							searchResult.movieData.guid);
					// Only movie results also get their cast list parsed, which
					// loadMovieDescription passes on; if parsing yields no description, the
					// exception lands in the generic catch and nothing is pushed.
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES) {
						celebsList = parser.parseCelebsnMore(
								response.getmSymeviaResponseData(),
								searchResult.movieData.guid);
					}

				} catch (SocketException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				} catch (java.io.IOException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				isNoInternetConn = true;
			return null;
		}

		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (movieDescription != null) {
				Log.i(TAG, "movieDescription.title == " + movieDescription.title);
				Log.i(TAG, "movieDescription.ovg_ci == " + movieDescription.ovg_ci);
			}
			if (mActivity != null) {

				if (isNoInternetConn)
					mActivity.showNoInternetConn();
				try {
					// If dismissing the dialog throws, the result is dropped without navigating.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// Routes by category: movies get a movie page, while celebrities and any other
				// category get a person page, differing only in the flag passed to
				// loadActorDetail.
				if (movieDescription != null) {	
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES) {
						loadMovieDescription(movieDescription);
					} else if (movieDescription.ovg_ci == AppConstants.CATEGORY_CELEBS) {

						Celebs celebs = new Celebs();
						celebs.mid = movieDescription.mid;				
						celebs.hasImage = movieDescription.thumbnailUrl;
						celebs.name = movieDescription.title;
						loadActorDetail(celebs, movieDescription, true);
					} else {
						Celebs celebs = new Celebs();
						celebs.mid = movieDescription.mid;
						celebs.hasImage = movieDescription.thumbnailUrl;
						celebs.name = movieDescription.title;
						loadActorDetail(celebs, movieDescription, false);

					}
				}
			}
		}
	}
}
