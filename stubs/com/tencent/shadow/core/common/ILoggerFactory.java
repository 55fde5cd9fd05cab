// Stand-in for Tencent Shadow's com.tencent.shadow.core.common.ILoggerFactory (not served by Maven Central).
package com.tencent.shadow.core.common;

public interface ILoggerFactory {
    Logger getLogger(String name);
}
