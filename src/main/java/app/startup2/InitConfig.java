package app.startup2;

import android.content.Context;

import com.quguo.qumiao.R;

/**
 * Links shown in the privacy dialog, login page, settings and cash-out help. Starts from the
 * packaged defaults; the remote config (auth/config) replaces a link when it sends a non-blank one.
 * The links are read and written under lock.
 */
public final class InitConfig {
    public final Object lock = new Object();
    public final String companyName;
    public String userAgreementUrl;
    public String privacyPolicyUrl;
    public String rulesUrl;

    public InitConfig(Context context) {
        this.companyName = context.getString(R.string.init_company_name);
        this.userAgreementUrl = context.getString(R.string.init_user_agreement_url);
        this.privacyPolicyUrl = context.getString(R.string.init_privacy_policy_url);
        this.rulesUrl = context.getString(R.string.init_cash_rules_url);
    }

    public final String getUserAgreementUrl() {
        synchronized (lock) {
            return userAgreementUrl;
        }
    }

    public final String getPrivacyPolicyUrl() {
        synchronized (lock) {
            return privacyPolicyUrl;
        }
    }

    /** Called with the privacy, cash_rules and user_protocol fields of the remote config. */
    public final void update(String privacyPolicyUrl, String cashRulesUrl, String userAgreementUrl) {
        String privacy = RemoteConfigStore.trimToNull(privacyPolicyUrl);
        String rules = RemoteConfigStore.trimToNull(cashRulesUrl);
        String agreement = RemoteConfigStore.trimToNull(userAgreementUrl);
        synchronized (lock) {
            if (privacy != null) {
                this.privacyPolicyUrl = privacy;
            }
            if (rules != null) {
                this.rulesUrl = rules;
            }
            if (agreement != null) {
                this.userAgreementUrl = agreement;
            }
        }
    }
}
