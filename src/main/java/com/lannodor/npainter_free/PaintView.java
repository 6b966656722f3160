/*
 * Displays the shared Tool.mPaintLayer and paints into it: touches are mapped to layer coordinates
 * by transform_point and passed to Draw, while Image.DirtyRect grows around each dab so
 * MainThread, looping over render, repaints only that area. Strokes, clears, surface changes and
 * applied transforms each push a BitmapStroke snapshot onto CommandManager, which undo and redo
 * replay. setDraw and setOnCursorDownListener must be called before the first touch;
 * onResumePaintView starts the render thread and onPausePaintView stops it.
 */
package com.lannodor.npainter_free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class PaintView extends SurfaceView implements SurfaceHolder.Callback {

	private final String TAG = ":.NPAINTER:.";
	private MainThread mThread;
	private DisplayMetrics mMetrics;
	PointF mPrevPoint;
	PointF mPresentPoint;
	private BitmapDrawable mTiledBackGround;
	private Paint mRotationPaint;
	private Path mPath;

	static final int NONE = 0;
	/**
	 * Set on a down event when the width starts at 0; cleared once the ramp brings the width to 1.
	 */
	private boolean STROKE_BEGIN;
	/**
	 * Static, so it is shared by every PaintView; it gates drawing on move and is set true when a
	 * transform is applied or cancelled.
	 */
	private static boolean DRAWING = true;

	public int STROKE_INDEX = 0;
	public CommandManager mCmdMgr;
	/**
	 * Half the size of the square marked dirty around each touch point.
	 */
	private int DAB_RADIUS;
	private OnCursorDownListener mTouchListener;
	private OnCursorUpListener mTouchUpListener;
	private float mStrokeAlpha;
	public Draw mDraw;
	int mode = NONE;
	private float LAST_VELOCITY = 0.0f;
	private float VELOCITY = 0.0f;
	private float LAST_PRESSURE = 0.0f;
	private float PRESSURE = 0.0f;
	private float FRAME_WIDTH = 10.0f;
	private Paint FRAME_PAINT = new Paint();//TODO Stroke width must be scaled.	
	private Matrix copyMatrix = new Matrix();

	/**
	 * Creates a MainThread without starting it; the shared Mode fields are reset to PAINT and
	 * NORMAL.
	 */
	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		Log.d(TAG, "thread first init");
		mThread = new MainThread(getHolder(), this);
		mPath = new Path();
		setSaveEnabled(true); 
		setDisplayMetrics(getResources().getDisplayMetrics());
		setFocusable(true);
		mRotationPaint = new Paint();
		mRotationPaint.setColor(Color.RED);
		mRotationPaint.setStrokeWidth(5);
		mRotationPaint.setStyle(Paint.Style.STROKE);
		mPresentPoint = new PointF();
		mPrevPoint = new PointF();
		mCmdMgr = new CommandManager();		
		Mode.mode = Mode.PAINT;
		Mode.submode = Mode.NORMAL;
		FRAME_PAINT.setColor(Color.BLACK);
		FRAME_PAINT.setMaskFilter(new BlurMaskFilter(2,BlurMaskFilter.Blur.INNER));
		FRAME_PAINT.setStyle(Paint.Style.STROKE);
		FRAME_PAINT.setStrokeWidth(FRAME_WIDTH*2.0f);
		P=new PointF();
	}

	public void setDraw(Draw draw){
		mDraw = draw;
	}

	/**
	 * Bakes the view transform into the layer. The layer is drawn through Image.ImageMatrix into a
	 * screen-size bitmap. The matrix is then reset to copyMatrix, an identity matrix this class
	 * never changes. Finally the layer is cleared, redrawn from that bitmap and snapshotted.
	 */
	public void applyTransformation(){
		
		Bitmap b= Bitmap.createBitmap(Screen.WIDTH, Screen.HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(b);
		c.drawBitmap(Tool.mPaintLayer, Image.ImageMatrix,null);
		Image.ImageMatrix.set(copyMatrix);
		Tool.mCanvas.setBitmap(Tool.mPaintLayer);
		Tool.clear();
		Tool.mCanvas.drawBitmap(b, 0,0, null);
		Tool.TRANSFORMED=false;
		DRAWING = true;
		Tool.SURFACE_UPDATE = true;
		mCmdMgr.addCommand(new BitmapStroke(STROKE_INDEX,Tool.mPaintLayer));
	    STROKE_INDEX++;
	}
	
	/**
	 * Drops the view transform without changing the layer pixels or adding an undo snapshot.
	 */
	public void cancelTransformation(){
		Image.ImageMatrix.set(copyMatrix);
		Tool.TRANSFORMED=false;
		DRAWING = true;
		Tool.SURFACE_UPDATE = true;
	}
	
	public void setDisplayMetrics(DisplayMetrics metrics) { 
		mMetrics = metrics;
	}

	public void setBackgroundColour(int color) { 
		Tool.mBackgroundColor = color;
		// The background covers the whole surface, so everything is marked dirty.
		resetRect();
	}

	/**
	 * Fits the bitmap inside the layer at the smaller of the two ratios, keeping its aspect and
	 * placing it at the top-left. A 1000x800 layer and a 2000x1000 bitmap give 0.5 and 0.8, so the
	 * result is a 1000x500 image.
	 */
	public void drawLoadedBitmap(Bitmap bmp) {
		float scale_factorw,scale_factorh;
		scale_factorw = ((float)Tool.mPaintLayer.getWidth())/((float)bmp.getWidth());
		scale_factorh = ((float)Tool.mPaintLayer.getHeight())/((float)bmp.getHeight());
		Matrix m=new Matrix();
		if (scale_factorw < scale_factorh) m.setScale(scale_factorw, scale_factorw); else m.setScale(scale_factorh, scale_factorh);
		Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),m, false);
		Tool.mCanvas.drawBitmap(scaled,0,0,null);
	}

	/**
	 * Writes the view as displayed, on the background colour if asked, to
	 * Pictures/NPainter/<filename>.png. Returns 1 once the file exists and has been sent to the
	 * media scanner. Returns 0 when the file exists and overwrite is false. Returns -1 on a failed
	 * mkdirs, a caught exception or a file missing after the write.
	 */
	public int save(String filename, boolean overwrite, boolean background) {
		
		if (overwrite) {
			try{   
				Bitmap b= Bitmap.createBitmap(Screen.WIDTH, Screen.HEIGHT, Bitmap.Config.ARGB_8888);
				Canvas c=new Canvas(b);
				if (background) c.drawColor(Tool.mBackgroundColor);
				c.drawBitmap(Tool.mPaintLayer, Image.ImageMatrix,null);			
				File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File dir = new File(file.toString() + "/NPainter/");
				File AutoSave = new File(dir, filename + ".png");   			
				Toast.makeText(getContext(), "Saving " + AutoSave.toString() + " ...", Toast.LENGTH_SHORT).show();
				FileOutputStream Stream = new FileOutputStream(AutoSave);  		
				try {
					b.compress(Bitmap.CompressFormat.PNG , 100, Stream);
					Stream.flush();
				} finally {
					Stream.close();
				}
				if (AutoSave.exists()) {
					galleryAddPic(AutoSave);
					return 1;
				}
			}
			catch(Exception e){
				e.printStackTrace(); 
			}
		} 
		else {
			try{   
					Bitmap b= Bitmap.createBitmap(Screen.WIDTH, Screen.HEIGHT, Bitmap.Config.ARGB_8888);
					Canvas c=new Canvas(b);
					if (background) c.drawColor(Tool.mBackgroundColor);
					c.drawBitmap(Tool.mPaintLayer, Image.ImageMatrix,null);			
					File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					File dir = new File(file.toString() + "/NPainter/");
					File AutoSave = new File(dir, filename + ".png");
					if (AutoSave.exists()) {
						Toast.makeText(getContext(), AutoSave.toString()+ " EXISTS!",Toast.LENGTH_LONG).show();
						return 0; // request for confirm overwrite display alert
					} 
					else {
						if (!dir.exists()) {
							Toast.makeText(getContext(), "Creating " + dir.toString() + " ...", Toast.LENGTH_SHORT).show();
							if (dir.mkdirs()){
								Toast.makeText(getContext(), "Saving " + AutoSave.toString() + " ...", Toast.LENGTH_SHORT).show();
								FileOutputStream Stream = new FileOutputStream(AutoSave);  		
								try {
									b.compress(Bitmap.CompressFormat.PNG , 100, Stream);
									Stream.flush();
								} finally {
									Stream.close();
								}
								if (AutoSave.exists()) {
									galleryAddPic(AutoSave);
									return 1;
								}		
							}	
							else return -1;
						}
						else {
							Toast.makeText(getContext(), "Saving " + AutoSave.toString() + " ...", Toast.LENGTH_SHORT).show();  
							FileOutputStream Stream = new FileOutputStream(AutoSave);  		
							try {
								b.compress(Bitmap.CompressFormat.PNG , 100, Stream);
								Stream.flush();
							} finally {
								Stream.close();
							}
							if (AutoSave.exists()) {
								galleryAddPic(AutoSave);
								return 1;
							}
						}
					}
				}
			catch(Exception e){
				e.printStackTrace(); 
			}
		}
	return -1;
	}

	/**
	 * Broadcasts the file to the media scanner so that galleries index it.
	 */
	private void galleryAddPic(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		getContext().sendBroadcast(mediaScanIntent);
	}

	private void drawRotationCircle(Canvas canvas) {
		canvas.drawLine(Tool.center_point.x, Tool.center_point.y,
				Tool.radius_point.x, Tool.radius_point.y,
				mRotationPaint);
		mPath.addCircle(Tool.center_point.x,Tool.center_point.y,50.0f, Path.Direction.CW);
		canvas.drawPath(mPath, mRotationPaint);
		// The path is reset after drawing, so circles do not accumulate across frames.
		mPath.reset();
	}

	public void render(Canvas canvas) {
		// MainThread passes null when locking the surface failed, and then nothing is drawn.
		if (canvas != null) {
			canvas.drawColor(Tool.mBackgroundColor);			
			if (Tool.mPaintLayer != null) {
				Tool.mPaint.setAntiAlias(true); 
				canvas.drawBitmap(Tool.mPaintLayer, Image.ImageMatrix, Tool.mPaint);
			}
			if (Tool.ROTATING_BITMAP) {
				drawRotationCircle(canvas);
			}
		}
	}

	/**
	 * Steps the width up by 0.025 when pressure rose since the last move and down when it fell,
	 * refusing any step that would leave the range 0.1 to 1.0. Width 0.5 with rising pressure
	 * gives 0.525; width 0.99 stays 0.99.
	 */
	public float strokeWidth(float velocity, float pressure)
	{
		if ((pressure > LAST_PRESSURE) && (mDraw.mStrokeWidth + 0.025f <= 1.0f))
		{
			return (mDraw.mStrokeWidth + 0.025f);
		}
		else if ((pressure < LAST_PRESSURE) && (mDraw.mStrokeWidth - 0.025f >= 0.1f))
		{
			return (mDraw.mStrokeWidth - 0.025f);
		}
		else
		{
			return (mDraw.mStrokeWidth);
		}
	}

	/**
	 * Applies the same stepping to mStrokeAlpha, with a step of 0.01 and the same range.
	 */
	public float strokeAlpha(float pressure)
	{
		if ((pressure > LAST_PRESSURE) && (mStrokeAlpha + 0.01f <= 1.0f))
		{
			return (mStrokeAlpha + 0.01f);
		}
		else if ((pressure < LAST_PRESSURE) && (mStrokeAlpha - 0.01f >= 0.1f))
		{
			return (mStrokeAlpha - 0.01f);
		}
		else
		{
			return (mStrokeAlpha);
		}
	}

	/**
	 * Lowers the width by 0.0625; at zero or below it writes 0 into mDraw, which ends the
	 * ink-trail loop. From width 1 it takes 16 calls: 15 calls leave 0.0625, and the next gives 0.
	 */
	public float fadeWidth()
	{
		if ((mDraw.mStrokeWidth - 0.0625f) <= 0.0f)
		{
			mDraw.mStrokeWidth = 0.0f;
			return mDraw.mStrokeWidth;
		}
		else
		{
			return (mDraw.mStrokeWidth - 0.0625f);
		}
	}

	private PointF P;
	// apply inverse translate to find correct stroke position(transform point). 
	void transform_point(float x,float y)
	    {  
	    	Tool.m_transformedPoints[0] = 0;
	    	Tool.m_transformedPoints[1] = 0;  
	    	Tool.m_transformedPoints[2] = Screen.WIDTH*Image.SCALEWIDTH;
	    	Tool.m_transformedPoints[3] = Screen.HEIGHT*Image.SCALEHEIGHT; 
	    	
	    	//transform points using imagematrix
	    	Image.ImageMatrix.mapPoints(Tool.m_transformedPoints);	    	 
	    	x = (x - Tool.m_transformedPoints[0]) / (Tool.m_transformedPoints[2] - Tool.m_transformedPoints[0]) * Screen.WIDTH * Image.SCALEWIDTH;
	    	y = (y - Tool.m_transformedPoints[1]) / (Tool.m_transformedPoints[3] - Tool.m_transformedPoints[1]) * Screen.HEIGHT * Image.SCALEHEIGHT;
	    	P.set(x, y);
}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// In NONE mode every event paints; the other modes hand the event to Transform first.
		if (Transform.mode == Transform.NONE) Transform.DRAWING = true;

		switch (Transform.mode) {
		case Transform.PAN:
			Transform.startPan(event);
			break;
		case Transform.ZOOM:
			Transform.startZoom(event);
			break;
		case Transform.ROTATE:
			Transform.startRotate(event);
			break;
		}

		if (Transform.DRAWING) {//Transform.DRAWING is set to true if mode==NONE
			transform_point(event.getX(),event.getY());
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				mPrevPoint.set(event.getX(), event.getY());
				mDraw.mStrokeWidth = 1f;
				// At 15 or less the width starts at 0 and ramps up over the first moves.
				if (Tool.mArray[0] <= 15) {
					STROKE_BEGIN = true;
					mDraw.mStrokeWidth = 0f;
				}
				// Integer division: a display 1080 pixels wide gives 90.
				DAB_RADIUS = mMetrics.widthPixels/6/2; // TODO: Current bitmap stroke writes a snapshot of entire screen. Optimizing it by stamping only the drawn dabs.
				// The dirty area uses screen coordinates, while Draw receives layer coordinates
				// through P.
				Image.DirtyRect.set((int)event.getX()-DAB_RADIUS, (int)event.getY()-DAB_RADIUS, (int)event.getX() + DAB_RADIUS, (int)event.getY() + DAB_RADIUS);
				mDraw.start(P.x,P.y);
				mTouchListener.onCursorDown(P.x,P.y);
				break;

			case MotionEvent.ACTION_MOVE:
				expandDirtyRect((int)event.getX(),(int)event.getY());
				mPresentPoint.set(event.getX(), event.getY());
				VELOCITY = mPresentPoint.velocityFrom(mPrevPoint);
				PRESSURE = event.getPressure();
				if (Tool.mArray[0] <= 15) {
					mDraw.mStrokeWidth = strokeWidth(VELOCITY, PRESSURE); 
					// Alpha follows width: width 0.5 and opacity 200 give 100.
					mDraw.setAlpha((int)((mDraw.mStrokeWidth / 255) * Tool.mOpacity * 255));	
				}
				int n = event.getHistorySize();
				float weight = 1;
				// Batched historical samples are drawn in order before the current point. weight
				// restarts at 1 for each event; during the ramp, each sample grows it by 1/4 and
				// adds 0.0325*weight, so the first sample adds 0.040625 and the next 0.04875.
				for(int i=0; i<n; i++) {
					if (STROKE_BEGIN && mDraw.mStrokeWidth < 1) { 
						weight += 1/4f; 
						mDraw.mStrokeWidth += 0.0325F * weight;
					} else {
						STROKE_BEGIN = false;
					}
					transform_point(event.getHistoricalX(i),event.getHistoricalY(i));
					expandDirtyRect((int)event.getHistoricalX(i),(int)event.getHistoricalY(i));
					if (DRAWING) mDraw.draw(P.x,P.y);						
				}
				transform_point(event.getX(),event.getY());
				if (DRAWING) mDraw.draw(P.x,P.y);
				LAST_PRESSURE = PRESSURE;
				LAST_VELOCITY = VELOCITY;// TODO: velocity and pressure.
				// A copy, because mPresentPoint is reused and changed on every move.
				mPrevPoint = new PointF(mPresentPoint.x, mPresentPoint.y);
				break;					
			case MotionEvent.ACTION_UP:
				Tool.SURFACE_UPDATE = true;
				// The ink trail is drawn in layer coordinates, like the stroke.
				transform_point(mPrevPoint.x, mPrevPoint.y);
				mPrevPoint = new PointF(P.x, P.y);
				transform_point(event.getX(),event.getY());
				mPresentPoint.set(P.x, P.y);
				if (Tool.mArray[0] <= 15) {// TODO: Predict and draw mid points between up and down.
					// fadeWidth pins the width to 0 at the end, so this loop always stops.
					while (mDraw.mStrokeWidth > 0f) {//create ink trails
						float factor = 0.00025f;
						mPresentPoint = mPrevPoint.mulAdd(mPresentPoint, factor);
						mDraw.mStrokeWidth = fadeWidth();
						// Grown around the lift point in screen coordinates; the trail points
						// themselves are in layer coordinates.
						expandDirtyRect((int)event.getX(),(int)event.getY());
						mDraw.draw(mPresentPoint.x, mPresentPoint.y);
						mPrevPoint = new PointF(mPresentPoint.x,mPresentPoint.y);
					}
				}
				mDraw.end();
				BitmapStroke b = new BitmapStroke(STROKE_INDEX, Tool.mPaintLayer);
				mCmdMgr.addCommand(b);
				STROKE_INDEX++;
				mDraw.resetSmudge();
				// Set again because MainThread clears the flag after one full repaint, which may
				// have run before the trail was drawn.
				Tool.SURFACE_UPDATE = true;
				break;
			default:
				return false;
			}
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// After rescaling, the layer is snapshotted as it is after a stroke.
		Image.scaleTo(width, height);
		BitmapStroke b = new BitmapStroke(STROKE_INDEX, Tool.mPaintLayer);
		mCmdMgr.addCommand(b);
		STROKE_INDEX++;
	}

	@SuppressLint("WrongCall")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only marks the thread as running; onResumePaintView starts it.
		mThread.setRunning(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops and joins the render thread so that it stops locking this surface.
		onPausePaintView();
	}

	public void onResumePaintView() {
		// A new thread each time, since a Java Thread cannot be started twice.
		mThread = new MainThread(getHolder(), this);
		mThread.setRunning(true);
		mThread.start();
	}

	public void onPausePaintView() {
		boolean retry = true;
		mThread.setRunning(false);
		// Retries join after interrupts, so the caller blocks until the loop ends.
		while (retry) {
			try {
				mThread.join();
				retry = false;
			} 
			catch (InterruptedException e) {}
		}
	}

	public void setOnCursorDownListener(OnCursorDownListener cursorListener) {
		mTouchListener = cursorListener;
	}

	public void setOnCursorUpListener(OnCursorUpListener cursorListener) {
		mTouchUpListener = cursorListener;
	}

	public void clear() {
		// CLEAR mode leaves fully transparent pixels; the empty layer is then snapshotted.
		Tool.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		BitmapStroke b = new BitmapStroke(STROKE_INDEX,Tool.mPaintLayer);
		mCmdMgr.addCommand(b);
		STROKE_INDEX++;
		resetRect();
	}

	public void setBrush(Bitmap brush) {
		if (brush != null) {
			mDraw.setTexture(brush, Tool.mSize);
			mDraw.setColor(Tool.mColour);
			mDraw.setAlpha(Tool.mOpacity);
		}  
	}

	public void setColour(int colour) {
		mDraw.setColor(colour);
	}

	void resetRect() {
		Image.DirtyRect.set(0, 0, getWidth(), getHeight());
	}

	private void expandDirtyRect(int historicalX, int historicalY) { 
		// Grows the rectangle to cover a DAB_RADIUS square at the point; one side per axis is
		// enough while the rectangle is at least 2*DAB_RADIUS wide. With left 100 and radius 90, x
		// 50 sets left to -40.
		if (historicalX - DAB_RADIUS < Image.DirtyRect.left) { 
			Image.DirtyRect.left = historicalX - DAB_RADIUS;
		} 
		else if (historicalX + DAB_RADIUS > Image.DirtyRect.right) { 
			Image.DirtyRect.right = historicalX + DAB_RADIUS; 
		}
		if (historicalY - DAB_RADIUS < Image.DirtyRect.top) { 
			Image.DirtyRect.top = historicalY - DAB_RADIUS; 
		} 
		else if (historicalY + DAB_RADIUS > Image.DirtyRect.bottom) { 
			Image.DirtyRect.bottom = historicalY + DAB_RADIUS; 
		}
	}

	/**
	 * Replaces, rather than grows, the rectangle around the point.
	 */
	void moveRect(int x, int y) {
		Image.DirtyRect.left = x - DAB_RADIUS;
		Image.DirtyRect.right = x + DAB_RADIUS;
		Image.DirtyRect.top = y - DAB_RADIUS;
		Image.DirtyRect.bottom = y + DAB_RADIUS;
	}

	/**
	 * Synchronized on the view, so undo and redo never interleave; each one replays the stack and
	 * then marks the whole view dirty.
	 */
	public synchronized void undo() {
		mCmdMgr.undo();
		mCmdMgr.executeStack();
		resetRect(); 
	}

	public synchronized void redo() {
		mCmdMgr.redo();
		mCmdMgr.executeStack();
		resetRect();
	}
}
