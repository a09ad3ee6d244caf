package com.fenvaro.tools.emoji.core;

public final class R {
  public static final class id {
    public static int close_iv;
    
    public static int emoji_iv;
    
    public static int emoji_list_view;
    
    public static int emoji_tab;
    
    public static int emoji_vp;
    
    public static int item_emoji_layout;
    
    static {
      close_iv = 2131296533;
      emoji_iv = 2131296674;
      emoji_list_view = 2131296675;
      emoji_tab = 2131296676;
      emoji_vp = 2131296677;
      item_emoji_layout = 2131296920;
    }
  }
  
  public static final class layout {
    public static int emoji_view;
    
    public static int fragment_emojis;
    
    public static int item_emoji;
    
    static {
      emoji_view = 2131492965;
      fragment_emojis = 2131492967;
      item_emoji = 2131492995;
    }
  }
}
