package com.yl.lib.privacy_proxy;

public final class R {
  private R(){}

  public static final class id{
    public static final int bottom = 0x5306000d;
    public static final int left = 0x53060088;
    public static final int progress_circular = 0x530600d0;
    public static final int right = 0x530600da;
    public static final int text = 0x530600ec;
    public static final int title = 0x53060118;
    public static final int top = 0x5306011d;

    private id(){}
  }
}
