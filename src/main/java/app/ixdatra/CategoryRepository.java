/*
 * Sends drama-data requests through PluginBridge and reports results through ResultCallback.
 * loadDramas passes an action code and parameters, turns each Bundle in the reply's "items" list
 * into an IxdaTraInfo, and forwards failures wrapped by buildException, which CategoryCallback
 * also uses. The application context is kept to read the fallback error message.
 */
package app.ixdatra;

import android.content.Context;
import android.os.Bundle;

import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.shadow.PluginBridge;

import java.util.ArrayList;
import java.util.List;

import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import callback.ResultCallback;

public final class CategoryRepository {
    public final PluginBridge api;
    public final Context context;

    public CategoryRepository(@ApplicationContext Context context, PluginBridge api) {
        this.context = context.getApplicationContext();
        this.api = api;
    }

    public static IllegalStateException buildException(CategoryRepository repository, Throwable th) {
        String message = th.getMessage();
        // A null, empty or whitespace-only message such as "  " is replaced with the localized
        // ixdatra_sdk_request_failed string; the original Throwable stays attached as the cause.
        if (message == null || message.trim().isEmpty()) {
            message = repository.context.getString(R.string.ixdatra_sdk_request_failed);
        }
        return new IllegalStateException(message, th);
    }

   /**
    * Turns the Bundle reply of api.request into IxdaTraInfo entries, keeping item order.
    */
   public final void loadDramas(int requestCode, Bundle params, final ResultCallback<List<IxdaTraInfo>> callback) {
        // Each reply leads to one call on callback: onSuccess with a possibly empty list, or
        // onError.
        api.sendIxdaTraAction(requestCode, params, new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                ArrayList items = result.getParcelableArrayList("items");
                ArrayList drama = new ArrayList();
                // A missing or empty items list still succeeds, with an empty list rather than an
                // error.
                if (items == null || items.isEmpty()) {
                    callback.onSuccess(drama);
                } else {
                    // Items keep their reply order; null entries are skipped, so three items with
                    // one null give two IxdaTraInfo objects.
                    for (Object obj : items) {
                        Bundle bundle = (Bundle) obj;
                        if (bundle == null) {
                            continue;
                        } else {
                            String title = bundle.getString("title");
                            String coverImage = bundle.getString("coverImage");
                            String type = bundle.getString("type");
                            String description = bundle.getString("description");
                            // Missing strings become "" and missing numbers 0 or false, so
                            // IxdaTraInfo never gets null text.
                            IxdaTraInfo ixdaTraInfo = new IxdaTraInfo(
                                    bundle.getLong("dramaId", 0),
                                    title == null ? "" : title,
                                    coverImage == null ? "" : coverImage,
                                    bundle.getInt("totalEpisodes", 0), bundle.getInt("freeSet", 0),
                                    bundle.getInt("unlockIndex", 0),
                                    bundle.getInt("currentIndex", 0),
                                    type == null ? "" : type,
                                    description == null ? "" : description,
                                    bundle.getLong("groupId", 0),
                                    bundle.getBoolean("potential", false),
                                    bundle.getLong("createTimeMillis", 0));
                            drama.add(ixdaTraInfo);
                        }
                    }
                    callback.onSuccess(drama);
                }
            }

            @Override
            public void onError(Throwable error) {
                // Every failure reaches the caller as an IllegalStateException with the original
                // error as its cause.
                IllegalStateException ex = buildException(CategoryRepository.this, error);
                callback.onError(ex);
            }
        });
    }
}
