/* Stand-in for the Facebook mediation adapter of Google Mobile Ads (not served here): an empty class. */
package com.google.ads.mediation.facebook;

public class FacebookAdapter {}
