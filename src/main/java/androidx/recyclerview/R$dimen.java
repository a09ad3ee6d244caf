/*
 * Holds integer resource ids of dimensions for fast-scroll sizing and for the item touch helper's
 * drag and swipe velocity limits.
 */
package androidx.recyclerview;

public abstract class R$dimen {
   public static int fastscroll_default_thickness = 2131165335;
   public static int fastscroll_margin = 2131165336;
   public static int fastscroll_minimum_range = 2131165337;
   public static int item_touch_helper_max_drag_scroll_per_frame = 2131165352;
   public static int item_touch_helper_swipe_escape_max_velocity = 2131165353;
   public static int item_touch_helper_swipe_escape_velocity = 2131165354;
}
