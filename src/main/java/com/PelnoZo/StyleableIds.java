/*
 * Holds one public constant array of eleven attribute resource ids from R.attr in a fixed order.
 */
package com.PelnoZo;

/**
* Attribute resource ids of the app's styleable.
*/
public final class StyleableIds {

  public static final int[] attrIds = {
    R.attr.unusedAttr0, R.attr.unusedAttr1, R.attr.switchMinHeight, R.attr.thumb, R.attr.track, R.attr.textOn, R.attr.textOff, R.attr.thumbPadding, R.attr.switchTextAppearance, R.attr.switchMinWidth, R.attr.switchPadding
  };
}
