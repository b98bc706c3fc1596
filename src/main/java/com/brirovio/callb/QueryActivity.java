package com.brirovio.callb;

import java.util.HashMap;

/**
 * Caller locations cached by the number's first seven digits for the life of the process.
 */
final class QueryActivity {
	private static final HashMap<String, String> locations = new HashMap<String, String>();

	static synchronized void cacheLocation(String prefix, String location) {
		locations.put(prefix, location);
	}

	static synchronized String cachedLocation(String prefix) {
		return locations.get(prefix);
	}
}
