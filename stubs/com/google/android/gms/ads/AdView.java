// Stand-in for the Mobile Ads banner view, which is not served here: an empty view, made on the UI thread
// as the ad library needs, whose load is answered as AdRequest says.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdListener listener = new AdListener() {
	};

	public AdView(Context context) {
		super(context);
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("Must be called on the main UI thread.");
		}
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		request.answer(getContext(), listener, () -> { });
	}
}
