package com.lannodor.npainter_free;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts ColourBandView and forwards every picked colour to the host activity.
 */
public class ColourPickerFragment extends Fragment {
	
	ColourBandView mColourBandView;						//the drawn ColourBand
	int mColour;   										//current colour from ColourBandView
	
	ColourListener activityCallback;					//adds a colour listener object
	
	//create an interface to the activity
	public interface ColourListener{
		
		public void onColourChanged(int colour);		//takes colour as parameter
	}												
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	
	try{
		activityCallback = (ColourListener)activity;
	}catch(ClassCastException e){
		throw new ClassCastException(activity.toString() + " must implement ColourListener");
	}
	}
	
	
	//inflates a view from the layout (from the layout directory of res)
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState){
		//get the ColourBandView of the View in the inflated view;
		View view = inflater.inflate(R.layout.colour_picker_fragment, container, false);
				
		mColourBandView = (ColourBandView)view.findViewById(R.id.colour_picker_view);
		
		//The current colour from ColourBandView is retrieved by anyonymous inner class
		
		//assign color listener to the ColorBandView
		mColourBandView.setOnColourChangeListener(new OnColourChangeListener(){

			@Override
			public void onColourChange(int colour) {
				// get colour in picker
				mColour = colour;
				colourChanged();
			}
		} );
		
		return view;
	}
	
	//this is called by the inline class defined above
	public void colourChanged(){
		//inform colour in picker to activity
		activityCallback.onColourChanged(mColour);
	}
}
