package com.pelrotix.core.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base for the app's own fragments; it adds nothing to the support Fragment yet.
 */
public class BaseFragment extends Fragment {
}
