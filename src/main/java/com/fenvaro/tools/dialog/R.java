package com.fenvaro.tools.dialog;

public final class R {
  public static final class id {
    public static int dialog_negative_layout;
    
    public static int dialog_negative_tv;
    
    public static int dialog_neutral_layout;
    
    public static int dialog_neutral_tv;
    
    public static int dialog_positive_layout;
    
    public static int dialog_positive_tv;
    
    static {
      dialog_negative_layout = 2131296623;
      dialog_negative_tv = 2131296624;
      dialog_neutral_layout = 2131296626;
      dialog_neutral_tv = 2131296627;
      dialog_positive_layout = 2131296629;
      dialog_positive_tv = 2131296630;
    }
  }
}
