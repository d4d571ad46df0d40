/*
 * Draws the side menu rows from a fixed list of ten names, each with an icon picked by position
 * and a background that marks the current choice. Callers set the current row with
 * setSelectedPosition, which only stores it, so the list shows the change the next time rows are
 * drawn.
 */
package com.symevia.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.tablet.MainActivityTablet;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter for the menu drawer; menuList contains the names of the menu items shown in the ListView.
 * */
public class MenuDrawerMenuAdapter extends ArrayAdapter<String>
{
	LayoutInflater inflater;
	MainActivityTablet mActivity;
	static String[] collection = { "Featured", "Movies", "TV", "Celebrity", "Videos",
		"History", "Search", "Settings", "Browse", "WebPlayer" };
/**
 * Arrays.asList gives a fixed-size list backed by the static array, so ArrayAdapter's add or
 * remove throw UnsupportedOperationException. The array is shared by all instances.
 */
static List<String> menuList = Arrays.asList(collection);
int selectedposition = 0;

/**
 * This array is indexed by position, so it must keep the same length and order as collection:
 * one icon for each name (WebPlayer shows none).
 */
int[] menuBgSelectors = {R.drawable.featured_selected, R.drawable.video_selected, R.drawable.tv,
		R.drawable.celebrity_icon, R.drawable.more, R.drawable.recent_selected, R.drawable.search_menu_icon, R.drawable.settings_wheel,
		R.drawable.movie_genre_normal_background, 0};
	
	public MenuDrawerMenuAdapter(MainActivityTablet mainActivity)
	{
		super(mainActivity, R.layout.tab_menu_drawer_list_item,menuList);
		inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mActivity = mainActivity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_menu_drawer_list_item, null);
		
		String name = getItem(position);
		
		TextView title = (TextView) convertView.findViewById(R.id.menuTextItem);
		title.setText(name);
		
		ImageView view = (ImageView)convertView.findViewById(R.id.menuStrip);
		
		// WebPlayer, at position 9, hides its icon view, so the 0 at the end of menuBgSelectors is
		// never loaded.
		if(name.equalsIgnoreCase("WebPlayer"))
		{
			view.setVisibility(View.GONE);
		}
		else
		{
			view.setVisibility(View.VISIBLE);
			view.setImageResource(menuBgSelectors[position]);
		}
		
		// The chosen row gets the FaintBlack3 background and the others get MenuSelectionColor.
		// Both branches set every state, so recycled rows stay correct.
		if (position == selectedposition)
		{
			view.setSelected(true);
			view.setPressed(true);
			convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.FaintBlack3));
		}
		else
		{
			view.setSelected(false);
			view.setPressed(false);
			convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.MenuSelectionColor));
		}
		return convertView;
	}

	

	public void setSelectedPosition(int position) 
	{
		this.selectedposition = position; 
	};
}
