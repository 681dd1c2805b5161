/*
 * Fragment hosting a map whose work runs in a remote delegate. Lifecycle callbacks go through
 * helper b_2, which creates an a_2 wrapping the delegate only after both the activity and a
 * listener are known; a_2 forwards each call to the delegate. Options parsed from layout
 * attributes travel under the "MapOptions" key. b() returns a c wrapper, cached as long as the
 * delegate's map binder is unchanged.
 */
package com.google.android.gms.c;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.c.a.j;
import com.google.android.gms.c.a.v;
import com.google.android.gms.c.a.w;
import com.google.android.gms.c.b.u;

public class g extends Fragment {

	private com.google.android.gms.c.c b;
	private final g.b_2 a = new g.b_2(this);

	/**
	 * Calls g() first so the delegate gets created if the activity and listener are already known;
	 * returns null if it still does not exist.
	 */
	protected com.google.android.gms.c.a.d a() {
		this.a.g();
		return this.a.a() == null ? null : this.a.a().f();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.a.a(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		return this.a.a(layoutInflater, viewGroup, bundle);
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attributeSet, Bundle bundle) {
		super.onInflate(activity, attributeSet, bundle);
		this.a.a(activity);
		d options = d.a(activity, attributeSet);
		Bundle arguments = new Bundle();
		arguments.putParcelable("MapOptions", options);
		this.a.a(activity, arguments, bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.a.a(activity);
	}

	public final com.google.android.gms.c.c b() {
		com.google.android.gms.c.a.d delegate = this.a();
		if (delegate == null) {
			return null;
		} else {
			com.google.android.gms.c.a.b_2 map;
			try {
				map = delegate.a();
			} catch (RemoteException e) {
				throw new u(e);
			}

			if (map == null) {
				return null;
			} else {
				// A new c is built when none is cached or when the delegate's map has a different
				// binder from the cached wrapper's map.
				if (this.b == null
						|| this.b.a().asBinder() != map.asBinder()) {
					this.b = new com.google.android.gms.c.c(map);
				}

				return this.b;
			}
		}
	}

	@Override
	public void onLowMemory() {
		this.a.f();
		super.onLowMemory();
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		if (bundle != null) {
			// Setting this class's loader lets the bundle unmarshal this package's parcelables,
			// such as d.
			bundle.setClassLoader(g.class.getClassLoader());
		}
		super.onActivityCreated(bundle);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		if (bundle != null) {
			bundle.setClassLoader(g.class.getClassLoader());
		}
		super.onSaveInstanceState(bundle);
		// State is written after the superclass call, into the same bundle.
		this.a.b(bundle);
	}

	@Override
	public void onDestroyView() {
		this.a.d();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.a.b();
	}

	@Override
	public void onPause() {
		this.a.c();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		this.a.e();
		super.onDestroy();
	}

	/**
	 * Collects the activity and the listener; g() builds the delegate once both are present.
	 */
	static class b_2 extends com.google.android.gms.a.b_2<g.a_2> {

		private final Fragment b;
		private Activity c;
		protected com.google.android.gms.a.e<g.a_2> a;

		b_2(Fragment fragment) {
			this.b = fragment;
		}

		@Override
		protected void a(com.google.android.gms.a.e<g.a_2> listener) {
			this.a = listener;
			this.g();
		}

		private void a(Activity activity) {
			this.c = activity;
			this.g();
		}

		public void g() {
			// Creation needs an activity, a listener and no existing delegate, so calls after a
			// successful creation do nothing.
			if (this.c != null && this.a != null && this.a() == null) {
				try {
					// f.a installs the factory delegates before creator.b builds the fragment
					// delegate for this activity.
					f.a(this.c);
					j creator = w.a(this.c);
					com.google.android.gms.c.a.d delegate = creator.b(com.google.android.gms.a.d.a(this.c));
					this.a.a(new g.a_2(this.b, delegate));
				} catch (RemoteException e) {
					throw new u(e);
				} catch (com.google.android.gms.common.a_2 e) {
					// initialization failed, so no delegate is created
				}

			}
		}
	}

	/**
	 * Forwards each lifecycle call to the delegate and rethrows RemoteException as u. The letters
	 * shift by one: a() calls b(), b() calls c(), c() calls d(), d() calls e(), and e() calls f().
	 */
	static class a_2 implements com.google.android.gms.a.a_2 {
		private final Fragment a;
		private final com.google.android.gms.c.a.d b;

		public a_2(Fragment fragment, com.google.android.gms.c.a.d delegate) {
			this.b = com.google.android.gms.b.e.a(delegate);
			this.a = com.google.android.gms.b.e.a(fragment);
		}

		@Override
		public void a(Bundle bundle) {
			try {
				// A null bundle is replaced so the options can still be passed on the first
				// create.
				if (bundle == null) {
					bundle = new Bundle();
				}

				Bundle arguments = this.a.getArguments();
				// Copies options from the fragment's arguments into the create bundle through v.a,
				// so the delegate receives them with the saved state.
				if (arguments != null && arguments.containsKey("MapOptions")) {
					v.a(bundle, "MapOptions", arguments.getParcelable("MapOptions"));
				}

				this.b.a(bundle);
			} catch (RemoteException e) {
				throw new u(e);
			}
		}

		@Override
		public View a(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
			com.google.android.gms.a.c view;
			try {
				view = this.b.a(com.google.android.gms.a.d.a(inflater), com.google.android.gms.a.d.a(container), bundle);
			} catch (RemoteException e) {
				throw new u(e);
			}

			// Unwraps the remote view object back into a View.
			return (View) com.google.android.gms.a.d.a(view);
		}

		@Override
		public void a() {
			try {
				this.b.b();
			} catch (RemoteException e) {
				throw new u(e);
			}
		}

		@Override
		public void a(Activity activity, Bundle attributes, Bundle bundle) {
			// May be null when the attribute parser returned null.
			d options = (d) attributes.getParcelable("MapOptions");

			try {
				this.b.a(com.google.android.gms.a.d.a(activity), options, bundle);
			} catch (RemoteException e) {
				throw new u(e);
			}
		}

		@Override
		public void b(Bundle bundle) {
			try {
				this.b.b(bundle);
			} catch (RemoteException e) {
				throw new u(e);
			}
		}

		@Override
		public void b() {
			try {
				this.b.c();
			} catch (RemoteException e) {
				throw new u(e);
			}
		}

		public com.google.android.gms.c.a.d f() {
			return this.b;
		}

		@Override
		public void c() {
			try {
				this.b.d();
			} catch (RemoteException e) {
				throw new u(e);
			}
		}

		@Override
		public void d() {
			try {
				this.b.e();
			} catch (RemoteException e) {
				throw new u(e);
			}
		}

		@Override
		public void e() {
			try {
				this.b.f();
			} catch (RemoteException e) {
				throw new u(e);
			}
		}
	}
}
