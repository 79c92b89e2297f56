package com.melvevio.games.junglebike;

import com.badlogic.gdx.ApplicationAdapter;

// The game's entry point; its play, screens and art are not part of this project. The game reaches the
// activity through callback.
public class JungleBike extends ApplicationAdapter {
	final GameCallback callback;

	public JungleBike(GameCallback callback) {
		this.callback = callback;
	}
}
