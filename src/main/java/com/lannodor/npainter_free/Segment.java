/*
 * Stores two points' coordinates as x1,y1 and x2,y2 floats.
 */
package com.lannodor.npainter_free;

public class Segment{
	
	  public float x1,x2,y1,y2;
	  
	  public Segment(PointF p1, PointF p2){
		  x1 = p1.x;
		  y1 = p1.y;
		  x2 = p2.x;
		  y2 = p2.y;
	  }

}
