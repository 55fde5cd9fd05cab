/*
 * Holds a repository obtained once from x_2.b with the application context, at construction.
 */
package app.download3;

import android.content.Context;

import dagger.hilt.android.qualifiers.ApplicationContext;

import t1.x_2;

public final class DownloadRepositoryProvider {
    public final x_2 repository;

    public DownloadRepositoryProvider(@ApplicationContext Context context) {
        this.repository = x_2.b(context);
    }
}
