/*
 * Hosts the drawing surface and turns the activity's calls into calls on its PaintView, or on
 * shared static state for the transform matrix and paint alpha. Cursor-down events from the
 * PaintView are stored in mX and mY and passed to the attached activity through
 * OnFragmentInteractionListener. The activity must implement that interface, and the view must be
 * created before any forwarding method runs, since each one reads mPaintView. Saving shows a toast
 * with the result, and it can first ask whether to overwrite an existing file.
 */
package com.lannodor.npainter_free;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class PaintViewFragment extends Fragment {

	/**
	 * Assigned only in onCreateView, so every forwarding method below needs the view to exist
	 * first.
	 */
	public PaintView mPaintView;
	
	/**
	 * Last cursor-down position, written just before touchDown reads it.
	 */
	private float mX,mY;
	
	/*
	 * Forwards the position where the user touched the PaintView to the listener.
	 */
	void touchDown(){
		mListener.onTouch(mX, mY);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Keep the fragment across configuration changes
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.paintview_fragment, container, false);
		mPaintView = (PaintView) v.findViewById(R.id.paintview);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle state){
		super.onActivityCreated(state);
		// The listener is attached here, not in onCreateView, so the activity is attached by the
		// time touchDown uses mListener.
		mPaintView.setOnCursorDownListener(new OnCursorDownListener(){

			@Override
			public void onCursorDown(float x, float y) {
				mX = x;
				mY = y;
				touchDown();	
			}
			
		});
	}
	
	public void setDraw(Draw draw){
		mPaintView.setDraw(draw);
	}
	
	public void applyTransformation(){
		mPaintView.applyTransformation();
	}
	
	public void cancelTransformation(){
		mPaintView.cancelTransformation();
	}
	
	public void setMode(int mode){
		mPaintView.mode = mode;
	}
	
	public void resetUndoRedo(){
		// Drops all undo and redo history by swapping in a fresh, empty command manager.
		mPaintView.mCmdMgr = new CommandManager();
	}
	
	public void setBackgroundColour(int colour){
		mPaintView.setBackgroundColour(colour);
	}

	public void drawLoadedBitmap(Bitmap bmp){
		mPaintView.drawLoadedBitmap(bmp);
	}
	
	public void save(final String name, final boolean background){
		// The first attempt passes false as the second argument, and the status it returns picks
		// the branch below: 0, 1 or -1.
		int SAVE_STATUS = mPaintView.save(name, false, background);

		switch(SAVE_STATUS){
		// Status 0 opens a yes/no prompt rather than a toast.
		case 0:
			final Dialog dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.file_overwrite_dialog);
			dialog.setTitle(R.string.overwrite);

			TextView text = (TextView) dialog.findViewById(R.id.textview_overwrite);
			text.setText(R.string.overwrite);
			// The message becomes the overwrite string, a space, and the file name with ".png"
			// added.
			text.setText(text.getText() + " " + name + ".png");

			Button yes = (Button) dialog.findViewById(R.id.button_yes);
			yes.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					
					// Retries the save with the second argument set to true.
					int SAVE_STATUS = mPaintView.save(name, true, background);
					switch(SAVE_STATUS){
					// A second status of 0 leaves the dialog open and shows no toast.
					case 0:
						break;
					case -1:
						dialog.dismiss();
						Toast.makeText(getActivity(), 
								name + ".png SAVE FAILED "+  Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_PICTURES).toString() + "/NPainter/", Toast.LENGTH_LONG).show();
						break;
					case 1:
						dialog.dismiss();
						Toast.makeText(getActivity(), 
								name + ".png SAVED to "+  Environment.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_PICTURES).toString() + "/NPainter/", Toast.LENGTH_LONG).show();
						break;
					}
				}
			});
			
			// if button is clicked, close the custom dialog
			Button no = (Button) dialog.findViewById(R.id.button_no);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

			break;
		case 1:
			// The reported path is the public Pictures directory followed by "/NPainter/".
			Toast.makeText(getActivity(),
					name + ".png SAVED to "+  Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).toString() + "/NPainter/", Toast.LENGTH_LONG).show();
			break;
		case -1:
			Toast.makeText(getActivity(),
					name + ".png SAVE FAILED @ "+  Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).toString() + "/NPainter/", Toast.LENGTH_LONG).show();
			break;
		// Any other status ends the save without feedback.
		default:
			break;        
		}
	}
	
	public void resetMatrix(){
		// Resets a static matrix shared by the whole app, not a field of this fragment.
		Image.ImageMatrix.reset();
	}
	
	public void undo(){
		mPaintView.undo();
	}
	
	public void redo(){
		mPaintView.redo();
	}
	
	public void setAlpha(int alpha){
		// Changes a static Paint, so the new alpha affects every user of Tool.mPaint.
		Tool.mPaint.setAlpha(alpha);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mPaintView.onResumePaintView();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// onPause, onStop and onDestroy each call onPausePaintView and then ask for a garbage
		// collection.
		mPaintView.onPausePaintView();
		System.gc();
	}

	@Override
	public void onStop(){
		super.onStop();
		mPaintView.onPausePaintView();
		System.gc();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		mPaintView.onPausePaintView();
		System.gc();
	}
	
    /**
     * Holds the activity between onAttach and onDetach and is null outside that span.
     */
    private OnFragmentInteractionListener mListener;
    public static interface OnFragmentInteractionListener {
        public void onTouch(float x, float y);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity lacks the interface, the cast fails and the exception is thrown
            // again with a clearer message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
