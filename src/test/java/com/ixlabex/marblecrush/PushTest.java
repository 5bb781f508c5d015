package com.ixlabex.marblecrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import standin.PushServer;

/** Push registration at start, through the GCM and push-server stand-ins. */
public class PushTest extends AppTestBase {
	private static SharedPreferences preferences() {
		return app().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	@Before
	public void startPushServer() throws Exception {
		PushServer.start();
		// The registered list is emptied so that each test counts only its own registrations.
		PushServer.registered.clear();
		install("com.google.android.gms");
	}

	@Test
	public void aFirstStartRegistersAndStoresTheIdWithTheVersion() {
		start();
		assertEquals(1, PushServer.registered.size());
		Map<String, String> device = PushServer.registered.get(0);
		assertEquals("marblecrush", device.get("gameID"));
		assertEquals("google", device.get("channel"));
		// The stored id must equal the token the server received.
		assertEquals(device.get("devicetoken"), preferences().getString(MainActivity.PROPERTY_REG_ID, ""));
		assertEquals(1, preferences().getInt("appVersion", 0));
	}

	@Test
	public void aStoredIdIsKeptWhileTheVersionIsTheSame() {
		preferences().edit().putString(MainActivity.PROPERTY_REG_ID, "stored").putInt("appVersion", 1).commit();
		start();
		assertEquals(0, logged("GCM", "register"));
		// Version 0 differs from the app's 1, so the second start registers again and rewrites the
		// version.
		preferences().edit().putInt("appVersion", 0).commit();
		start();
		assertEquals(1, PushServer.registered.size());
		assertEquals(1, preferences().getInt("appVersion", 0));
	}

	@Test
	public void nothingIsStoredWithoutTheServersNice() {
		PushServer.stop();
		start();
		assertEquals(1, logged("GCM", "register"));
		// GCM still registers, but without the server's answer no id is written.
		assertFalse(preferences().contains(MainActivity.PROPERTY_REG_ID));
	}
}
