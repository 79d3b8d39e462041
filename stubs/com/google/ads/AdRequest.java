// Stand-in for the ad service's request (see AdView): carries nothing, as no ad is fetched.
package com.google.ads;

public class AdRequest {
}
