/*
 * Holds the integer resource id of the drawer layout's default style attribute.
 */
package androidx.drawerlayout;

public abstract class R$attr {
   public static int drawerLayoutStyle = 2130969000;
}
