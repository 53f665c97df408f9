// Stand-in for the WeChat open SDK (sign-in service): the sign-in request and its answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    /** Command type of a sign-in request/answer. */
    public static final int COMMAND_SENDAUTH = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }
    }

    /** Field names (errCode in BaseResp, code, state, lang, country) are read back through Gson. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }
    }
}
