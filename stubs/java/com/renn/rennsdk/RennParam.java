/*
 * Stand-in for the Renren Android SDK v2 (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 */
package com.renn.rennsdk;

public abstract class RennParam {
}
