/*
 * Shows a fixed screen by inflating the about_us layout as this fragment's whole view.
 */
package com.solnotro.asianmap;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmwentAboutUs extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		// False leaves attaching the view to the container to the fragment system.
		return inflater.inflate(R.layout.about_us, container, false);
	}
}
