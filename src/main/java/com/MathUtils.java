package com;

public class MathUtils {

    static {
    	// Runs once, when the class is first used, so the native method is bound before any call.
    	System.loadLibrary("randrange");
    }
	
    /**
     * Implemented in the randrange native library loaded in the static block above.
     */
    public static native int nativeRandRange(int min, int max);

}
