package api;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * 安装到 SingletonComponent 的 Hilt 模块。
 */
@Module
@InstallIn(SingletonComponent.class)
public final class NetworkModule {

}
