/*
 * Holds map options: a map type, a camera value and ten flags kept as Boolean, null until set. An
 * instance comes from the no-argument constructor plus chained setters, from layout attributes via
 * a(Context, AttributeSet), or from a parcel through e's package-private constructor. Flags are
 * converted to and from bytes by com.google.android.gms.c.a.h.a for parcelling, and writeToParcel
 * picks i or e as writer depending on x.a().
 */
package com.google.android.gms.c;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.util.AttributeSet;

import com.google.android.gms.c.a.x;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class d implements SafeParcelable {

	public static final e CREATOR = new e();
	/**
	 * Version code: 1 for options built in code, otherwise whatever the parcel carried.
	 */
	private final int a;
	private com.google.android.gms.c.b.c e_3;
	/**
	 * Map type, -1 until a value is set.
	 */
	private int d;
	private Boolean b;
	private Boolean c_3;
	private Boolean f;
	private Boolean g;
	private Boolean h_3;
	private Boolean i_3;
	private Boolean j;
	private Boolean k;

	public d() {
		this.d = -1;
		this.a = 1;
	}

	/**
	 * The number in each flag name is the parcel field id e reads and writes; for example, flag6
	 * lands in f, which d() returns for id 6.
	 */
	d(int versionCode, byte flag2, byte flag3, int mapType, com.google.android.gms.c.b.c camera,
			   byte flag6, byte flag7, byte flag8, byte flag9, byte flag10, byte flag11) {
		this.d = -1;
		this.a = versionCode;
		this.b = com.google.android.gms.c.a.h.a(flag2);
		this.c_3 = com.google.android.gms.c.a.h.a(flag3);
		this.d = mapType;
		this.e_3 = camera;
		this.f = com.google.android.gms.c.a.h.a(flag6);
		this.g = com.google.android.gms.c.a.h.a(flag7);
		this.h_3 = com.google.android.gms.c.a.h.a(flag8);
		this.i_3 = com.google.android.gms.c.a.h.a(flag9);
		this.j = com.google.android.gms.c.a.h.a(flag10);
		this.k = com.google.android.gms.c.a.h.a(flag11);
	}

	/**
	 * Returns null when there are no attributes. Only attribute indices present in the array
	 * override a value, and indices do not follow setter order: for example, index 7 goes to h,
	 * which sets k, written as field 11. The camera is always set from c.b.c.a, and the array is
	 * recycled only after every read.
	 */
	public static d a(Context context, AttributeSet attributes) {
		if (attributes == null) {
			return null;
		} else {
			TypedArray array = context.getResources().obtainAttributes(attributes,
					com.google.android.gms.a_2.b_2.MapAttrs);
			d options = new d();
			if (array.hasValue(0)) {
				options.a(array.getInt(0, -1));
			}

			if (array.hasValue(13)) {
				options.a(array.getBoolean(13, false));
			}

			if (array.hasValue(12)) {
				options.b(array.getBoolean(12, false));
			}

			if (array.hasValue(6)) {
				options.d(array.getBoolean(6, true));
			}

			if (array.hasValue(7)) {
				options.h(array.getBoolean(7, true));
			}

			if (array.hasValue(8)) {
				options.e(array.getBoolean(8, true));
			}

			if (array.hasValue(9)) {
				options.g(array.getBoolean(9, true));
			}

			if (array.hasValue(11)) {
				options.f(array.getBoolean(11, true));
			}

			if (array.hasValue(10)) {
				options.c(array.getBoolean(10, true));
			}

			options.a(com.google.android.gms.c.b.c.a(context, attributes));
			array.recycle();
			return options;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public d a(com.google.android.gms.c.b.c camera) {
		this.e_3 = camera;
		return this;
	}

	public com.google.android.gms.c.b.c k() {
		return this.e_3;
	}

	/**
	 * Getter and setter letters do not match: i() reads k, which h() sets, and d() reads f, which
	 * c() sets; check the field before pairing them.
	 */
	byte i() {
		return com.google.android.gms.c.a.h.a(this.k);
	}

	public d h(boolean flag11) {
		this.k = Boolean.valueOf(flag11);
		return this;
	}

	byte b() {
		return com.google.android.gms.c.a.h.a(this.b);
	}

	public d a(boolean flag2) {
		this.b = Boolean.valueOf(flag2);
		return this;
	}

	byte c() {
		return com.google.android.gms.c.a.h.a(this.c_3);
	}

	public d b(boolean flag3) {
		this.c_3 = Boolean.valueOf(flag3);
		return this;
	}

	byte d() {
		return com.google.android.gms.c.a.h.a(this.f);
	}

	public d c(boolean flag6) {
		this.f = Boolean.valueOf(flag6);
		return this;
	}

	byte e() {
		return com.google.android.gms.c.a.h.a(this.g);
	}

	public d d(boolean flag7) {
		this.g = Boolean.valueOf(flag7);
		return this;
	}

	byte f() {
		return com.google.android.gms.c.a.h.a(this.h_3);
	}

	public d e(boolean flag8) {
		this.h_3 = Boolean.valueOf(flag8);
		return this;
	}

	byte g() {
		return com.google.android.gms.c.a.h.a(this.i_3);
	}

	public d f(boolean flag9) {
		this.i_3 = Boolean.valueOf(flag9);
		return this;
	}

	byte h() {
		return com.google.android.gms.c.a.h.a(this.j);
	}

	public d g(boolean flag10) {
		this.j = Boolean.valueOf(flag10);
		return this;
	}

	public int j() {
		return this.d;
	}

	public d a(int mapType) {
		this.d = mapType;
		return this;
	}

	/**
	 * Parcel writers use this version code for field 1.
	 */
	int a() {
		return this.a;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Both writers produce the same field ids and order, so either output can be read by e.
		if (x.a()) {
			i.a(this, parcel, flags);
		} else {
			e.a(this, parcel, flags);
		}

	}
}
