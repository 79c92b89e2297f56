/*
 * Robolectric tests that drive JungleBikeActivity through the callback its game holds, the way the
 * game would, and check the views, started intents, log lines and fields read by reflection. The
 * ad stubs answer each load later on the main looper, according to network state, so a test calls
 * idle after a load before checking the result. setOnline changes that answer by swapping the
 * active network. launch must run first, since it sets activity and main.
 */
package com.melvevio.games.junglebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class JungleBikeActivityTest {
	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.dorvedex.mr_pean";
	private final Context context = RuntimeEnvironment.getApplication();
	private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * Captured once at construction, so setOnline(true) can put back the network that
	 * setOnline(false) removed.
	 */
	private final NetworkInfo online = connectivity.getActiveNetworkInfo();
	private JungleBikeActivity activity;
	private ViewGroup main;

	// Each background step runs on its own thread, as on a device, and is waited for.
	@Before
	public void runAsyncTasksOnAWorkerThreadAndWait() {
		// The executor blocks its caller until the task's thread ends. Results are therefore in
		// place when the call returns, yet the task still runs off the main looper, as it would on
		// a device.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				// Wrapped because Executor.execute cannot throw a checked exception.
				throw new IllegalStateException(e);
			}
		});
	}

	// Starts the activity as the launcher does and lets the ad loads answer; returns what the game calls.
	private GameCallback launch() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.dorvedex.mr_pean");
		// setup takes the activity through create, start, resume and visible.
		activity = Robolectric.buildActivity(JungleBikeActivity.class, launch).setup().get();
		// Runs the answers to the loads posted during launch before any test looks at the views.
		idle();
		// The first child of the content frame is the layout the activity set.
		main = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return ((JungleBike) Gdx.app.getApplicationListener()).callback;
	}

	private static void idle() {
		// Runs everything posted to the main looper, including the stub ad answers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setOnline(boolean on) {
		// A null active network makes the stubs fail each load with ERROR_CODE_NETWORK_ERROR,
		// which is 2.
		shadowOf(connectivity).setActiveNetworkInfo(on ? online : null);
	}

	private static List<String> log() {
		// Keeps only the message text of entries under the activity's tag.
		return ShadowLog.getLogsForTag("JungleBikeActivity").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void launchBuildsFullScreenGameWithHiddenBanner() {
		launch();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Expected children are the game view at index 0 and the banner container at index 1.
		assertEquals(2, main.getChildCount());
		assertEquals(((AndroidGraphics) activity.getGraphics()).getView(), main.getChildAt(0));
		assertTrue(Gdx.app.getApplicationListener() instanceof JungleBike);
		assertEquals(View.GONE, main.getChildAt(1).getVisibility());
	}

	@Test
	public void loadedBannerIsAddedOnceAndShownAndHiddenByMessages() {
		GameCallback game = launch();
		ViewGroup container = (ViewGroup) main.getChildAt(1);
		assertEquals(1, container.getChildCount());
		AdView banner = (AdView) container.getChildAt(0);
		// A second load that succeeds must leave the container with one child, so a banner is
		// added only once. The container stays GONE until message 1.
		banner.loadAd(new AdRequest.Builder().build());
		idle();
		assertEquals(1, container.getChildCount());
		assertEquals(View.GONE, container.getVisibility());

		game.sendMessage(1);
		assertEquals(View.VISIBLE, container.getVisibility());
		game.sendMessage(0);
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void bannerThatFailsToLoadIsNotAdded() {
		// Going offline before launch makes the first banner load fail, so the container gets no
		// child.
		setOnline(false);
		launch();

		assertEquals(0, ((ViewGroup) main.getChildAt(1)).getChildCount());
		assertTrue(log().contains("banner failed : 2"));
	}

	@Test
	public void fullScreenAdIsShownOnceLoadedThenLoadedAfresh() {
		GameCallback game = launch();

		// Trace: the first message 4 finds no loaded ad, logs the skip and starts a load. Idle
		// completes the load. The second message shows the ad, which clears loaded. The third
		// starts a fresh load, giving two init log lines.
		game.sendMessage(4);
		assertTrue(log().contains("... not loaded yet, skip it"));
		idle();
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
		assertTrue(interstitial.isLoaded());

		game.sendMessage(4);
		assertFalse(interstitial.isLoaded());
		assertEquals(1, log().stream().filter("init Interstitial"::equals).count());

		game.sendMessage(4);
		idle();
		assertEquals(2, log().stream().filter("init Interstitial"::equals).count());
		assertTrue(interstitial.isLoaded());
	}

	@Test
	public void fullScreenAdThatFailsIsLoadedAgainByTheNextMessage() {
		GameCallback game = launch();
		setOnline(false);
		// The failed load must clear interstitialHasInited, so the next message 4 starts a new
		// load.
		game.sendMessage(4);
		idle();
		assertTrue(log().contains("interstitial failed, code = 2"));
		assertFalse(ReflectionHelpers.<Boolean>getField(activity, "interstitialHasInited"));

		setOnline(true);
		game.sendMessage(4);
		idle();
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
		assertTrue(interstitial.isLoaded());
	}

	@Test
	public void storeMessageOpensTheStorePage() {
		// Message 5 must start a VIEW intent on the store address.
		launch().sendMessage(5);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(STORE_LINK), started.getData());
	}

	private void installShareApp(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	private static void assertShares(Intent share, String packageName) {
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(packageName, share.getPackage());
		assertEquals("Jungle Bike", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Check out this great game : " + STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareOffersTheMatchingAppsFirstMatchAsMainTarget() {
		// The first and third apps match the share target and the second does not. The first match
		// becomes the chooser's main intent, later matches become initial intents, and the
		// non-match is dropped.
		installShareApp("com.facebook.katana", "com.facebook.katana.ShareActivity");
		installShareApp("org.mail", "org.mail.Compose");
		installShareApp("net.social", "net.social.FaceShare");
		launch().sendMessage(6);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertShares(chooser.getParcelableExtra(Intent.EXTRA_INTENT), "com.facebook.katana");
		Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, rest.length);
		assertShares((Intent) rest[0], "net.social");
		assertTrue(log().contains("sendEvent = fb_share"));
	}

	@Test
	public void shareWithNoMatchingAppOpensTheGenericChooser() {
		installShareApp("org.mail", "org.mail.Compose");
		// With no match, message 7 opens a chooser titled "Share via" whose intent names no
		// package.
		launch().sendMessage(7);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertShares(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);
		assertTrue(log().contains("sendEvent = twitter_share"));
	}

	@Test
	public void shareWithNoShareAppStartsNothing() {
		// With no share app at all, nothing is started, but the event is still logged.
		launch().sendMessage(6);

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(log().contains("sendEvent = fb_share"));
	}

	@Test
	public void screensAndEventsAreOnlyLoggedWithoutTracker() {
		GameCallback game = launch();
		game.trackScreen("menu");
		game.sendEvent("crash");

		assertTrue(log().containsAll(List.of("trackScreen = menu", "sendEvent = crash")));
		// A null tracker means screens and events reach only the log.
		assertNull(ReflectionHelpers.getField(activity, "tracker"));
	}
}
