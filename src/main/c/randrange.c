#include <jni.h>
#include <stdlib.h>
#include <time.h>

/* nativeRandRange of com.lannodor.npainter_free.MathUtils: a random int from min to max, both included. */
JNIEXPORT jint JNICALL
Java_com_lannodor_npainter_1free_MathUtils_nativeRandRange(JNIEnv *env, jclass cls, jint min, jint max)
{
	static int seeded = 0;
	if (!seeded) {
		srand((unsigned) time(NULL));
		seeded = 1;
	}
	return min + (jint) (rand() % ((long) max - min + 1));
}
