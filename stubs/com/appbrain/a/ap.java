// Stand-in for the AppBrain SDK: the screen's colour theme: background (b), body (c), stay
// button (d) and later button (e). ap.a() starts one part's colours.
package com.appbrain.a;

public class ap {

	final aq b;

	final aq c;

	final aq d;

	final aq e;

	ap(as spec, byte unused) {
		b = spec.a;
		c = spec.b;
		d = spec.c;
		e = spec.d;
	}

	static aq a() {
		return new aq();
	}
}
