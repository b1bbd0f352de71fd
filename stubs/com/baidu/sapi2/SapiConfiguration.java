// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the SDK's
// configuration. Product-line ids, environment, OAuth keys, share and SMS options address the
// vendor's servers and screens, which the stand-in has none of, so only the context, the debug
// flag and the user's consent are kept.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;

public class SapiConfiguration {

    public final Context context;
    public final boolean debug;
    /** The user agreed to the terms; true unless the app says otherwise. */
    public boolean agreeDangerousProtocol = true;

    private SapiConfiguration(Builder builder) {
        context = builder.context;
        debug = builder.debug;
    }

    public void setAgreeDangerousProtocol(boolean agree) {
        agreeDangerousProtocol = agree;
    }

    public static class Builder {
        private final Context context;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) {
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            return this;
        }

        public Builder customActionBar(boolean custom) {
            return this;
        }

        public Builder enableShare(boolean enable) {
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            return this;
        }

        public Builder chinaMobileOauthConfig(String appId, String appKey) {
            return this;
        }

        public Builder chinaTelecomOauthConfig(String appKey, String appSecret) {
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }

    /** Which SMS sign-in variants the vendor's page offers. */
    public static class SmsLoginConfig {
        public SmsLoginConfig(Switch a, Switch b, Switch c, Switch d, Switch e) {
        }
    }
}
