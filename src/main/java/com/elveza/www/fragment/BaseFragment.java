/*
 * Empty fragment base class whose subclasses inherit a protected tag field.
 */
package com.elveza.www.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	

	protected String tag;
	

}
