package hint;

import app.keyvalue.KeyValueStorage;

/**
 * Where the login red-packet amount is kept (kv login_red_packet / amount): written when the
 * red packet is loaded, read by the login screen to show what signing in pays.
 */
public final class LoginRedPacketHint {
    public final KeyValueStorage store;

    public LoginRedPacketHint(KeyValueStorage store) {
        this.store = store;
    }
}
