package entrypoint;

import app.startup2.InitChain;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Reaches the start-up init chain from places Hilt does not inject: the androidx.startup
 * initializer and the application's deferred start.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface InitEntryPoint {
    InitChain initManager();
}
