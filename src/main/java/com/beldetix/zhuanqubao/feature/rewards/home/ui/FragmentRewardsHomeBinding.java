/*
 * Binds the views of the rewards home layout. inflate builds the layout and passes its root to
 * bind, which looks up each required child by ID in a fixed order and wraps them in one binding.
 * The root must be a ScrollView, since bind casts it to one. The first child that cannot be found
 * stops the lookup and raises a NullPointerException that names that ID's resource.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quguo.qumiao.R;

/**
 * Binding of fragment_rewards_home: title, points line, cash-out and invite buttons and the
 * container that holds one row per home module.
 */
public final class FragmentRewardsHomeBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView points;
    @NonNull
    public final Button cashOut;
    @NonNull
    public final Button invite;
    @NonNull
    public final LinearLayout modules;

    /**
     * Private, so instances come only from bind, after every child has been found.
     */
    private FragmentRewardsHomeBinding(@NonNull ScrollView rootView, @NonNull TextView title,
            @NonNull TextView points, @NonNull Button cashOut, @NonNull Button invite,
            @NonNull LinearLayout modules) {
        this.rootView = rootView;
        this.title = title;
        this.points = points;
        this.cashOut = cashOut;
        this.invite = invite;
        this.modules = modules;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRewardsHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and added by hand when asked. This way bind
        // gets the layout's own root and not the parent.
        View root = inflater.inflate(R.layout.fragment_rewards_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRewardsHomeBinding bind(@NonNull View rootView) {
        // id always holds the ID being looked up, so after a break it names the view that was
        // missing. For example, a layout without the points view leaves it at rewards_home_points.
        int id = R.id.rewards_home_title;
        missingId: {
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) break missingId;
            id = R.id.rewards_home_points;
            TextView points = ViewBindings.findChildViewById(rootView, id);
            if (points == null) break missingId;
            id = R.id.rewards_home_cash_out;
            Button cashOut = ViewBindings.findChildViewById(rootView, id);
            if (cashOut == null) break missingId;
            id = R.id.rewards_home_invite;
            Button invite = ViewBindings.findChildViewById(rootView, id);
            if (invite == null) break missingId;
            id = R.id.rewards_home_modules;
            LinearLayout modules = ViewBindings.findChildViewById(rootView, id);
            if (modules == null) break missingId;
            // Reached only when all five children were found.
            return new FragmentRewardsHomeBinding((ScrollView) rootView, title, points, cashOut, invite, modules);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
