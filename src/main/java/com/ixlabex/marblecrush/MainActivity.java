/*
 * Hosts the Cocos2d-x game and connects it to Android services. Native code reads its
 * configuration strings through nativeGetID in onCreate and then calls the static CPP_ methods,
 * each of which packs a request into a Message for mHandler so that the work runs on the UI
 * thread. The handler dispatches to banners, interstitials, offer walls, exit handling, store
 * links, vibration, Google Play Billing purchases and Google Play Games leaderboards, and purchase
 * results return through the same handler to native callbacks run on the GL thread. Offer walls
 * fall back from MobileCore to the AdMob interstitial to InMobi, and two flags decide whether
 * closing one leads to the exit dialog or straight to process exit. A phone-state listener pauses
 * and resumes the game around calls, GCM registration runs in the background and is cached per app
 * version, and the static field me must be set by onCreate before any CPP_ method,
 * checkAppInstalled or the no-argument getAppVersion runs.
 */
package com.ixlabex.marblecrush;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.ixlabex.marblecrush.basegameutils.BaseGameUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.Plus;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MainActivity extends Cocos2dxActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, PurchasesUpdatedListener {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance for the static CPP_ entry points and the listeners, which reach
		// the activity through me; it is set before anything else in onCreate can post to
		// mHandler.
		me = this;
		int orientation = this.getResources().getConfiguration().orientation;
		// Every value other than portrait, including undefined, is treated as landscape.
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
			APPORIENTATION = "portrait";
		else
			APPORIENTATION = "landscape";
		// Each configuration string comes from the native library by its PARAMETER_ id, and they
		// must be read before the SDK set-up below, which passes several of them on.
		ADMOBID = nativeGetID(PARAMETER_ADMOB_ID);
		ADMOBINTERSTITIALID = nativeGetID(PARAMETER_ADMOB_INTERSTITIAL_ID);
		MOBILECOREID = nativeGetID(PARAMETER_MOBILE_CORE_ID);
		MYGAMEID = nativeGetID(PARAMETER_GAME_ID);
		MOREURL = nativeGetID(PARAMETER_MORE_URL);
		NOTIURL = nativeGetID(PARAMETER_NOTI_URL);
		CURRENTVERSION = nativeGetID(PARAMETER_CURRENT_VERSION);
		
		CHARTBOOST_APPID = nativeGetID(PARAMETER_CHARTBOOST_APPID);
		CHARTBOOST_APPSIGNATURE = nativeGetID(PARAMETER_CHARTBOOST_APPSIGNATURE);
		APPCURRENTCHANNEL = nativeGetID(PARAMETER_CURRENT_CHANNEL);
		INMOBIAPPID = nativeGetID(PARAMETER_INMOBI_APP_ID);
		GAME_MODE = nativeGetID(PARAMETER_DEBUG_OR_RELEASE);
		// compareToIgnoreCase returns 0 only for "debug" in any letter case; the same test guards
		// the URL and response logging in sendRegistrationIdToBackend.
		if(GAME_MODE.compareToIgnoreCase("debug") == 0){
			Log.d(TAG, "ID: ADMOB=" + ADMOBID);
			Log.d(TAG, "ID: ADMOBINTERSTITIALID=" + ADMOBINTERSTITIALID);
			Log.d(TAG, "ID: INMOBIAPPID=" + INMOBIAPPID);
			Log.d(TAG, "ID: GAMEID=" + MYGAMEID);
			Log.d(TAG, "ID: MOREURL=" + MOREURL);
			Log.d(TAG, "ID: NOTIURL=" + NOTIURL);
			Log.d(TAG, "ID: CURRENTVERSION=" + CURRENTVERSION);
			Log.d(TAG, "ID: CHARTBOOST_APPID=" + CHARTBOOST_APPID);
			Log.d(TAG, "ID: CHARTBOOST_APPSIGNATURE=" + CHARTBOOST_APPSIGNATURE);
			Log.d(TAG, "ID: APPCURRENTCHANNEL=" + APPCURRENTCHANNEL);
			Log.d(TAG, "ID: APPORIENTATION=" + APPORIENTATION);
			Log.d(TAG, "ID: MOBILECOREID=" + MOBILECOREID);
			Log.d(TAG, "ID: SAMSUNG_ITEM_GROUP_ID=" + nativeGetID(PARAMETER_SAMSUNG_ITEM_GROUP_ID));
		}
    	// Chartboost is created and its session started here; onStart, onStop, onDestroy and
    	// onBackPressed forward to this same cb instance.
    	cb = Chartboost.sharedChartboost();
    	cb.onCreate(this, CHARTBOOST_APPID, CHARTBOOST_APPSIGNATURE, chartBoostDelegate);
    	cb.startSession();
    	InMobi.initialize(this, INMOBIAPPID);
    	// The content frame and mHandler are handed to Banner2Manager, which every banner method
    	// below calls into.
    	mLayout = getWindow().getDecorView().findViewById(android.R.id.content);
    	mBannerRequest = new Banner2Manager(this, mLayout, mHandler);
    	MobileCore.init(this, MOBILECOREID, MobileCore.LOG_TYPE.PRODUCTION , MobileCore.AD_UNITS.INTERSTITIAL);
    	// The activity is the PurchasesUpdatedListener, so results of launchBillingFlow arrive in
    	// onPurchasesUpdated. The connection callbacks only log and nothing waits for setup, so
    	// buyItem relies on the response code of launchBillingFlow to report a purchase that could
    	// not start.
    	mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
    	mBillingClient.startConnection(new BillingClientStateListener() {
			public void onBillingSetupFinished(int responseCode) {
				Log.d(TAG, "billing setup finished: " + responseCode);
			}
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "billing service disconnected");
			}
		});
    	// Without Play services mGoogleApiClient stays null, and googlePlaySignin later uses that
    	// null to offer the Play services dialog instead of connecting.
    	if (checkPlayServices(false)) {// if play service available
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(getApplicationContext());
			Log.d(TAG, "regid from sharedPreference is: " + regid);
			// An empty id means none is stored or it was stored under another app version, so a
			// fresh registration is started.
			if (regid.isEmpty()) {
				registerInBackground();
			}
			
			//google plus sign in
			mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
            .addApi(Games.API).addScope(Games.SCOPE_GAMES)
            .build();
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
        // RC_SIGN_IN is the request code given to BaseGameUtils.resolveConnectionFailure in
        // onConnectionFailed, so this result answers that resolution.
        if (requestCode == RC_SIGN_IN) {
            // Cleared whatever the outcome, so a later onConnectionFailed may start a new
            // resolution.
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // The user resolved the problem, so the connection is tried again; a new failure
                // comes back through onConnectionFailed.
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in failed.
                BaseGameUtils.showActivityResultError(this,requestCode,resultCode, R.string.signin_other_error);
            }
        }
    }
    	
    /**
     * Asks for a banner with arg1 = 1 as the interval and the AdMob id as obj; startBanner unpacks
     * both on the UI thread. Like the other CPP_ methods it hands the work to mHandler, so it can
     * be called from any thread but needs me to be set.
     */
    public static void CPP_startBanner() {
		Message msg = me.mHandler.obtainMessage(
				MainActivity.me.MSG_ADS_START_BANNER, 1, 0, MainActivity.ADMOBID);
		me.mHandler.sendMessage(msg);
	}
	
	public static void CPP_refreshBanner() {
		MainActivity.me.mHandler
				.sendEmptyMessage(MainActivity.me.MSG_ADS_REFRESH_BANNER);
	}
	
	public static void CPP_showBanner() {
		Log.d(TAG, "CPP_showBanner invoked");
		me.mHandler.sendEmptyMessage(MainActivity.me.MSG_SHOW_ADS_BANNER);
	}
	
	public static void CPP_hideBanner() {
		me.mHandler.sendEmptyMessage(MainActivity.me.MSG_HIDE_ADS_BANNER);
	}
	/**
	 * Flags 1 to 6 map to top-left, top-centre, top-right, bottom-left, bottom-centre and
	 * bottom-right; for example flag 5 gives BOTTOM | CENTER_HORIZONTAL. Any other flag keeps the
	 * current mAdGravity, yet the reset message is still posted, so the banner is placed again
	 * where it already was. mAdGravity is written on the caller's thread and read later by the
	 * handler.
	 */
	public static void CPP_resetBannerPosition(int flag) {
		switch (flag) {
			case 1:
				me.mAdGravity = Gravity.TOP | Gravity.LEFT;
				break;
			case 2:
				me.mAdGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			case 3:
				me.mAdGravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case 4:
				me.mAdGravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case 5:
				me.mAdGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case 6:
				me.mAdGravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			default:
				break;
		}
		me.mHandler.sendEmptyMessage(MainActivity.me.MSG_RESET_BANNER_POSITION);
	}
	
	public static void CPP_showMore() {
		me.mHandler.sendEmptyMessage(me.MSG_SHOW_ADS_MORE);
	}
	
	/**
	 * Flags 1 and 3 each set one exit flag and post MSG_EXIT, where the handler tests
	 * isExitImmediately first and then isExitDirectlyAfterOfferWall. Flag 2 skips MSG_EXIT and
	 * goes straight to the dialog, and any other value clears both flags, so the offer wall is
	 * shown and then the dialog. Flags 1 and 3 leave the other flag as it was.
	 */
	public static void CPP_exit(int flag) {
		if (flag == 1) {//exit immediately
			me.isExitImmediately = true;
		} else if (flag == 2) {//showExitDialogDirectly
            CPP_showExitDialog();
            return;
        } else if(flag == 3){//show offer wall, then exit directly
            me.isExitDirectlyAfterOfferWall = true;
        } else {//showOfferWallAndThenExitDialogue
			me.isExitImmediately = false;
            me.isExitDirectlyAfterOfferWall = false;
		}
		me.mHandler.sendEmptyMessage(me.MSG_EXIT);
	}
	
	public static void CPP_showOfferWall() {
		me.mHandler.sendEmptyMessage(me.MSG_SHOW_OFFERWALL);
	}
	
	
	public static void CPP_showInterstitial() {
		me.mHandler.sendEmptyMessage(me.MSG_SHOW_ADS_INTERSTITIAL);
	}
	
	public static void CPP_showExitDialog() {
		me.mHandler.sendEmptyMessage(me.MSG_SHOW_EXIT_DLG);
	}
	/**
	 * arg1 carries the item id; buyItem maps it to a SKU on the UI thread, and the result comes
	 * back later through nativeBuyConsumableItemFinishedCallback.
	 */
	public static void CPP_buyItem(int itemId) {
		Message msg = me.mHandler.obtainMessage(MainActivity.me.MSG_BUY_CONSUMABLE_ITEM);
		msg.arg1 = itemId;
		me.mHandler.sendMessage(msg);
	}
	
	/**
	 * Same route as CPP_buyItem, but buyItem searches the non-consumable SKUs and the result goes
	 * to nativeBuyNonConsumableItemFinishedCallback.
	 */
	public static void CPP_buyItemNonConsumable(int itemId) {
		Message msg = me.mHandler.obtainMessage(MainActivity.me.MSG_BUY_NON_CONSUMABLE_ITEM);
		msg.arg1 = itemId;
		me.mHandler.sendMessage(msg);
	}
	
	/**
	 * The package id travels in obj and the handler opens it through gotoGoogleMarketById.
	 */
	public static void CPP_gotoMarket(String packageId) {
		Message msg = me.mHandler.obtainMessage(MainActivity.me.MSG_APP_GOTO_MARKET);
		msg.obj = packageId;
		me.mHandler.sendMessage(msg);
	}
	
	public static void CPP_openUrl(String url) {
		Message msg = me.mHandler.obtainMessage(MainActivity.me.MSG_APP_OPEN_URL);
		msg.obj = url;
		me.mHandler.sendMessage(msg);
	}
	
	/**
	 * time is in milliseconds and reaches vibrate through arg1.
	 */
	public static void CPP_vibrate(int time) {
		Message msg = me.mHandler.obtainMessage(MainActivity.me.MSG_VIBRATE);
		msg.arg1 = time;
		me.mHandler.sendMessage(msg);
	}
	
	// 让玩家登录Google Play游戏服务,如果玩家已经登录则该效果无效.
	public static void CPP_googlePlayServiceSignIn(){
		me.mHandler.sendEmptyMessage(me.MSG_GOOGLE_PLAY_SIGNIN);
	}
	
	// 提交分数到默认排行榜
	public static void CPP_submitScore(int score) {
		Message msg = me.mHandler.obtainMessage(MainActivity.me.MSG_SUBMIT_SCORE);
		msg.arg1 = score;
		me.mHandler.sendMessage(msg);
	}
	
	// 显示当前游戏中默认的leaderboard
	public static void CPP_showLeaderboard() {
		Message msg = me.mHandler.obtainMessage(MainActivity.me.MSG_SHOW_LEADERBOARD);
		msg.arg1 = 0;// use leaderboard
		me.mHandler.sendMessage(msg);
	}
	
	// 显示所有的leaderboards
	public static void CPP_showAllLeaderboard() {
		Message msg = me.mHandler.obtainMessage(MainActivity.me.MSG_SHOW_LEADERBOARD);
		msg.arg1 = 1;// use allLeaderboards
		me.mHandler.sendMessage(msg);
	}
	
	 /**
	  * The pattern waits 0 ms and then vibrates for time ms, and -1 plays it once without
	  * repeating; for time 200 the array is {0, 200}.
	  */
	 public void vibrate(int time)
	{
		    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    long pattern[] = {0, time};
		    v.vibrate(pattern, -1);
	}
    
	public void showBanner() {
		Log.d(TAG, "showBanner called");
		mBannerRequest.showBanner();
	}
	
	/**
	 * Runs on the UI thread for MSG_ADS_START_BANNER; any exception from Banner2Manager is printed
	 * and swallowed, so a failed banner does not stop the game.
	 */
	public void startBanner(Message msg) {
		Log.d(TAG, "startBanner called");
		int interval = msg.arg1;
		String pubID = (String)msg.obj;
		try {
			mBannerRequest.startBanner(interval, pubID, mAdGravity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void refreshBanner() {
		Log.d(TAG, "refreshBanner called");
	}
	public void hideBanner() {
		Log.d(TAG, "hideBanner called");
		mBannerRequest.hideBanner();
	}
	
	public void showMore() {
		Log.d(TAG, "showMore called");
		showMoreWeb();
	}
	
	public 	void showMoreWeb() {
    	try {
			Log.d(TAG, "start to load more page");
			Intent i = new Intent();
			// Query values are appended as they are, without URL encoding; l is the ISO3 country
			// from getLocale, and a null there turns into the text "null" in the string. The
			// finished address goes to Feature2Activity in the "url" extra.
			String url = MOREURL + "?gameid=" + MYGAMEID + "&ver=" + CURRENTVERSION + "&model=" + Build.MODEL + "&l=" + getLocale(this);
			
			i.putExtra("url", url);
			i.setClass(this, Feature2Activity.class);
			this.startActivity(i);
        } catch (Exception e){
    		Log.d(TAG, "exception!" + e.getMessage());
		}
    }
	
	/**
	 * Chartboost shows its interstitial; didDismissInterstitial in chartBoostDelegate caches the
	 * next one.
	 */
	public 	void showInterstitial() {
		Log.d(TAG, "showInterstitial called");
    	cb.showInterstitial();
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.d(TAG, "onKeyDown");
		return super.onKeyDown(keyCode, event);
	}
    
    public void showExitDialog() {
		// When isExitDirectlyAfterOfferWall is set the process ends without asking. Otherwise
		// mExitDlg guards against stacking: while one dialog is open a second request does
		// nothing, and both Cancel and dismissal reset it to null so the next request builds a new
		// dialog.
		if (isExitDirectlyAfterOfferWall) {
			finishMe();
		} else {
			if (mExitDlg == null) {
				mExitDlg = new AlertDialog.Builder(this)
						.setTitle("   Quit Game?  ")
						.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// finishMe ends the process, so nothing after this click
										// runs.
										finishMe();
									}
								})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mExitDlg = null;
									}
								}).create();
				mExitDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								mExitDlg = null;
							}
						});
				mExitDlg.show();
			}
		}
	}
    /**
     * Both exit variants set isShowExitDialogAfterOfferWall so that the wall's close callbacks
     * call showExitDialog; the direct variant also sets isExitDirectlyAfterOfferWall, which makes
     * that call finish the app instead of asking.
     */
    public void showOfferWallAndThenExitDialogue() {
		Log.d(TAG, "showOfferWallAndThenExitDialogue invoked");
		isShowExitDialogAfterOfferWall = true;
        isExitDirectlyAfterOfferWall = false;
		showMobileCoreOfferWall();
	}
	public void showOfferWallAndThenExitDirectly() {
		Log.d(TAG, "showOfferWallAndThenExitDialogue invoked");
		isShowExitDialogAfterOfferWall = true;
        isExitDirectlyAfterOfferWall = true;
		showMobileCoreOfferWall();
	}
	private void showOfferWall() {
		Log.d(TAG, "showOfferWall invoked");
		// Clearing the flag means closing this wall returns to the game rather than opening the
		// exit dialog.
		isShowExitDialogAfterOfferWall = false;
		showMobileCoreOfferWall();
	}
	
    /**
     * MobileCore is tried first, and the AdMob interstitial takes over when MobileCore is not
     * ready or reports SHOW_ERROR or NOT_READY. A NO_CONNECTION response gives no fallback but,
     * like BACK and QUIT, leads to the exit dialog when the exit flag is set. Exceptions are
     * printed and the wall is skipped.
     */
    private void showMobileCoreOfferWall() {
        try{
            if(MobileCore.isInterstitialReady()){
                CallbackResponse callback = new CallbackResponse() {
                    @Override
                    public void onConfirmation(CallbackResponse.TYPE response) {
                        Log.e(TAG, "offerwall response=" + response);
                        if(isShowExitDialogAfterOfferWall && (response == CallbackResponse.TYPE.INTERSTITIAL_BACK || 
                        		response == CallbackResponse.TYPE.INTERSTITIAL_QUIT || 
                        		response == CallbackResponse.TYPE.INTERSTITIAL_NO_CONNECTION) ){
                            showExitDialog();
                        }
                        // Handing focus back to the GL view lets touches and keys reach the game
                        // again after the wall.
                        mGLSurfaceView.requestFocus();
                        if(response != CallbackResponse.TYPE.INTERSTITIAL_NO_CONNECTION){
                            if(response == CallbackResponse.TYPE.INTERSTITIAL_SHOW_ERROR || response == CallbackResponse.TYPE.INTERSTITIAL_NOT_READY){
                                showAdmobOfferWall();
                            }
                        }
                    };
                };
                MobileCore.showInterstitial(this, callback);
            } else {
                Log.d(TAG, "mobilecore is not ready,we showAdmobOfferWall");
                showAdmobOfferWall();
            }
        }catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	private void showAdmobOfferWall() {
		try {
			// On the first call no ad exists yet; requestNewInterstitial creates it and only
			// starts a load, so isLoaded is false and InMobi is shown instead. Later calls reuse
			// the ad that onAdClosed reloaded.
			if(mInterstitialAd == null){
				requestNewInterstitial();
			}
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else{
				Log.d(TAG, "admob interstitial is not ready,we show inmobi");
				showInmobiOfferWall();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showInmobiOfferWall() {
		Log.d(TAG, "showInmobiOfferWall");
		// The InMobi ad is created once and reused. loadInterstitial starts a load; if the ad is
		// already READY it is shown here, and otherwise onInterstitialLoaded shows it when the
		// load finishes.
		if (mInmobiInterstitialAd == null) {
			mInmobiInterstitialAd = new IMInterstitial(this, INMOBIAPPID);
			mInmobiInterstitialAd.setIMInterstitialListener(new InmobiAdInterstitialListener());
		}
		mInmobiInterstitialAd.loadInterstitial();
		if (mInmobiInterstitialAd.getState() == IMInterstitial.State.READY) {
			mInmobiInterstitialAd.show();
		}
	}
	
	/**
	 * Routes InMobi results back into the exit flow: a dismissal or a failure shows the exit
	 * dialog when the wall was opened by an exit request, and a finished load shows the ad at
	 * once.
	 */
	class InmobiAdInterstitialListener implements IMInterstitialListener {
		@Override
		public void onLeaveApplication(IMInterstitial ad) {
			Log.d(TAG, "onLeaveApplication");
		}

		@Override
		public void onDismissInterstitialScreen(IMInterstitial ad) {
			Log.d(TAG, "inmobi onDismissInterstitialScreen");
			if (me.isShowExitDialogAfterOfferWall) {
				// Going through CPP_showExitDialog posts the dialog to the UI thread, whichever
				// thread the SDK calls from.
				CPP_showExitDialog();
			}
		}

		@Override
		public void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode) {
			Log.d(TAG, "inmobi onInterstitialFailed error code=" + errorCode);
			if (me.isShowExitDialogAfterOfferWall) {
				CPP_showExitDialog();
			}

		}

		@Override
		public void onInterstitialInteraction(IMInterstitial ad,
				Map<String, String> params) {
			Log.d(TAG, "inmobi onInterstitialInteraction");
		}

		@Override
		public void onInterstitialLoaded(IMInterstitial ad) {
			Log.d(TAG, "inmobi onInterstitialLoaded");
			me.mInmobiInterstitialAd.show();
		}

		@Override
		public void onShowInterstitialScreen(IMInterstitial ad) {
			Log.d(TAG, "inmobi onShowInterstitialScreen");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		cb.onStart(this);
		try {
			// The listener is registered from onStart to onStop, and a later onStart reuses the
			// same OnePhoneStateListener; a failure here is printed and the game runs without call
			// handling.
			createPhoneListener(null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		cb.onStop(this);
		// After this disconnect the client stays disconnected on restart until a sign-in or
		// leaderboard call connects it again.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		
		try {
			removePhoneListener();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The banner is torn down first, then Chartboost, and only then the superclass destroys
		// the activity.
		if (mBannerRequest != null)
			mBannerRequest.onDestroy();
		cb.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The game stays paused on resume while isPhoneOn is set and audio goes to the
		// speakerphone or a wired headset; isActivityPaused then stays true, so the IDLE branch of
		// OnePhoneStateListener resumes the game once the call ends. In every other case the game
		// resumes and the flag is cleared.
		if (isPhoneOn && (audioManager.isSpeakerphoneOn() || audioManager.isWiredHeadsetOn())) {
			super.onResumeWithGamePaused();// donot resume the game while the telephone is on,and headphone is wearing on.
		} else{
			super.onResume();
			isActivityPaused = false;
		}
		Log.d(TAG, "onResume called");
		if (mBannerRequest != null)
			mBannerRequest.onResume();
		try {
			// A wake lock is taken on each resume and released in onPause; failures are ignored at
			// both levels.
			enableWakeLock();
		} catch (Exception e) {
		}
		// Passing false checks Play services without showing any dialog.
		checkPlayServices(false);
	}

	@Override
	public void onPause() {
		// Set before anything else so that the phone listener, which tests it, does not pause a
		// second time.
		isActivityPaused = true;
		if (mBannerRequest != null) {
			mBannerRequest.onPause();
		}
		
		super.onPause();
		Log.d(TAG, "onPause called");
		try {
			disableWakeLock();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed called");
		// When cb.onBackPressed returns true Chartboost has taken the press and the activity is
		// left as it is; otherwise the default back handling runs.
		if (cb.onBackPressed())
			return;
		else
			super.onBackPressed();
	}

	void enableWakeLock() {
		try {
		// FLAG_KEEP_SCREEN_ON keeps the display on while this window is shown, and the
		// SCREEN_BRIGHT_WAKE_LOCK with ON_AFTER_RELEASE keeps it bright a little after release.
		// Each call replaces mWakeLock, so disableWakeLock releases the most recent lock.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
				.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK
								| PowerManager.ON_AFTER_RELEASE, "t");
		mWakeLock.acquire();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	void disableWakeLock() {
		try {
			// If no lock was ever taken, mWakeLock is null and the resulting exception is printed
			// and ignored.
			mWakeLock.release();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the SIM operator code from TelephonyManager, or null when the service is missing or
	 * the call throws.
	 */
	public static String getSimOperator(Context ctx) {
		String simOperator = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				simOperator = tm.getSimOperator();
		} catch(Exception e){
		}
		return simOperator;
	}
	
	// Returns the ISO3 country code of the current locale, or null if it is not available.
	public String getLocale(Context context) {
		if (context==null || context.getResources()==null || context.getResources().getConfiguration()==null || context.getResources().getConfiguration().locale == null)
			return null;
		// For a US locale getISO3Country returns "USA"; a locale with no country gives an empty
		// string.
		Locale loc = context.getResources().getConfiguration().locale;
		return loc.getISO3Country();
		}

	public void finishMe() {
		// System.exit(0) ends the whole process, native game included, right after finish is
		// requested.
		this.finish();
		System.exit(0);
	}

	public void createPhoneListener(View v) {
		TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (myPhoneListener == null) {
			myPhoneListener = new OnePhoneStateListener();
		}
		// LISTEN_CALL_STATE makes the system report each call-state change to onCallStateChanged.
		telephony.listen(myPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void removePhoneListener() {
		if (myPhoneListener != null) {
			TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// LISTEN_NONE stops the callbacks but keeps myPhoneListener for the next
			// createPhoneListener.
			telephony.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	/**
	 * Mirrors calls onto the activity lifecycle: RINGING and OFFHOOK set isPhoneOn and pause the
	 * activity if it is running, while IDLE clears isPhoneOn and resumes the activity if it is
	 * paused. Both lifecycle calls run on the UI thread and check isActivityPaused there, so
	 * repeated state changes do not pause or resume twice.
	 */
	class OnePhoneStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 电话被挂断时的处理
				Log.i(TAG, "PHONE CALL FINISHED,onResume");
				isPhoneOn = false;
				me.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (me.isActivityPaused) {
							me.onResume();
						}
					}
				});
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 电话响起时的处理
			case TelephonyManager.CALL_STATE_OFFHOOK:// 电话被接起时
				Log.i(TAG, "GOT A PHONE CALL,onPuase");
				isPhoneOn = true;
				me.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!me.isActivityPaused) {
							me.onPause();
						}
					}
				});
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
	/**
	 * Sends two intents: first a search for id in that store's app, then the product page through
	 * openUrl, using the store's own scheme when its app is installed and the web address
	 * otherwise. A failure of the first start is printed and the second still runs.
	 */
	public void gotoAmazonMarketById(String id) {
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse("amzn://apps/android?q=" + id));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			this.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isAmazonMarketInstalled())
			openUrl("amzn://apps/android?p=" + id);
		else
			openUrl("http://www.amazon.com/gp/mas/dl/android?p=" + id);
	}
	
	/**
	 * No fallback follows; without an app for this scheme the exception is printed and nothing
	 * opens.
	 */
	public void gotoSamsungMarketById(String packageName) {
		try {
			Intent i = new Intent();
			i.setData(Uri.parse("samsungapps://ProductDetail/" + packageName));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			this.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void gotoGoogleMarketById(String id) {
		try {
			int idx = getPackageName().lastIndexOf('.');
			getPackageName().substring(idx+1);
		} catch(Exception e) {
			e.printStackTrace();
		}
		if (isGoogleMarketInstalled())
			openUrl("market://details?id=" + id);
		else
			openUrl("https://play.google.com/store/apps/details?id=" + id);
	}
	

	
	public void gotoGoogleMarketByPub(String name) {
		// %22 is an encoded double quote, so for name Foo the query becomes pub:"Foo", a publisher
		// search.
		searchGoogleMarket("pub:%22" + name + "%22");
	}
	private void searchGoogleMarket(String words) {
		if (isGoogleMarketInstalled())
			openUrl("market://search?q=" + words);
		else
			openUrl("http://market.android.com/search?q=" + words);
	}
	public void openUrl(String url) {
		try {
			// Catching Throwable covers an ActivityNotFoundException when no app handles the URL
			// as well as a bad address; either is only printed.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Looks up the package info only to test whether it exists, and NameNotFoundException means
	 * not installed. Though static, it uses me, so onCreate must have run.
	 */
	public static boolean checkAppInstalled(String appPackageName) {
		boolean bInstalled;
		try {
			PackageManager pm = me.getPackageManager();
			pm.getPackageInfo(appPackageName, 0);
			bInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			bInstalled = false;
			e.printStackTrace();
		}
		return bInstalled;
	}

	public static int getAppVersion(){
		// Uses the application context of me, so it shares the onCreate precondition of the CPP_
		// methods.
		return getAppVersion(me.getApplicationContext());
	}
	
	private boolean isGoogleMarketInstalled() {
		return checkAppInstalled("com.android.vending");
	}
	
	private boolean isAmazonMarketInstalled() {
		return checkAppInstalled("com.amazon.venezia");
	}
	
	// check if play service is available or not
	// @return true if it is available otherwise return false
	private boolean checkPlayServices(boolean isForceUpdate) {
		// Returns true only for ConnectionResult.SUCCESS. A user-recoverable problem shows the
		// Play services dialog only when isForceUpdate is true, and any exception counts as
		// unavailable.
		boolean bOk = false;
		try {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					if(isForceUpdate)
						GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				} else {
					Log.i(TAG, "This device does not supported gcm.");
				}
			} else {
				bOk = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return bOk;
	}
	
	
	/**
	 * The id is stored together with the current versionCode, which getRegistrationId compares on
	 * the next launch; commit writes synchronously, which fits the background thread it is called
	 * from.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.d(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.e(TAG, "Registration ID not found in SharedPreferences.");
			return "";
		}
		// A stored ID is discarded once the app version has changed.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// Example: an id saved under version 3 is dropped after an update to version 4, which
		// makes onCreate register again. A missing version reads as Integer.MIN_VALUE and so
		// differs from any ordinary version code.
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}
	
	/**
	 * register blocks on the network, so it runs in an AsyncTask. The id is saved only if the
	 * backend answered success; otherwise nothing is stored and the next onCreate registers again.
	 * regid is written from the background thread.
	 */
	private void registerInBackground() {
		Log.d(TAG, "registerInBackground");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Log.d(TAG, "doInBackground");
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging
								.getInstance(getApplicationContext());
					}
					// An IOException from register skips the send and the save, and its message is
					// logged by onPostExecute.
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID received";

					boolean sendOk = sendRegistrationIdToBackend();// 发送registrationId给自己的服务器
					if (sendOk) {// 保存新的registrationId到SharedPreferences里
						storeRegistrationId(getApplicationContext(), regid);
					}
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.d(TAG, msg + "\n");
			}
		}.execute(null, null, null);
	}
	
	/**
	 * Returns the manifest versionCode, or 1 if the package lookup fails.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
	}
	
	private SharedPreferences getGcmPreferences(Context context) {
		// The file is named by the class's simple name, MainActivity, and opened in MODE_PRIVATE
		// on this activity.
		return getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Sends the registration as a GET query; the id, device fields, channel and language are
	 * URL-encoded, while gameID, the version and orientation are added as they are. Success means
	 * the first response line equals "nice" ignoring case; an empty body gives a null line and
	 * counts as failure, as does any exception, which is logged.
	 */
	private boolean sendRegistrationIdToBackend() {// send the registrationId to backend to info that the client is registered.
		boolean bSendOk = false;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			String url = "http://push-server.example/easy-apns/gcm.php?"
					+ "task=register"
					+ "&gameID=" + MYGAMEID
					+ "&appversion=" + pi.versionCode
					+ "&devicetoken=" + URLEncoder.encode(regid, "UTF-8")
					+ "&devicename=" + URLEncoder.encode(Build.DEVICE, "UTF-8")
					+ "&devicemodel=" + URLEncoder.encode(Build.MODEL, "UTF-8")
					+ "&deviceversion=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
					+ "&pushbadge=enabled"
					+ "&pushalert=enabled"
					+ "&pushsound=enabled"
					+ "&channel=" + URLEncoder.encode(APPCURRENTCHANNEL, "UTF-8")
					+ "&orientation=" + APPORIENTATION
					+ "&language=" + URLEncoder.encode(Cocos2dxHelper.getCurrentLanguage(), "UTF-8");
					
			HttpGet request = new HttpGet(url);
			// A blocking network call, made only from doInBackground in registerInBackground.
			HttpResponse httpResponse = httpclient.execute(request);
			BufferedReader responseData = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			String returnedString = responseData.readLine();                
			if (GAME_MODE.compareToIgnoreCase("debug") == 0) {
				Log.d(TAG, "url=" + url);
				Log.d(TAG, "responseData=" + returnedString);
			}
			if ("nice".equalsIgnoreCase(returnedString)) {
				bSendOk = true;
			}	
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
		} finally {
			// Closes the connection and with it the response stream, whether the send worked or not.
			httpclient.getConnectionManager().shutdown();
		}
		return bSendOk;
	}
	
	/**
	 * The AdMob interstitial is created once with ADMOBINTERSTITIALID, and every call starts a new
	 * load. The listener is set again on each call and replaces the previous one, so there is one
	 * listener at a time.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("89E0B1CD5A1CCB39191C2A5736B6AD1D")
				.build();
		if (mInterstitialAd == null) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(ADMOBINTERSTITIALID);
		}
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d("admob interstitial", "onAdClosed");
				// After an exit-driven wall the exit dialog follows; otherwise a new ad is loaded
				// so showAdmobOfferWall finds one ready next time.
				if (MainActivity.me.isShowExitDialogAfterOfferWall) {
					MainActivity.me.showExitDialog();
				} else{
					requestNewInterstitial();
				}
			}

			@Override
			public void onAdLoaded() {
				Log.d("admob interstitial", "onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("admob interstitial", "onAdFailedToLoad");
				// admob failed to load. An offer wall that asked for admob has already fallen back to
				// the inmobi offerwall in showAdmobOfferWall, and the reload after a close was asked
				// for by no one, so InMobi is tried here only if it never was.
				if (mInmobiInterstitialAd == null) {
					showInmobiOfferWall();
				}
			}
			
			@Override
			public void onAdOpened() {
				  Log.d("admob interstitial", "onAdOpened");
			  }
			
			@Override
			public void onAdLeftApplication() {
				  Log.d("admob interstitial","onAdLeftApplication");
			  }
		});
	}
	
    /**
     * The should methods return true and so allow every request and display, and most did methods
     * only log. The ones that act give focus back to the GL view when an ad goes away, cache a
     * dismissed interstitial again, and fall back to the web page when More Apps fails to load.
     */
    private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
		@Override
		public boolean shouldDisplayInterstitial(String interstitialLocation) {
			Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + interstitialLocation + "'?");
			return true;
		}
    	
		@Override
		public boolean shouldRequestInterstitial(String interstitialLocation) {
			Log.i(TAG, "SHOULD REQUEST INSTERSTITIAL '" + interstitialLocation + "'?");
			return true;
		}
		
        @Override
		public void didCacheInterstitial(String location) {
			Log.i(TAG,  "INTERSTITIAL '" + location + "' CACHED");
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			Log.i(TAG, "INTERSTITIAL '" + location + "' REQUEST FAILED" + error.toString());
		}

		@Override
		public void didDismissInterstitial(String location) {
			// Caching the same location again prepares the next showInterstitial.
			cb.cacheInterstitial(location);
			mGLSurfaceView.requestFocus();
			Log.i(TAG,  "INTERSTITIAL '" + location + "' DISMISSED");
		}

		@Override
		public void didCloseInterstitial(String location) {
			Log.i(TAG, "INSTERSTITIAL '" + location + "' CLOSED");
		}
		
		@Override
		public void didClickInterstitial(String location) {
			Log.i(TAG,  "DID CLICK INTERSTITIAL '" + location + "'");

		}
		
		@Override
		public void didShowInterstitial(String location) {
			Log.i(TAG, "INTERSTITIAL '" + location + "' SHOWN");
		}	
		
		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			Log.i(TAG, "SHOULD DISPLAY MORE APPS?");
			return true;
		}

        @Override
        public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
            Log.i(TAG, "MORE APPS REQUEST FAILED:" + error.toString() + " Now we show the web version");
            // Posting through mHandler moves showMoreWeb onto the UI thread.
            me.mHandler.sendEmptyMessage(me.MSG_SHOW_ADS_MORE_WEB);// we should show the website version:更多游戏
        }

        @Override
		public void didCacheMoreApps() {
			Log.i(TAG, "MORE APPS CACHED");
		}	
		
		@Override
		public void didDismissMoreApps() {
			Log.i(TAG,  "MORE APPS DISMISSED");
			mGLSurfaceView.requestFocus();
		}
		
		@Override
		public void didCloseMoreApps() {		
			Log.i(TAG, "MORE APPS CLOSED");
		}
		
		@Override
		public void didClickMoreApps() {
			Log.i(TAG, "MORE APPS CLICKED");
		}
		
		@Override
		public void didShowMoreApps() {
			Log.i(TAG, "MORE APPS SHOWED");
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override
		public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation callback) {
			return false;
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
			
		}   	
    };
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 color with a 16-bit depth and 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	    
	static {
	        // Loads libgame.so when the class is first initialised, before onCreate calls
	        // nativeGetID.
	        System.loadLibrary("game");
	}
	/**
	 * Implemented in the loaded native library; onCreate calls it once for each PARAMETER_ id.
	 */
	public static native String nativeGetID(int id);
	/**
	 * Report purchase results to the game; mHandler calls both only inside runOnGLThread.
	 */
	public static native void nativeBuyConsumableItemFinishedCallback(int itemId,boolean isSuccessfulBuy);
	public static native void nativeBuyNonConsumableItemFinishedCallback(int itemId,boolean isSuccessfulBuy);
	
	/**
	 * Set in onCreate and read by the static CPP_ methods, static helpers and listeners; nothing
	 * in this class resets it.
	 */
	static public MainActivity me = null;
	private Chartboost cb;
	private Banner2Manager mBannerRequest;
	private FrameLayout mLayout;
	/**
	 * Non-null while an exit dialog is open; showExitDialog uses it to avoid showing a second one.
	 */
	private AlertDialog mExitDlg;
	private static final String TAG = "marblecrush";
    /**
     * These ids are final instance fields with constant values, which makes them constant
     * variables that mHandler's switch can use as case labels.
     */
    final int MSG_SHOW_TOAST = 0x10001;
    
	// message ids for the handler
    final int MSG_SHOW_ADS_BANNER = 0x10002;
    final int MSG_HIDE_ADS_BANNER = 0x10003;
    final int MSG_ADS_START_BANNER = 0x1001a;
    final int MSG_ADS_REFRESH_BANNER = 0x1001b;
    final int MSG_SHOW_ADS_MORE = 0x10005;
    final int MSG_SHOW_ADS_INTERSTITIAL = 0x10014;
    final int MSG_ADJUST_ADS = 0x10004;
	final int MSG_SHOW_EXIT_DLG = 0x1001c;
	final int MSG_EXIT = 0x1001d;
	final int MSG_SHOW_OFFERWALL = 0x1001e;
	final int MSG_BUY_CONSUMABLE_ITEM = 0x1001f;
	final int MSG_BUY_NON_CONSUMABLE_ITEM = 0x10020;
	final int MSG_BUY_CONSUMABLE_ITEM_FINISHED = 0x10021;
	final int MSG_BUY_NON_CONSUMABLE_ITEM_FINISHED = 0x10022;
	final int MSG_RESET_BANNER_POSITION = 0x10023;
    
    final int MSG_AD_REMOVE_ADMOB = 0x10006;
    final int MSG_AD_REMOVE_MOBCLIX = 0x10007;
    final int MSG_START_BANNER = 0x10008;
    final int MSG_REFRESH_BANNER = 0x10009;
    final int MSG_START_STARTAPP = 0x1000a;
    final int MSG_START_AIRPUSH = 0x1000b;//not used now
    final int MSG_SUBMIT_SCORELOOP = 0x1000c;//not used now
    final int MSG_UNREGISTER_RECIEVER = 0x1000d;
    final int MSG_SET_MOBCLIX_FLAG = 0x1000e;
    final int MSG_SET_VIRTUAL_KEY = 0x1000f;
    final int MSG_GET_MY_DIALOG = 0x10010;
    final int MSG_SHOW_PAID_PAGE = 0x10011;
    final int MSG_APP_INSTALLED = 0x10012;
    final int MSG_APP_UNINSTALLED = 0x10013;
    
    // parameter ids passed to nativeGetID
	final int PARAMETER_ADMOB_ID = MSG_APP_UNINSTALLED + 1;
	/**
	 * The ids count up from MSG_APP_UNINSTALLED + 1 = 0x10014: mobile core 0x10015, game 0x10016,
	 * more url 0x10017, noti url 0x10018, current version 0x10019 and IAP key 0x1001a; the
	 * Chartboost app id then skips ten to 0x10024 and the signature is 0x10025. Changing an
	 * earlier id shifts every later one. Some values equal message ids, which does no harm because
	 * these only go to nativeGetID.
	 */
	final int PARAMETER_MOBILE_CORE_ID = PARAMETER_ADMOB_ID + 1;
	final int PARAMETER_GAME_ID = PARAMETER_MOBILE_CORE_ID + 1;
	final int PARAMETER_MORE_URL = PARAMETER_GAME_ID + 1;
	final int PARAMETER_NOTI_URL = PARAMETER_MORE_URL + 1;
	final int PARAMETER_CURRENT_VERSION = PARAMETER_NOTI_URL + 1;
	final int PARAMETER_ANDROID_IAP_KEY = PARAMETER_CURRENT_VERSION + 1;
	final int PARAMETER_CHARTBOOST_APPID = PARAMETER_ANDROID_IAP_KEY + 10;
	final int PARAMETER_CHARTBOOST_APPSIGNATURE = PARAMETER_CHARTBOOST_APPID + 1;
	
	final int MSG_SHOW_ADS_MORE_WEB = 0x10026;
	

	final int PARAMETER_SAMSUNG_ITEM_GROUP_ID = 0x10029;

    final int MSG_APP_GOTO_MARKET = 0x10065; 
    final int MSG_APP_OPEN_URL = 0x10066;
    final int PARAMETER_AMAZON_APPKEY = 0x10067;
    final int PARAMETER_CURRENT_CHANNEL = 0x10068;//the channel,store,etc。
	final int PARAMETER_ORIENTATION = 0x10069;
	final int PARAMETER_ADMOB_INTERSTITIAL_ID = 0x1006a;

	final int PARAMETER_INMOBI_APP_ID = 0x1006b;
	
	final int PARAMETER_DEBUG_OR_RELEASE = 0x1006c;//if debug,we will shou more debug info in the console.
	
	final int MSG_VIBRATE = 0x1006d;
	
	final int MSG_SUBMIT_SCORE = 0x1006e;
	final int MSG_SHOW_LEADERBOARD = 0x1006f;
	final int MSG_GOOGLE_PLAY_SIGNIN = 0x10070;
	
	final int PUSH_TYPE_DIALOG = 0x01;
	final int PUSH_TYPE_APPWALL = 0x02;
	final int PUSH_TYPE_LOADINGPAGE = 0x04;
	final int PUSH_TYPE_PUSHNOTIFICATION = 0x08;
	final int PUSH_TYPE_ICONAD = 0x10;
	
	/**
	 * Defaults to top centre, the same as flag 2 of CPP_resetBannerPosition; startBanner and the
	 * reset message both read it.
	 */
	int mAdGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	
	// 以下4个变量用于播放和暂停游戏检测用
	PowerManager.WakeLock mWakeLock;
	/**
	 * Starts true because the activity has not resumed yet; onPause sets it, and onResume clears
	 * it only when the game really resumes.
	 */
	boolean isActivityPaused = true;
	/**
	 * Set by OnePhoneStateListener while a call rings or is active, and read by onResume.
	 */
	boolean isPhoneOn = false;
	private OnePhoneStateListener myPhoneListener = null;
	
	//以下是gcm所需参数
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	GoogleCloudMessaging gcm;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * The cached GCM id: read from preferences in onCreate and replaced by registerInBackground.
	 */
	String regid;
	
	//以下是从native层获取的id
	public static String ADMOBID;
	public static String ADMOBINTERSTITIALID;
	public static String MOBILECOREID;
	public static String MYGAMEID;
	public static String MOREURL;
	public static String NOTIURL;
	public static String CURRENTVERSION;
	public static String CHARTBOOST_APPID;
	public static String CHARTBOOST_APPSIGNATURE;
	public static String APPCURRENTCHANNEL;
	public static String INMOBIAPPID;
	public static String GAME_MODE;
	public static String APPORIENTATION;
	
	public InterstitialAd mInterstitialAd = null;
	public IMInterstitial mInmobiInterstitialAd = null;
	/**
	 * Set by the exit paths so that ad-close callbacks open the exit dialog; showOfferWall clears
	 * it.
	 */
	boolean isShowExitDialogAfterOfferWall = false;
	/**
	 * Makes showExitDialog finish the app instead of asking; CPP_exit flag 3 and
	 * showOfferWallAndThenExitDirectly set it.
	 */
	boolean isExitDirectlyAfterOfferWall = false;
	boolean isExitImmediately = false;// 是否直接退出应用
	
	private GoogleApiClient mGoogleApiClient = null;
	
	/**
	 * True while a sign-in resolution started by onConnectionFailed is on screen; onActivityResult
	 * clears it.
	 */
	private boolean mResolvingConnectionFailure = false;
	
	static final int RC_REQUEST = 10001;

	private static final int RC_RESOLVE = 5000, RC_UNUSED = 5001;

	private static final int ITEM_ID_1 = 65537;
	private static final int ITEM_ID_2 = 65538;
	private static final int ITEM_ID_3 = 65539;
	private static final int ITEM_ID_4 = 65540;
	private static final int ITEM_ID_5 = 65541;
	private static final int ITEM_ID_6 = 65542;
	private static final int ITEM_ID_7 = 65543;
	private static final int ITEM_ID_8 = 65544;
	private static final int ITEM_ID_9 = 65545;
	private static final int ITEM_ID_10 = 65546;
	private static final int ITEM_ID_1_NON_CONSUMABLE = 65737;
	private static final int ITEM_ID_2_NON_CONSUMABLE = 65738;
	private static final int ITEM_ID_3_NON_CONSUMABLE = 65739;
	private static final int ITEM_ID_4_NON_CONSUMABLE = 65740;
	private static final int ITEM_ID_5_NON_CONSUMABLE = 65741;
	private static final String ITEM_SKU_1 = "item.1";
	private static final String ITEM_SKU_2 = "item.2";
	private static final String ITEM_SKU_3 = "item.3";
	private static final String ITEM_SKU_4 = "item.4";
	private static final String ITEM_SKU_5 = "item.5";
	private static final String ITEM_SKU_6 = "item.6";
	private static final String ITEM_SKU_7 = "item.7";
	private static final String ITEM_SKU_8 = "item.8";
	private static final String ITEM_SKU_9 = "item.9";
	private static final String ITEM_SKU_10 = "item.10";
	private static final String ITEM_SKU_1_NON_CONSUMABLE = "item.non.1";
	private static final String ITEM_SKU_2_NON_CONSUMABLE = "item.non.2";
	private static final String ITEM_SKU_3_NON_CONSUMABLE = "item.non.3";
	private static final String ITEM_SKU_4_NON_CONSUMABLE = "item.non.4";
	private static final String ITEM_SKU_5_NON_CONSUMABLE = "item.non.5";
	// The ten consumables first, then the five non-consumables, each id beside its SKU.
	private static final int[] ITEM_IDS = {ITEM_ID_1, ITEM_ID_2, ITEM_ID_3, ITEM_ID_4, ITEM_ID_5, ITEM_ID_6,
			ITEM_ID_7, ITEM_ID_8, ITEM_ID_9, ITEM_ID_10, ITEM_ID_1_NON_CONSUMABLE, ITEM_ID_2_NON_CONSUMABLE,
			ITEM_ID_3_NON_CONSUMABLE, ITEM_ID_4_NON_CONSUMABLE, ITEM_ID_5_NON_CONSUMABLE};
	private static final String[] ITEM_SKUS = {ITEM_SKU_1, ITEM_SKU_2, ITEM_SKU_3, ITEM_SKU_4, ITEM_SKU_5, ITEM_SKU_6,
			ITEM_SKU_7, ITEM_SKU_8, ITEM_SKU_9, ITEM_SKU_10, ITEM_SKU_1_NON_CONSUMABLE, ITEM_SKU_2_NON_CONSUMABLE,
			ITEM_SKU_3_NON_CONSUMABLE, ITEM_SKU_4_NON_CONSUMABLE, ITEM_SKU_5_NON_CONSUMABLE};
	private BillingClient mBillingClient;
	/**
	 * The id and kind of the purchase in progress, written by buyItem and read by buyFinished;
	 * they hold one purchase at a time, and a new buyItem replaces them.
	 */
	private int mBuyingItemId;
	private boolean mBuyingConsumable;

    /**
     * Built during construction on the main thread with the no-argument constructor, so it is
     * bound to the main looper and every case below runs on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
	            case MSG_ADS_START_BANNER:
					startBanner(msg);
					break;
				case MSG_ADS_REFRESH_BANNER:
					refreshBanner();
					break;
                case MSG_SHOW_ADS_BANNER:
                	showBanner();
                	break;
                case MSG_HIDE_ADS_BANNER:
                	hideBanner();
                	break;
                case MSG_SHOW_ADS_MORE:
                	showMore();
                	break;
                case MSG_SHOW_ADS_MORE_WEB:
                	showMoreWeb();
                	break;
                case MSG_SHOW_ADS_INTERSTITIAL:
					showInterstitial();
					break;
                case MSG_SHOW_EXIT_DLG:
                	showExitDialog();
                	break;
                case MSG_EXIT:
                	// isExitImmediately is tested first, so it wins when both exit flags are set.
                	if(isExitImmediately){
                		finishMe();
                	}else if(isExitDirectlyAfterOfferWall){
                        showOfferWallAndThenExitDirectly();
                    }else{
                        showOfferWallAndThenExitDialogue();
                    }
                	break;
                case MSG_SHOW_OFFERWALL:
                	showOfferWall();
                	break;
                case MSG_BUY_CONSUMABLE_ITEM:
                case MSG_BUY_NON_CONSUMABLE_ITEM:
                	// Both buy messages share one call, and msg.what tells buyItem which half of
                	// the SKU table to search.
                	buyItem(msg.arg1, msg.what == MSG_BUY_CONSUMABLE_ITEM);
                	break;
                case MSG_BUY_CONSUMABLE_ITEM_FINISHED:
                	Log.d(TAG, "nativeBuyConsumableItemFinishedCallback called by mHandler");
                	final int itemId = msg.arg1;
                	final boolean isSuccessfulBuy = msg.arg2 != 0;// arg2 carries the success flag
                	// The native callback is queued onto the GL thread, where the game's native
                	// code runs, instead of running on the UI thread.
                	me.runOnGLThread(new Runnable() {
						public void run() {
							nativeBuyConsumableItemFinishedCallback(itemId,isSuccessfulBuy);
						}
					});	
                	break;
                case MSG_BUY_NON_CONSUMABLE_ITEM_FINISHED:
                	Log.d(TAG, "nativeBuyNonConsumableItemFinishedCallback called by mHandler");
                	final int nonConsumableItemId = msg.arg1;
                	final boolean isSuccessfulNonConsumableBuy = msg.arg2 != 0;// arg2 carries the success flag
                	me.runOnGLThread(new Runnable() {
						public void run() {
							nativeBuyNonConsumableItemFinishedCallback(nonConsumableItemId,isSuccessfulNonConsumableBuy);
						}
					});
					break;
					
				case MSG_RESET_BANNER_POSITION://重新设置广告的位置.
					mBannerRequest.resetBannerPosition(mAdGravity);
					break;
                case MSG_APP_GOTO_MARKET:
                	// This message always opens the Play Store route.
                	gotoGoogleMarketById((String)msg.obj);
                	break;
                case MSG_APP_OPEN_URL:
                	openUrl((String)msg.obj);
                	break;
                case MSG_VIBRATE:
                	vibrate(msg.arg1);
                	break;
				case MSG_SUBMIT_SCORE:
					submitScore(msg.arg1);
					break;
				case MSG_SHOW_LEADERBOARD:
					if(msg.arg1 == 0){// show default leaderboard
						showLeaderboard();
					}else{// show all leaderboards
						showAllLeaderboard();
					}
					break;
				case MSG_GOOGLE_PLAY_SIGNIN:
					googlePlaySignin();
					break;
				default:
				break;
            }
        }
    };

	/**
	 * Buys the SKU of itemId through Google Play Billing; an id with no SKU of its kind fails at once.
	 */
	private void buyItem(int itemId, boolean consumable) {
		mBuyingItemId = itemId;
		mBuyingConsumable = consumable;
		String sku = null;
		// Consumables are searched at indexes 0 to 9 and non-consumables at 10 to 14. For
		// ITEM_ID_3 with consumable true the match is index 2, SKU "item.3";
		// ITEM_ID_2_NON_CONSUMABLE with consumable false gives index 11, "item.non.2". An id
		// outside its half leaves sku null.
		for (int i = consumable ? 0 : 10; i < (consumable ? 10 : ITEM_IDS.length); i++)
			if (ITEM_IDS[i] == itemId)
				sku = ITEM_SKUS[i];
		// A flow that does not start, with a response other than OK, is reported as failed at
		// once; a started flow reports through onPurchasesUpdated.
		if (sku == null || mBillingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(sku).build())
				!= BillingClient.BillingResponse.OK)
			buyFinished(false);
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		// Success needs OK and a non-null list; a cancelled or failed purchase, or a null list,
		// reports failure.
		boolean ok = responseCode == BillingClient.BillingResponse.OK && purchases != null;
		if (ok && mBuyingConsumable) {// consumed so that it can be bought again
			// Success is reported without waiting for the consume results, which are only logged.
			for (Purchase purchase : purchases)
				mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
					public void onConsumeResponse(int code, String purchaseToken) {
						Log.d(TAG, "consumed " + purchaseToken + ": " + code);
					}
				});
		}
		buyFinished(ok);
	}

	/** arg1 carries the item id and arg2 the success flag, as the FINISHED cases read them. */
	private void buyFinished(boolean ok) {
		mHandler.obtainMessage(mBuyingConsumable ? MSG_BUY_CONSUMABLE_ITEM_FINISHED : MSG_BUY_NON_CONSUMABLE_ITEM_FINISHED,
				mBuyingItemId, ok ? 1 : 0).sendToTarget();
	}

	public void submitScore(int score){
		// Needs a connected client; otherwise the score is only logged as not sent, and nothing
		// retries it.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_default), score);
		}else{
			Log.e(TAG, "You cant submit score,mGoogleApiClient is not connected");
		}
	}
	
	private boolean isSignedIn() {
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}
	
	//use default leadboard
	public void showLeaderboard(){
		// When not signed in, this only starts a connection and shows nothing; onConnected only
		// logs, so the game must ask again after signing in. RC_UNUSED marks a result that
		// onActivityResult does not act on.
		if (mGoogleApiClient != null) {
			if(isSignedIn()){
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
					        getString(R.string.leaderboard_default)), RC_UNUSED);
			}else{
				mGoogleApiClient.connect();
			}
		}
	}
	
	//show all leadboards
	public void showAllLeaderboard(){
		// Same rule as showLeaderboard: without a connection it connects instead of showing the
		// list.
		if (mGoogleApiClient != null) {
			if(isSignedIn()){
				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
			}else{
				mGoogleApiClient.connect();
			}
		}
	}
	
    public void googlePlaySignin(){
    	// A null client means Play services were unavailable in onCreate, so
    	// checkPlayServices(true) offers the Play services dialog; the client is built only in
    	// onCreate.
    	if (mGoogleApiClient != null) {
    		if(!isSignedIn()){
    			mGoogleApiClient.connect();
    		}
    	}else{
    		Log.v(TAG, "googlePlaySignin checkPlayServices");
    		checkPlayServices(true);
    	}
    }
    
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "onConnected(): connected to Google APIs");
	}
	
	@Override
	public void onConnectionSuspended(int i) {
		Log.d(TAG, "onConnectionSuspended(): attempting to connect");
		// Reconnects at once after a suspension.
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Attempt to resolve the failure
		Log.d(TAG, "onConnectionFailed(): attempting to resolve,connectionResult=" + connectionResult.getErrorCode());
		// Keeps a second resolution from starting while one is showing; failures that arrive
		// meanwhile are dropped.
		if (mResolvingConnectionFailure) {
			// already resolving
			Log.d(TAG, "onConnectionFailed(): already resolving");
			return;
		}
		mResolvingConnectionFailure = true;
		Log.d(TAG, "begin to resolve");
		// A false result clears the flag at once, so the next failure can try again.
		if (!BaseGameUtils.resolveConnectionFailure(this,mGoogleApiClient, connectionResult, RC_SIGN_IN,getString(R.string.signin_other_error))) {
			mResolvingConnectionFailure = false;
		}
	}
	
	/**
	 * The request code that links the sign-in resolution in onConnectionFailed to its result in
	 * onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;
}
