/*
 * Holds the remote camera-update object that c unwraps and passes to its map delegate.
 */
package com.google.android.gms.c;

public final class a_2 {

	private final com.google.android.gms.a.c a;

	a_2(com.google.android.gms.a.c remoteUpdate) {
		this.a = com.google.android.gms.b.e.a(remoteUpdate);
	}

	public com.google.android.gms.a.c a() {
		return this.a;
	}
}
