/*
 * Hosts the game in a full-screen layout with a bottom-centred banner container, and answers the
 * game's requests through a callback object passed to the game when its view is created. The game
 * sends integer messages that hide or show the banner, load and show an interstitial, open the
 * store page, or start a share aimed at apps matching a name fragment. Analytics calls go to a
 * tracker only when one exists. Ads are loaded through small AsyncTasks whose results are applied
 * on the UI thread, and the shared interstitialHasInited flag stops a new interstitial load from
 * starting until the previous ad was shown or failed.
 */
package com.melvevio.games.junglebike;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class JungleBikeActivity extends AndroidApplication {
	private static final String TAG = "JungleBikeActivity";
	private AdView bannerView;
	private RelativeLayout mainView;
	private ViewGroup bannerContainer;
	private RelativeLayout.LayoutParams bannerParams;
	/**
	 * Set once in onCreate from whether the interstitial unit id is non-empty;
	 * loadAdmobInterstitial reads it before starting a load task.
	 */
	private boolean enableAdmobInterstitials;
	/**
	 * True from the moment a load is requested until an ad is shown or a load fails; while it is
	 * true, further load requests are ignored.
	 */
	private boolean interstitialHasInited = false;
	private Tracker tracker;
	private InterstitialAd interstitial;
	private boolean enableAdbuddiz;
	private boolean useAdbuddiz = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		mainView = new RelativeLayout(this);
		setContentView(mainView);
		// The callback field is already set here, because field initialisers run when the activity
		// is constructed, before onCreate.
		View gameView = initializeForView(new JungleBike(callback));
		mainView.addView(gameView);
		
		bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The container is added after the game view so it is drawn on top of it, and it stays
		// hidden until the game sends message 1.
		bannerContainer = new LinearLayout(this);
		mainView.addView(bannerContainer, bannerParams);
		bannerContainer.setVisibility(View.GONE);
	
		
		// The banner is created in the task's post step, which runs on the UI thread once the
		// background step returns.
		if (!"YOUR_ADMOB_BANNER_ID".equals("") && "YOUR_ADMOB_BANNER_ID" != null) {
			new AdmobBannerTask().execute();		
		}
		
		
		if (!"".equals("") && "" != null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker("");
		}
		
		if ("YOUR_ADMOB_INTERSTITIAL_ID".equals("") || "YOUR_ADMOB_INTERSTITIAL_ID" == null) {
			enableAdmobInterstitials = false;
		} else {
			enableAdmobInterstitials = true;
		}
		
	}

	private class AdmobBannerTask extends AsyncTask<Void, Void, AdView> {

		@Override
		protected AdView doInBackground(Void... params) {
			// The ad view is built in onPostExecute, as the ad library needs the UI thread.
			return null;
			
		}
	
		@Override
		protected void onPostExecute(AdView result) {
			bannerView = new AdView(JungleBikeActivity.this);
			
			bannerView.setAdSize(AdSize.BANNER);
			bannerView.setAdUnitId("YOUR_ADMOB_BANNER_ID");
			
			// The emulator and the listed device get test ads instead of live ones.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("YOUR_TEST_DEVICE_ID")
					.build();
			
			// The listener is attached before loadAd so that onAdLoaded can put the view into the
			// container.
			bannerView.setAdListener(bannerListener);
			bannerView.loadAd(adRequest);
			
			Gdx.app.log(TAG, "load banner");
		}
	
	}
	
	private void loadFullAds() {
		Gdx.app.log(TAG, "loadFullAds admob");
		loadAdmobInterstitial();
	}


	private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest> {

		@Override
		protected AdRequest doInBackground(Void... params) {
			Gdx.app.log(TAG, "init Interstitial");
			
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
			
			// The interstitial object is created only once and then reused; later tasks just build
			// a fresh request.
			if (interstitial == null) {
				interstitial = new InterstitialAd(JungleBikeActivity.this);
				
				interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
				
				interstitial.setAdListener(interstitialListener);
			}
			
			return adRequest;
			
		}
	
		@Override
		protected void onPostExecute(AdRequest result) {
			if (result != null) {
				interstitial.loadAd(result);
			}
				
		}
	
	}
	
	/**
	 * Handed to the game in onCreate; anything that touches views is posted through runOnUiThread.
	 */
	private GameCallback callback = new GameCallback() {
		
		@Override
		public void trackScreen(String screenName) {
			Gdx.app.log(TAG, "trackScreen = " + screenName);
			if (tracker != null) {
				tracker.setScreenName(screenName);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
		
		@Override
		public void sendEvent(String label) {
			Gdx.app.log(TAG, "sendEvent = " + label);
			if (tracker != null) {
				tracker.send(new HitBuilders.EventBuilder()
			     .setCategory("game")
			     .setAction("event")
			     .setLabel(label)
			     .build());
			}	
		}

		// 0: hide banner, 1: show banner, 4: full-screen ad, 5: open store page, 6: Facebook share, 7: Twitter share
		@Override
		public void sendMessage(int message) {
			Gdx.app.log(TAG, "sendMessage : " + message);
			
			// Values not listed, such as 2 or 3, are only logged.
			if (message == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideBanner();
					}
				});
			} else if (message == 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showBanner();
					}
				});
			} else if (message == 4) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The load started here finishes later, after this runnable has returned,
						// so showFullAds can only show an ad that an earlier request already
						// loaded. On the first message 4 it therefore shows nothing.
						loadFullAds();
						showFullAds();						
					} 
				});	
			} else if (message == 5) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+"com.dorvedex.mr_pean");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				
			} else if (message == 6) {
				// After the share chooser is started, the share is also sent as an analytics event
				// with its own label.
				shareApp("face");
				sendEvent("fb_share");
				
			} else if (message == 7) {
				shareApp("twitter");
				sendEvent("twitter_share");
				
			}
		}

	};

	
	private void showAdmobInterstitial() {
		if (interstitial != null) {
			Gdx.app.log(TAG, "show interstitials");
			
			// If the ad is not loaded yet, the flag stays true, so the next message 4 starts no
			// new load and just tries to show again.
			if (interstitial.isLoaded()) {
				interstitial.show();
				// Resetting the flag lets the next message 4 request a fresh ad to replace the one
				// just shown.
				interstitialHasInited = false;
			} else {
				Gdx.app.log(TAG, "... not loaded yet, skip it");
			}
		}
	}
	
	private void loadAdmobInterstitial() {
		
		if (!interstitialHasInited) {
			interstitialHasInited = true;
			if (enableAdmobInterstitials) {
				new AdmobInterstitialsTask().execute();	
			}
			
		}
		
	}
	
	private void showFullAds() {
		showAdmobInterstitial();
	}
	
	private AdListener interstitialListener = new AdListener() {
	    @Override
	    public void onAdLoaded() {
	    	Gdx.app.log(TAG, "interstitial loaded");
	    }
	    
	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    
	    	// Clearing the flag lets the next message 4 start a new load attempt.
	    	interstitialHasInited = false;
	    	useAdbuddiz = true;
	    	Gdx.app.log(TAG, "interstitial failed, code = " + errorCode);
	    }
	};
	
	private AdListener bannerListener = new AdListener() {
	    @Override
	    public void onAdLoaded() {
	    	Gdx.app.log(TAG, "banner loaded");
	    	
			RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(
		     		RelativeLayout.LayoutParams.WRAP_CONTENT, 
		     		RelativeLayout.LayoutParams.WRAP_CONTENT);
		       viewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		       
		       // The parent check stops the same view being added twice when the ad loads again;
		       // Android throws if a view that already has a parent is added to another.
		       if (bannerView.getParent() == null) bannerContainer.addView(bannerView, viewLp);
			
			
	        super.onAdLoaded();
	    }
	    
	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    	Gdx.app.log(TAG, "banner failed : " + errorCode);
	    	
	    	super.onAdFailedToLoad(errorCode);
	    }
	};
	
	/**
	 * Only the container's visibility changes; the banner view and its loading are left as they
	 * are.
	 */
	private void hideBanner() {
		Gdx.app.log(TAG, "hide banner");
		bannerContainer.setVisibility(View.GONE);
	}
	
	private void showBanner() {
		Gdx.app.log(TAG, "show banner");
		bannerContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fallback chooser that lists every app able to take plain-text ACTION_SEND.
	 */
	private void shareApp() {
		 Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);  
	        sharingIntent.setType("text/plain");  
	        String shareBody = "Check out this great game : " + "https://play.google.com/store/apps/details?id="+"com.dorvedex.mr_pean";  
	        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Jungle Bike");  
	        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);  
	        startActivity(Intent.createChooser(sharingIntent, "Share via"));  
	}
	
	/**
	 * Asks the package manager for every plain-text ACTION_SEND handler and keeps those whose
	 * lowercased package or activity name contains app. Each kept intent carries the share text
	 * and is pinned to its package.
	 */
	private void shareApp(String app) {

		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share,0);
		// With no handlers at all, the method returns without starting anything.
		if (!resInfo.isEmpty()) {
		    for (ResolveInfo info : resInfo) {

		    	Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND); 
		    	targetedShare.setType("text/plain");
		    	
		    	String shareBody = "Check out this great game : " + "https://play.google.com/store/apps/details?id="+"com.dorvedex.mr_pean";
		        if (info.activityInfo.packageName.toLowerCase().contains(app) ||
		        		info.activityInfo.name.toLowerCase().contains(app)) {
		             
		             targetedShare.putExtra(android.content.Intent.EXTRA_SUBJECT, "Jungle Bike");  
		             targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, shareBody );
		        	 targetedShare.setPackage(info.activityInfo.packageName);
		             targetedShareIntents.add(targetedShare);
		        }
		    }
		    // No name matched, so the generic chooser is used instead.
		    if (targetedShareIntents.size() == 0) {
		    	shareApp();
		    	return;
		    }
		    	
		    
		    // Example: if three apps match, the first intent is removed and becomes the chooser's
		    // main target, and the other two are passed as initial intents, so the chooser offers
		    // those three apps.
		    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
		    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{ }));
		    startActivity(chooserIntent);
		}
	}
}
