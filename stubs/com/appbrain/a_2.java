// Stand-in for the AppBrain SDK: the base of an SDK screen shown in a host activity. a() builds
// it, a(int) takes a key (true when consumed), b() is the teardown hook.
package com.appbrain;

public class a_2 {

	public void a() {
	}

	public boolean a(int keyCode) {
		return false;
	}

	public void b() {
	}
}
