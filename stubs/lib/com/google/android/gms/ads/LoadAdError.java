/* Stand-in for Google Mobile Ads (not served here): a plain stand-in that lets the app run. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {}
