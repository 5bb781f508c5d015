// Stand-in for the cocos2d-x engine's helper: only the member that MainActivity calls.
package org.cocos2dx.lib;

import java.util.Locale;

public class Cocos2dxHelper {
	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
