/*
 * Shows a list of brush presets and, on a tap, loads that preset's twelve settings into one
 * working array. It also sets the static mode, submode and transfer mode, checks the matching
 * radio button in the activity, and passes the array to the activity through OnSetPresetListener.
 * The activity must implement that interface, or onAttach fails.
 */
package com.lannodor.npainter_free;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

public class PresetFragment extends Fragment {

	private RadioButton mErase;
	private OnSetPresetListener mListener;

	public PresetAdapter mPresetAdapter;
	private ListView mPresetView;
	private RadioButton mNormal;

	/**
	 * Points at the shared static array until onCreate replaces it with a private copy.
	 */
	int[] mPreset = Preset.airbrush;


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mPreset = new int[12];
		// Copying keeps later changes to mPreset from altering Preset.airbrush.
		System.arraycopy(Preset.airbrush, 0, mPreset, 0, 12);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ 
		View view = inflater.inflate(R.layout.preset_fragment, container,false);
		mPresetView = (ListView)view.findViewById(R.id.presets_grid_view);
		mPresetAdapter = new PresetAdapter(getActivity());
		mPresetView.setAdapter(mPresetAdapter);

		mErase = (RadioButton)view.findViewById(R.id.radio_eraser);

		mPresetView.setSelector(R.drawable.gridview_selector_black);
		mPresetView.setDrawSelectorOnTop(true);

		mPresetView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Set before the switch, so positions outside 0 to 6 still update Tool.PRESET but
				// change nothing else.
				Tool.PRESET=position;



				// Each case copies a preset into the same mPreset, sets Mode and
				// Tool.mCurrentXFerMode, checks a radio button, and then notifies the listener.
				switch(position){
				case 0: // airbrush		
					System.arraycopy(Preset.airbrush, 0, mPreset, 0, 12);
					// Let all brush preset define its mode and submode

					Mode.mode = Mode.AIRBRUSH;
					Mode.submode = Mode.NORMAL;

					Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
					// The radio buttons are looked up in the activity's view tree, not in this
					// fragment's layout.
					mNormal =(RadioButton)getActivity().findViewById(R.id.radio_normal);
					mNormal.setChecked(true);

					// The listener gets mPreset itself, so a later tap rewrites the contents it
					// was given.
					mListener.onSetPreset(mPreset);
					break;
				case 1: // spray

					System.arraycopy(Preset.spray, 0, mPreset, 0, 12);
					// Spray, pen, pencil, eraser and paint use PAINT mode, while airbrush and
					// smudge have modes of their own.
					Mode.mode = Mode.PAINT;
					Mode.submode = Mode.NORMAL;

					mNormal =(RadioButton)getActivity().findViewById(R.id.radio_normal);
					mNormal.setChecked(true);

					Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
					mListener.onSetPreset(mPreset);
					break;
				case 2: // pen
					System.arraycopy(Preset.pen, 0, mPreset, 0, 12);
					Mode.mode = Mode.PAINT;
					Mode.submode = Mode.NORMAL;
					Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
					mNormal =(RadioButton)getActivity().findViewById(R.id.radio_normal);
					mNormal.setChecked(true);
					mListener.onSetPreset(mPreset);
					break;

				case 3: // pencil		
					System.arraycopy(Preset.pencil, 0, mPreset, 0, 12);
					Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
					Mode.mode = Mode.PAINT;
					Mode.submode = Mode.NORMAL;
					mNormal =(RadioButton)getActivity().findViewById(R.id.radio_normal);
					mNormal.setChecked(true);
					mListener.onSetPreset(mPreset);
					break;

				case 4: // eraser
					System.arraycopy(Preset.eraser, 0, mPreset, 0, 12);
					Mode.mode = Mode.PAINT;
					Mode.submode = Mode.ERASER;
					mErase = (RadioButton)getActivity().findViewById(R.id.radio_eraser);
					mErase.setChecked(true);
					// DST_OUT clears the destination where the brush is drawn, instead of painting
					// over it as SRC_OVER does.
					Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
					mListener.onSetPreset(mPreset);
					break;

				case 5: // smudge
					System.arraycopy(Preset.smudge, 0, mPreset, 0, 12);
					Mode.submode = Mode.NORMAL;
					// Smudge is the only preset that selects SMUDGE mode.
					Mode.mode = Mode.SMUDGE;
					mNormal =(RadioButton)getActivity().findViewById(R.id.radio_normal);
					mNormal.setChecked(true);
					Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
					mListener.onSetPreset(mPreset);
					break;

				case 6: // paint
					System.arraycopy(Preset.paint, 0, mPreset, 0, 12);
					// Let all brush preset define its mode
					mNormal =(RadioButton)getActivity().findViewById(R.id.radio_normal);
					mNormal.setChecked(true);
					Mode.mode = Mode.PAINT;
					Mode.submode = Mode.NORMAL;
					Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
					mListener.onSetPreset(mPreset);
					break;
				}
			}

		});
		return view;
	}
	@Override
	public void  onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}

	public interface OnSetPresetListener{
		public void onSetPreset(int[] preset);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails with ClassCastException when the activity does not implement
			// OnSetPresetListener.
			mListener = (OnSetPresetListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSetPresetListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, a tap on an item would call through a null listener.
		mListener = null;
	}
}
