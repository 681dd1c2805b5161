/*
 * Wraps a map delegate so callers work with local types: markers m, r objects, the h settings
 * object, camera moves and snapshots. Each call forwards to the delegate and rethrows
 * RemoteException as u. The listener interfaces a_2 and b_2 are adapted into delegate-side
 * callback stubs, so the delegate calls back into caller code.
 */
package com.google.android.gms.c;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.c.a.k;
import com.google.android.gms.c.b.m;
import com.google.android.gms.c.b.n;
import com.google.android.gms.c.b.r;
import com.google.android.gms.c.b.s;
import com.google.android.gms.c.b.u;

public final class c {

	private h b;
	private final com.google.android.gms.c.a.b_2 a;

	protected c(com.google.android.gms.c.a.b_2 delegate) {
		this.a = com.google.android.gms.b.e.a(delegate);
	}

	com.google.android.gms.c.a.b_2 a() {
		return this.a;
	}

	public final m a(n options) {
		try {
			com.google.android.gms.c.b.a.e marker = this.a.a(options);
			// A null marker from the delegate yields null instead of an m around null.
			return marker != null ? new m(marker) : null;
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	public final r a(s options) {
		try {
			return new r(this.a.a(options));
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	/**
	 * This method and a(a_2) both unwrap the update; they differ only in which delegate method, b
	 * or a, receives it.
	 */
	public final void b(com.google.android.gms.c.a_2 update) {
		try {
			this.a.b(update.a());
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	public final void b() {
		try {
			this.a.e();
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	public final h c() {
		try {
			// The h wrapper is built on the first call and cached, so later calls return the same
			// instance without calling k() again.
			if (this.b == null) {
				this.b = new h(this.a.k());
			}

			return this.b;
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	public final void a(com.google.android.gms.c.a_2 update) {
		try {
			this.a.a(update.a());
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	public final void a(final a_2 adapter) {
		try {
			// Null clears the delegate's adapter. Otherwise each marker the delegate passes in is
			// wrapped in a new m, and the caller's View is wrapped back through
			// com.google.android.gms.a.d.a.
			if (adapter == null) {
				this.a.a((k) null);
			} else {
				this.a.a(new k.a_2() {
					@Override
					public com.google.android.gms.a.c a(com.google.android.gms.c.b.a.e marker) {
						return com.google.android.gms.a.d.a(adapter.a(new m(marker)));
					}

					@Override
					public com.google.android.gms.a.c b(com.google.android.gms.c.b.a.e marker) {
						return com.google.android.gms.a.d.a(adapter.b(new m(marker)));
					}
				});
			}

		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	public final void a(int type) {
		try {
			this.a.a(type);
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	public final void a(final b_2 listener) {
		this.a(listener, (Bitmap) null);
	}

	public final void a(final b_2 listener, Bitmap bitmap) {
		// A null bitmap is sent to the delegate as null rather than wrapped.
		com.google.android.gms.a.d wrappedBitmap = (com.google.android.gms.a.d) (bitmap != null
				? com.google.android.gms.a.d.a(bitmap) : null);

		try {
			this.a.a(new com.google.android.gms.c.a.u.a_2() {
				@Override
				public void a(Bitmap snapshot) {
					listener.a(snapshot);
				}
			}, wrappedBitmap);
		} catch (RemoteException e) {
			throw new u(e);
		}
	}

	public interface b_2 {
		void a(Bitmap snapshot);
	}

	public interface a_2 {
		View a(m marker);

		View b(m marker);
	}
}
