/*
 * Hosts a tablet screen in which a slide-out menu drawer chooses which content page a pager shows,
 * and pages are created the first time their menu row is picked. Menu taps, back presses, search
 * callbacks and country changes all lead either to the drawer's item-click listener or to a switch
 * over the page at the pager's current position, which then calls that page's fragment. Pages are
 * numbered in the order they are first visited, and addPage keeps pageArray, pageMap and pageSize
 * in step for the adapter to read. Each fragment is held in a field and built once by a load
 * method, so the adapter reuses the same instance. A country change marks built fragments and
 * refreshes the visible one, and a static flag in AppSetting decides whether banner ads load.
 */
package com.symevia.tablet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrirel.util.CustomSearchBox;
import com.torrirel.util.CustomViewPager;
import com.symevia.AppSetting;
import com.symevia.CountryCodeDialog;
import com.symevia.CountryDetection;
import com.symevia.GPSMakeOnDialog;
import com.symevia.OnCountryChange;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.tablet.adapter.FeaturedTabletGridAdapter;
import com.symevia.tablet.adapter.MenuDrawerMenuAdapter;
import com.symevia.tablet.fragment.BrowseFragment;
import com.symevia.tablet.fragment.CelebrityFragment;
import com.symevia.tablet.fragment.FeaturedFragment;
import com.symevia.tablet.fragment.HistoryFragment;
import com.symevia.tablet.fragment.MoviesFragment;
import com.symevia.tablet.fragment.SearchFragment;
import com.symevia.tablet.fragment.SearchQueryCallBack;
import com.symevia.tablet.fragment.SettingsFragment;
import com.symevia.tablet.fragment.TvFragment;
import com.symevia.tablet.fragment.WebFragment;
import com.symevia.tablet.utils.ImageLazyLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Implements View.OnClickListener so the back button and both drawer toggle buttons can share one
 * onClick switch.
 */
public class MainActivityTablet extends FragmentActivity implements View.OnClickListener {

	private static final String STATE_ACTIVE_VIEW_ID = "net.simonvt.menudrawer.samples.WindowSample.activeViewId";

	/**
	 * Default value, replaced in onCreate by the installed package's versionName; it keeps this
	 * value if the package lookup throws.
	 */
	public static String sBuildVersion = "2.9";

	public MenuDrawer mMenuDrawer;

	/**
	 * Self reference used as the Context for AppSetting calls made from the inner listeners and
	 * the adapter.
	 */
	MainActivityTablet mActivity;

	MenuDrawerMenuAdapter menuDrawerMenuAdapter;

	CustomViewPager ovgViewPager;

	private ListView menuListView;

	public FeaturedFragment featuredFragment;

	public BrowseFragment browseFragment;

	public MoviesFragment moviesFragment;

	public CelebrityFragment celebrityFragment;

	public com.symevia.tablet.fragment.VideoFragment videosFragment;

	public HistoryFragment historyFragment;

	public SearchFragment searchFragment;

	public SettingsFragment settingsFragment;

	public TvFragment tvFragment;

	public WebFragment webFragment;

	ProgressDialog progressDialog;

	AlertDialog noInternetAlertDialog;

	FeaturedTabletGridAdapter featureAdapter;

	public ArrayList<GenreFeed> browseGenreList;

	ViewPagerAdapter viewPagerAdapter;

	public SymeviaApplication mSymeViaApplication;

	ArrayList<MovieData> movieList = new ArrayList<MovieData>();

	private String TAG = "MainActivityTablet";

	/**
	 * Last grid-selection flag reported by the search box; it is applied to the search fragment
	 * again with every new query.
	 */
	private boolean searchGridViewFlag = false;

	public static int sAndroidVersion;

	/**
	 * Set when GPS country detection starts, so later calls to initializeCountryCodeLogic on this
	 * activity do not start it again.
	 */
	boolean isGPSDetectionCalled = false;

	CustomSearchBox customSearchView;

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		// Runs when the pager settles on a page. It tells that page's fragment it is now showing
		// and records a page code with AppSetting: Feature 0, Movies 1, Celebrity 2, Videos 3,
		// History 4, Search 5, Settings 6, Tv 7. These are the same codes getItem records. Browse
		// records nothing. A fragment that has not been built yet is skipped.
		@Override
		public void onPageSelected(int position) {
			Log.d(TAG, "On Page Selected" + position);

			if (pageArray != null) {
				Log.d(TAG, "inside onpageSelected");
				Pages page = pageArray.get(position);
				if (page != null) {
					Log.d(TAG, "inside onpageSelected page =" + page);
					switch (page) {
					case Feature:
						if (featuredFragment != null) {
							featuredFragment.onPageLoaded();
							AppSetting.setCurrentPageVisible(mActivity, 0);
						}
						break;
					case Browse:
						if (browseFragment != null) {
							browseFragment.onPageLoaded();
						}
						break;
					case Movies:
						if (moviesFragment != null) {
							moviesFragment.onPageLoaded();
							AppSetting.setCurrentPageVisible(mActivity, 1);
						}
						break;
					case Celebrity:
						if (celebrityFragment != null) {
							celebrityFragment.onPageLoaded();
							AppSetting.setCurrentPageVisible(mActivity, 2);
						}
						break;
					case Tv:
						if (tvFragment != null) {
							tvFragment.onPageLoaded();
							AppSetting.setCurrentPageVisible(mActivity, 7);
						}
						break;

					case Videos:
						if (videosFragment != null) {
							videosFragment.onPageLoaded();
							AppSetting.setCurrentPageVisible(mActivity, 3);
						}
						break;

					case History:
						if (historyFragment != null) {
							historyFragment.onPageLoaded();
							AppSetting.setCurrentPageVisible(mActivity, 4);
						}
						break;
					case Search:
						if (searchFragment != null) {
							searchFragment.onPageLoaded();
							AppSetting.setCurrentPageVisible(mActivity, 5);
						}
						break;
					case Settings:
						if (settingsFragment != null) {
							settingsFragment.onPageLoaded();
							AppSetting.setCurrentPageVisible(mActivity, 6);
						}
						break;
					default:
						break;
					}
				}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	/**
	 * Callback given to GPS country detection and to the country dialog, run once
	 * SymeviaApplication.countryCodeDetected holds the new country.
	 */
	public OnCountryChange onCountryChange = new OnCountryChange() {

		@Override
		public void onCountryChange() {
			Log.d(TAG, "On Country change === " + SymeviaApplication.countryCodeDetected);

			/* 1. refresh all fragments and data, requires data parms */
			refreshAsynTask();

			/* 2. change the country flag */
			changeCountryFlag();

			/* 3. Set country code */
			SymeViaApiCallsTabletv2.COUNTRY_CODE = SymeviaApplication.countryCodeDetected;

			// Redraws the settings list after the country code is stored; skipped while the
			// settings page has not been built.
			if (settingsFragment != null && settingsFragment.settingsMenuAdapter != null) {
				settingsFragment.settingsMenuAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onCancelListener() {

		}
	};

	/**
	 * Listener given to country detection and the country dialog. It only flips
	 * AppSetting.ISRHYTHM_BANNER_ALLOWED, and on unload it also makes the visible page reload its
	 * banner area.
	 */
	public RhythmBannerAllowed bannerAllowedListener = new RhythmBannerAllowed() {
		@Override
		public void loadRhythmBanner() {
			Log.d("MainActivity-In loadRhythmBanner()", "  Loading Rhythm Banner Ad");
			AppSetting.ISRHYTHM_BANNER_ALLOWED = true;
		}

		// Asks only the fragment of the page at the current pager position to reload banner ads.
		// Celebrity, Search, Settings and Web pages fall to default and are left as they are.
		private void refreshRhythmBannerAd() {
			int position = ovgViewPager.getCurrentItem();
			if (pageArray != null) {
				Pages page = pageArray.get(position);
				if (page != null) {
					switch (page) {
					case Feature:
						if (featuredFragment != null) {
							featuredFragment.loadBannerAds();
						}
						break;
					case Browse:
						if (browseFragment != null) {
							browseFragment.loadBannerAds();
						}
						break;
					case Movies:
						if (moviesFragment != null) {
							moviesFragment.loadBannerAds();
						}
						break;
					case Tv:
						if (tvFragment != null) {
							tvFragment.loadBannerAds();
						}
						break;
					case Videos:
						if (videosFragment != null) {
							videosFragment.loadBannerAds();
						}
						break;
					case History:
						if (historyFragment != null) {
							historyFragment.loadBannerAds();
						}
						break;
					default:
						break;
					}
				}
			}
		}

		@Override
		public void unloadRhythmBannerIfAny() {
			Log.d("MainActivity-In loadRhythmBanner()", "Unloading Rhythm Banner Ad if any.");
			AppSetting.ISRHYTHM_BANNER_ALLOWED = false;

			refreshRhythmBannerAd();

		}
	};

	/**
	 * Pager bookkeeping. pageSize is the number of pages added and also the adapter's count.
	 * pageArray maps a pager position to its page, and pageMap maps the page back. For example,
	 * after visiting Feature, Tv and Movies they hold 0 to Feature, 1 to Tv and 2 to Movies, and
	 * pageSize is 3.
	 */
	int pageSize = 0;
	HashMap<Pages, Integer> pageMap = new HashMap<Pages, Integer>();
	SparseArray<Pages> pageArray = new SparseArray<Pages>();

	public SearchQueryCallBack searchQueryCallBack = new SearchQueryCallBack() {

		@Override
		public void onSearchLoadNextpage() {

			// Opens the Search page through its menu row, so page bookkeeping, drawer closing and
			// row highlight follow the same path as a tap.
			onLoadingSearchFragment();
		}

		@Override
		public void onSearchButtonClicked() {
		}

		@Override
		public void onSearchGridViewSelection(boolean flag) {
			searchGridViewFlag = flag;

			if (searchFragment != null) {
				searchFragment.setSelection(searchGridViewFlag);
			}

		}

		@Override
		public void onSearchButtonQeuryFired(String query) {
			onclickSearchQueryFired(query);
		}

		@Override
		public void onSearchQueryCloseCalled() {
			if (searchFragment != null) {
				searchFragment.refreshViews();
			}

		}

	};

	/**
	 * Order matters here. The drawer must take the layout before findViewById can find the pager
	 * and menu list. The adapter must be set before addPage notifies it. Feature must be added
	 * before loadHome unboxes its position from pageMap, which would throw if the key were
	 * missing.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = MainActivityTablet.this;

		mSymeViaApplication = (SymeviaApplication) getApplicationContext();

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			sBuildVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sAndroidVersion = android.os.Build.VERSION.SDK_INT;

		// Attaches the drawer behind the content on the left edge; the layout is given to the
		// drawer rather than to setContentView, so the drawer wraps it.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, net.simonvt.menudrawer.Position.LEFT, 0);
		mMenuDrawer.setContentView(R.layout.tab_main_activity);
		mMenuDrawer.setMenuView(R.layout.tab_menu_scrollview);
		mMenuDrawer.setActiveView(MainActivityTablet.this.findViewById(R.id.symeviaMenuItem));
		mMenuDrawer.closeMenu();
		findViewById(R.id.symeviaMenuItem).setOnClickListener(this);

		menuListView = (ListView) mMenuDrawer.findViewById(R.id.menuDrawerListView);
		menuDrawerMenuAdapter = new MenuDrawerMenuAdapter(this);
		menuListView.setAdapter(menuDrawerMenuAdapter);
		menuListView.setOnItemClickListener(drawerMenuItemClickListener);

		// Nulls the fragment fields so the load methods build new instances for this activity.
		unInitiliazeFragments();

		viewPagerAdapter = null;
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		ovgViewPager = (CustomViewPager) findViewById(R.id.tabletMainFragment);

		ovgViewPager.setAdapter(viewPagerAdapter);
		ovgViewPager.setCurrentItem(0);
		// Keeps one page on each side of the current one alive; pages further away are released by
		// the pager, and getItem builds them again on return.
		ovgViewPager.setOffscreenPageLimit(1);// damn important...
		ovgViewPager.setOnPageChangeListener(pageChangeListener);
		addPage(Pages.Feature);
		loadHome();

		initializeImageLazyLoader();
		changeCountryFlag();

		checkForRhythmBannerAllowed(SymeviaApplication.countryCodeDetected);

		clearAllFullLength();

		checkUrbanAirshipPushMessage();

		/* Hide the menu item in the tablet UI */
		if (SymeviaApplication.isToLoadTabletUI()) {
			findViewById(R.id.symeviaMenuItem).setVisibility(View.GONE);
		} else {
			findViewById(R.id.symeviaMenuItem).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Allows banner ads only for the codes us and in, compared without regard to case: IN turns
	 * the flag on and gb turns it off. countryCodeDetected must not be null, or equalsIgnoreCase
	 * is called on null and throws.
	 */
	private void checkForRhythmBannerAllowed(String countryCodeDetected) {
		if (countryCodeDetected.equalsIgnoreCase("us") || countryCodeDetected.equalsIgnoreCase("in")) {
			/* Unlock only for US and INDIA */
			AppSetting.ISRHYTHM_BANNER_ALLOWED = true;
		} else {
			AppSetting.ISRHYTHM_BANNER_ALLOWED = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Android calls this only for configuration changes the activity declares it handles itself;
	 * each call hands orientation back to the sensor.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		/* Let the sensor decide the orientation */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void handleMoPubViewDestruction() {
		int position = ovgViewPager.getCurrentItem();
		if (pageArray != null) {
			Pages pageTemp = pageArray.get(position);
			if (pageTemp != null) {
				switch (pageTemp) {
				default:
					break;
				}
			}
		}

	}

	/* Detects the country via GPS once, when GPS is enabled */
	public void initializeCountryCodeLogic() {
		GPSMakeOnDialog dialog = new GPSMakeOnDialog(MainActivityTablet.this);

		// Detection starts at most once per activity instance. If GPS is off, the flag stays
		// false, so a later call can still start it.
		if (dialog.checkGPSEnabled() && !isGPSDetectionCalled) {
			isGPSDetectionCalled = true;
			CountryDetection countryDetection = new CountryDetection(MainActivityTablet.this);
			countryDetection.getGPSLocation();

			Log.d("In initializeCountryCodeLogic()", " bannerAllowedListener is set.");
			// Both listeners are attached to the detector so it can report banner permission and a
			// new country back to this activity.
			countryDetection.setRhythmBannerAllowedListener(bannerAllowedListener);

			countryDetection.setOnCountryChangeCallback(onCountryChange);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPagerAdapter != null) {
			viewPagerAdapter.destroyItemStateAll();
		}
	}

	@Override
	public void onBackPressed() {
		handleBackButton();
	}

	/**
	 * Lets the fragment of the visible page consume back first. If it does not, Feature asks
	 * whether to quit, and any other page returns to Feature through menu row 0. Web always
	 * returns to Feature. When the fragment is null nothing happens. Row 0 goes through the
	 * offline check, so going back while offline shows the no-connection dialog and the page stays
	 * where it is.
	 */
	public void handleBackButton() {
		int position = ovgViewPager.getCurrentItem();
		if (pageArray != null) {
			Pages page = pageArray.get(position);
			if (page != null) {
				switch (page) {
				case Feature:
					if (featuredFragment != null && featuredFragment.backPressedHandled() == false) {
						showExitDialog();
					}
					break;
				case Browse:
					if (browseFragment != null && browseFragment.backPressedHandled() == false) {
						onSettingsBackPressed();
					}
					break;
				case Web:
					onSettingsBackPressed();
					break;
				case Movies:
					if (moviesFragment != null && moviesFragment.backPressedHandled() == false) {
						onSettingsBackPressed();
					}
					break;
				case Celebrity:
					if (celebrityFragment != null && celebrityFragment.backPressedHandled() == false) {
						onSettingsBackPressed();
					}
					break;
				case Tv:
					if (tvFragment != null && tvFragment.backPressedHandled() == false) {
						onSettingsBackPressed();
					}
					break;
				case Videos:
					if (videosFragment != null && videosFragment.backPressedHandled() == false) {
						onSettingsBackPressed();
					}
					break;
				case History:
					if (historyFragment != null && historyFragment.backPressedHandled() == false) {
						onSettingsBackPressed();
					}
					break;
				case Search:
					if (searchFragment != null && searchFragment.backPressedHandled() == false) {
						onSettingsBackPressed();
					}
					break;
				case Settings:
					if (settingsFragment != null && settingsFragment.backPressedHandled() == false) {
						onSettingsBackPressed();
					}
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Ok closes the dialog and finishes the activity; Cancel only closes the dialog.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to quit " + getString(R.string.app_name) + "?");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Simulates a tap on row 0 (Feature) so the page switch, drawer close and row highlight happen
	 * exactly as for a user tap, offline check included.
	 */
	public void onSettingsBackPressed() {
		menuListView.performItemClick(menuListView, 0, menuListView.getItemIdAtPosition(0));
	}

	/**
	 * Maps a request code to a drawer row: 0 opens Movies (row 1) and applies the genre title, 1
	 * opens Videos (row 4), 2 opens Celebrity (row 3), and 3 opens Tv (row 2) and switches it to
	 * all shows. Any other value does nothing.
	 */
	public void openRequestedFragment(int val, String title) {
		switch (val) {
		case 0:
			menuListView.performItemClick(menuListView, 1, menuListView.getItemIdAtPosition(1));
			// Guarded because the fragment field is set only once the adapter's getItem has built
			// that page.
			if (moviesFragment != null) {
				moviesFragment.updateSelectedGenre(title);
			}
			break;
		case 1:
			menuListView.performItemClick(menuListView, 4, menuListView.getItemIdAtPosition(4));
			break;
		case 2:
			menuListView.performItemClick(menuListView, 3, menuListView.getItemIdAtPosition(3));
			break;
		case 3:
			menuListView.performItemClick(menuListView, 2, menuListView.getItemIdAtPosition(2));
			if (tvFragment != null) {
				tvFragment.updateToAllTVShows(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drawer rows map to pages as 0 Feature, 1 Movies, 2 Tv, 3 Celebrity, 4 Videos, 5 History, 6
	 * Search, 7 Settings, 8 Browse, 9 Web. Each row adds its page if it is missing, moves the
	 * pager there and closes the drawer. Rows outside 0 to 9 only update the highlight.
	 */
	AdapterView.OnItemClickListener drawerMenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			boolean isSkip = false;
			Log.i(TAG, "internet connection " + mSymeViaApplication.isInternetConnectionAvail());
			// Offline, every row except 4 (Videos) and 6 (Search) shows the no-connection dialog
			// and leaves the page, drawer and highlight unchanged. For example, tapping row 1
			// offline does not switch to Movies.
			if (((mSymeViaApplication.isInternetConnectionAvail()) == false) && (position != 4)
					&& (position != 6)) {

				showNoInternetConn();
				Log.d(TAG, "returning from current");
			} else {
				switch (position) {
				case 0:
					if (!queryPage(Pages.Feature)) {
						addPage(Pages.Feature);
					}
					// The page was added just above if it was missing, so pageMap always has this
					// key and unboxing its position cannot throw.
					ovgViewPager.setCurrentItem(pageMap.get(Pages.Feature));
					mMenuDrawer.closeMenu(true);
					break;
				case 1:
					if (!queryPage(Pages.Movies)) {
						addPage(Pages.Movies);
					}
					ovgViewPager.setCurrentItem(pageMap.get(Pages.Movies));
					mMenuDrawer.closeMenu(true);
					break;
				case 2:
					if (!queryPage(Pages.Tv)) {
						addPage(Pages.Tv);
					}
					ovgViewPager.setCurrentItem(pageMap.get(Pages.Tv));
					mMenuDrawer.closeMenu(true);
					break;
				case 3:
					if (!queryPage(Pages.Celebrity)) {
						addPage(Pages.Celebrity);
					}
					ovgViewPager.setCurrentItem(pageMap.get(Pages.Celebrity));
					mMenuDrawer.closeMenu(true);
					break;
				case 4:
					if (!queryPage(Pages.Videos)) {
						addPage(Pages.Videos);
					}
					ovgViewPager.setCurrentItem(pageMap.get(Pages.Videos));
					mMenuDrawer.closeMenu(true);
					break;
				case 5:
					if (!queryPage(Pages.History)) {
						addPage(Pages.History);
					}
					ovgViewPager.setCurrentItem(pageMap.get(Pages.History));
					mMenuDrawer.closeMenu(true);
					break;
				case 6:
					if (!queryPage(Pages.Search)) {
						addPage(Pages.Search);
					}
					ovgViewPager.setCurrentItem(pageMap.get(Pages.Search));
					// Shows the search box's back button; onLoadingSearchFragment hides it again
					// right after its simulated click.
					loadSearchBox();
					mMenuDrawer.closeMenu(true);
					break;
				case 7:
					if (!queryPage(Pages.Settings)) {
						addPage(Pages.Settings);
					}
					ovgViewPager.setCurrentItem(pageMap.get(Pages.Settings));
					mMenuDrawer.closeMenu(true);
					break;
				case 8:
					if (!queryPage(Pages.Browse)) {
						addPage(Pages.Browse);
					}
					ovgViewPager.setCurrentItem(pageMap.get(Pages.Browse));
					mMenuDrawer.closeMenu(true);
					break;
				case 9:
					if (!queryPage(Pages.Web)) {
						addPage(Pages.Web);
					}
					ovgViewPager.setCurrentItem(pageMap.get(Pages.Web));
					mMenuDrawer.closeMenu(true);
					break;
				default:
					break;
				}
				// Highlights the clicked row and redraws the list so the drawer marks the page now
				// showing.
				if (!isSkip) {
					menuDrawerMenuAdapter.setSelectedPosition(position);
					menuDrawerMenuAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Clicks row 6 (Search, allowed offline), which runs loadSearchBox and shows the back button,
	 * then hides it, so the button ends up hidden.
	 */
	private void onLoadingSearchFragment() {
		menuListView.performItemClick(menuListView, 6, menuListView.getItemIdAtPosition(6));
		if (searchFragment != null) {
			searchFragment.showMenuBackButton(false);
		}
	}

	/**
	 * Opens Movies through menu row 1, subject to the same offline check as a tap.
	 */
	public void onLoadingMovieFragment() {
		menuListView.performItemClick(menuListView, 1, menuListView.getItemIdAtPosition(1));
	}

	/**
	 * The back button takes the same path as the system back key; both menu ids toggle the drawer
	 * with animation.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.backButton:
			handleBackButton();
			break;
		case R.id.symeviaMenuItem:
			mMenuDrawer.toggleMenu(true);
			break;
		case R.id.menuButton:
			mMenuDrawer.toggleMenu(true);
			break;
		default:
			break;
		}

	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Adds the Search page on first use, and passes the query and the stored grid flag to the
	 * fragment if it exists. It then stores the query in the adapter and moves the pager to
	 * Search. This path does not check for a connection.
	 */
	private void onclickSearchQueryFired(String query) {
		if (!queryPage(Pages.Search)) {
			addPage(Pages.Search);
			if (searchFragment != null) {
				searchFragment.loadSearchResults(query);
				searchFragment.setSelection(searchGridViewFlag);
			}
		} else {
			if (searchFragment != null) {
				searchFragment.loadSearchResults(query);
				searchFragment.setSelection(searchGridViewFlag);
			}
		}
		viewPagerAdapter.setSearchQuery(query);
		ovgViewPager.setCurrentItem(pageMap.get(Pages.Search));
	}

	/**
	 * Each call builds a new dialog, wires the country callback, shows it under the tag
	 * CountryCode, then wires the banner listener.
	 */
	public void showCountryCodeDailog() {
		FragmentManager manager = getSupportFragmentManager();
		CountryCodeDialog codeDialog = new CountryCodeDialog();
		codeDialog.setOnCountryChangeCallback(onCountryChange);
		if (!codeDialog.isShown()) {
			codeDialog.show(manager, "CountryCode");
		}
		codeDialog.setRhythmAllowedListener(bannerAllowedListener);
	}

	/**
	 * Marks each built fragment among Browse, Videos, Featured, Celebrity, Movies and Tv as
	 * country-changed. It then refreshes data only for the page at the current pager position.
	 * History is refreshed when visible, and Search, Settings and Web are neither marked nor
	 * refreshed here.
	 */
	private void refreshAsynTask() {
		int position = ovgViewPager.getCurrentItem();

		if (browseFragment != null) {
			browseFragment.isCountryCodeChanged = true;
		}
		/* Specially for video fragment */

		if (videosFragment != null) {
			videosFragment.isCountryCodeChanged = true;
		}

		/* to refresh data on changing country code */
		if (featuredFragment != null) {
			featuredFragment.isCountryCodeChanged = true;
		}
		if (celebrityFragment != null) {
			celebrityFragment.isCountryCodeChanged = true;
		}
		if (moviesFragment != null) {
			moviesFragment.isCountryCodeChanged = true;
		}
		/* tv fragment */
		if (tvFragment != null) {
			tvFragment.isCountryCodeChanged = true;
		}

		if (pageArray != null) {
			Pages page = pageArray.get(position);
			if (page != null) {
				switch (page) {
				case Feature:

					if (featuredFragment != null) {
						Log.i(TAG, "Featured fragment not null ");
						featuredFragment.refreshData();
					}
					break;
				case Browse:

					if (browseFragment != null) {
						browseFragment.refreshData();
					}
					break;
				case Movies:
					if (moviesFragment != null) {
						moviesFragment.refreshData();
					}
					break;
				case Tv:
					if (tvFragment != null) {
						tvFragment.refreshData();
					}
					break;
				case Videos:
					if (videosFragment != null) {
						videosFragment.refreshData();
					}
					break;
				case History:
					if (historyFragment != null) {
						historyFragment.refreshData();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Each load method creates its fragment on the first call and returns the same cached instance
	 * afterwards, so getItem hands back one object per page while the field holds it.
	 */
	private Fragment loadMoreFragment() {
		if (videosFragment == null) {
			videosFragment = new com.symevia.tablet.fragment.VideoFragment();
		}
		return videosFragment;
	}

	private Fragment loadHistoryFragment() {
		if (historyFragment == null) {
			historyFragment = new HistoryFragment();
		}
		return historyFragment;
	}

	private Fragment loadGenreFragment() {
		if (moviesFragment == null) {
			moviesFragment = new MoviesFragment();
		}
		return moviesFragment;
	}

	private Fragment loadTvFragment() {
		if (tvFragment == null) {
			tvFragment = new TvFragment();
		}
		return tvFragment;
	}

	private Fragment loadBrowseFragment() {
		if (browseFragment == null) {
			browseFragment = new BrowseFragment();
		}
		return browseFragment;
	}

	public Fragment loadSearchFragment(String query) {
		if (searchFragment == null) {
			searchFragment = new SearchFragment();
		}
		return searchFragment;
	}

	private Fragment loadFeaturedFragment() {

		if (featuredFragment == null) {
			featuredFragment = new FeaturedFragment();
		}

		return featuredFragment;
	}

	/**
	 * Each call builds a new dialog and replaces noInternetAlertDialog, so hideInternetConn can
	 * dismiss only the most recent one.
	 */
	public void showNoInternetConn() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.NoInternetConnection));
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noInternetAlertDialog = builder.create();
		noInternetAlertDialog.show();
	}

	/**
	 * Does nothing when no dialog has been built yet or the last one is already closed.
	 */
	public void hideInternetConn() {
		if (noInternetAlertDialog != null) {
			if (noInternetAlertDialog.isShowing()) {
				noInternetAlertDialog.dismiss();
			}
		}
	}

	/**
	 * Requires Feature to be in pageMap already. Moves to it, asks the fragment to reload home if
	 * it is built, and highlights row 0 directly, without the click listener, so no offline check
	 * applies.
	 */
	public void loadHome() {
		ovgViewPager.setCurrentItem(pageMap.get(Pages.Feature));
		if (featuredFragment != null) {
			featuredFragment.loadHome();
		}
		menuDrawerMenuAdapter.setSelectedPosition(0);
		menuDrawerMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * Only rebinds the drawer rows; no page is reloaded.
	 */
	public void changeCountryFlag() {
		menuDrawerMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * Constant order does not set pager order; positions come from the order in which addPage is
	 * called.
	 */
	enum Pages {
		Feature, Browse, Movies, Celebrity, Tv, Videos, History, Search, Settings, Web
	};

	/**
	 * Appends the page at position pageSize, records the reverse mapping, then increments
	 * pageSize. Callers check queryPage first, because a second call would give the same page a
	 * new position and overwrite its pageMap entry. Notifying the adapter lets the pager pick up
	 * the larger count.
	 */
	private void addPage(Pages pages) {
		pageArray.append(pageSize, pages);
		Log.i("--------------Page added at...", "" + pageSize);
		pageMap.put(pages, pageSize++);
		viewPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * True when the page already has a position, meaning addPage has run for it.
	 */
	private boolean queryPage(Pages page) {
		Integer integer = pageMap.get(page);
		if (integer == null) {
			return false;
		}
		return true;

	}

	/**
	 * Builds a page by looking up the page at a position and returning its cached fragment.
	 * getCount is pageSize, so it grows as addPage runs and never shrinks.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Last query passed in by onclickSearchQueryFired, handed to loadSearchFragment when the
		 * Search page is built.
		 */
		private String searchQeury = "";

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setSearchQuery(String q) {
			searchQeury = q;
		}

		/**
		 * Also records the page code with AppSetting when a page is built. This can happen for a
		 * neighbour page built off screen, not only for the one shown. A position with no page
		 * yields null.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (pageArray != null) {
				Pages page = pageArray.get(position);
				if (page != null) {
					switch (page) {
					case Feature:
						fragment = loadFeaturedFragment();
						AppSetting.setCurrentPageVisible(mActivity, 0);
						break;
					case Browse:
						fragment = loadBrowseFragment();
						break;
					case Web:
						if (webFragment == null) {
							webFragment = new WebFragment();
						}
						fragment = webFragment;
						break;
					case Movies:
						fragment = loadGenreFragment();
						AppSetting.setCurrentPageVisible(mActivity, 1);
						break;
					case Celebrity:
						fragment = loadCelebrityFragment();
						AppSetting.setCurrentPageVisible(mActivity, 2);
						break;
					case Tv:
						fragment = loadTvFragment();
						AppSetting.setCurrentPageVisible(mActivity, 7);
						break;

					case Videos:
						fragment = loadMoreFragment();
						AppSetting.setCurrentPageVisible(mActivity, 3);
						break;

					case History:
						fragment = loadHistoryFragment();
						AppSetting.setCurrentPageVisible(mActivity, 4);
						break;
					case Search:
						fragment = loadSearchFragment(searchQeury);
						AppSetting.setCurrentPageVisible(mActivity, 5);
						break;

					case Settings:
						fragment = loadSettingsFragment();
						AppSetting.setCurrentPageVisible(mActivity, 6);
						break;
					default:
						break;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
			return fragment;
		}

		@Override
		public int getCount() {

			return pageSize;
		}
	}

	private CelebrityFragment loadCelebrityFragment() {

		if (celebrityFragment == null) {
			celebrityFragment = new CelebrityFragment();
		}
		return celebrityFragment;
	}

	private SettingsFragment loadSettingsFragment() {

		if (settingsFragment == null) {
			settingsFragment = new SettingsFragment();
		}
		return settingsFragment;
	}

	public void loadSearchBox() {
		if (searchFragment != null) {
			searchFragment.showMenuBackButton(true);
		}

	}

	/**
	 * Forwards to the fragment of the visible page; Search and Web pages fall to default and do
	 * nothing.
	 */
	public void loadSearchButton() {
		if (pageArray != null) {
			int position = ovgViewPager.getCurrentItem();
			Pages page = pageArray.get(position);
			if (page != null) {
				switch (page) {
				case Feature:
					if (featuredFragment != null) {
						featuredFragment.loadSearchButton();
					}
					break;
				case Browse:
					if (browseFragment != null) {
						browseFragment.loadSearchButton();
					}
					break;
				case Movies:
					if (moviesFragment != null) {
						moviesFragment.loadSearchButton();
					}
					break;
				case Celebrity:
					if (celebrityFragment != null) {
						celebrityFragment.loadSearchButton();
					}
					break;
				case Tv:
					if (tvFragment != null) {
						tvFragment.loadSearchButton();
					}
					break;

				case Settings:
					if (settingsFragment != null) {
						settingsFragment.loadSearchButton();
					}
					break;
				case Videos:
					if (videosFragment != null) {
						videosFragment.loadSearchButton();
					}
					break;
				case History:
					if (historyFragment != null) {
						historyFragment.loadSearchButton();
					}
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * The menu key toggles the drawer and returns true to consume the event; every other key goes
	 * to the default handling and returns its result.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			Log.d("MainActivity", "Menu Button Pressed!!");

			if (mMenuDrawer != null) {
				mMenuDrawer.toggleMenu(true);
			}

			break;

		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;

	}

	private void initializeImageLazyLoader() {
		ImageLazyLoader.Builder(getApplicationContext(), MainActivityTablet.this);
	}

	/**
	 * Resets the browse-all setting to false each time this activity is created.
	 */
	private void clearAllFullLength() {
		AppSetting.setBrowseAll(MainActivityTablet.this, false);
	}

	/**
	 * Nulls the seven fragment references listed, so their load methods create new instances.
	 */
	private void unInitiliazeFragments() {
		featuredFragment = null;
		moviesFragment = null;
		browseFragment = null;
		videosFragment = null;
		historyFragment = null;
		searchFragment = null;
		tvFragment = null;
	}

	/**
	 * Reads a serialized SendMovieData from the launching intent's PushNotificationTopicData
	 * extra. When it has a guid, the featured fragment is created if needed, so the cached
	 * instance that getItem returns carries the topic.
	 */
	private void checkUrbanAirshipPushMessage() {
		if (getIntent() != null && getIntent().hasExtra("PushNotificationTopicData")) {
			SendMovieData tempMovieData = (SendMovieData) getIntent().getSerializableExtra("PushNotificationTopicData");
			if (tempMovieData != null && tempMovieData.guid != null) {
				loadFeaturedFragment();
				featuredFragment.setPushTopic(tempMovieData, true);
			}
		}
	}

	/**
	 * Closes with animation; does nothing before the drawer is attached.
	 */
	public void closeMenuDrawer() {
		if (mMenuDrawer != null) {
			mMenuDrawer.closeMenu(true);
		}

	}

}
