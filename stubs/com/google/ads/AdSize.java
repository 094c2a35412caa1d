// Stand-in for the AdMob SDK (legacy com.google.ads API): the banner size passed to AdView.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
