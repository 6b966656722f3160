/*
 * A mutable 2D point or vector that also records a time in milliseconds, so two points can give a
 * speed. Most operations change this object and return it, which lets calls be chained.
 */
package com.lannodor.npainter_free;

public class PointF {
	public float x;
	public float y;
	/**
	 * Set from the clock by the constructors and by set(float, float), while set(PointF) copies
	 * the other point's time.
	 */
	public long time;
	public PointF(){
		x=0;
		y=0;
		time = System.currentTimeMillis();
	}
	public PointF(float x, float y){
		this.x = x;
		this.y = y;
		time = System.currentTimeMillis();
	}
	/**
	 * Distance per millisecond, e.g. (0,0) at 1000 ms to (3,4) at 1010 ms gives 5/10 = 0.5. When
	 * both times are equal, float division gives Infinity or NaN.
	 */
	public float velocityFrom(PointF start){
		return (float) this.distanceTo(start)/
				(this.time-start.time);
	}
	public double distanceTo(PointF point){
		return MathUtils.calculateDistanceD(point, this);
	}
	public void set(float x, float y){
		this.x = x;
		this.y = y;
		time = System.currentTimeMillis();
	}
	public void set(PointF point){
		this.x = point.x;
		this.y = point.y;
		this.time = point.time;
	}
	public float len(){
		return (float) Math.sqrt(x * x + y * y);
	}
	public PointF mulAdd(PointF vec, float scalar)
	{
		this.x += vec.x * scalar;
		this.y += vec.y * scalar;
		return this;
	}
	public PointF add(PointF v){
		x+=v.x;
		y+=v.y;
		return this;
	}
	/**
	 * The z part of the 3D cross product, which is positive when v lies counter-clockwise from
	 * this vector.
	 */
	public float crs(PointF v)
	{
		return this.x * v.y - this.y * v.x;
	}
	public float dot(PointF v)
	{
		return this.x * v.x + this.y * v.y;
	}
	public PointF scl(float scalar)
	{
		this.x *= scalar;
		this.y *= scalar;
		return this;
	}
	/**
	 * Squared distance, with no square root, for cheap comparisons.
	 */
	public float dst2(PointF v)
	{
		final float x_d = v.x - this.x;
		final float y_d = v.y - this.y;
		return x_d * x_d + y_d * y_d;
	}
	public PointF nor(){
		float len = len();
		// A zero-length vector is left as it is.
		if (len != 0) {
			x /= len;
			y /= len;
		}
		return this;
	}
	public PointF add(float x, float y)
	{
		this.x += x;
		this.y += y;
		return this;
	}
	public PointF mul (float a){
		x*=a; y*=a;
		return this;
	}
	
	public PointF setAngle(float degrees)
	{
		// degrees to radians
		return setAngleRad(0.017453292f * degrees);
	}
	public PointF setAngleRad(float radians)
	{
		set(len(), 0);
		rotateRad(radians);
		return this;
	}
	
	public PointF rotateRad(float radians){
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);

		float newX = this.x * cos - this.y * sin;
		float newY = this.x * sin + this.y * cos;

		this.x = newX;
		this.y = newY;

		return this;
	}
}
