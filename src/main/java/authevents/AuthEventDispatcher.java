package authevents;

import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.auth.remote.AuthResponse;

import event.AuthEvent;
import event.AuthEventHolder;

/**
 * App-wide bus of sign-in events. Posts from any thread; MainActivity and the screens observe.
 */
public final class AuthEventDispatcher {
    public final MutableLiveData<AuthEventHolder<AuthEvent>> authEvents = new MutableLiveData<>();
    public final MutableLiveData<AuthEventHolder<AuthResponse.LoginRedPacketCashout>> loginRedPacketCashouts = new MutableLiveData<>();

    public final void post(AuthEvent event) {
        authEvents.postValue(new AuthEventHolder<>(event));
    }

    /** Asks MainActivity to open the login page; loginFrom is passed on as its arg_from. */
    public final void dispatch(int loginFrom) {
        post(new AuthEvent(AuthEvent.AuthEventType.REQUEST_LOGIN, null, false, loginFrom));
    }
}
