/*
 * Shows the genre titles from the hosting tablet activity as a checkable list and reports the
 * user's choice when the dialog's view is torn down. onActivityCreated fills genreDialogArrayList
 * from the activity and binds it to a GenreDialogListAdapter. Each tap flips one row's checked
 * flag. onDestroyView then joins the adapter's selected keys into one pipe-separated string,
 * passes it to the listener and stores it in AppSetting. The listener must be set before the view
 * is destroyed, because it is invoked directly.
 */
package com.symevia.tablet.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symevia.AppSetting;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.adapter.GenreDialogListAdapter;
import com.symevia.tablet.stucture.GenreDailogListItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class CustomGenreDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	ArrayList<GenreDailogListItem> genreDialogArrayList = new ArrayList<GenreDailogListItem>();
	MainActivityTablet activity;
	ListView listView;
	GenreDialogListAdapter genreDialogListAdapter; // list view adapter
	View parentView;
	private String	TAG = "CustomGenreDialog";
	String customGenresString = "";
	CustomGenresSelectedListener customGenresSelectedListener;  

	public CustomGenreDialog() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView =  inflater.inflate(R.layout.custom_genre_dialog,container);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The hosting activity has to be a MainActivityTablet or this cast throws.
		activity = (MainActivityTablet) getActivity();
		
		listView = (ListView) parentView.findViewById(R.id.featureList);
		listView.setOnItemClickListener(this);
		// Rows are filled before the adapter is built, so the first bind already shows them.
		getCustomGenresList();
		genreDialogListAdapter = new GenreDialogListAdapter(activity, genreDialogArrayList);
		listView.setAdapter(genreDialogListAdapter);
		
	}

	/*** Get status if Genre arrayList is not empty ***/
	public boolean getGenreDialogArrayList(){
		// True only when at least one genre row exists.
		if(genreDialogArrayList != null && genreDialogArrayList.size() > 0) 
			return true;
		else 
			return false;
	}

	
	
	private void getCustomGenresList(){
		// Each GenreFeed becomes one row, in order, labelled with its title; a null list leaves
		// the dialog empty.
		ArrayList<GenreFeed> genresList = activity.browseGenreList;
		if(genresList != null)
		{
			for(int i=0;i<genresList.size();i++)
			{
				GenreDailogListItem featureListItem = new GenreDailogListItem();
				featureListItem.setFeatureItem(genresList.get(i).title);
				genreDialogArrayList.add(featureListItem);
			}
		}else
		{
			Log.d(TAG, "Empty generes list ");
		}
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		GenreDialogListAdapter  genreDialogListAdapter = (GenreDialogListAdapter)adapterView.getAdapter();		

		// Any tap marks the custom genre mode active, even one that unchecks a row.
		AppSetting.setMyGenreActive(activity, true);

		// Uses the click position as an index into genreDialogArrayList, so the adapter's rows
		// must match this list's order.
		genreDialogArrayList.get(position).setChecked(!genreDialogArrayList.get(position).isChecked());                    
		genreDialogListAdapter.notifyDataSetChanged();
	}



	public String removeLastChar(String s) {
		// Null or empty input comes back unchanged; otherwise the final character is dropped, e.g.
		// "Rock|" becomes "Rock".
		if (s == null || s.length() == 0) {
			return s;
		}
		return s.substring(0, s.length()-1);
	}

	
	@Override
	public void onClick(View view) {
		// The id is read but nothing acts on it.
		view.getId();
	}
	
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Join the selected genres with "|" and replace spaces with underscores
		JSONObject jsonObject = genreDialogListAdapter.getSelectedFeatures();
		Iterator<String> myVenueFeatures = jsonObject.keys();
		while (myVenueFeatures.hasNext()) {
			// Keys "Hip Hop" and "Jazz" give "Hip Hop|Jazz|", then "Hip Hop|Jazz" after trimming,
			// and finally "Hip_Hop|Jazz".
			customGenresString= customGenresString+myVenueFeatures.next()+"|";
		}
		customGenresString = removeLastChar(customGenresString);
		customGenresString = customGenresString.replaceAll(" ", "_");
		Log.d("Selected_genres LIST","==="+customGenresString);
		customGenresSelectedListener.onCustomGenresSelected(customGenresString);  
		
		AppSetting.setCustomGenres(activity, customGenresString);

	}
	
	public void setCustomGenresSelectedListener(CustomGenresSelectedListener customGenresSelectedListener) {
		this.customGenresSelectedListener = customGenresSelectedListener; // from the method parameter
	}

	
	/**
	 * Callback that receives the joined, underscore-spaced genre string.
	 */
	public interface CustomGenresSelectedListener {  
		  public void onCustomGenresSelected(String customGeneres);  
		} 

}
