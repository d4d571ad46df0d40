/*
 * Shows GenreFeed titles in rows that each carry a next button, and turns a press of that button
 * into a call to a registered CustomItemClickedListener with the row's position. The adapter
 * itself is the button's click listener. The position travels as the button's tag and is set on
 * every bind, so recycled rows report the item they currently show.
 */
package com.symevia.Fragments.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.Utils.ImageLoader;

import java.util.List;

public class GenreListAdapter extends ArrayAdapter<GenreFeed> implements View.OnClickListener {
	/**
	 * Adapter to display Movie Genre List
	 */

	int layoutResourceId;
	Context fContext;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	Activity activity;
	CustomItemClickedListener listener; //Interface
	
	/**
	 * Receives the list position of the row whose next button was pressed.
	 */
	public interface CustomItemClickedListener 
	{  
		public void CustomListItemClicked(int v);  
	}
	
	public GenreListAdapter(Activity mactivity, Context context, int layoutResourceId, List<GenreFeed> objects) {
		super(context, layoutResourceId, objects);

		this.layoutResourceId = layoutResourceId;
		this.fContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = mactivity;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vHolder = null;

		if(convertView == null){
			convertView = inflater.inflate(layoutResourceId, parent, false);
			vHolder = new ViewHolder();
			vHolder.title = (TextView) convertView.findViewById(R.id.genre_movieTitle);
			vHolder.nextButton = (Button) convertView.findViewById(R.id.genreNext);
			convertView.setTag(vHolder);
		}

		vHolder = (ViewHolder) convertView.getTag();

		GenreFeed obj = getItem(position);
		
		// replaceFirst removes only the first match, and trim then drops the leftover space, so
		// Drama Full Length becomes Drama.
		String text = obj.title.replaceFirst("Full Length", "");
		text = text.trim();
		vHolder.title.setText(text);
		
		vHolder.nextButton.setOnClickListener(this);
		vHolder.nextButton.setTag(position);
		
		return convertView;
	}

	@Override  
	public void onClick(View view) {
		 // The tag is always the Integer position set in getView, so the cast holds for these
		 // buttons.
		 int position = (Integer) view.getTag();
		 
		  // Clicks that happen before setOnCustomItemClickedListener is called are ignored.
		  if(listener!= null)
		  {   
		    listener.CustomListItemClicked(position);  
		  }
	}
	
	class ViewHolder{
		TextView title;
		Button nextButton;
	}
	
	public void setOnCustomItemClickedListener(CustomItemClickedListener _listener)  
	{  
	  listener=_listener;  
	}
}
