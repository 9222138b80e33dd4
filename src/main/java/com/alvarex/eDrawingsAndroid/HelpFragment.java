/*
 * Shows one help image, chosen by the page index passed in the arguments bundle under
 * current_page.
 */
package com.alvarex.eDrawingsAndroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class HelpFragment extends Fragment {
	int mCurrentPage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null here; a bundle without current_page gives page 0.
		mCurrentPage = getArguments().getInt("current_page", 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_fragment, container, false);
		
		ImageView img = (ImageView) view.findViewById(R.id.help_page_image);
		
		// Pages 0 and 1 both show helpstdp1, and any index outside 0 to 5 keeps this default.
		int drawable = R.drawable.helpstdp1;
		switch(mCurrentPage) {
		case 0: 
			drawable = R.drawable.helpstdp1;
			break;
		case 1: 
			drawable = R.drawable.helpstdp1;
			break;
		case 2: 
			drawable = R.drawable.helpstdp2;
			break;
		case 3: 
			drawable = R.drawable.helpstdp3;
			break;
		case 4: 
			drawable = R.drawable.helpstdp4;
			break;
		case 5: 
			drawable = R.drawable.helpstdp5;
			break;
		}
		
		img.setImageResource(drawable);

		return view;
	}
}
