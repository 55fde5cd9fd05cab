/*
 * Empty class that only carries the AggregatedRoot annotation, which records the application class
 * marked with HiltAndroidApp as a Hilt root and ties it to the SingletonComponent in the
 * dagger.hilt.components package.
 */
package dagger.hilt.internal.aggregatedroot.codegen;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

@AggregatedRoot(originatingRoot = "com.beldetix.zhuanqubao.MoneyAppstoreApplication", originatingRootPackage = "com.beldetix.zhuanqubao", originatingRootSimpleNames = "MoneyAppstoreApplication", root = "com.beldetix.zhuanqubao.MoneyAppstoreApplication", rootAnnotation = HiltAndroidApp.class, rootComponentPackage = "dagger.hilt.components", rootComponentSimpleNames = "SingletonComponent", rootPackage = "com.beldetix.zhuanqubao", rootSimpleNames = "MoneyAppstoreApplication")
public class _com_beldetix_zhuanqubao_MoneyAppstoreApplication {
}
