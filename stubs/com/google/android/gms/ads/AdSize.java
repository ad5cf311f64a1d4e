// Stand-in for the ad service's AdSize: only the banner size that the app asks for.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
