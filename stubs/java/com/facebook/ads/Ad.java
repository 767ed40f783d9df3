// Stand-in for the Audience Network SDK's Ad: what every listener call names as its source. The
// app only passes it through, so it has no members.
package com.facebook.ads;

/**
 * The SDK's Ad declares destroy and getPlacementId, which this empty interface lacks.
 */
public interface Ad {
}
