// Stand-in for the Mobile Ads full-screen ad, which is not served here: a load is answered as AdRequest
// says, and a loaded ad shows once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		request.answer(context, listener, () -> loaded = true);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "showing ad " + adUnitId);
		loaded = false;
	}
}
