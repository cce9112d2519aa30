/*
 * Base activity for a Unity game. It forwards each lifecycle event to the Unity bridge and wraps
 * optional services around those events: analytics, an ad and billing platform, and an offers SDK,
 * each switched on by an abstract flag that a subclass supplies. A Store built at construction
 * from seven SKU ids reports each successful purchase by its index to onPurchaseSuccess, which
 * tells Unity and, for indices 1 to 5, turns ads off. Ad-free status, notification settings,
 * energy and daily-reward times are kept in one SharedPreferences file named by PACKAGE_NAME. Many
 * public methods wrap their work in a try and log or ignore failures rather than throwing.
 */
package com.brivolix.superrun.abs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayerActivity;
import com.yx.hardware.AndroidVersion;
import com.yx.uabridge.UnityHandler;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public abstract class AbsUnityActivity extends UnityPlayerActivity {
	/**
	 * Layout codes accepted by showFeatureviewRect, each picking a fixed banner rectangle; 1 to 3
	 * are landscape placements and 11 and 12 are portrait ones.
	 */
	public final static int LAND_BOTTOM = 1; 
	public final static int LAND_BOTTOM_LEFT = 2; 
	public final static int LAND_TOP_RIGHT = 3; 

	public final static int PORT_BOTTOM = 11;
	public final static int PORT_TOP = 12;
	
	/**
	 * Name of the single SharedPreferences file that setStartTime and every preference method here
	 * read and write; it is not final, so reassigning it moves all of them to another file.
	 */
	public static String PACKAGE_NAME = "com.brivolix.supperrun";

	/**
	 * Process-wide bridge singleton; each lifecycle callback below sends it the matching message.
	 */
	protected UnityHandler unityHandler = UnityHandler.getInstance();

	public abstract String getFlurryId();
	public abstract boolean isFlurry();

	public abstract String getAdmobId();
	public abstract String getGAId();
	public abstract boolean isPlatform();

	public abstract String getTapjoyAppId();
	public abstract String getTapjoySecretKey();
	public abstract boolean isTapjoy();
	
	public abstract boolean isLandscape();
	public abstract boolean isTestTime();
	
	/**
	 * Both are called while this class's field initializers run, which by Java rules is before any
	 * subclass field is assigned, so they must not depend on subclass state; getSkuId must return
	 * at least seven ids because indices 0 to 6 are read.
	 */
	public abstract String getPurchaseId();
	public abstract String[] getSkuId();
	
	/**
	 * Each Goods reports success by its position, so the SKU at getSkuId()[n] arrives at
	 * onPurchaseSuccess(n); keep the order of ids in step with the index checks there.
	 */
	private Store store = new Store(getPurchaseId(), new Goods(getSkuId()[0]){

		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			System.out.println("andorid        purchase");
			AbsUnityActivity.this.onPurchaseSuccess(0);
		} 
	}, new Goods(getSkuId()[1]) { 
		
		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			System.out.println("andorid        purchase");

			AbsUnityActivity.this.onPurchaseSuccess(1);
		}
	}, new Goods(getSkuId()[2]) {
		
		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			System.out.println("andorid        purchase");

			AbsUnityActivity.this.onPurchaseSuccess(2);
		}
	}, new Goods(getSkuId()[3]) {
		
		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			System.out.println("andorid        purchase");

			AbsUnityActivity.this.onPurchaseSuccess(3);
		}
	}, new Goods(getSkuId()[4]) {
		
		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			System.out.println("andorid        purchase");

			AbsUnityActivity.this.onPurchaseSuccess(4);
		}
	}, new Goods(getSkuId()[5]) {
		
		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			System.out.println("andorid        purchase");

			AbsUnityActivity.this.onPurchaseSuccess(5);
		}
	}, new Goods(getSkuId()[6]) {
		
		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			
			AbsUnityActivity.this.onPurchaseSuccess(6);
		}
	});
	
	/**
	 * Taken once at construction; purchase(i) posts the bare index i to it.
	 */
	public Handler billHandler = store.getBillingHandler();
	
	/**
	 * Cached copy of the adFree preference, loaded in onCreate and updated by setAdFree; it gates
	 * the ad show requests below but not the hide calls.
	 */
	protected boolean isAdFree;

	@Override
	protected void onCreate(Bundle savedInstanceState){
     	super.onCreate(savedInstanceState);

     	// These two run on every create regardless of the service flags.
     	AbsAlarmReceiver.Register(this);
     	NotificationHelper.clearNotification(this);
     	
     	try {
		// The store is set up only when isPlatform is true; purchase and onDestroy check the same
		// flag before touching it.
		if (isPlatform()) store.onCreate(this);
		} catch (Exception e){
			Log.d("purchase e", e.getMessage());
		}
		
		unityHandler.sendMessage(UnityHandler.Message.onCreate);

		try {
			if (isFlurry()) FlurryAgent.onStartSession(this, getFlurryId());
		} catch (Exception e) {
			
		}

		try {
			// Read before the platform starts so the two startup ad requests below can be skipped
			// for ad-free users.
			isAdFree = getAdFree();
			if (isPlatform()) {
				Platform.setFull_Admob_ID(getAdmobId());
				Platform.onCreate(this, isLandscape(), isTestTime());
				System.out.println("platform init!!!!!");
				Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {

					@Override
					public void onServerTimeRecived(long servertime) {
						// Server time arrives asynchronously after getTime; a value of zero or
						// below is only logged and is not passed on, so Unity gets no callback in
						// that case.
						if (servertime <= 0) {
							Log.e("ServerTime", "Get ServerTime failed, you should ues local time instead.");
						} else {
							unityHandler.onGetServerTime(servertime);
						}
					}
				});

				Platform.setInAppBillingStartConsumeListener(new Resources.InAppBillingStartConsumeListener() {

					@Override
					public void onInAppBillingStartConsume(IabHelper mHelper, Purchase purchase,
								IabHelper.OnConsumeFinishedListener mConsumeFinishedListener) {
						// Consumption runs only when helper, purchase and listener are all
						// present; an IllegalStateException from consumeAsync is printed and not
						// rethrown.
						if (mHelper != null && purchase != null && mConsumeFinishedListener != null)
							try {
								mHelper.consumeAsync(purchase, mConsumeFinishedListener);
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
					}

				});

				Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
					
					@Override
					public void onFullSCreenClosed() {
						unityHandler.sendMessage(UnityHandler.Message.onFullScreenClosed);
					}
				});
								
				// Startup ad requests are skipped once ad removal is bought; the codes are
				// interpreted by the platform's handler.
				if (!isAdFree){
					Platform.getHandler(AbsUnityActivity.this).sendEmptyMessage(0);
					Platform.getHandler(AbsUnityActivity.this).sendEmptyMessage(4);
				}
			}	
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
		
		try {
			if (isTapjoy()) {
				TapjoyConnect.requestTapjoyConnect(this, getTapjoyAppId(), getTapjoySecretKey());
			}
		} catch (Exception e) {
			Log.d("TapjoyConnect e", e.getMessage());
		}
		
		// Keeps the display on for the whole activity life; onDestroy clears the flag.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();

		unityHandler.sendMessage(UnityHandler.Message.onStart);

		try {
			if (isPlatform()) Platform.onStart();
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}

		// Called from onStart, onResume and onStop, so the stored start time and notification day
		// are refreshed at each of these points.
		setStartTime();
	}

	@Override
	protected void onResume() {
		super.onResume();

		unityHandler.sendMessage(UnityHandler.Message.onResume);

		try {
			if (isPlatform()) Platform.onResume();

			// Sits inside the try, so an exception from Platform.onResume skips this refresh.
			setStartTime();
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		unityHandler.sendMessage(UnityHandler.Message.onPause);

		try{
			if (isPlatform()) Platform.onPause();
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
		if (isFlurry()) FlurryAgent.onEndSession(this);

		} catch (Exception e) {

		}
		unityHandler.sendMessage(UnityHandler.Message.onStop);

		try {
			if (isPlatform()) Platform.onStop();
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
		
		setStartTime();
	}
	
	// Stores the most recent 19:00 that has already passed as the notification start time.
	private void setStartTime() {
		// Example: at 08:30 the hour is below 19, so the date moves back a day and the result is
		// 19:00 yesterday; at 19:05 or 20:15 the hour is not below 19, so 19:00 today is used.
		// Milliseconds stay as the current clock gives them.
		Calendar calendar = Calendar.getInstance();
		if (calendar.get(Calendar.HOUR_OF_DAY) < 19) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		calendar.set(Calendar.HOUR_OF_DAY, 19);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			sp.edit().putLong("startTime", calendar.getTimeInMillis()).commit();
			// Each call also resets notification_day to 1; the two values are written by separate
			// commits.
			sp.edit().putInt("notification_day", 1).commit();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unityHandler.sendMessage(UnityHandler.Message.onDestroy);

		try {
			if (isPlatform()) {
				Platform.onDestroy();
				// Torn down only under isPlatform, matching where it was set up.
				store.onDestroy();
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
	}

	public void logEvent(String name) {
		try {
			if (isFlurry()) FlurryAgent.logEvent(name);
		} catch (Exception e) {

		}
	}
	
	public void logEvent(String name, Map<String, String> params) {
		try {
			if (isFlurry()) FlurryAgent.logEvent(name, params);
		} catch (Exception e) {

		}
	}

	public boolean isFullScreenSmallIsReady() {
		try {
			// Returns false for ad-free users or off-platform, even if the platform has an ad
			// loaded.
			if (isPlatform() && !isAdFree) return Platform.isFullScreenSmallIsReady();
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}

		return false;
	}
	
    public boolean isFullScreenSmallIsShowing() {
		try {
			if (isPlatform() ) return Platform.isFullScreenSmallShowing();
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}

		return false;
	}

	public boolean isFullScreenShowing() {
		try {
			if (isPlatform()) return Platform.isFullScreenShowing();
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}

		return false;
	}

	public void showExitAds() {
		try {
			// Skipped while a full-screen ad is already showing or for ad-free users.
			if (isPlatform() && !isFullScreenShowing() && !isAdFree) {
				Message msg = Platform.getHandler(AbsUnityActivity.this).obtainMessage(17, true);
				Platform.getHandler(AbsUnityActivity.this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	public void hideExitAds() {
		try {
			if (isPlatform()) {
				// Sends the same code and flag as hideAds, so the two calls have the same effect;
				// neither checks isAdFree, so hiding goes through for ad-free users too.
				Message msg = Platform.getHandler(AbsUnityActivity.this).obtainMessage(16, true);
				Platform.getHandler(AbsUnityActivity.this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	public void showAds() {
		try {
			// Guarded by the small full-screen state rather than the full-screen state that
			// showExitAds checks.
			if (isPlatform() && !isFullScreenSmallIsShowing() && !isAdFree) {
				Message msg = Platform.getHandler(AbsUnityActivity.this).obtainMessage(9, false);
				Platform.getHandler(AbsUnityActivity.this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	public void hideAds() {
		try {
			if (isPlatform()) {
				Message msg = Platform.getHandler(AbsUnityActivity.this).obtainMessage(16, true);
				Platform.getHandler(AbsUnityActivity.this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}
	
	public void showFeatureview() {
		try {
			if (isPlatform() && !isAdFree){
				Message msg=Platform.getHandler(AbsUnityActivity.this).obtainMessage(5);
				Platform.getHandler(AbsUnityActivity.this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}
	
	public void showFeatureviewRect(int type) {
		try {
			if (isPlatform() && !isAdFree) {
				// Each known type posts code 5, the same code showFeatureview sends, here with
				// arg1 14, arg2 12 and a fixed Rect; the landscape rectangles lie within 800 by
				// 480 and the portrait ones within 480 by 800. Any other type sends nothing.
				switch (type) {
				case LAND_BOTTOM: {
					Message.obtain(Platform.getHandler(AbsUnityActivity.this), 
							5,
							14, 12,
							new Rect(150, 400, 650, 480)).sendToTarget();
				}	
				break;
				case LAND_BOTTOM_LEFT: {
					Message.obtain(Platform.getHandler(AbsUnityActivity.this), 
							5,
							14, 12,
							new Rect(0, 400, 500, 480)).sendToTarget();
				}
				break;
				case LAND_TOP_RIGHT: {
					Message.obtain(Platform.getHandler(AbsUnityActivity.this), 
							5,
							14, 12,
							new Rect(350, 0, 800, 80)).sendToTarget();
				}
				break;
				case PORT_BOTTOM: {
					Message.obtain(Platform.getHandler(AbsUnityActivity.this), 
							5,
							14, 12,
							new Rect(0, 720, 480, 800)).sendToTarget();
				}
				break;
				case PORT_TOP: {
					Message.obtain(Platform.getHandler(AbsUnityActivity.this), 
							5,
							14, 12,
							new Rect(0, 0, 480, 80)).sendToTarget();
				}
				break;
				default:
					break;
				}
			} 
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}
	
	public void hideFeatureview() {
		try {
			if (isPlatform()){
				Message msg=Platform.getHandler(AbsUnityActivity.this).obtainMessage(6);
				Platform.getHandler(AbsUnityActivity.this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}
	
	public int getAndroidVersion() {
		return AndroidVersion.getVersion();
	}
	
	public void rate(String pkgName) {
		try {
			AppHelper.rate(this, pkgName);
		} catch (Exception e) {
			
		}
	}
	
	public void moreGames() {
		try {
			if (isPlatform()) Platform.getHandler(AbsUnityActivity.this).sendEmptyMessage(2);
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	public boolean getAdFree() {
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			// Stored as an int; only exactly 1 counts as ad-free, and a missing key or a read
			// failure gives false.
			return sp.getInt("adFree", 0) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	public void setAdFree(boolean b) {
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			sp.edit().putInt("adFree", b ? 1 : 0).commit();
			// The field changes only if the edit call did not throw.
			isAdFree = b;
		} catch (Exception e) {
			
		}
	}
	
	public boolean getPref(String key) {
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			// Same 1/0 int encoding as setPref; any other stored int reads as false.
			return sp.getInt(key, 0) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	public void setPref(String key, boolean b) {
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			sp.edit().putInt(key, b ? 1 : 0).commit();
		} catch (Exception e) {
			
		}
	}

	public void setEnergy(int energy, int i) {
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			// Only when i is 1 is the current time stamped, as a decimal string of epoch
			// milliseconds; the count is written on every call.
			if (i == 1) {
				sp.edit().putString("energyTime", String.valueOf(Calendar.getInstance().getTimeInMillis())).commit();
			}
			sp.edit().putInt("energyCount", energy).commit();
		} catch (Exception e) {
			
		}
	}

	public void dailyGet() {
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			// Stored as a decimal string of epoch milliseconds, like energyTime.
			sp.edit().putString("dailyTime", String.valueOf(Calendar.getInstance().getTimeInMillis())).commit();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * A stored 1, or none, becomes 0. Any other stored value becomes 1. Returns the value written,
	 * or 1 if the write fails.
	 */
	public int notifiSwitch() {
		int i = 1;
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			int s = sp.getInt("notificationSwitch", 1);
			i = s == 1 ? 0 : 1;
			sp.edit().putInt("notificationSwitch", i).commit();
		} catch (Exception e) {
			i = 1;
		}
		return i;
	}

	public int GetNotifiSwitch() {
		// Defaults to 1 when the key is missing or the read fails, the same default notifiSwitch
		// starts from.
		int i = 1;
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			i = sp.getInt("notificationSwitch", 1);
		} catch (Exception e) {
			
		}
		return i;
	}
	
	public void showTotast(final String message) {
		// Posted to the UI thread because a Toast needs a thread with a Looper, which lets callers
		// on other threads use it; a null message is ignored.
		this.runOnUiThread(new Runnable() {
			public void run() {		
				try {
					if (message != null) {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.d("purchase e", e.getMessage());
				}
			}});      

	}
	
	public void purchase(int i) {
		try {
			if (isPlatform()) {
				// The index goes to the store's billing handler as the message's what value;
				// nothing happens off-platform.
				billHandler.sendEmptyMessage(i);
			}
		} catch (Exception e) {
			Log.d("purchase e", e.getMessage());
		}
	}
	
	public void onPurchaseSuccess(int i) {
		try {
			if (isPlatform()) {
				UnityHandler.getInstance().onPurchaseSuccess(i);
				
				// Indices 0 and 6 are reported to Unity but leave ads on; any other index, 1 to 5
				// from the Store above, sets ad-free and hides the feature view. Example: success
				// for getSkuId()[3] arrives as 3, so adFree is stored as 1.
				if (i != 0 && i != 6) {
					setAdFree(true);
					hideFeatureview();
				}
			}
		} catch (Exception e) {
			Log.d("purchase e", e.getMessage());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store gets first look at every result; only results it does not claim reach the base
		// class.
		if (store == null || !store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void getServerTime() {
		if (isPlatform()) Platform.getServerTime();		
	}

	public void getTestServerTime() {
		if (isPlatform()) Platform.getTestServerTime();		
	}
	
	/**
	 * The answer arrives later through the listener set in onCreate, not as a return value; with
	 * isPlatform false nothing is requested.
	 */
	public void getTime() {
		if (isTestTime()) {
			getTestServerTime();
		} else {
			getServerTime();
		}
	}
	
	public boolean isNetworkOk(){   
    ConnectivityManager conMann = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
    
    NetworkInfo mobileNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);   
    NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   
    // Only mobile and Wi-Fi types are checked, so a connection of any other type gives false.
    if((mobileNetworkInfo !=null && mobileNetworkInfo.getState()== NetworkInfo.State.CONNECTED)    
              ||(wifiNetworkInfo != null&& wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED)){   
               return true;   
    }   
    return false;   
}
	
	public String getUuid(){     
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);     
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);    
		WifiInfo info = wifi.getConnectionInfo();
		// String concatenation turns a null device id or MAC address into the text null instead of
		// failing.
		return tm.getDeviceId() + info.getMacAddress();
	} 
	
	public String getStorageRoot(){
		// Falls back to the download cache directory when external storage is not mounted.
		boolean exists = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
		
		File sdDir = null;  
		if (exists) {   
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = Environment.getDownloadCacheDirectory();   
		}  
		return sdDir.toString();
	} 
	
	public void clearNotification() {
		NotificationHelper.clearNotification(this);
	}
}
