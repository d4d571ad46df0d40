package com.symevia.tablet.cast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The cast screen: shows the film handed on by the player (its title, picture and the stream it
 * casts). Finding and driving a cast receiver is a device's work and is not done here.
 */
public class SdkCastPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastMovieData movie = (CastMovieData) getIntent().getSerializableExtra("castObject");
		@SuppressWarnings("unchecked")
		ArrayList<String> videoUrls = (ArrayList<String>) getIntent().getSerializableExtra("VideoUrl");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(movie.getCastMovieTitle());
		layout.addView(title);
		ImageView picture = new ImageView(this);
		layout.addView(picture);
		if (movie.getCastMovieThumbnailUrl() != null) {
			ImageLoader.getInstance().displayImage(movie.getCastMovieThumbnailUrl(), picture);
		}
		TextView url = new TextView(this);
		url.setText(videoUrls.get(videoUrls.size() - 1));
		layout.addView(url);
		setContentView(layout);
	}
}
