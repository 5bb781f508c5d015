// Stand-in for Google Play services' OAuth scope type (com.google.android.gms.common.api).
package com.google.android.gms.common.api;

public final class Scope {
	final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}
}
