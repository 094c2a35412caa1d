// Stand-in for the AppBrain SDK: one part's colours: a gradient (a), a border (b) and a text
// colour (c). ap.a() hands out a fresh one, which its setters fill and a() returns.
package com.appbrain.a;

public class aq {

	int[] a;

	int b;

	int c;

	aq a(int top, int bottom) {
		a = new int[] { top, bottom };
		return this;
	}

	aq a(int text) {
		c = text;
		return this;
	}

	aq b(int border) {
		b = border;
		return this;
	}

	aq a() {
		return this;
	}
}
