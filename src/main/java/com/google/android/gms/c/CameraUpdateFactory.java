/*
 * Builds camera-update wrappers by passing each request to a statically held factory delegate and
 * wrapping the remote result in a_2. The delegate must be installed through the package-private
 * setter, which f.a does, before any factory method runs; a RemoteException is rethrown as u.
 */
package com.google.android.gms.c;

import android.os.RemoteException;

import com.google.android.gms.c.b.j;
import com.google.android.gms.c.b.u;

public final class CameraUpdateFactory {
	private static com.google.android.gms.c.a.a_2 a;

	private static com.google.android.gms.c.a.a_2 a() {
		return com.google.android.gms.b.e.a(a, "CameraUpdateFactory is not initialized");
	}

	public static a_2 a(com.google.android.gms.c.b.i cameraUpdate, float value) {
		try {
			return new a_2(a().a(cameraUpdate, value));
		} catch (RemoteException e) {
			throw new u(e);
		}
	}
	
	public static a_2 a(j cameraUpdate, int value) {
		try {
			return new a_2(a().a(cameraUpdate, value));
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	/**
	 * Only the first call stores a delegate; while the field is non-null, later calls leave it
	 * unchanged.
	 */
	static void a(com.google.android.gms.c.a.a_2 factoryImpl) {
		if (a == null) {
			a = com.google.android.gms.b.e.a(factoryImpl);
		}
		
	}
}
