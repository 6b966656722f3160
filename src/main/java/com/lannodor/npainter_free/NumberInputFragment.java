/*
 * Fragment with a number picker (1 to 100 at first) and a back button, reporting both to the host
 * activity through NumberListener, which onAttach requires. setNumberPicker ties the picker to a
 * seek bar and has an effect only after onCreateView has run; each picker change then passes the
 * 1-based value and that seek bar to the host.
 */
package com.lannodor.npainter_free;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;

public class NumberInputFragment extends Fragment{

	private NumberPicker mNumberPicker;
	private SeekBar mSeekbar;
	private int mNumber;
	private SquareImageView mButton;
	
	public interface NumberListener {
		public void onNumberChanged(int i, SeekBar mSeekBar);
		public void onClickBack(); 
	}
	private NumberListener activityCallback; 

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.number_input_fragment, container, false);
		layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		mNumberPicker = (NumberPicker)layout.findViewById(R.id.numberpicker);
		mNumberPicker.setMaxValue(100);
		mNumberPicker.setMinValue(1);
		mNumberPicker.setValue(1);
		mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mNumber = picker.getValue();
				numberChanged();
			} 
		});
		
		mButton = (SquareImageView)layout.findViewById(R.id.button_back);
		mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onBack();
            }
    });

		return layout;
	}

	public void setNumberPicker(SeekBar seekbar ) {
		if (seekbar!=null && mNumberPicker!=null) {
			// The picker runs from 1 to max+1 for seek bar progress 0 to max: max 49 and progress
			// 9 give a range of 1 to 50 and a value of 10.
			mNumberPicker.setMaxValue(seekbar.getMax()+1);
			mNumberPicker.setMinValue(1);
			mNumberPicker.setValue(seekbar.getProgress()+1);
			mSeekbar = seekbar;
		} 
	}

	void numberChanged() {
		// mSeekbar stays null until setNumberPicker succeeds, and activityCallback is null after
		// onDetach.
		activityCallback.onNumberChanged(mNumber, mSeekbar);
	}

	void onBack(){
		activityCallback.onClickBack();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			activityCallback = (NumberListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the activity that lacks the interface.
			throw new ClassCastException(activity.toString() + " must implement NumberListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activityCallback = null;
	}

}
