// Stand-in for the Mobile Ads banner sizes, which are not served here.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
