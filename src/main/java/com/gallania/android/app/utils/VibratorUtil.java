/*
 * Vibrates the device with a fixed double-buzz pattern through the system Vibrator service.
 */
package com.gallania.android.app.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

	static int shortVibration = 200;
	static int longVibration = 500;
	static int shortPause = 200;
	static int longPause = 500;
	static int wordPause = 1000;
	/**
	 * Each pattern alternates wait and vibrate durations in milliseconds, starting with a wait.
	 */
	static long[] sosPattern = {0, shortVibration, shortPause, shortVibration, shortPause, shortVibration, longPause, longVibration, shortPause, longVibration, shortPause, longVibration, longPause, shortVibration, shortPause, shortVibration, shortPause, shortVibration, wordPause};
	static long[] doubleBuzzPattern = {0, longVibration, shortPause, longVibration, shortPause};

	public static void vibrate(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		// Repeat index -1 plays the pattern once: two 500 ms buzzes, 200 ms apart.
		v.vibrate(doubleBuzzPattern, -1);
	}
}
