// Stand-in for the AdColony SDK (not the real SDK): the zone a request was not filled for.
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }
}
