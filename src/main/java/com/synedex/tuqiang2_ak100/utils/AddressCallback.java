/*
 * Receives the result of an address lookup, such as Geocoder's.
 */
package com.synedex.tuqiang2_ak100.utils;

public interface AddressCallback {
	/**
	 * @param address the address found, "" when none was found, null when the lookup failed
	 */
	public void onAddress(String address);
}
