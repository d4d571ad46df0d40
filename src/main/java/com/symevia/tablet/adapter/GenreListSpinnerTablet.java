/*
 * Feeds a genre spinner whose list mixes header rows and genre rows, and supports fast-scroll
 * lookup by letter. The constructor builds mSections from the first letter of each header title,
 * in list order. getView draws the closed spinner with one layout, and getDropDownView draws the
 * open list with another through getCustomView. Both show either the header text or the genre
 * title and mirror the item's isSelected flag. isEnabled keeps the first row and all headers from
 * being picked.
 */
package com.symevia.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;

import java.util.List;

public class GenreListSpinnerTablet extends ArrayAdapter<GenreFeed> implements SectionIndexer
{
	int savePos = -1;
	public int selectedPosition = 1;
	Context  fContext;
	SymeviaApplication symeviaApplication;
	String charDisplayed;
	/**
	 * Holds one character per header row, in order, and two headers starting with the same letter
	 * give two equal entries. For example, headers "Action" and "Comedy" give "AC".
	 */
	private String mSections = "";

	
	
	public GenreListSpinnerTablet(Context  context, List<GenreFeed> objects)
	{
		// Both view methods are overridden, so ArrayAdapter never uses the id passed here to build
		// rows.
		super(context, R.id.genreTitleHeader, objects);
		this.fContext = context;
		symeviaApplication = (SymeviaApplication)context.getApplicationContext();
		
		for(GenreFeed categoryFeed : objects)
        {
            if(categoryFeed.isHeader)
            {
                mSections += String.valueOf(categoryFeed.title.charAt(0));
            }
        }
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_genre_spinner_view_layout, parent,false);
			  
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
			// Only the first "Full Length" is removed and the rest is trimmed, so "Full Length
			// Drama" shows as "Drama".
			String text = obj.title.replaceFirst("Full Length", "").trim();
			title.setText(text);
		}

		
		// Both states are set and cleared together, so a recycled row does not keep the highlight
		// of its last item.
		if(obj.isSelected)
		{
			title.setSelected(true);
			title.setPressed(true);
		}
		else
		{
			title.setSelected(false);
			title.setPressed(false);
		}
		
		return convertView;	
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

		
		if(obj.isSelected)
		{
			title.setSelected(true);
			title.setPressed(true);
		}
		else
		{
			title.setSelected(false);
			title.setPressed(false);
		}
		
		return convertView;	
	}
	
	
	@Override
	public boolean isEnabled(int position) 
	{
		// Row 0 is never selectable, whatever it holds.
		if(position == 0)
			return false;
		else
		{
			GenreFeed obj = getItem(position);
			return (!obj.isHeader);
		}
	}

	/**
	 * Walks back from the requested section towards 0 and returns the first row whose title starts
	 * with that section's letter. With no sections, it matches titles that start with a digit.
	 * Returns 0 when nothing matches.
	 */
	@Override
	public int getPositionForSection(int section) 
	{
		// If there is no item for current section, previous section will be selected
        for (int i = section; i >= 0; i--) 
        {
            // Scans rows from the top, so the first row with the letter wins. With mSections "AC",
            // section 1 returns the first row starting with "C" or "c", usually the "Comedy"
            // header itself, and falls back to "A" if no row does.
            for (int j = 0; j < getCount(); j++) 
            {
                if (i == 0 && mSections.length() == 0)
                {
                    // For numeric section 
                    for (int k = 0; k <= 9; k++) 
                    {
                        if (String.valueOf(getItem(j).title.charAt(0)).contentEquals(String.valueOf(k)))
                            return j;
                    }
                } 
                else 
                {
                    if (String.valueOf(getItem(j).title.charAt(0)).equalsIgnoreCase(String.valueOf(mSections.charAt(i))))
                        return j;
                }
            }
        }
        return 0;
	}

	@Override
	public int getSectionForPosition(int position) 
	{
		return 0;
	}

	@Override
	public Object[] getSections() 
	{
		// Builds one single-letter string per entry of mSections, in the same order that
		// getPositionForSection indexes.
		String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
	}

}
