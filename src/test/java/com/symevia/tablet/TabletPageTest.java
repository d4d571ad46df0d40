package com.symevia.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.symevia.LocalServerTest;
import com.symevia.R;

import org.robolectric.Robolectric;

/** Tests of the tablet's pages: the tablet started from its launcher, a page opened from its drawer. */
public abstract class TabletPageTest extends LocalServerTest {

	protected MainActivityTablet activity;
	protected View page;

	/** Opens the drawer's row, starting the tablet first when the test has not. */
	protected View openPage(int row) {
		if (activity == null) {
			activity = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
		}
		ListView menu = (ListView) activity.mMenuDrawer.findViewById(R.id.menuDrawerListView);
		menu.performItemClick(menu, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		page = activity.viewPagerAdapter.getItem(activity.ovgViewPager.getCurrentItem()).getView();
		return page;
	}
}
