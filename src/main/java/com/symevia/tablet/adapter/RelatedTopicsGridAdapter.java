/*
 * Fills a grid of related people, showing each name and, when an image key is present, a picture
 * loaded through the shared ImageLazyLoader from a URL built from that key.
 */
package com.symevia.tablet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.stucture.CelebsDescrption;
import com.symevia.tablet.utils.ImageLazyLoader;

import java.util.ArrayList;

public class RelatedTopicsGridAdapter extends ArrayAdapter<CelebsDescrption> 
{
	
	MainActivityTablet activity;
	ImageLazyLoader imageLoader;
	
	public RelatedTopicsGridAdapter(MainActivityTablet mactivity, ArrayList<CelebsDescrption> objects)
	{
		
		super(mactivity, R.layout.tab_related_topics_grid_item,objects);
		activity = mactivity;
		
		imageLoader = ImageLazyLoader.getInstance();
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		  View  retView = convertView;
		  
		if(retView == null )
		{
			retView  =  LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_related_topics_grid_item,null );
		}
		
		
		CelebsDescrption obj = getItem(position); 
		
			((TextView)retView.findViewById(R.id.largeFeaturedItemTextView)).setText(obj.name);
			
			// A null key or the value "1" means no picture, so the cell gets a plain colour
			// instead.
			if(obj.hasImage == null || obj.hasImage.equals("1"))
				((ImageView)retView.findViewById(R.id.largeFeaturedItemImage)).setImageResource(R.color.searchCustomBackgroundColor);
			else
			{
				// The key is appended to a fixed base and closed with a slash, so for key "abc"
				// the URL is the base followed by "abc/". The URL is also kept as the image's tag.
				String url =  "https://cdn.images.example" + obj.hasImage+"/";
				((ImageView)retView.findViewById(R.id.largeFeaturedItemImage)).setTag(url);
				imageLoader.displayImage(url, (ImageView)retView.findViewById(R.id.largeFeaturedItemImage));
				
			}
			

		
		return retView;
	}
	
	
}
