/*
 * Holds two fixed attribute id arrays whose order must be kept, since styled attribute values are
 * read back by position.
 */
package com.beldetix.zhuanqubao.core.ui;

// styleable 属性 id 数组，按声明顺序排列
public final class StyleableAttrs {

    public static final int[] attrIdsPrimary = new int[]{2130904126, 2130904127};

    public static final int[] attrIdsSecondary = new int[]{
            16842901,
            16842903,
            16842904,
            16842964,
            2130903995,
            2130903996,
            2130903997
    };
}
