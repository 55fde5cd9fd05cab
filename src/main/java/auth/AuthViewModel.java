/*
 * Holds two LiveData streams of one-shot Event wrappers, and requestLogin posts a login-request
 * ApiResultData onto loginRequests.
 */
package auth;

import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.auth.remote.AuthResponse;

public final class AuthViewModel {
    public final MutableLiveData<Event<ApiResultData>> loginRequests = new MutableLiveData<>();

    public final MutableLiveData<Event<AuthResponse.LoginRedPacketCashout>> redPacketCashouts = new MutableLiveData<>();

    public final void requestLogin(int requestCode) {
        ApiResultData data = new ApiResultData(ApiResultData.Type.REQUEST_LOGIN, null, false, requestCode);
        // postValue can be called from any thread; the value is delivered on the main thread, and
        // quick repeated posts may collapse into the latest.
        Event<ApiResultData> event = new Event<>(data);
        this.loginRequests.postValue(event);
    }
}
