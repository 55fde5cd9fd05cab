package loginprovider;

import app.config.LoginMethod;
import auth.login.AuthRequest;
import authmodel.LoginMethodItem;

/**
 * A third-party sign-in (only WeChat is contributed). start obtains the one-time code from the
 * provider and hands it to request.repository.login; cancel drops a flow still waiting on the
 * provider.
 */
public interface LoginChannel {
    LoginMethod getLoginMethod();

    LoginMethodItem getItem();

    void start(AuthRequest request);

    void cancel();
}
