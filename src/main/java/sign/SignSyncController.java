/*
 * Fetches a sign token from the sign service and pushes it to two optional message channels.
 * requestSign cancels any in-flight call and clears state. On a successful, logged-in response it
 * stores the token and increments tokenVersion, then notifies both channels. Each notify method
 * re-checks the version under stateLock after testing its channel, so a token replaced in the
 * meantime is not sent, and it records the version it delivered.
 */
package sign;

import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.core.auth.ui.AuthUiObserver;
import com.beldetix.zhuanqubao.core.csj.remote.CsjSignResponse;

import java.util.Optional;

import api.ApiErrorParser;
import app.csj.api.CsjSignService;
import messaging.channel.CsjSignCallback;
import messaging.channel.CsjSuccessCallback;
import messaging.channel.MessageChannel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import session.AuthSessionManager;
import session.AuthState;

public final class SignSyncController implements SignStateListener {
    public final AuthSessionManager loginChecker;

    public final CsjSignService signApi;

    public final ApiErrorParser errorParser;

    public final Optional<CsjSuccessCallback> secondaryNotifier;

    public final Optional<CsjSignCallback> primaryNotifier;

    /**
     * Guards signCall, signToken and the version counters, which both callers and network
     * callbacks touch.
     */
    public final Object stateLock = new Object();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AuthUiObserver retryTask = new AuthUiObserver(14, this);
    public Call<CsjSignResponse> signCall;

    public String signToken;
    /**
     * Incremented for each stored token, then compared with the notified versions to tell a new
     * token from one already sent.
     */
    public int tokenVersion;

    public int primaryNotifiedVersion;

    public int secondaryNotifiedVersion;

    public boolean active;
    public Boolean lastResult;

    public SignSyncController(
            AuthSessionManager loginChecker,
            CsjSignService signApi,
            ApiErrorParser errorParser,
            Optional<CsjSuccessCallback> secondaryNotifier,
            Optional<CsjSignCallback> primaryNotifier
    ) {
        this.loginChecker = loginChecker;
        this.signApi = signApi;
        this.errorParser = errorParser;
        this.secondaryNotifier = secondaryNotifier;
        this.primaryNotifier = primaryNotifier;
    }

    /**
     * Summarizes a token as its length plus its first and last 16 characters. A 40-char token
     * gives chars 0-15 and 24-39, while a 10-char token repeats the whole string in both parts.
     */
    public static String describeToken(String token) {
        if (token == null || token.isEmpty()) {
            return "<empty>";
        }
        int len = token.length();
        int head = Math.min(16, len);
        int tailOffset = Math.max(0, len - head);
        return "len=" + len + ", prefix=" + token.substring(0, head) + ", suffix=" + token.substring(tailOffset);
    }

    /**
     * Starts following the login state, once; the observer is added on the main thread.
     */
    public void start() {
        synchronized (stateLock) {
            if (active) {
                return;
            }
            active = true;
        }
        // observeForever must run on the main thread, hence the post; the active flag stops a
        // second start from adding the observer twice.
        mainHandler.post(() -> loginChecker.authState.observeForever(retryTask));
    }

    @Override
    public void onSecondaryChanged() {
        notifySecondary();
    }

    @Override
    public void onPrimaryChanged() {
        notifyPrimary();
    }

    /**
     * Zeroing the versions as well means the next token, version 1, counts as unsent on both
     * channels.
     */
    public void resetState() {
        synchronized (stateLock) {
            signToken = null;
            tokenVersion = 0;
            primaryNotifiedVersion = 0;
            secondaryNotifiedVersion = 0;
        }
    }

    public void requestSign() {
        synchronized (stateLock) {
            // Only one request is tracked at a time; the previous one is cancelled before another
            // starts.
            if (signCall != null) {
                signCall.cancel();
                signCall = null;
            }
        }

        // resetState runs before the new call, so until that call answers, both notify methods
        // find no token and send nothing.
        resetState();

        Call<CsjSignResponse> call = signApi.generateCsjSign();
        synchronized (stateLock) {
            signCall = call;
        }

        call.enqueue(new Callback<CsjSignResponse>() {
            @Override
            public void onResponse(Call<CsjSignResponse> call, Response<CsjSignResponse> response) {
                synchronized (stateLock) {
                    // Clears signCall only if it still refers to this call, which leaves a newer
                    // request's handle intact.
                    if (signCall == call) {
                        signCall = null;
                    }
                }

                // A response that arrives after logout is dropped without storing the token.
                if (!loginChecker.isLoggedIn()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    errorParser.parse(response, null).getMessage();
                    return;
                }

                CsjSignResponse body = response.body();
                String sign = body == null ? null : body.getSign();
                if (sign == null || sign.isEmpty()) {
                    return;
                }

                synchronized (stateLock) {
                    signToken = sign;
                    // Incrementing the version marks this token as new for both notifiers; right
                    // after a reset it goes from 0 to 1.
                    tokenVersion++;
                }
                describeToken(sign);
                notifyPrimary();
                notifySecondary();
            }

            @Override
            public void onFailure(Call<CsjSignResponse> call, Throwable t) {
                synchronized (stateLock) {
                    if (signCall == call) {
                        signCall = null;
                    }
                }
                call.isCanceled();
            }
        });
    }

    public void notifySecondary() {
        if (!primaryNotifier.isPresent()) {
            return;
        }

        MessageChannel channel = primaryNotifier.get();

        final String token;
        final int version;
        synchronized (stateLock) {
            token = signToken;
            version = tokenVersion;
            if (token == null || token.isEmpty()) {
                return;
            }
        }

        // The channel test happens outside the lock, so the next locked block re-reads the state
        // in case requestSign replaced or cleared the token meanwhile.
        if (!channel.isOpen()) {
            return;
        }

        synchronized (stateLock) {
            if (tokenVersion != version || signToken == null || signToken.isEmpty()) {
                return;
            }
            // Skips a version already recorded while the channel is closed; otherwise it records
            // the version and sends the token if the channel is not closed.
            if (secondaryNotifiedVersion == version && channel.isClosed()) {
                return;
            }
            secondaryNotifiedVersion = version;
        }

        if (!channel.isClosed()) {
            describeToken(token);
            channel.sendMessage(token, new QuietSignListener());
        }
    }

    /**
     * Same steps as notifySecondary, but reads secondaryNotifier and tracks
     * primaryNotifiedVersion.
     */
    public void notifyPrimary() {
        if (!secondaryNotifier.isPresent()) {
            return;
        }

        MessageChannel channel = secondaryNotifier.get();

        final String token;
        final int version;
        synchronized (stateLock) {
            token = signToken;
            version = tokenVersion;
            if (token == null || token.isEmpty()) {
                return;
            }
        }

        if (!channel.isOpen()) {
            return;
        }

        synchronized (stateLock) {
            if (tokenVersion != version || signToken == null || signToken.isEmpty()) {
                return;
            }
            if (primaryNotifiedVersion == version && channel.isClosed()) {
                return;
            }
            primaryNotifiedVersion = version;
        }

        if (!channel.isClosed()) {
            describeToken(token);
            channel.sendMessage(token, new SilentSignListener());
        }
    }
}
