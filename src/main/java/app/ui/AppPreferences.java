/*
 * Holds the app's private preferences file named funny, opened when the class loads, so
 * FunnyApplication.instance must already be set by then.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrotec.funnyvoice.FunnyApplication;

public class AppPreferences {
	
	public static SharedPreferences preferences = FunnyApplication.instance.getSharedPreferences("funny", Context.MODE_PRIVATE);
}
