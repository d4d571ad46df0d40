/*
 * A support-library Fragment that inflates settings_fragment without a parent and keeps its root
 * in ParentView. Its onActivityCreated only calls the superclass, and its item-click handler takes
 * no action.
 */
package com.symevia.tablet.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.symevia.R;

public class CustomGenreFragment extends Fragment implements AdapterView.OnItemClickListener {

	View ParentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ParentView = inflater.inflate(R.layout.settings_fragment, null);
		return ParentView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
