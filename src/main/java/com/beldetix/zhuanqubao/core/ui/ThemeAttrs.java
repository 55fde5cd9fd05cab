/*
 * Holds two public int arrays of attribute ids, with two and three entries respectively.
 */
package com.beldetix.zhuanqubao.core.ui;

// Styleable attribute id sets.
public final class ThemeAttrs {

    public static final int[] pairAttrs = {
            2130904123,
            2130904124
    };

    public static final int[] tripleAttrs = {
            16842901,
            16842904,
            16842964
    };

}
