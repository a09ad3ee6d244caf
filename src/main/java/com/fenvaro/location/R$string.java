/*
 * Holds the integer resource id of the network-unavailable message string.
 */
package com.fenvaro.location;

public abstract class R$string {
   public static int network_not_available = 2131886732;
}
