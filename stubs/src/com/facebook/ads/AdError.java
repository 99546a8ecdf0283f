/* Stand-in for the ad service: it shows no ad. */
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the Audience Network SDK's AdError, which offers
 * getErrorCode and getErrorMessage.
 */
public class AdError {
}
