/*
 * Groups arrays of attribute ids with index constants used when reading styled attributes. Each
 * index names a position in its matching array.
 */
package androidx.drawerlayout;

public abstract class R$styleable {
   /**
    * Has no initializer, so it is 0 and picks the single entry of the DrawerLayout array.
    */
   public static int DrawerLayout_elevation;
   public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968628, 2130969230};
   public static int[] DrawerLayout = new int[]{2130969009};
   public static int[] FontFamily = new int[]{2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114};
   public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969106, 2130969115, 2130969116, 2130969117, 2130970076};
   public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static int[] GradientColorItem = new int[]{16843173, 16844052};
}
