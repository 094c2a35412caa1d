// Stand-in for the AppBrain SDK: the texts the SDK hides, by number and language. The stand-in
// holds none of them, so every text is empty.
package com.appbrain.a;

public class af {

	public static String a(int id, String language) {
		return "";
	}
}
