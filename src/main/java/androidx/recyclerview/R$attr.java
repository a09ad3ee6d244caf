/*
 * Holds the integer resource id of the recycler view's default style attribute.
 */
package androidx.recyclerview;

public abstract class R$attr {
   public static int recyclerViewStyle = 2130969602;
}
