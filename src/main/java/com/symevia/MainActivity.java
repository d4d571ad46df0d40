/*
 * Hosts a three-page pager of full movies, trailers and movie clips under a row of three header
 * buttons that stays single-selected, plus a logo button that returns to the first page and a
 * location button that opens a country dialog. Fragments register PageListener callbacks through
 * the setters. The activity calls the matching callback when its page is scrolled to or the
 * activity resumes, and moves the header highlight only once that page's listener is set. Back on
 * the first page is handed to the full-movies fragment, and on the other pages it asks whether to
 * quit. A country change comes back through OnCountryChange, reloads the first page and swaps the
 * flag.
 */
package com.symevia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.symevia.CustomWidgets.CustomButton;
import com.symevia.Fragments.FullMoviesFragment;
import com.symevia.Fragments.GroupSingleSelectedButton;
import com.symevia.Fragments.MovieClipsFragment;
import com.symevia.Fragments.TrailersFragment;
import com.symevia.Utils.ImageLoader;

public class MainActivity extends FragmentActivity implements View.OnClickListener, OnCountryChange {

	

	public static final String TAG = MainActivity.class.toString();
	ViewPager pager;
	CustomButton fullMoviesButton;
	CustomButton trailersButton;
	CustomButton MovieClipsButton;

	GroupSingleSelectedButton mainHeaderButtonGroup;



	/**
	 * One listener per page index 0, 1 and 2, each null until its fragment registers. While a
	 * listener is null, onResume and onPageSelected neither notify that page nor move the header
	 * highlight to it.
	 */
	PageListener fullMovieFragmentListener = null;
	PageListener trailersFragmentListener = null;
	PageListener movieClipFragmentListener = null;

	/**
	 * Last position reported by onPageScrolled, which onBackPressed switches on; it starts at 0,
	 * so before any scroll back goes to the full-movies fragment.
	 */
	int pageSelected;

	public interface PageListener {
		public void OnPageSelected();
	}

	public void setOnFeaturedPageSelectedListener(PageListener _listener) {
		fullMovieFragmentListener = _listener;
	}


	public void setOnTrailerPageSelectedListener(PageListener _listener) {
		trailersFragmentListener = _listener;
	}


	public void setOnMovieClipsPageSelectedListener(PageListener _listener) {
		movieClipFragmentListener = _listener;
	}


	boolean isGPSDetectionCalled = false;

	public boolean isNoToEnableGPS = false;
	
	/**
	 * Set true in onStart and onResume and false in onPause, so it is true only while the activity
	 * is started and not paused.
	 */
	public boolean isActive=true;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fresh ImageLoader is built here only to clear the image cache when the activity goes
		// away.
		ImageLoader imageLoader=new ImageLoader(MainActivity.this);
		imageLoader.clearCache();
		
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored in a static field of SymeviaApplication before the layout is set.
		SymeviaApplication.mainActivity=this;
		setContentView(R.layout.activity_main);

		// Must run after setContentView because it looks up R.id.pager; it also sets the pager
		// field that onResume and onClick use.
		PortraitProcessing();
		// initializing UI
		Button logoHomeButton = (Button) findViewById(R.id.logoHomeButton);
		logoHomeButton.setOnClickListener(this);
		findViewById(R.id.locationBtn).setOnClickListener(this);



		fullMoviesButton = (CustomButton) findViewById(R.id.FullMoviesButton);
		fullMoviesButton.setOnClickListener(this);
		trailersButton = (CustomButton)findViewById(R.id.TrailersButton);
		trailersButton.setOnClickListener(this);
		MovieClipsButton = (CustomButton) findViewById(R.id.MovieClipsButton);
		MovieClipsButton.setOnClickListener(this);


		// making single selected group
		mainHeaderButtonGroup = new GroupSingleSelectedButton();
		mainHeaderButtonGroup.addButtonId(fullMoviesButton);
		mainHeaderButtonGroup.addButtonId(trailersButton);
		mainHeaderButtonGroup.addButtonId(MovieClipsButton);
		// Matches the highlight to the pager's first item, index 0, before any page event has
		// fired.
		mainHeaderButtonGroup.setSelected(fullMoviesButton);

	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive=true;
		// Re-syncs the header and re-notifies the visible page's fragment each time the activity
		// comes back to the foreground.
		int position=pager.getCurrentItem();
		
		switch (position) {
		case 0:				
			if (fullMovieFragmentListener != null)
			{
				mainHeaderButtonGroup.setSelected(fullMoviesButton);
				fullMovieFragmentListener.OnPageSelected();
			}
			break;
		case 1:
			if (trailersFragmentListener != null)
			{
				mainHeaderButtonGroup.setSelected(trailersButton);
				trailersFragmentListener.OnPageSelected();
			}
			break;
		case 2:
			if (movieClipFragmentListener != null)
			{
				mainHeaderButtonGroup.setSelected(MovieClipsButton);

				movieClipFragmentListener.OnPageSelected();
			}
			break;
		default:
			break;
		}
			
	}

	@Override
	public void onBackPressed() {

		// Page 0 delegates back navigation to the full-movies fragment and never shows the quit
		// prompt; pages 1 and 2 ask before finishing.
		switch (pageSelected) {
		case 0:
		{

			// getItem hands back the adapter's cached fragment, which instantiateItem keeps
			// pointing at the one on screen; a new one is built only if none is cached yet.
			FullMoviesFragment fullMoviesFragment = (FullMoviesFragment)((MainFragmentAdapter)pager.getAdapter()).getItem(pageSelected);
			fullMoviesFragment.LoadBackPage();

		}
		break;
		case 1:
			showQuitDialog();
			break;
		case 2:
			showQuitDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Yes finishes the activity, and No only dismisses the dialog.
	 */
	private void showQuitDialog()
	{
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setMessage("Do you want to quit SymeVia ?");
		dialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		dialog.setNegativeButton("No",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		AlertDialog alert=dialog.create();
		alert.show();
	}
	
	private void PortraitProcessing() {
		
		//adapter
		MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager());

		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// A limit of 3 covers all three pages, so no page is destroyed while swiping and
		// registered listeners stay in place.
		pager.setOffscreenPageLimit(3);
		//to have only one selected button
		

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {	

				// This fires many times during a drag and again when it settles, so the page
				// listener can run repeatedly per swipe; position is the leftmost visible page,
				// e.g. dragging from page 2 toward 1 reports 1.
				pageSelected = position;
				switch (position) {
				case 0:				
					if (fullMovieFragmentListener != null)
						fullMovieFragmentListener.OnPageSelected();
					break;
				case 1:
					if (trailersFragmentListener != null)
						trailersFragmentListener.OnPageSelected();
					break;
				case 2:
					if (movieClipFragmentListener != null)
						movieClipFragmentListener.OnPageSelected();
					break;
				default:
					break;
				}				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position){
				case 0:	
					if (fullMovieFragmentListener != null){
						mainHeaderButtonGroup.setSelected(fullMoviesButton);
					}
					break;
				case 1:
					if (trailersFragmentListener != null){
						mainHeaderButtonGroup.setSelected(trailersButton);
					}
					break;
				case 2:
					if (movieClipFragmentListener != null){
						mainHeaderButtonGroup.setSelected(MovieClipsButton);
					}					
					break;
				}				
			}		
		});		
	}






	@Override
	protected void onPause() {
		super.onPause();
		isActive=false;

	}

	@Override
	protected void onStart() {
		super.onStart(); 
		isActive=true;

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		

	}




	/**
	 * When the pager is already on page 0, both the if block and the lines after it call
	 * displayFeaturedFullMovies, so it runs twice; from page 1 or 2 it switches to page 0 and runs
	 * once.
	 */
	public void LoadHomePage() {
		ViewPager pager=(ViewPager) findViewById(R.id.pager);
		if(pager.getCurrentItem()==0){
			MainFragmentAdapter adapter=(MainFragmentAdapter) pager.getAdapter();
			FullMoviesFragment fullmoviefragment=(FullMoviesFragment) adapter.getItem(0);
			fullmoviefragment.displayFeaturedFullMovies();
		}
		pager.setCurrentItem(0);
		MainFragmentAdapter adapter=(MainFragmentAdapter) pager.getAdapter();
		FullMoviesFragment fullmoviefragment=(FullMoviesFragment) adapter.getItem(0);
		fullmoviefragment.displayFeaturedFullMovies();
	}

	/**
	 * Holds one fragment per position in fields, so getItem and the activity reach the same
	 * instances.
	 */
	public class MainFragmentAdapter extends FragmentStatePagerAdapter {
		protected final String[] CONTENT = new String[] { "Full Movies", "Trailers", "Movie Clips" };
		/**
		 * Page count starts at 3, the number of titles in CONTENT.
		 */
		private int mCount = CONTENT.length;

		public MainFragmentAdapter(FragmentManager fm){
			super(fm);
		}
		FullMoviesFragment fullMoviesFragment;
		TrailersFragment trailersFragment;
		MovieClipsFragment movieClipsFragment;

		@Override
		public Fragment getItem(int position){
			Fragment fragment = null;
			switch (position)
			{
			case 0:
				if(fullMoviesFragment==null)
					fullMoviesFragment = new FullMoviesFragment();
				fragment = fullMoviesFragment;
				break;
			case 1:
				if(trailersFragment==null)
					trailersFragment = new TrailersFragment();
				fragment = trailersFragment;
				break;
			case 2:
				if(movieClipsFragment==null)
					movieClipsFragment = new MovieClipsFragment();
				fragment = movieClipsFragment;
				break;
			default:
				break;
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			// Keeps the cached fields pointing at the fragments the pager actually shows,
			// including those restored from saved state.
			Object item = super.instantiateItem(container, position);
			if (position == 0 && item instanceof FullMoviesFragment)
				fullMoviesFragment = (FullMoviesFragment) item;
			else if (position == 1 && item instanceof TrailersFragment)
				trailersFragment = (TrailersFragment) item;
			else if (position == 2 && item instanceof MovieClipsFragment)
				movieClipsFragment = (MovieClipsFragment) item;
			return item;
		}

		@Override
		public int getCount(){
			return mCount;
		}

		@Override
		public CharSequence getPageTitle(int position){
			return CONTENT[position] ;
		}

		/**
		 * Counts from 1 to 10 are applied and the pager is told to refresh; any other value is
		 * ignored.
		 */
		public void setCount(int count){
			if (count > 0 && count <= 10) {
				mCount = count;
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Header buttons only change the page, and the resulting onPageSelected moves the
		// highlight. The location button opens CountryCodeDialog with this activity as its
		// callback.
		switch (view.getId())
		{
		case R.id.FullMoviesButton:
			pager.setCurrentItem(0);
			break;

		case R.id.TrailersButton:
			pager.setCurrentItem(1);
			break;

		case R.id.MovieClipsButton:
			pager.setCurrentItem(2);
			break;

		case R.id.logoHomeButton:
			LoadHomePage();
			break;

		case R.id.locationBtn:
			CountryCodeDialog codeDialog = new CountryCodeDialog();
			codeDialog.setOnCountryChangeCallback(this);
			codeDialog.show(getSupportFragmentManager(), "CountryCode");
			break;
		}
	}
	
	/**
	 * Tells the fragment at position 0 to reload for the new country, then updates the flag from
	 * the detected code.
	 */
	public void onCountryChange()
	{
		FullMoviesFragment movieFragmnet=(FullMoviesFragment) ((MainFragmentAdapter)pager.getAdapter()).getItem(0);
		movieFragmnet.onCountryCodeChanged();
		changeCountryFlag();
	}

	/**
	 * Cancelling the country dialog leaves the loaded content and the flag as they were.
	 */
	@Override
	public void onCancelListener() {
	}

	/**
	 * Compares the static detected code without regard to case, e.g. "GB" and "uk" both pick the
	 * uk drawable.
	 */
	public void changeCountryFlag()
	{
		Button locationBtn=(Button) findViewById(R.id.locationBtn);
		// Start from the US flag. Any code other than us, uk/gb, au or ca keeps it.
		locationBtn.setBackgroundResource(R.drawable.us);
		if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("us"))
		{
			locationBtn.setBackgroundResource(R.drawable.us);
		}else if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("uk") || SymeviaApplication.countryCodeDetected.equalsIgnoreCase("gb"))
		{
			locationBtn.setBackgroundResource(R.drawable.uk);
		}else if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("au"))
		{
			locationBtn.setBackgroundResource(R.drawable.au);
		}else if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("ca"))
		{
			locationBtn.setBackgroundResource(R.drawable.ca);
		}
	}
	

}
