/*
 * Prepares the map library for a context: it gets creator j from w.a, then installs its two
 * factory delegates into CameraUpdateFactory and com.google.android.gms.c.b.b_2, which must happen
 * before those factories are used.
 */
package com.google.android.gms.c;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.c.a.j;
import com.google.android.gms.c.a.w;
import com.google.android.gms.c.b.u;

public final class f {

	public static void a(Context context) throws com.google.android.gms.common.a_2 {
		com.google.android.gms.b.e.a(context);
		j creator = w.a(context);

		try {
			CameraUpdateFactory.a(creator.a());
			com.google.android.gms.c.b.b_2.a(creator.b());
		} catch (RemoteException e) {
			throw new u(e);
		}
	}
}
