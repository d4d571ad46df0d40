/*
 * Empty support-library fragment with no views or behaviour of its own.
 */
package com.symevia.tablet.fragment;

import android.support.v4.app.Fragment;

public class MovieProviderFragment extends Fragment {
}
