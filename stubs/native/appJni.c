/*
 * Stand-in for the app's native library appJni (libappJni.so), which Anywhered loads in its static block.
 * It has the three JNI functions the Java code declares: Anywhered.stringFromJNI(byte, String),
 * Anywhered.stringFromJNITO(String) and AnywhereClient.getserverUrl(String). Each returns an empty string;
 * nothing is decoded.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_cybero_sns_android_anywhered_Anywhered_stringFromJNI(JNIEnv *env, jobject thiz, jbyte p0, jstring p1)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_cybero_sns_android_anywhered_Anywhered_stringFromJNITO(JNIEnv *env, jobject thiz, jstring p0)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_cybero_sns_android_anywhere_AnywhereClient_getserverUrl(JNIEnv *env, jclass clazz, jstring str)
{
	return (*env)->NewStringUTF(env, "");
}
