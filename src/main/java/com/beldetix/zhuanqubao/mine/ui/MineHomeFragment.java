/*
 * Renders the Mine tab's profile header and sends taps on its entries to navigation destinations.
 * Auth state from the injected session manager passes through onAuthStateChanged into a
 * fragment-owned LiveData of MineHomeUiState. That LiveData's observer calls renderUiState, which
 * fills in the nickname, login hint and avatar. Both observers are bound to the view lifecycle, so
 * they are registered in onViewCreated. onHostTabVisible pushes the current session state down the
 * same path again.
 */
package com.beldetix.zhuanqubao.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.fragment.NavHostFragment;

import com.quguo.qumiao.R;

import app.image.ImageLoader;
import dagger.hilt.android.AndroidEntryPoint;
import javax.inject.Inject;
import databinding.FragmentMineHomeBinding;
import mine.state.MineHomeUiState;
import session.AuthSessionManager;
import session.AuthState;

/**
 * Root of the Mine tab: the signed-in user's avatar and nickname (or a prompt to sign in), entries
 * to the download manager, app updates, drama and novel history, and the settings entry.
 */
@AndroidEntryPoint
public class MineHomeFragment extends BaseHiltMineHomeFragment<FragmentMineHomeBinding> {

    /** Login source of the Mine tab, as its drama and novel pages report it. */
    private static final int LOGIN_FROM_MINE = 1;

    @Inject
    AuthSessionManager authSessionManager;
    @Inject
    ImageLoader imageLoader;

    private final MutableLiveData<MineHomeUiState> uiState = new MutableLiveData<>();

    @NonNull
    @Override
    public FragmentMineHomeBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentMineHomeBinding.inflate(inflater, container, false);
    }

    @Override
    public boolean enableStateLayout() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentMineHomeBinding b = binding();
        // The avatar, nickname and login hint share one handler, so all three react the same way
        // to a tap.
        b.mineAvatar.setOnClickListener(v -> onAvatarClick(this, v));
        b.mineNickname.setOnClickListener(v -> onAvatarClick(this, v));
        b.mineLoginHint.setOnClickListener(v -> onAvatarClick(this, v));
        b.mineSetting.setOnClickListener(v -> onSettingClick(this, v));
        b.mineEntryDownloads.setOnClickListener(v -> openSection(R.id.mineDownloadManagerFragment));
        b.mineEntryUpdates.setOnClickListener(v -> openSection(R.id.mineAppUpdateFragment));
        b.mineEntryDrama.setOnClickListener(v -> openSection(R.id.mineDramaFragment));
        b.mineEntryNovel.setOnClickListener(v -> openSection(R.id.mineNovelFragment));
        // uiState starts with no value, so this observer does not run until an auth state has been
        // mapped into it.
        uiState.observe(getViewLifecycleOwner(), state -> renderUiState(this, state));
        // If the session LiveData already holds a state, observing delivers it at once, so the
        // header is filled on every view creation.
        authSessionManager.authState.observe(getViewLifecycleOwner(), state -> onAuthStateChanged(this, state));
    }

    /** MainActivity calls this once the Mine tab is shown again: the profile may have changed meanwhile. */
    public void onHostTabVisible() {
        // Skips the refresh while the fragment has no view, since the observers live only as long
        // as the view.
        if (authSessionManager != null && getView() != null) {
            onAuthStateChanged(this, authSessionManager.currentState());
        }
    }

    public static void onAuthStateChanged(MineHomeFragment fragment, AuthState state) {
        // A null state leaves the last rendered header as it is.
        if (state == null) {
            return;
        }
        fragment.uiState.setValue(new MineHomeUiState(state.loggedIn, state.nickname, state.avatar));
    }

    public static void renderUiState(MineHomeFragment fragment, MineHomeUiState state) {
        FragmentMineHomeBinding b = fragment.binding();
        // Returns early when binding() yields null or there is no state to draw.
        if (b == null || state == null) {
            return;
        }
        if (state.loggedIn) {
            // For example, a signed-in user with an empty nickname and an empty avatar URL sees
            // mine_nickname_default and ic_mine_avatar_default.
            b.mineNickname.setText(TextUtils.isEmpty(state.nickname)
                    ? fragment.getString(R.string.mine_nickname_default) : state.nickname);
            b.mineLoginHint.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(state.avatarUrl)) {
                fragment.imageLoader.loadImage(b.mineAvatar, state.avatarUrl);
            } else {
                b.mineAvatar.setImageResource(R.drawable.ic_mine_avatar_default);
            }
        } else {
            // A guest sees the guest title with the login hint visible. Tapping the hint, the
            // avatar or the nickname then reaches requestLogin.
            b.mineNickname.setText(R.string.mine_guest_title);
            b.mineLoginHint.setVisibility(View.VISIBLE);
            b.mineAvatar.setImageResource(R.drawable.ic_mine_avatar_default);
        }
    }

    /** A guest is asked to sign in; a signed-in user's avatar does nothing more. */
    public static void onAvatarClick(MineHomeFragment fragment, View view) {
        // Only guests trigger a login request, tagged with the Mine-tab source value 1.
        if (!fragment.authSessionManager.isLoggedIn()) {
            fragment.requestLogin(LOGIN_FROM_MINE);
        }
    }

    public static void onSettingClick(MineHomeFragment fragment, View view) {
        fragment.openSection(R.id.settingFragment);
    }

    private void openSection(int destinationId) {
        NavHostFragment.findNavController(this).navigate(destinationId);
    }
}
