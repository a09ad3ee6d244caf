package com.fenvaro.tools.skin.core;

public final class R {
  private R() {}
  
  public static final class attr {
    public static int skinnable = 2130969676;
    
    public static int srcCompat = 2130969691;
    
    public static int textAllCaps = 2130969931;
    
    private attr() {}
  }
  
  public static final class color {
    public static int skin_material_card_view_ripple = 2131100643;
    
    private color() {}
  }
  
  public static final class styleable {
    public static int SkinBackgroundHelper_android_background = 0;
    
    public static int SkinCompatImageView_android_src = 0;
    
    public static int SkinCompatImageView_srcCompat = 1;
    
    public static int SkinCompatProgressBar_android_indeterminateDrawable = 0;
    
    public static int SkinCompatProgressBar_android_progressDrawable = 1;
    
    public static int SkinSupportable_skinnable = 0;
    
    public static int SkinTextAppearance_android_shadowColor = 5;
    
    public static int SkinTextAppearance_android_shadowDx = 6;
    
    public static int SkinTextAppearance_android_shadowDy = 7;
    
    public static int SkinTextAppearance_android_shadowRadius = 8;
    
    public static int SkinTextAppearance_android_textColor = 3;
    
    public static int SkinTextAppearance_android_textColorHint = 4;
    
    public static int SkinTextAppearance_android_textSize = 0;
    
    public static int SkinTextAppearance_android_textStyle = 2;
    
    public static int SkinTextAppearance_android_typeface = 1;
    
    public static int SkinTextAppearance_textAllCaps = 9;
    
    public static int SkinTextHelper_android_drawableBottom = 2;
    
    public static int SkinTextHelper_android_drawableEnd = 6;
    
    public static int SkinTextHelper_android_drawableLeft = 3;
    
    public static int SkinTextHelper_android_drawableRight = 4;
    
    public static int SkinTextHelper_android_drawableStart = 5;
    
    public static int SkinTextHelper_android_drawableTop = 1;
    
    public static int SkinTextHelper_android_textAppearance = 0;
    
    public static int[] SkinBackgroundHelper = new int[] { 16842964 };
    
    public static int[] SkinCompatImageView = new int[] { 16843033, 2130969691 };
    
    public static int[] SkinCompatProgressBar = new int[] { 16843067, 16843068 };
    
    public static int[] SkinSupportable = new int[] { 2130969676 };
    
    public static int[] SkinTextAppearance = new int[] { 
        16842901, 16842902, 16842903, 16842904, 16842906, 16843105, 16843106, 16843107, 16843108, 2130969931 };
    
    public static int[] SkinTextHelper = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    
    private styleable() {}
  }
}
