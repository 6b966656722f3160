package com.lannodor.npainter_free;

public class MathUtils {

    static {
    	// Runs once, when the class is first used, so the native method is bound before any call.
    	System.loadLibrary("randrange");
    }
	
    /**
     * Implemented in the randrange native library loaded in the static block above.
     */
    public static native int nativeRandRange(int min, int max);

    public static double calculateDistanceD(float x1, float y1, float x2, float y2) {
    	return Math.hypot(x2 - x1, y2 - y1);
    }

    public static double calculateDistanceD(PointF p1, PointF p2) {
    	return calculateDistanceD(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Direction from the first point to the second, in degrees.
     */
    public static float calculateAngle(float x1, float y1, float x2, float y2) {
    	return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * A random int from min to max, both included.
     */
    public static int randInt(int min, int max) {
    	return nativeRandRange(min, max);
    }

    /**
     * A random angle in degrees, 0 to 360.
     */
    public static float randRotation() {
    	return randInt(0, 360);
    }

}
