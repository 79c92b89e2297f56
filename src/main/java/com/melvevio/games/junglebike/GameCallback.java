package com.melvevio.games.junglebike;

// The activity's side of the game: the game calls these for tracking and for the ad, store and share jobs.
public interface GameCallback {
	void trackScreen(String screenName);
	void sendEvent(String label);
	void sendMessage(int message);
}
