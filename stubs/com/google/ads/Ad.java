// Stand-in for the AdMob SDK (legacy com.google.ads API): the common type of its ads, here only
// what the game compares against.
package com.google.ads;

public interface Ad {
}
