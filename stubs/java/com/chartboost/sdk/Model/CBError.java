// Stand-in for the Chartboost SDK's error types (com.chartboost.sdk.Model).
package com.chartboost.sdk.Model;

public class CBError {
	/**
	 * Only one of the SDK's impression errors, and no click errors at all.
	 */
	public enum CBImpressionError { INTERNET_UNAVAILABLE }

	public enum CBClickError { }
}
