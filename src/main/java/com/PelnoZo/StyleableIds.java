package com.PelnoZo;

/**
* Attribute resource ids of the app's styleable.
*/
public final class StyleableIds {

  public static final int[] attrIds = {
    2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978
  };
}
