/*
 * Draws a genre list of header rows and genre rows, using one layout for both the closed and the
 * dropdown view through getCustomView. Headers show their title text, while genre rows show the
 * title with its first "Full Length" removed and trimmed. The selected genre is drawn bold,
 * selected and pressed, and the others regular, with the typefaces taken from the application
 * object. isEnabled blocks row 0 and every header.
 */
package com.symevia.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;

import java.util.List;

public class GenreListTabletAdapterCopyOf extends ArrayAdapter<GenreFeed>
{
	int savePos = -1;
	public int selectedPosition = 1;
	Context  fContext;
	SymeviaApplication symeviaApplication;
	String charDisplayed;
	
	
	public GenreListTabletAdapterCopyOf(Context  context, List<GenreFeed> objects)
	{
		super(context, R.id.genreTitleHeader, objects);
		this.fContext = context;
		// The application context must be a SymeviaApplication, or this cast throws, and its fonts
		// are used for every row.
		symeviaApplication = (SymeviaApplication)context.getApplicationContext();
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return getCustomView(position, convertView, parent);	
	}
	private View getCustomView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_genre_item_tablet_layout, parent,false);
			  
		}

		TextView title = (TextView)convertView.findViewById(R.id.genre_movieTitle);
		TextView headerTv = (TextView)convertView.findViewById(R.id.genreTitleHeader);
		GenreFeed obj = getItem(position);
		
		if(obj.isHeader)
		{
			title.setVisibility(View.GONE);
			headerTv.setVisibility(View.VISIBLE);
			headerTv.setText(obj.title);
		}
		else
		{
			headerTv.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			String text = obj.title.replaceFirst("Full Length", "").trim();
			title.setText(text);
		}

		
		// Each branch resets all three properties, so a recycled row never keeps the bold font or
		// highlight of its last item.
		if(obj.isSelected)
		{
			title.setSelected(true);
			title.setPressed(true);
			title.setTypeface(symeviaApplication.robotoBold);
		}
		else
		{
			title.setSelected(false);
			title.setPressed(false);
			title.setTypeface(symeviaApplication.robotoRegular);
		}
		
		return convertView;	
	}
	
	
	@Override
	public boolean isEnabled(int position) 
	{
		if(position == 0)
			return false;
		else
		{
			GenreFeed obj = getItem(position);
			return (!obj.isHeader);
		}
	}

}
