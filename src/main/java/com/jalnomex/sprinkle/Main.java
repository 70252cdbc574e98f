/*
 * Bridges a native activity to Android: its public methods give native code device details, URL
 * launching, screen and quit requests, and a license state. Quit and keep-screen-on requests are
 * only recorded in fields here, and the QuitChecker task applies them later on the UI thread. Each
 * setMask call starts a license check, whose callback counts denials in gTry and, past the limit,
 * shows the unlicensed dialog built by onCreateDialog. onCreate must run first, because
 * forceScreenOn and onDestroy use the task it starts.
 */
package com.jalnomex.sprinkle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

public class Main extends NativeActivity {

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";  
	
	/**
	 * Returned by hasLicense; no shown code changes it from 1.
	 */
	public static int gLicensedF = 1;
	
	private static Main gMain = null;
	/**
	 * Set by backRequestQuit and cleared by onProgressUpdate once it shows the dialog, so each
	 * request yields one dialog.
	 */
	private static boolean gQuitFlag = false;
	public static int gLegacyAPK = 9;
	
	/**
	 * Denials counted since the last allowed response; native code reads it through getMask and
	 * resets it through setMask.
	 */
	private static int gTry=0;
	QuitChecker quitChecker;
	PowerManager.WakeLock wakeLock;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {    
        super.onCreate(savedInstanceState);
        gMain = this;
		
    	quitChecker = new QuitChecker(this);
    	quitChecker.execute(1);
    	
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SprinkleMovie");
    }
    
    public void launchURL(String url) {
    	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));        	
		startActivity(myIntent);
    }
    
    public int getMask() {
    	return gTry;
    }
    
    /**
     * Stores the counter, then builds a new checker and starts an asynchronous check; the result
     * arrives later in MyLicenseCheckerCallback.
     */
    public void setMask(int mask) {
    	gTry = mask;
    	initLicenseCheck();
    }
    
    /**
     * Reads densityDpi from the default display's metrics; the argument is ignored.
     */
    public int getDensity(String dummy) {
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	return displayMetrics.densityDpi;
    }
    
    public String getOsVersion() {
    	return Build.VERSION.RELEASE;
    }
    
    public String getModel() {
    	return Build.MODEL;
    }
    
    /**
     * Only these two exact strings have an effect; any other string also returns "ok".
     */
    public String command(String commandLine) 
    {
    	if (commandLine.equals("keepscreenon true")) {
    		forceScreenOn(true);
    	} else if (commandLine.equals("keepscreenon false")) {
    		forceScreenOn(false);
    	}
    	return "ok";
    }
    
    /**
     * Only records the wanted state; the window flag changes on the next onProgressUpdate tick,
     * about 50 ms later, on the UI thread.
     */
    public void forceScreenOn(boolean flag) {
    	if (flag) {
            quitChecker.mWantedKeepScreenOn = true;
    	} else {
            quitChecker.mWantedKeepScreenOn = false;
    	}
    }
    
    /**
     * Returns 1 only when gLegacyAPK equals 329.
     */
    public int hasLegacyProperties(String dummy) {
    	return gLegacyAPK==329?1:0;
    }
    
    public int hasLicense(String dummy) {
    	return gLicensedF;
    }
    
    public void backRequestQuit(String dummy) {
    	gQuitFlag = true;
    }
    
	// Polls on the UI thread for quit requests and keep-screen-on changes coming from native code.
	private class QuitChecker extends AsyncTask<Object, Integer, Long> {

		Activity activity;
		boolean mCurrentKeepScreenOn;
		boolean mWantedKeepScreenOn;
		
		QuitChecker(Activity activity) {
			this.activity = activity;
			mCurrentKeepScreenOn = false;
			mWantedKeepScreenOn = false;
		}

		@Override
		protected Long doInBackground(Object... params) {
			// This loop runs until onDestroy cancels the task. Every 50 ms it publishes a progress
			// tick, so onProgressUpdate runs on the UI thread about 20 times a second until then.
			while (!isCancelled()) {
				publishProgress(0);
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
			return 0L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... dummy) {
        	// The flag is cleared after show so that the next 50 ms tick does not open a second
        	// dialog.
        	if (gQuitFlag) {
    	        AlertDialog.Builder dialog = new AlertDialog.Builder(gMain);
    	        dialog.setTitle(R.string.quit_dialog_title);
    	        dialog.setMessage(R.string.quit_dialog_body);
    	        dialog.setPositiveButton(R.string.quit_button, new DialogInterface.OnClickListener() {
    	        		@Override
    	            public void onClick(DialogInterface dialog, int which) {
    	        			gMain.finish();
    	            }
    	        });
    	        dialog.setNegativeButton(R.string.cancel_button,null);
    	        dialog.show();
    	        gQuitFlag = false;
        	}
			// Touches the window flag only when the wanted state differs from the applied one, not
			// on every tick.
			if (mCurrentKeepScreenOn != mWantedKeepScreenOn) {
		        mCurrentKeepScreenOn = mWantedKeepScreenOn;
		        if (mCurrentKeepScreenOn) {
		            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        } else {
		        	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        }
			}
		}
		
		@Override
		protected void onPostExecute(Long dummy) {
		}
	}

	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	private void initLicenseCheck() {
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		this.mLicenseCheckerCallback = new MyLicenseCheckerCallback();

		this.mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(),
				deviceId)), BASE64_PUBLIC_KEY);

		doCheck();
	}

	private void doCheck() {
		this.mChecker.checkAccess(this.mLicenseCheckerCallback);
	}

	protected Dialog onCreateDialog(int id) {
		Dialog r = null;
		// Only id 0 builds a dialog; dontAllow requests it through showDialog(0).
		if (id == 0) {
			r = new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title)
					.setMessage(R.string.unlicensed_dialog_body)
					.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://market.android.com/details?id=" + Main.this.getPackageName()));
							startActivity(marketIntent);
							Main.this.finish();
						}
					}).setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Main.this.finish();
						}
					}).create();
			// Cannot be dismissed with the back key, so the user must either open the store page
			// or quit; both buttons finish the activity.
			r.setCancelable(false);
		}
		return r;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancelling makes isCancelled true, which ends the polling loop in doInBackground.
		quitChecker.cancel(true);
		this.mChecker.onDestroy();
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow() {
			gTry = 0;
		}

		public void dontAllow() {
			// Starting from gTry 0, the first four denials raise it to 4, and the fifth denial
			// shows the dialog; an allow in between resets the count to 0.
			if (gTry > 3) {
				gLegacyAPK = 3;
				Main.this.showDialog(0);
			} else {
				gTry += 1;
			}
		}

		public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
		}
	}
}
