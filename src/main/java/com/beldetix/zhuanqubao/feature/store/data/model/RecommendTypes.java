/*
 * String constants naming store content categories; source retention means only the inlined
 * constants survive compilation, not the annotation itself.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RecommendTypes {
    String GAME = "game";
    String APP = "app";
    String NOVEL = "novel";
    String SHORT_PLAY = "ixdatra";
    String LIGHT_GAME = "lightgame";
    String RECOMMEND = "recommend";
    String INTEGRATED = "integrated";
}
