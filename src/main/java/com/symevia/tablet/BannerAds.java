package com.symevia.tablet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qualara.sdk.display.RhythmDisplayAdView;
import com.symevia.AppSetting;

/**
 * A page's banner: a Rhythm display ad in the page's banner container, shown only while the
 * country allows the Rhythm banner.
 */
public class BannerAds {

	private ViewGroup container;
	private RhythmDisplayAdView banner;

	public BannerAds(ViewGroup container, MainActivityTablet activity) {
		this.container = container;
	}

	public void updateParentView(ViewGroup container) {
		if (banner != null && banner.getParent() != null && this.container != container) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		this.container = container;
	}

	public void showBannerAd(Activity activity) {
		if (!AppSetting.ISRHYTHM_BANNER_ALLOWED) {
			if (banner != null) {
				banner.setVisibility(View.GONE);
			}
			container.setVisibility(View.GONE);
			return;
		}
		if (banner == null) {
			banner = new RhythmDisplayAdView(activity);
		}
		if (banner.getParent() == null) {
			container.addView(banner);
		}
		container.setVisibility(View.VISIBLE);
		banner.loadAd();
	}

	/** Asks for a new banner in the same place. */
	public void refreshAmobeeAd() {
		if (banner != null && AppSetting.ISRHYTHM_BANNER_ALLOWED) {
			banner.loadAd();
		}
	}
}
