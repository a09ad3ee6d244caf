/*
 * Maps each recycler view attribute to its position in the RecyclerView id array. Reading a styled
 * attribute set by index then finds the value that belongs to that attribute.
 */
package androidx.recyclerview;

public abstract class R$styleable {
   public static int RecyclerView_android_clipToPadding = 1;
   public static int RecyclerView_android_descendantFocusability = 2;
   public static int RecyclerView_android_orientation = 0;
   public static int RecyclerView_fastScrollEnabled = 3;
   public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
   public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
   public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
   public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
   public static int RecyclerView_layoutManager = 8;
   public static int RecyclerView_reverseLayout = 9;
   public static int RecyclerView_spanCount = 10;
   public static int RecyclerView_stackFromEnd = 11;
   /**
    * Order matters here, because each index constant above points into this array. For example,
    * RecyclerView_spanCount = 10 reads the eleventh entry.
    */
   public static int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969240, 2130969608, 2130969681, 2130969737};
}
