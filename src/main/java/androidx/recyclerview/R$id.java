/*
 * Holds one integer id resource, named for the item touch helper's previous elevation.
 */
package androidx.recyclerview;

public abstract class R$id {
   public static int item_touch_helper_previous_elevation = 2131296924;
}
