/*
 * Brush settings drawer with five seek bars, four toggles and a grid of brush textures. Seek bar
 * values and the grid choice go into the shared Tool.mArray (0 size, 1 radius, 2 steps, 3 density,
 * 4 brush, 5 opacity), and the toggles write static Tool flags. Seek bar values are stored only
 * when a touch ends, and then the host is told through SettingsListener. onActivityCreated loads
 * the Preset.paint defaults. The host activity must implement SettingsListener, or attaching
 * throws.
 */
package com.lannodor.npainter_free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

public class DrawerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private DisplayMetrics mMetrics;
    private SeekBar mSize, mRadius, mSteps, mDensity, mOpacity;
    /**
     * Grid position of the chosen brush, kept in step with Tool.mArray[4].
     */
    public int mBrush = 0;
    private int mPreset = 0;
    private GridView mGridView;
    private ToggleButton mCheckRot, mCheckRand, mCheckTaper, mCheckSizeRand;
    public TextView mTSize;
    private TextView mTRadius, mTSteps, mTDensity, mTOpacity;
    private String tsize, tradius, tsteps, tdensity, topacity;
    TextureAdapter mAdapter;
    /**
     * Seek bar last touched, handed to the host in onProgressChange.
     */
    private SeekBar mCurrentSeekBar;
    private static final String PREFS_NAME = "Settings";

    // start of callback methods to the hosting activity
    private SettingsListener activityCallback; 
    public interface SettingsListener {
        public void onSettingsChanged(int[] array);
        public void onProgressChange(SeekBar seekBar);
        public void onBrushChanged(int brush, int preset); 
    }
    
    void settingsChanged() {
        // Passes the shared array itself, not a copy.
        activityCallback.onSettingsChanged(Tool.mArray); 
    }
    
    void progressChanged() {
    	activityCallback.onProgressChange(mCurrentSeekBar);
    }
    
    void brushChanged(){
    	// Sends Tool.PRESET as the preset, not mPreset.
    	activityCallback.onBrushChanged(mBrush, Tool.PRESET);
    }
    // end of callback methods to hosting activity
    
    // make sure the hosting activity implements the callback interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	activityCallback = (SettingsListener) activity;
        } catch (ClassCastException e) {
        	throw new ClassCastException(activity.toString() + " must implement SettingsListener");
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // The callback helpers must only run while attached.
        activityCallback = null;
    }
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment instance is kept across configuration changes.
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// inflate the tool drawer fragment
        View v = inflater.inflate(R.layout.drawer_fragment, container, false);

        // set up the seekbars in the drawer tool layout
        mSize = (SeekBar) v.findViewById(R.id.seek_size);
        mRadius = (SeekBar) v.findViewById(R.id.seek_radius);
        mSteps = (SeekBar) v.findViewById(R.id.seek_steps);
        mDensity = (SeekBar) v.findViewById(R.id.seek_density);
        mOpacity = (SeekBar) v.findViewById(R.id.seek_opacity);
        mSize.setOnSeekBarChangeListener(this);
        mRadius.setOnSeekBarChangeListener(this);
        mSteps.setOnSeekBarChangeListener(this);
        mDensity.setOnSeekBarChangeListener(this);
        mOpacity.setOnSeekBarChangeListener(this);
       
        // get strings for seekbar labels to display current progress
       	mTSize = (TextView)v.findViewById(R.id.text_size);
       	mTRadius = (TextView)v.findViewById(R.id.text_radius);
       	mTSteps = (TextView)v.findViewById(R.id.text_steps);
       	mTDensity = (TextView)v.findViewById(R.id.text_density);
       	mTOpacity = (TextView)v.findViewById(R.id.text_opacity);
       	// Layout label texts are captured once as prefixes; labels later read "prefix: value+1".
       	tsize = mTSize.getText().toString();
       	tradius = mTRadius.getText().toString();
       	tsteps = mTSteps.getText().toString();
       	tdensity = mTDensity.getText().toString();
       	topacity = mTOpacity.getText().toString();

       	// set up and load the grid brush selection layout
       	mGridView = (GridView) v.findViewById(R.id.brush_grid_view);
       	mAdapter = new TextureAdapter(getActivity());
       	mGridView.setAdapter(mAdapter);
       	mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
       	mGridView.setSelector(R.drawable.gridview_selector);
       	mGridView.setDrawSelectorOnTop(true);
       	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The choice is stored and reported as a setting before the brush change is sent.
				Tool.mArray[4] = position;
				settingsChanged();
		    	mBrush = position;
		    	brushChanged();
		    	// Picking a brush in airbrush mode returns to paint and turns rotation on, whose
		    	// listener sets Tool.ROTATION.
		    	if (Mode.mode == Mode.AIRBRUSH) {
		    		
		    		//if brush is selected when set to air brush switch to paint tool
		    		Mode.mode = Mode.PAINT;
		    		mCheckRot.setChecked(true);
		    	}
			}
		});
       	
       	mCheckRot = (ToggleButton) v.findViewById(R.id.checkbox_rotation);
        // Blank text in both states, so each toggle shows only its background.
        mCheckRot.setTextOn(" ");
        mCheckRot.setTextOff(" ");
        mCheckRand = (ToggleButton) v.findViewById(R.id.checkbox_random);
        mCheckRand.setTextOn(" ");
        mCheckRand.setTextOff(" ");
        mCheckSizeRand = (ToggleButton) v.findViewById(R.id.checkbox_size);
        mCheckSizeRand.setTextOff(" ");
        mCheckSizeRand.setTextOn(" ");
        mCheckTaper = (ToggleButton) v.findViewById(R.id.checkbox_taper);
        mCheckTaper.setTextOff(" ");
        mCheckTaper.setTextOn(" ");

        // Toggles write static Tool flags directly and send no callback.
        mCheckRot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tool.ROTATION = isChecked;
			}
        });
        mCheckRand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Tool.RANDOM_ROTATION = isChecked;
			}
        });
        mCheckTaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Tool.TAPER = isChecked;
			}
        });
        mCheckSizeRand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Tool.RANDOM_SIZE = isChecked;
			}
        });
        return v;
    }
   
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        
       // Size tops out at 100 and radius at 256; the other bars keep their layout maximum.
       mSize.setMax(100);
       mSize.setProgress(Preset.paint[0]);
       mRadius.setMax(256);
       mRadius.setProgress(Preset.paint[1]);
       mSteps.setProgress(Preset.paint[2]);
       mDensity.setProgress(Preset.paint[3]);
       mOpacity.setProgress(Preset.paint[5]);

       Mode.mode = Mode.PAINT;
       Mode.submode = Mode.NORMAL;
       // Toggles mirror the current static flags; their listeners write the same values back.
       mCheckRot.setChecked(Tool.ROTATION);
       mCheckRand.setChecked(Tool.RANDOM_ROTATION);
       mCheckTaper.setChecked(Tool.TAPER);
       mCheckSizeRand.setChecked(Tool.RANDOM_SIZE);
       mBrush = Preset.paint[4];
       // Copies the first 12 preset entries into Tool.mArray, then reports them.
       System.arraycopy(Preset.paint, 0, Tool.mArray, 0, 12);
       settingsChanged();
    }
    
    public void setSeekBars(int[] array) {
    	// Only moves the bars; the labels redrawn by onProgressChanged read Tool.mArray, not these
    	// values.
    	mSize.setProgress(array[0]);
        mRadius.setProgress(array[1]);
        mSteps.setProgress(array[2]);
        mDensity.setProgress(array[3]);
        mOpacity.setProgress(array[5]);
    }

    public void setCheckBoxes(int[] array) {
        // Nonzero entries 6 to 9 turn rotation, random rotation, taper and random size on.
        mCheckRot.setChecked(array[6] != 0);
        mCheckRand.setChecked(array[7] != 0);
        mCheckTaper.setChecked(array[8] != 0);
        mCheckSizeRand.setChecked(array[9] != 0);
    }
    
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Labels show Tool.mArray plus one, not live progress, so a bar at 0 reads 1 and labels
		// stay until the touch ends.
		mTSize.setText(tsize + ": " + (Tool.mArray[0] + 1));
		mTRadius.setText(tradius + ": " + (Tool.mArray[1] + 1));
		mTSteps.setText(tsteps + ": " + (Tool.mArray[2] + 1));
		mTDensity.setText(tdensity + ": " + (Tool.mArray[3] + 1));
		mTOpacity.setText(topacity + ": " + (Tool.mArray[5] + 1));
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		mCurrentSeekBar = seekBar;
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
       // Matches the bar by view id and stores its progress in its slot.
       if (seekBar.getId() == R.id.seek_size) {
            Tool.mArray[0] = seekBar.getProgress();
        }
        if (seekBar.getId() == R.id.seek_radius) {
        	Tool.mArray[1] = seekBar.getProgress();
        }
        if (seekBar.getId() == R.id.seek_steps) {
        	Tool.mArray[2] = seekBar.getProgress();
        }
        if (seekBar.getId() == R.id.seek_density) {
        	Tool.mArray[3] = seekBar.getProgress();
        }
        if (seekBar.getId() == R.id.seek_opacity) {
        	Tool.mArray[5] = seekBar.getProgress();
        }
        mTSize.setText(tsize + ": " + (Tool.mArray[0] + 1));
        mTRadius.setText(tradius + ": " + (Tool.mArray[1] + 1));
        mTSteps.setText(tsteps + ": " + (Tool.mArray[2] + 1));
        mTDensity.setText(tdensity + ": " + (Tool.mArray[3] + 1));
        mTOpacity.setText(topacity + ": " + (Tool.mArray[5] + 1));
        // The host gets the bar first, then the full array.
        progressChanged();
        settingsChanged();
        mCurrentSeekBar = seekBar; // remember the last adjusted seek bar
	}
	public Bitmap getBrush() {
		// Texture for the brush index stored in Tool.mArray[4].
		return (Bitmap)mAdapter.getItem(Tool.mArray[4]);
	}
}
