/*
 * Lists genres as rows with a radio button and tracks which ones are picked. The constructor marks
 * each item checked when its name matches one of the saved custom genres, and collects the checked
 * names as keys of a JSONObject. getView then shows each item's checked flag and adds or removes
 * its key to match. getSelectedFeatures hands out that same JSONObject, so callers see the keys as
 * of the last rows drawn.
 */
package com.symevia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.torrirel.util.CustomTextView;
import com.symevia.AppSetting;
import com.symevia.R;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.stucture.GenreDailogListItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GenreDialogListAdapter extends BaseAdapter {
	
	MainActivityTablet mActivity;
	ArrayList<GenreDailogListItem> list;
	JSONObject jsonObject;
	String selectedVenues;
	
	
	public GenreDialogListAdapter(MainActivityTablet mainActivityTablet,
			ArrayList<GenreDailogListItem> arrayList)
	{
		this.mActivity = mainActivityTablet;
		this.list = arrayList;
		selectedVenues = "";
		jsonObject = new  JSONObject();
		
		// The saved value is a "|"-separated list with underscores for spaces, and an empty string
		// leaves every item unchecked. For example, "Sci_Fi|Drama" checks the items named "sci fi"
		// and "Drama", compared without case.
		String selectedGenres = AppSetting.getCustomGenres(mainActivityTablet);
		String[] selectedGenreString = null;
		if(!selectedGenres.equals(""))
			try
			{
				 selectedGenreString = selectedGenres.split("\\|");
			}
		    catch (Exception e) 
		    {
				e.printStackTrace();
		    }
		
		for(int counter=0; counter < list.size(); counter++)
		{
			GenreDailogListItem dialogListItem = list.get(counter);
			
			// The inner loop stops at the first match, so an item ends up checked exactly when
			// some saved name matches it.
			if(selectedGenreString !=  null)
				for (int i = 0; i < selectedGenreString.length; i++) 
			{
				
				if(dialogListItem.getFeatureItem().equalsIgnoreCase(selectedGenreString[i].replaceAll("_", " ")))
				{
					dialogListItem.setChecked(true);
					break;
				}
				else
					dialogListItem.setChecked(false);
			}
			else
				dialogListItem.setChecked(false);
			
			
			try 
			{
				// Each checked item goes in as a key with an empty value; getView keeps the keys in
				// step with the rows as they are drawn.
				if(dialogListItem.isChecked())
					jsonObject.put(dialogListItem.getFeatureItem(), "");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * indexOf finds the first equal element, so the id equals the position unless an equal item
	 * sits earlier in the list.
	 */
	@Override
	public long getItemId(int position) {
		return list.indexOf(getItem(position));
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null)
		{
			convertView = mActivity.getLayoutInflater().inflate(R.layout.genre_dialog_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.genreText = (CustomTextView)convertView.findViewById(R.id.featureName);
			viewHolder.radioButton = (RadioButton)convertView.findViewById(R.id.radioButton);
			// The holder is the view's plain tag, which the recycle branch below reads back. The
			// two keyed tags store the same child views under their ids.
			convertView.setTag(viewHolder);
			
			convertView.setTag(R.id.featureName, viewHolder.genreText);
			convertView.setTag(R.id.radioButton, viewHolder.radioButton);
			
		}
		else
			viewHolder = (ViewHolder)convertView.getTag();
		
		// The button's tag is set on every bind, so a recycled button carries its current row
		// position.
		viewHolder.radioButton.setTag(position);
		viewHolder.genreText.setText(list.get(position).getFeatureItem());
		viewHolder.radioButton.setChecked(list.get(position).isChecked());
		
		if(list.get(position).isChecked())
			try 
			{
				jsonObject.put(list.get(position).getFeatureItem(), "");
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		else 
			jsonObject.remove(list.get(position).getFeatureItem());
		
		
		return convertView;
	}
	
	public JSONObject getSelectedFeatures()
	{
		return jsonObject;
	}
	
	public class ViewHolder
	{
		CustomTextView genreText;
		RadioButton radioButton;
	}
	
}
