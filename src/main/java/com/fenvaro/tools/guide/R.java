package com.fenvaro.tools.guide;

public final class R {
  public static final class layout {
    public static int tip_text;
    
    static {
      tip_text = 2131493186;
    }
  }
}
