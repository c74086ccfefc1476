/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): the type of
 * what an ad listener is told about. It serves no ad.
 */
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad.
 */
public interface Ad {
}
