/*
 * Groups the strokeColor and strokeWidth attribute ids into one array.
 */
package com.jalsario.words.journey;

public final class StyleableIds {

  public static final int[] attributeIds =
      new int[] {
         R.attr.strokeColor,
         R.attr.strokeWidth
      };
}
