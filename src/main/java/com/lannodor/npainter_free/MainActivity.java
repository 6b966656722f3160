/*
 * MainActivity hosts the painting screen and routes callbacks between its fragments: the paint
 * view, a settings drawer, a colour picker, a preset list and a number input. The fragments share
 * state through static fields: Tool.mArray (size, radius, steps, density, brush id and opacity in
 * entries 0 to 5, plus mode and submode in preset entries 10 and 11), Tool.mPaintLayer drawn
 * through Tool.mCanvas, and Mode and Transform for the current drawing and transform modes.
 * onCreate sizes the layer from the display and builds the Draw object, and onPostCreate hands it
 * to the paint fragment with the drawer's brush. Settings go to SharedPreferences on pause, stop
 * and destroy and are reloaded on resume; the layer is written to the cache dir when state is
 * saved and decoded back on recreation.
 */
package com.lannodor.npainter_free;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the callback interface of every hosted fragment, so touches, preset picks, seek bar
 * moves, brush, settings and colour changes all arrive here and are applied to the shared Tool
 * state.
 */
public class MainActivity extends FragmentActivity implements
		PaintViewFragment.OnFragmentInteractionListener,
		NumberInputFragment.NumberListener, PresetFragment.OnSetPresetListener, 
		DrawerFragment.SettingsListener, ColourPickerFragment.ColourListener{

	private final String TAG = ".:NPAINTER:.";
	/**
	 * Matched in onActivityResult to recognise the file explorer's answer to the load menu item.
	 */
	private final int REQUEST_CODE = 10; 
	
	private PaintViewFragment mPaintViewFragment;	
	private NumberInputFragment mNumberInputFragment;
	private DrawerFragment mDrawerFragment;
	private ColourPickerFragment mColourFragment;
	private PresetFragment mPresetFragment;
	/**
	 * Transform controls; showButtons looks them up again and reattaches their listeners on every
	 * call.
	 */
	private Button mApplyButton,mPanButton,mZoomButton,mRotateButton,mCancelButton;
	
	private ColorPreview mColorPreview;
	private DrawView mDrawView;
	/**
	 * The brush and preset previews live in the action view of the brush menu item, so they stay
	 * null until onCreateOptionsMenu runs; mReveal is the logo that brings a hidden action bar
	 * back.
	 */
	private ImageView mImagePreview,mImagePreset,mReveal;	
	private Bitmap mLoadedBitmap,mLoadedBrush;
	private ActionBar mActionBar;
	private Handler mHandler;
	private Draw mDraw;
	
	private WindowManager windowmanager;
	/**
	 * Read once in onCreate and passed to every Tool.setSettings call.
	 */
	private int ORIENTATION;
	private static final String PREFS_NAME = "Settings";
	private Button mButton;
	private Boolean FIRST_RUN;	
	/**
	 * Toggled only by the hide menu item; onTouch checks it so closing the drawer does not bring
	 * back a bar the user chose to hide.
	 */
	private boolean STATE_ACTIONBAR_HIDDEN = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView or the framework throws; the overlay lets the action bar
		// float over the canvas instead of shrinking it.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_main);		
		mPaintViewFragment = ((PaintViewFragment) getSupportFragmentManager().findFragmentById(R.id.paintview_fragment));
		windowmanager = getWindowManager();	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		mHandler = new Handler();
		
		mDrawView = (DrawView) findViewById(R.id.draw_view);
		mDrawView.setVisibility(View.GONE);
		
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));	
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setTitle(R.string.title);		
		
		// Starts hidden and is shown only while the hide menu item has hidden the bar; tapping it
		// shows the bar but leaves the flag and its own visibility as they are.
		mReveal = (ImageView) findViewById(R.id.imagebutton_logo);
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		mReveal.setImageBitmap(b);
		mReveal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActionBar().show();
				
			}
		});
		mReveal.setVisibility(View.GONE);
		
		mDrawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
		mColourFragment = (ColourPickerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_colour_picker);		
		// The drawer starts hidden; the home button toggles it.
		getSupportFragmentManager().beginTransaction().hide(mDrawerFragment).commit();
				
		mPresetFragment = new PresetFragment();	
		mNumberInputFragment = new NumberInputFragment();
		// The preset list fills the placeholder at start; onProgressChange later swaps in the
		// number input, and onClickBack puts the presets back.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
       // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
		ft.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        ft.replace(R.id.fragment_placeholder,mPresetFragment);
        ft.addToBackStack(null);
        // Commit the transaction
        ft.commit();
        
		//load user config		
		load_preferences();		
		// The preferences above must be loaded before setSettings below, because it reads
		// Tool.mArray.
		ORIENTATION = this.getResources().getConfiguration().orientation;
		
		//yield some importance on screen resolution
		dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);				
		
		// Screen and Image both take the raw pixel size; Image is then scaled to the screen before
		// the layer is allocated at Image's size.
		Screen.setScreenSize(dm.widthPixels,dm.heightPixels);
		Image.setSize(dm.widthPixels,dm.heightPixels);
		Image.scaleTo(Screen.WIDTH, Screen.HEIGHT);		
		// ARGB_8888 costs 4 bytes per pixel, e.g. 1080 x 1920 x 4 = 8,294,400 bytes for the layer.
		Tool.mPaintLayer = Bitmap.createBitmap(Image.WIDTH,Image.HEIGHT, Bitmap.Config.ARGB_8888);
		// Every stroke drawn through the shared canvas lands in this layer.
		Tool.mCanvas.setBitmap(Tool.mPaintLayer);		
		
		Tool.setSettings(Tool.mArray,dm,ORIENTATION);		
		// Draw is built after setSettings so it starts from the loaded values, and the view gets
		// it before becoming visible.
		mDraw = new Draw(this);
		mDrawView.setDraw(mDraw);		
		
		// A saved state exists only when the activity is recreated, e.g. after rotation; the layer
		// file then comes from onSaveInstanceState.
		if (savedInstanceState!=null){			
			
			// Decoded mutable, so the shared canvas can draw into the restored layer.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			Tool.mPaintLayer = BitmapFactory.decodeFile(getCacheDir().getAbsolutePath()+"paintlayer.png", options);			
			// The ten saved entries override the values just loaded from preferences.
			ArrayList<Integer> array = savedInstanceState.getIntegerArrayList("settings array");
			for(int i=0;i<10;i++){Tool.mArray[i] = array.get(i);}
			Log.d(TAG,"Restoring state");
			// Canvas.setBitmap throws IllegalStateException for an immutable bitmap; catching it
			// keeps the canvas on the fresh blank layer.
			try{
			Tool.mCanvas.setBitmap(Tool.mPaintLayer);
			}catch(IllegalStateException e){e.printStackTrace();}
			// Reapplied because the restored array and the new configuration's orientation can
			// differ from the first call.
			Tool.setSettings(Tool.mArray,dm,ORIENTATION);	
		}
			
	}
	/**
	 * Passes the texture with the current Tool.mSize to Draw; a null brush is ignored, so the
	 * previous texture stays.
	 */
	public void setBrush(Bitmap brush){
		Log.d("Setting Brush: ","");		
		if(brush!=null)
		mDraw.setTexture(brush,Tool.mSize);
	}

	/**
	 * Any touch on the paint view closes the drawer; the coordinates are not used. Posting defers
	 * the fragment transaction until the current touch dispatch has finished.
	 */
	@Override
	public void onTouch(float x, float y) {		
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						getSupportFragmentManager().beginTransaction().hide(mDrawerFragment).commit();
						Tool.DRAWER_OPEN = false;						
						if(!STATE_ACTIONBAR_HIDDEN)	getActionBar().show();						
				}});
	}
	/**
	 * Both branches attach the same listeners; they differ only in visibility. Pan, zoom and
	 * rotate set Transform.mode, while apply and cancel reset it to NONE and hide the buttons
	 * again.
	 */
	public void showButtons(boolean show){
		if(show){//show transform buttons
			mApplyButton = (Button)findViewById(R.id.button_apply);			
			mApplyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPaintViewFragment.applyTransformation();
					showButtons(false);
					getActionBar().show();
					Transform.mode = Transform.NONE;
					
				}
			});
			mPanButton = (Button)findViewById(R.id.button_pan);
			mPanButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Transform.mode = Transform.PAN;
					
				}
			});
			mZoomButton = (Button)findViewById(R.id.button_zoom);
			mZoomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				Transform.mode = Transform.ZOOM;	
				}
			});
			mRotateButton = (Button)findViewById(R.id.button_rotate);
			mRotateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                Transform.mode = Transform.ROTATE;
				}
			});
			mCancelButton = (Button)findViewById(R.id.button_cancel);
			mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				 mPaintViewFragment.cancelTransformation();					
				 Transform.mode = Transform.NONE;
				 showButtons(false);
				 getActionBar().show();
				 // Cancel also hides the DrawView; apply leaves its visibility alone.
				 mDrawView.setVisibility(View.GONE);
				}
			});
			mApplyButton.setVisibility(View.VISIBLE);
			mPanButton.setVisibility(View.VISIBLE);
			mZoomButton.setVisibility(View.VISIBLE);
			mRotateButton.setVisibility(View.VISIBLE);
			mCancelButton.setVisibility(View.VISIBLE);
			
		}else{//hide transform buttons
			mApplyButton = (Button)findViewById(R.id.button_apply);			
			mApplyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPaintViewFragment.applyTransformation();
					showButtons(false);
					getActionBar().show();
					Transform.mode = Transform.NONE;
					
				}
			});
			mPanButton = (Button)findViewById(R.id.button_pan);
			mPanButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Transform.mode = Transform.PAN;
					
				}
			});
			mZoomButton = (Button)findViewById(R.id.button_zoom);
			mZoomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				Transform.mode = Transform.ZOOM;	
				}
			});
			mRotateButton = (Button)findViewById(R.id.button_rotate);
			mRotateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                Transform.mode = Transform.ROTATE;
				}
			});
			mCancelButton = (Button)findViewById(R.id.button_cancel);
			mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				 mPaintViewFragment.cancelTransformation();					
				 Transform.mode = Transform.NONE;
				 showButtons(false);
				 getActionBar().show();
				 mDrawView.setVisibility(View.GONE);
				}
			});
			mApplyButton.setVisibility(View.GONE);
			mPanButton.setVisibility(View.GONE);
			mZoomButton.setVisibility(View.GONE);
			mRotateButton.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);
			
		}
	}		

	@Override
	protected void onPostCreate(Bundle state) {
		super.onPostCreate(state);	
		//give the fragments a link to the brush
		mPaintViewFragment.setDraw(mDraw);
		// Runs after onCreate has finished, so the drawer fragment can supply its brush and the
		// paint fragment gets the same Draw as the DrawView.
		setBrush(mDrawerFragment.getBrush());
		// Hiding the buttons also attaches their listeners for the first time.
		showButtons(false);
		mDrawView.setDraw(mDraw);
		mDrawView.setVisibility(View.GONE);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Inflate the menu; this adds items to the action bar if it is present.		
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.menu_brush);
		// Expanding keeps the brush item's custom view on screen, so the previews below can be
		// found in it.
		item.expandActionView();
        View v = item.getActionView();
        mImagePreview = (ImageView)v.findViewById(R.id.imageview_brush);
        mImagePreset = (ImageView)v.findViewById(R.id.imageview_preset);
        mColorPreview = (ColorPreview) v.findViewById(R.id.current_color);
        // The preview shows the drawer adapter item at the stored brush id, e.g. id 3 shows the
        // fourth brush.
        mImagePreview.setImageBitmap((Bitmap)mDrawerFragment.mAdapter.getItem(Tool.mArray[4]));	
        mColorPreview.mColor.setColor(Tool.mColour);
		return true;
	}
		
	
	/**
	 * Filled in onCreate and reused by most setSettings calls; onSettingsChanged reads the
	 * resources' metrics instead.
	 */
	DisplayMetrics dm;

	/**
	 * The layer goes to a PNG in the cache dir, since a large bitmap is not stored in the Bundle;
	 * PNG is lossless, so the quality value 90 has no effect. I/O and null failures are swallowed
	 * so the settings are still saved. Only entries 0 to 9 go into the Bundle; mode and submode
	 * are not stored.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		try{
			final String filename = getCacheDir().getAbsolutePath()+"paintlayer.png";
			FileOutputStream out = new FileOutputStream(filename);
			Tool.mPaintLayer.compress(Bitmap.CompressFormat.PNG, 90, out);			
			out.close();
		}catch(IOException e){}
		catch(NullPointerException e){}
		//store settings array
		ArrayList<Integer> array = new ArrayList<Integer>();
		for(int i=0;i<10;i++){array.add(Tool.mArray[i]);}
		Log.d(TAG,"Saving state");
		outState.putIntegerArrayList("settings array", array);					
	}
 
	
	/**
	 * Takes a 12-entry preset: entries 0 to 9 are drawing settings, 10 and 11 the mode and
	 * submode. The drawer's seek bars and checkboxes are updated to match before the brush is read
	 * back from the drawer.
	 */
	@Override
	public void onSetPreset(int[] preset) { 
		System.arraycopy(preset, 0, Tool.mArray, 0, 12);
		Tool.setSettings(preset,dm,ORIENTATION);
		mDrawerFragment.setSeekBars(preset);//sets the drawing seek bars with new values
		mDrawerFragment.setCheckBoxes(preset);//sets the drawing effect checkboxes
		Bitmap brush = mDrawerFragment.getBrush();
		if(brush!=null){
			// The previews exist only once the menu has been inflated, so they are updated only
			// then.
			if(mImagePreset!=null){				
				mImagePreview.setImageBitmap(brush);	
				mImagePreset.setImageResource(mPresetFragment.mPresetAdapter.mThumbIds[Tool.PRESET]);
			}			
			// PresetFragment sets Mode.mode to the preset's mode before it calls this method.
			if(Mode.mode==Mode.SMUDGE){
				mDraw.mSmudgeMask.setSmudge(getApplicationContext());
			}
			else
			setBrush(brush);
		}
		//Mode
		Mode.mode = preset[10];
		Mode.submode = preset[11];
	} 
	/**
	 * Seek bar progress is zero-based while the entered number starts at 1, e.g. 25 sets progress
	 * 24.
	 */
	@Override
	public void onNumberChanged(int num,SeekBar seekbar) {		
			if(seekbar!=null)
		     seekbar.setProgress(num-1);
}

	/**
	 * Puts the preset list back in the placeholder, with a back stack entry like the other swaps.
	 */
	@Override
	public void onClickBack() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
         // and add the transaction to the back stack so the user can navigate back
        ft.replace(R.id.fragment_placeholder,mPresetFragment);
        ft.addToBackStack(null);
         // Commit the transaction
        ft.commit();
		
	}
	/**
	 * Receives the drawer's 10 settings, copies them into the shared array and reapplies them; the
	 * brush is refreshed only when the drawer has one.
	 */
	@Override
	public void onSettingsChanged(int[] array) {
		System.arraycopy(array, 0, Tool.mArray, 0, 10);
		Tool.setSettings(array,getResources().getDisplayMetrics(),ORIENTATION);
		if(mDrawerFragment.getBrush()!=null)
		setBrush(mDrawerFragment.getBrush());
		System.gc();
	}
	/**
	 * If the number input already shows, it is just pointed at the new seek bar. Otherwise it
	 * replaces the presets, and executePendingTransactions runs the commit at once so the
	 * fragment's views exist before setNumberPicker uses them.
	 */
	@Override
	public void onProgressChange(SeekBar seekbar) {		
		if(mNumberInputFragment.isVisible()){
			mNumberInputFragment.setNumberPicker(seekbar);
		}
		else{
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		    // Replace the old fragment with the number input fragment, eg initialise the class before changing the content
		    ft.replace(R.id.fragment_placeholder,mNumberInputFragment);
		    // Commit the transaction
		    ft.addToBackStack(null);
		    ft.commit();
		    getSupportFragmentManager().executePendingTransactions();
		    mNumberInputFragment.setNumberPicker(seekbar);
		}
		System.gc();	
		
	}
	/**
	 * Entry 4 holds the brush id; setSettings runs before getBrush so the drawer returns the new
	 * brush. Both previews are updated, so this expects the menu to be inflated.
	 */
	@Override
	public void onBrushChanged(int brushid,int preset) {		
		Tool.mArray[4] = brushid;
		Tool.setSettings(Tool.mArray,dm,ORIENTATION);
		setBrush(mDrawerFragment.getBrush());
		mImagePreview.setImageBitmap(mDrawerFragment.getBrush());	
		mImagePreset.setImageResource(mPresetFragment.mPresetAdapter.mThumbIds[preset]);
	}
	/**
	 * Tool.mColour is what save_preferences stores and what the background colour item copies.
	 */
	@Override
	public void onColourChanged(int colour) {
		Tool.mColour = colour;
		mDraw.setColor(colour);
		mColorPreview.mColor.setColor(colour);		
	}	
	
	/**
	 * Sets the submode and one shared transfer mode on all three paints. SRC_OVER paints over the
	 * layer, DST_OUT removes layer alpha where the brush has alpha (erasing), and SRC_ATOP paints
	 * only where the layer already has pixels. An unchecking event changes nothing.
	 */
	public void onRadioButtonClicked(View view){
		boolean checked = ((RadioButton) view).isChecked();		
		// Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_normal:
                if (checked){
                	 Mode.submode = Mode.NORMAL;
                	 Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
                	 Tool.mAirBrushPaint.setXfermode(Tool.mCurrentXFerMode); 
         	         Tool.mBrushPaint.setXfermode(Tool.mCurrentXFerMode);         	         
                	 Tool.mSmudgePaint.setXfermode(Tool.mCurrentXFerMode);
                	 System.gc();
                }                     
                break;
            case R.id.radio_eraser:
                if (checked){
                	Mode.submode = Mode.ERASE;
                	Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
                	Tool.mAirBrushPaint.setXfermode(Tool.mCurrentXFerMode); 
                    Tool.mBrushPaint.setXfermode(Tool.mCurrentXFerMode);             
                	Tool.mSmudgePaint.setXfermode(Tool.mCurrentXFerMode);
                	System.gc();
                }
                
                break;
                
            case R.id.radio_color:
            	 if (checked){
            		 Mode.submode = Mode.COLOR_OVER;
            		 Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
            		 Tool.mAirBrushPaint.setXfermode(Tool.mCurrentXFerMode); 
            		 Tool.mBrushPaint.setXfermode(Tool.mCurrentXFerMode);         	             
            		 Tool.mSmudgePaint.setXfermode(Tool.mCurrentXFerMode);
            		 System.gc();
            	 }
                break;
      
            default:
            	break;
        }
	}
		
	/***
	 * Menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		//show-hide drawer menu
		case android.R.id.home:
			if(!mDrawerFragment.isVisible()){
				getActionBar().hide();				
				mHandler.post(new Runnable() {
					public void run() {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
						ft.show(mDrawerFragment);
						ft.commit();
						ft = getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.fragment_placeholder, mPresetFragment);
						ft.addToBackStack(null);
						ft.commit();
						Tool.DRAWER_OPEN = true;
						}
				});
				System.gc();
			}
			else{//hide
				mHandler.post(new Runnable() {
					public void run() {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
						ft.hide(mDrawerFragment);
						ft.commit();
						getActionBar().show();
						Tool.DRAWER_OPEN = false;
					}
				});
				System.gc();
			}
			break;
			//open preset menu
		case R.id.menu_brush:
			break;
		case R.id.menu_undo:
			mPaintViewFragment.undo();
			break;
		case R.id.menu_redo:
			mPaintViewFragment.redo();
			break;
		case R.id.menu_color:				
			// Toggles the colour picker on each press.
			if(mColourFragment.isVisible())
			getSupportFragmentManager().beginTransaction().hide(mColourFragment).commit();
			else
		    getSupportFragmentManager().beginTransaction().show(mColourFragment).commit();
			break;
		case R.id.menu_backgroundcolour:
			// The background takes the current paint colour; SURFACE_UPDATE asks for the surface
			// to be redrawn.
			Tool.mBackgroundColor = Tool.mColour;
			Tool.SURFACE_UPDATE = true;
			break;
		case R.id.menu_pan:	
			//Transformation	
			getActionBar().hide();
			
			// Tool.TRANSFORMED flips on each press: the first press enters transform mode with
			// setMode(1), shows the buttons and hides the colour picker; the next resets the
			// matrix, hides the buttons and shows the picker. The action bar is hidden either way.
			if(Tool.TRANSFORMED){
				showButtons(false);
				mPaintViewFragment.resetMatrix();
				Tool.TRANSFORMED = false;
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();				
				ft.show(mColourFragment).commit();				
			}else if (!Tool.TRANSFORMED){	
				Tool.SURFACE_UPDATE = true;
				mPaintViewFragment.setMode(1);
				showButtons(true);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();				
				ft.hide(mColourFragment).commit();
				Tool.TRANSFORMED = true;				
			}			
			System.gc();			
			break;
		case R.id.menu_layers:
			StoreDialog dialog = new StoreDialog();
			dialog.show(getSupportFragmentManager(), "store");              
			break;
		case R.id.menu_hide:
			// Swaps the icon so it shows the action the next press will take, and shows mReveal as
			// the way back.
			if(!STATE_ACTIONBAR_HIDDEN){
				item.setIcon(R.drawable.menu_show);
				getActionBar().hide();
				mReveal.setVisibility(View.VISIBLE);
				STATE_ACTIONBAR_HIDDEN = true;
			}
			else{
				item.setIcon(R.drawable.menu_hide);
				getActionBar().show();
				mReveal.setVisibility(View.GONE);
				STATE_ACTIONBAR_HIDDEN = false;
			}
			break;
		case R.id.menu_clear:
			Tool.clear();
			break;
		case R.id.menu_save:
			//Save actually invokes a dialog from which the user can input the filename
			final Dialog dialog_save = new Dialog(this);
			dialog_save.setContentView(R.layout.file_save_dialog);
			dialog_save.setTitle("Save Image");			
			final TextView text = (TextView) dialog_save.findViewById(R.id.textview_filepath);
			final TextView view = (TextView) dialog_save.findViewById(R.id.textview_ext);			
			text.setText(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).toString()+"/NPainter/");			
			final TextView ptext = (TextView) dialog_save.findViewById(R.id.textview_background);
			ptext.setText(R.string.background);
			CheckBox cb = (CheckBox) dialog_save.findViewById(R.id.checkbox_background);
			BACKGROUND = cb.isChecked();
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					BACKGROUND = isChecked;				
				}				
			});
			
			final EditText edit = (EditText) dialog_save.findViewById(R.id.edittext_filename);
			edit.setText("filename");
			Button dialogButton = (Button) dialog_save.findViewById(R.id.button_savefile);
			dialogButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mPaintViewFragment.save(edit.getText().toString(),BACKGROUND);
					dialog_save.dismiss();					
				}				
			});
			dialog_save.show();
			
			break;
		case R.id.menu_load:
			// The file explorer returns the chosen path in onActivityResult.
			Intent intent = new Intent(this, FileExplorer.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.menu_help:
			Intent pdf_intent = new Intent(this, PdfViewActivity.class);
			startActivity(pdf_intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	/**
	 * Whether a saved image includes the background, set from the save dialog's checkbox.
	 */
	private boolean BACKGROUND = true;
	
	@Override
	//FROM ANOTHER ACTIVITY
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Acts only on an OK result for REQUEST_CODE that carries the "mReturnFile" path; a file
		// that fails to decode is ignored.
		if (resultCode == RESULT_OK)
		if (requestCode == REQUEST_CODE) {
			if (data.hasExtra("mReturnFile")) {															  
				Log.d(TAG,"result returned");
				mLoadedBitmap= BitmapFactory.decodeFile(data.getExtras().getString("mReturnFile"));
				if(mLoadedBitmap!=null)				
				mPaintViewFragment.drawLoadedBitmap(mLoadedBitmap);
			}
		}
	}	
	@Override
	protected void onResume(){
		super.onResume();
		// Reloading overwrites entries 0 to 5 and the colour with stored values, and setSettings
		// applies them to the brush.
		load_preferences();
		Tool.setSettings(Tool.mArray,dm,ORIENTATION);
		// The brush is reloaded because setSettings may have changed its id or size.
		setBrush(mDrawerFragment.getBrush());
	}
	
	@Override
	protected void onPause(){	
		super.onPause();
		// Saving on pause as well as stop and destroy means the latest values are stored as soon
		// as the activity leaves the foreground.
		save_preferences();
		System.gc();
	}	
	@Override
	protected void onStop(){
		super.onStop();
		save_preferences();
		System.gc();
	}	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		save_preferences();
		System.gc();		
	}
	
	/**
	 * Writes entries 0 to 5 and the colour under fixed keys; commit writes synchronously. Entries
	 * 6 to 9, mode and submode are not stored.
	 */
	void save_preferences(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("size",Tool.mArray[0]);
		editor.putInt("radius",Tool.mArray[1]);
		editor.putInt("steps",Tool.mArray[2]);
		editor.putInt("density",Tool.mArray[3]);
		editor.putInt("bitmap",Tool.mArray[4]);
		editor.putInt("colour",Tool.mColour);
		editor.putInt("opacity",Tool.mArray[5]);
		editor.putBoolean("first run",false);
		editor.commit();
	}
	/**
	 * Missing keys fall back to the paint preset; a missing colour becomes 0, which is fully
	 * transparent black. Entries 6 and up are left as they are.
	 */
	void load_preferences(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);		
		Tool.mArray[0] = settings.getInt("size", Preset.paint[0]);
		Tool.mArray[1] = settings.getInt("radius", Preset.paint[1]);
		Tool.mArray[2] = settings.getInt("steps", Preset.paint[2]);
		Tool.mArray[3] = settings.getInt("density", Preset.paint[3]);
		Tool.mArray[4] = settings.getInt("bitmap", Preset.paint[4]);
		Tool.mColour = settings.getInt("colour", 0);
		Tool.mArray[5] = settings.getInt("opacity", Preset.paint[5]);
	}	
			
}
