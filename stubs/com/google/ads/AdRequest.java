// Stand-in for the AdMob SDK (legacy com.google.ads API): a request handed to loadAd; it carries
// nothing here.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
