/*
 * Holds one integer id resource, named for the view tree lifecycle owner.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
   public static int view_tree_lifecycle_owner = 2131297593;
}
