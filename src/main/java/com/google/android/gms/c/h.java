/*
 * Forwards two boolean settings to delegate g and rethrows RemoteException as u; c caches a single
 * instance per map wrapper.
 */
package com.google.android.gms.c;

import android.os.RemoteException;

import com.google.android.gms.c.b.u;

public final class h {

	private final com.google.android.gms.c.a.g a;

	h(com.google.android.gms.c.a.g delegate) {
		this.a = delegate;
	}

	public void a(boolean enable) {
		try {
			this.a.a(enable);
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	public void b(boolean enable) {
		try {
			this.a.b(enable);
		} catch (RemoteException e) {
			throw new u(e);
		}
	}
}
