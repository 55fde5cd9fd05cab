package app.rewards.repository;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.checks.ViewFinder;
import com.quguo.qumiao.R;

import java.util.HashMap;

import callback.ResultCallback;
import feature.store.callback.StoreRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View binding of the guest login panel (type 3) and Retrofit callback of the developer apps (4)
 * and the comment submits (5). The other callback roles that stood here are in
 * GuestLoginRepositoryCallback.
 */
public final class MineGuestLoginBinding implements Callback, ViewBinding {
    /**
     * 3 for a view binding made by bind, 4 developer app list, 5 comment submit; the other
     * callback roles (0, others) are handled by GuestLoginRepositoryCallback.
     */
    public final int type;
    public final Object target;
    public final Object owner;
    /** Root panel and its login action, set by bind; null for the other roles. */
    public final FrameLayout container;
    public final TextView loginButton;
    public final TextView mineDownloadGuestAction;

    /**
     * Callback constructor. Owner is the repository whose context, parser or session the handlers
     * use; target is the caller's callback.
     */
    public MineGuestLoginBinding(Object owner, int type, Object target) {
        this.type = type;
        this.owner = owner;
        this.target = target;
        this.container = null;
        this.loginButton = null;
        this.mineDownloadGuestAction = null;
    }

    public MineGuestLoginBinding() {
        this.type = 2;
        HashMap map = new HashMap<>();
        SparseArray array = new SparseArray<>();
        this.target = map;
        this.owner = array;
        this.container = null;
        this.loginButton = null;
        this.mineDownloadGuestAction = null;
    }

    /**
     * Used by bind with type 3. Target is the root FrameLayout and owner is the action TextView;
     * the boolean is never read.
     */
    public MineGuestLoginBinding(Object target, Object owner, int type, boolean unused) {
        this.type = type;
        this.target = target;
        this.owner = owner;
        this.container = target instanceof FrameLayout ? (FrameLayout) target : null;
        this.loginButton = owner instanceof TextView ? (TextView) owner : null;
        this.mineDownloadGuestAction = this.loginButton;
    }

    /**
     * Fails fast with the resource name of the missing view, so a layout without
     * mine_guest_login_action is caught at bind time.
     */
    public static MineGuestLoginBinding bind(View view) {
        final int id = R.id.mine_guest_login_action;
        TextView textView = (TextView) ViewFinder.findView(view, id);
        if (textView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return new MineGuestLoginBinding((FrameLayout) view, textView, 3, false);
    }

    /**
     * Valid only for bindings made by bind; every other type keeps a callback in target.
     */
    @Override
    public View getRoot() {
        return (FrameLayout) this.target;
    }

    /** The localized load-failed text of type 4, the submit-failed text of type 5. */
    private String failedText() {
        return ((StoreRepository) this.owner).context.getString(this.type == 4
                ? R.string.store_dev_app_list_load_failed : R.string.store_app_comment_submit_failed);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // An ApiException passes through with its code intact; other failures are wrapped with
        // code -1 and the localized text.
        ((ResultCallback) this.target).onError(StoreRepository.toApiException((StoreRepository) this.owner, t, failedText()));
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResultCallback resultCallback = (ResultCallback) this.target;
        if (!StoreRepository.checkResponse((StoreRepository) this.owner, response, resultCallback, failedText())) {
            return;
        }
        // The developer list hands on the body; comment submit has no result payload, so success
        // passes null.
        resultCallback.onSuccess(this.type == 5 ? null : response.body());
    }
}
