/*
 * Adapts a Bundle reply into a list of category strings for a ResultCallback<List<String>>.
 * onSuccess reads the "categories" string list, replacing a missing one with an empty list so the
 * listener never gets null; onError wraps the error through CategoryRepository.buildException,
 * which supplies a resource message when the cause has none.
 */
package app.ixdatra;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public final class CategoryCallback implements ResultCallback {
    public final ResultCallback<List<String>> listener;
    public final CategoryRepository repository;

    public CategoryCallback(CategoryRepository repo, ResultCallback<List<String>> cb) {
        this.repository = repo;
        this.listener = cb;
    }

    @Override
    public final void onSuccess(Object obj) {
        Bundle bundle = (Bundle) obj;
        ArrayList stringArrayList = bundle.getStringArrayList("categories");
        ArrayList categories = stringArrayList;
        if (stringArrayList == null) {
            categories = new ArrayList();
        }
        this.listener.onSuccess(categories);
    }

    @Override
    public final void onError(Throwable th) {
        IllegalStateException e = CategoryRepository.buildException(this.repository, th);
        this.listener.onError(e);
    }
}
