/*
 * Lists the TvEpisode items of one season for the tablet activity, each row showing the episode
 * thumbnail, title, air year and a season and episode label. The count and the items come straight
 * from the list given to the constructor, which is also handed to ArrayAdapter. The season number
 * fixed at construction labels every row. Child views are looked up on each bind instead of being
 * cached in a holder.
 */
package com.symevia.Fragments.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.Structures.TvEpisode;
import com.symevia.Utils.Utils;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.utils.ImageLazyLoader;

import java.util.ArrayList;

public class TvEpisodeAdapter extends ArrayAdapter<TvEpisode> {

	MainActivityTablet activity;
	ArrayList<TvEpisode> tvEpisodeList;
	ImageLazyLoader imageLoader;
	private TvEpisode tvEpisode;
	private String TAG = "TvEpisodeAdapter";
	int layoutResourceId;
	private int seasonsNumber;

	public TvEpisodeAdapter(MainActivityTablet mactivity,
			ArrayList<TvEpisode> objects, int currentSeasonNumber) {

		super(mactivity, R.layout.tab_episode_list_item_view, objects);

		this.activity = mactivity;
		this.tvEpisodeList = objects;
		this.imageLoader = ImageLazyLoader.getInstance();
		this.seasonsNumber = currentSeasonNumber;

	}

	/**
	 * Reads the stored list directly, so its size defines the row count.
	 */
	@Override
	public int getCount() {
		return tvEpisodeList.size();
	}

	@Override
	public TvEpisode getItem(int position) {
		return tvEpisodeList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_episode_list_item_view, null);
		}

		TvEpisode obj = getItem(position);
		tvEpisode = obj;

		ImageView tvShowImageView = (ImageView)convertView.findViewById(R.id.largeFeaturedItemImage);
		TextView tvEpisodeTitle = (TextView)convertView.findViewById(R.id.largeFeaturedItemTitle);
		TextView tvSeasonNametextView = (TextView)convertView.findViewById(R.id.largeSeasonItem);
		TextView tvEpisodeDate = (TextView)convertView.findViewById(R.id.episodeDate);

		//should set view datas here

		String airDate = Utils.convertDateFormat("yyyy-MM-dd", "yyyy", obj.getmTvEpisodeAirDate());
		tvEpisodeDate.setText(""+airDate);
		tvEpisodeTitle.setText(obj.getmTvEpisodeTitle());
		ImageLazyLoader imageLoader = ImageLazyLoader.getInstance();
		imageLoader.displayImage(obj.getmTvEpisodeThumbnailUrl(), tvShowImageView);

		// With season 2 and episode number 5 the label reads S2 E5.
		tvSeasonNametextView.setText("S"+seasonsNumber+" E"+obj.getmTvEpisodeNumber());



		return convertView;
	}


}
