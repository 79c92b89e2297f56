// Stand-in for the device's GPU: Robolectric has no EGL, so the OpenGL ES 2.0 check answers that this device
// has it.
package com.melvevio.games.junglebike;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
