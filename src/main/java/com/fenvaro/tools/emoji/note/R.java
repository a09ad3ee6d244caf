package com.fenvaro.tools.emoji.note;

public final class R {
  public static final class drawable {
    public static int emoji_blueprint;
    
    public static int emoji_blueprint_2;
    
    public static int emoji_blueprint_3;
    
    public static int emoji_cute;
    
    public static int emoji_google_sheet_10;
    
    public static int emoji_google_sheet_11;
    
    public static int emoji_google_sheet_12;
    
    public static int emoji_google_sheet_13;
    
    public static int emoji_google_sheet_28;
    
    public static int emoji_google_sheet_32;
    
    public static int emoji_google_sheet_33;
    
    public static int emoji_google_sheet_35;
    
    public static int emoji_google_sheet_39;
    
    public static int emoji_google_sheet_40;
    
    public static int emoji_google_sheet_41;
    
    public static int emoji_google_sheet_44;
    
    public static int emoji_google_sheet_45;
    
    public static int emoji_google_sheet_5;
    
    public static int emoji_google_sheet_55;
    
    public static int emoji_google_sheet_56;
    
    public static int emoji_google_sheet_58;
    
    public static int emoji_google_sheet_6;
    
    public static int emoji_google_sheet_60;
    
    public static int emoji_google_sheet_7;
    
    static {
      emoji_blueprint = 2131230950;
      emoji_blueprint_2 = 2131230951;
      emoji_blueprint_3 = 2131230952;
      emoji_cute = 2131230953;
      emoji_google_sheet_10 = 2131230954;
      emoji_google_sheet_11 = 2131230955;
      emoji_google_sheet_12 = 2131230956;
      emoji_google_sheet_13 = 2131230957;
      emoji_google_sheet_28 = 2131230958;
      emoji_google_sheet_32 = 2131230959;
      emoji_google_sheet_33 = 2131230960;
      emoji_google_sheet_35 = 2131230961;
      emoji_google_sheet_39 = 2131230962;
      emoji_google_sheet_40 = 2131230963;
      emoji_google_sheet_41 = 2131230964;
      emoji_google_sheet_44 = 2131230965;
      emoji_google_sheet_45 = 2131230966;
      emoji_google_sheet_5 = 2131230967;
      emoji_google_sheet_55 = 2131230968;
      emoji_google_sheet_56 = 2131230969;
      emoji_google_sheet_58 = 2131230970;
      emoji_google_sheet_6 = 2131230971;
      emoji_google_sheet_60 = 2131230972;
      emoji_google_sheet_7 = 2131230973;
    }
  }
}
