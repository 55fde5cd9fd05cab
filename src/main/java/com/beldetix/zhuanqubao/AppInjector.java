/*
 * Declares a Hilt entry point in the singleton component whose single method injects the fields of
 * a MoneyAppstoreApplication instance.
 */
package com.beldetix.zhuanqubao;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = MoneyAppstoreApplication.class)
@GeneratedEntryPoint
public interface AppInjector {
    void injectMoneyAppstoreApplication(MoneyAppstoreApplication moneyAppstoreApplication);
}
