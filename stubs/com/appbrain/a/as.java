// Stand-in for the AppBrain SDK: the colours of the screen's four parts, gathered for ap.
package com.appbrain.a;

public class as {

	aq a;

	aq b;

	aq c;

	aq d;

	as(byte unused) {
	}

	as a(aq background) {
		a = background;
		return this;
	}

	as b(aq body) {
		b = body;
		return this;
	}

	as c(aq confirm) {
		c = confirm;
		return this;
	}

	as d(aq later) {
		d = later;
		return this;
	}
}
