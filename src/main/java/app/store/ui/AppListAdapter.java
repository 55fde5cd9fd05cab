/*
 * ListAdapter for store app lists with two kinds of row: keyword suggestion rows (view type 1) and
 * app info rows with a download button. submitList rebuilds a map from each app's key to the
 * legacy list key, stamps every item with sourceFrom, then hands a copy of the list to ListAdapter
 * for diffing. While attached to a RecyclerView, the adapter subscribes to installed-app changes
 * and answers them with PAYLOAD_DOWNLOAD partial rebinds. On detach it ends that subscription and
 * clears the download bindings of visible rows. Payload binds refresh only the keyword highlight
 * or only the download button.
 */
package app.store.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.u0_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListAdapter;

import app.recycler.snap.SnapScrollHelper;
import app.runner.GeneralUtils;
import app.util.FileSizeFormatter;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.ClickDispatcher;
import com.beldetix.zhuanqubao.feature.store.search.ui.ResultClickListener;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchBarListener;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.store.download.RemoveListenerAction;
import app.store.download.StoreDownloadHelper;
import app.store.download.StoreEntryPoint;

public final class AppListAdapter extends ListAdapter<AppInfo, RecyclerView.ViewHolder> {

    /**
     * Marker objects with no data; payloads.contains finds them by identity, so only these exact
     * instances trigger partial rebinds.
     */
    public static final Object PAYLOAD_KEYWORD = new Object();
    public static final Object PAYLOAD_DOWNLOAD = new Object();

    /**
     * Returning 1 selects the keyword row; any other value builds an app info row.
     */
    public interface ViewTypeResolver {
        int resolveViewType(AppInfo item, int position);
    }

    public interface ItemClickListener {
        void onItemClick(AppInfo item, int position);
    }

    /**
     * The default sends every item to the app info row.
     */
    public ViewTypeResolver viewTypeResolver =
        (item, position) -> 0;
    /**
     * When empty, keyword rows show the plain name with no highlighting.
     */
    public String keyword = "";
    public ItemClickListener itemListener;
    public SearchBarListener keywordListener;
    // Stamped onto every submitted item as the surface it is shown in
    public String sourceFrom;
    public String listKey = "store_list";
    public String legacyListKey = "store_list:legacy";

    /**
     * Rebuilt from scratch on every submitList; each non-keyword item's buildKey value maps to
     * legacyListKey.
     */
    public final HashMap<String, String> keyToListKey = new HashMap<>();

    /**
     * Handle for the installed-apps listener; non-null only between attach and detach.
     */
    public RemoveListenerAction installedAppsSubscription;
    public final SnapScrollHelper exposureTracker =
        new SnapScrollHelper();

    public final StoreDownloadHelper downloadButtonBinder = new StoreDownloadHelper();

    public AppListAdapter(int type) {
        super(new AppInfoDiffCallback());
        // Stable ids require getItemId to return the same value for the same app across
        // submissions.
        setHasStableIds(true);
    }

    @Override
    public void submitList(List<AppInfo> newList, Runnable commitCallback) {
        // Cleared first so keys from the previous list do not survive into the new one.
        keyToListKey.clear();
        String codeParam = legacyListKey;
        // Map every app item's key to the legacy list key
        for (AppInfo bean : newList != null ? newList : new ArrayList<AppInfo>()) {
            // Keyword rows are skipped, and so are blank keys; duplicate keys map to the same
            // value, so only one entry is kept.
            if (bean != null && !bean.isKeywordItem()) {
                String keyParam = buildKey(bean);
                if (keyParam != null && !keyParam.trim().isEmpty()) {
                    keyToListKey.put(keyParam, codeParam);
                }
            }
        }
        // ListAdapter receives its own copy of the list, while the items inside it are the same
        // objects the caller holds; a null list clears the adapter.
        submitStamped(newList != null ? new ArrayList<>(newList) : null, commitCallback);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the app id, falls back to the package name, and is -1
        // (RecyclerView.NO_ID) when neither exists. For example, app id "123" gives
        // "123".hashCode() = 48690.
        AppInfo item = getItem(position);
        String appId = null;
        if (item != null) {
            appId = item.getAppId();
        }
        if (appId == null) {
            appId = item != null ? item.getPackageName() : null;
        }
        return appId != null ? appId.hashCode() : -1L;
    }

    @Override
    public int getItemViewType(int position) {
        AppInfo item = getItem(position);
        // With no resolver every row is type 0, an app info row.
        return viewTypeResolver != null ? viewTypeResolver.resolveViewType(item, position) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 1 is the keyword row
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_app_list_type_keyword, parent, false);
            KeywordViewHolder holder = new KeywordViewHolder(view);
            ImageView keywordIcon = view.findViewById(R.id.keywordIcon);
            holder.keywordText = view.findViewById(R.id.keywordText);
            return holder;
        }

        // Every view type other than 1 lands here; the views are looked up once and kept on the
        // holder so binding does not search for them.
        View view = inflater.inflate(R.layout.item_app_list_type_info, parent, false);
        AppViewHolder holder = new AppViewHolder(view);
        holder.appIcon = view.findViewById(R.id.appIcon);
        holder.appNameText = view.findViewById(R.id.appName);
        holder.appDescText = view.findViewById(R.id.appDesc);
        holder.downloadCountText = view.findViewById(R.id.appDownloadCount);
        holder.appSizeText = view.findViewById(R.id.appSize);
        holder.downloadButton = view.findViewById(R.id.appDownload);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            View view = appHolder.itemView;
            AppInfo item = getItem(position);
            Context context = view.getContext();
            appHolder.appNameText.setText(item.getAppName());
            appHolder.appDescText.setText(
                TextUtils.isEmpty(item.getContent()) ? "" : item.getContent()
            );
            appHolder.downloadCountText.setText(GeneralUtils.formatCount(context, item.getDownloadCount()));
            appHolder.appSizeText.setText(FileSizeFormatter.formatSizeString(item.getSize()));
            // The same placeholder shows while the icon loads and stays if the load fails.
            com.bumptech.glide.Glide.with(context)
                .load(item.getIconUrl())
                .placeholder(R.drawable.bg_recommend_placeholder)
                .error(R.drawable.bg_recommend_placeholder)
                .into(appHolder.appIcon);
            // Binds the button to this item; onViewRecycled clears the binding again.
            this.downloadButtonBinder.bindButton(appHolder.downloadButton, item);
            view.setOnClickListener(new ResultClickListener(this, item, appHolder));
        } else if (holder instanceof KeywordViewHolder) {
            KeywordViewHolder keywordHolder = (KeywordViewHolder) holder;
            bindKeyword(keywordHolder, getItem(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A keyword payload refreshes only the highlight, and a download payload refreshes only
        // the button. A payload that does not fit the holder falls through to a full bind. For
        // example, PAYLOAD_DOWNLOAD sent to a keyword row re-runs bindKeyword.
        if (!payloads.isEmpty()) {
            if (payloads.contains(PAYLOAD_KEYWORD) && holder instanceof KeywordViewHolder) {
                bindKeyword((KeywordViewHolder) holder, getItem(position));
                return;
            }
            if (payloads.contains(PAYLOAD_DOWNLOAD) && holder instanceof AppViewHolder) {
                AppViewHolder appHolder = (AppViewHolder) holder;
                AppInfo item = getItem(position);
                downloadButtonBinder.bindButton(appHolder.downloadButton, item);
                return;
            }
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Rows still on screen are never passed to onViewRecycled, so their button bindings are
        // cleared here.
        exposureTracker.detach();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof AppViewHolder) {
                AppViewHolder appHolder = (AppViewHolder) holder;
                StoreDownloadButton button = appHolder.downloadButton;
                StoreDownloadHelper.clearBinding(button);
            }
        }
        // The subscription is ended and the field reset, so the next attach starts a fresh one
        // instead of adding a second listener.
        if (installedAppsSubscription != null) {
            installedAppsSubscription.onComplete();
            installedAppsSubscription = null;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            StoreDownloadButton button = appHolder.downloadButton;
            StoreDownloadHelper.clearBinding(button);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The entry point is looked up from the application, so it does not depend on the hosting
        // view's context.
        Context context = recyclerView.getContext().getApplicationContext();
        StoreEntryPoint entryPoint = EntryPointAccessors.fromApplication(
            context,
            StoreEntryPoint.class
        );
        installedAppsSubscription = entryPoint.installedAppsManager()
            // As InstalledAppsCallback kind 2: rows rebind their download buttons in part.
            .addListener(apps -> {
                // An empty list needs no notify; otherwise every row, from 0 to the end, gets the
                // download payload.
                if (getItemCount() > 0) notifyItemRangeChanged(0, getItemCount(), PAYLOAD_DOWNLOAD);
            });
        u0_2 observer =
            new u0_2(11, this);
        // Starts exposure tracking on this RecyclerView; detach stops it first.
        exposureTracker.attach(recyclerView, this, observer);
    }

    // Stamps the items, then hands them to ListAdapter.submitList.
    private void submitStamped(List<AppInfo> modelList, Runnable commitCallback) {
        // With no sourceFrom set, items are submitted as they are; null entries are skipped.
        if (sourceFrom != null && modelList != null) {
            for (int i = 0, size = modelList.size(); i < size; i++) {
                AppInfo item = modelList.get(i);
                if (item != null) {
                    item.setFrom(sourceFrom);
                }
            }
        }
        // AppInfoDiffCallback does not compare the stamped from value, so stamping alone never
        // causes a rebind.
        super.submitList(modelList, commitCallback);
    }

    public static String buildKey(AppInfo item) {
        String packageName = item.getPackageName();
        String dspCode = item.getDspCode();
        // A blank package name falls back to the app id, which can itself be null. Otherwise the
        // key is package:versionCode:dspCode, for example "a.b:5:" when dspCode is null.
        if (packageName == null || packageName.trim().isEmpty()) {
            return item.getAppId();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(packageName);
        builder.append(":");
        builder.append(item.getVersionCode());
        builder.append(":");
        builder.append(dspCode != null ? dspCode : "");
        return builder.toString();
    }

    public void bindKeyword(KeywordViewHolder holder, AppInfo item) {
        // A null name is treated as empty, which also turns off highlighting and the click handler
        // below.
        String keywordText = item.getAppName() != null ? item.getAppName() : "";
        CharSequence text = keywordText;
        View itemView = holder.itemView;
        // Every occurrence of the keyword is colored black, case-sensitive. Each search resumes at
        // the end of the last match, so "abab" with "ab" gets spans [0,2) and [2,4), while "aaa"
        // with "aa" gets only [0,2).
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keywordText)) {
            SpannableString spannableString = new SpannableString(keywordText);
            int start = keywordText.indexOf(keyword);
            while (start >= 0) {
                int end = start + keyword.length();
                spannableString.setSpan(
                    new ForegroundColorSpan(Color.BLACK),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                start = keywordText.indexOf(keyword, end);
            }
            text = spannableString;
        }
        holder.keywordText.setText(text);

        // The listener is cleared whenever there is no handler or no text, so a recycled view does
        // not keep the click of an earlier row.
        if (keywordListener != null && !TextUtils.isEmpty(keywordText)) {
            itemView.setOnClickListener(new ClickDispatcher(this, 1, keywordText));
        } else {
            itemView.setOnClickListener(null);
        }
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView appNameText;
        public TextView appDescText;
        public TextView downloadCountText;
        public TextView appSizeText;
        public StoreDownloadButton downloadButton;

        public AppViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only the text view is kept; the icon is looked up but not stored on the holder.
     */
    public static final class KeywordViewHolder extends RecyclerView.ViewHolder {
        public TextView keywordText;

        public KeywordViewHolder(View itemView) {
            super(itemView);
        }
    }
}
