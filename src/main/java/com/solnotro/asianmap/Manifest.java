/*
 * Exposes permission name strings as compile-time constants, grouped under a nested class for
 * static reference.
 */
package com.solnotro.asianmap;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE="com.example.googlemaps.permission.MAPS_RECEIVE";
		public static final String C2D_MESSAGE="com.solnotro.asianmap.permission.C2D_MESSAGE";
	}
}
