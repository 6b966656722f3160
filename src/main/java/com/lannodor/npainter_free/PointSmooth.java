package com.lannodor.npainter_free;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Replaces a run of stroke segments with segments through averaged points.
 */
public class PointSmooth {
	List<PointF> mPoints = new LinkedList<PointF>(); 
	ArrayBlockingQueue<Segment> mSmoothedSegment  = new ArrayBlockingQueue<Segment>(20);
	PointF mPoint = new PointF();
	PointF newPoint = new PointF();

	public ArrayBlockingQueue<Segment> smoothSegment(
			ArrayBlockingQueue<Segment> segments, Segment lastSegment){

		// With fewer than three segments the input queue is returned untouched.
		if(segments.size() >= 3){

			mPoints = new LinkedList<PointF>(); 
			mSmoothedSegment  = new ArrayBlockingQueue<Segment>(20);

			// The points are read before take() removes the first segment from the caller's queue.
			// There is one start point per segment plus lastSegment's end point.
			mPoints  =  getPoints(segments, lastSegment);

			try {
				mSmoothedSegment.put(segments.take());	
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}

			// smooth the inner points, each averaged over a window of five points
			newPoint = mPoints.get(1);
			// With n segments there are n+1 points and n-3 inner windows, so the result holds n
			// segments again. put blocks once 20 are queued.
			for(int i = 2; i < mPoints.size()-2;i++){
				PointF previousPoint = newPoint;
				newPoint = getSmoothPoint(mPoints.subList(i-2, i+3));	
				try {
					mSmoothedSegment.put(new Segment(previousPoint,newPoint));
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}

			try {
				// last smooth point --> start point of last drawn segment
				mSmoothedSegment.put(new Segment(
						newPoint,  new PointF(lastSegment.x1,lastSegment.y1)));

				// last segment drawn
				mSmoothedSegment.put(lastSegment);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			segments = mSmoothedSegment;
		}
		return segments;
	}

	public List<PointF> getPoints(ArrayBlockingQueue<Segment> segments, Segment lastSegment){
		mPoints.clear();
		for(Segment seg : segments){
			mPoints.add(new PointF(seg.x1, seg.y1));
		}

		// add last segment's end point
		mPoints.add(new PointF(lastSegment.x2, lastSegment.y2));
		return mPoints;
	}


	/**
	 * Each call returns a new point, also kept in mPoint. For example, x values 0,0,10,0,0
	 * average 2, the middle point is 10, and the result is 6.
	 */
	public PointF getSmoothPoint(List<PointF> points){
		float Xav = 0;
		float Yav = 0;

		for(PointF point: points){
			Xav+=point.x;
			Yav+=point.y;
		}

		Xav = Xav/(float)(points.size());
		Yav = Yav/(float)(points.size());
		PointF oldPoint = points.get(points.size()/2);
		float X = (Xav + oldPoint.x)/2;
		float Y = (Yav + oldPoint.y)/2;

		mPoint = new PointF(X, Y);

		return mPoint;
	}
}
