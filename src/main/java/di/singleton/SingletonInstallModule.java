package di.singleton;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Hilt SingletonComponent 安装入口。
 */
@InstallIn(SingletonComponent.class)
public final class SingletonInstallModule {
}
