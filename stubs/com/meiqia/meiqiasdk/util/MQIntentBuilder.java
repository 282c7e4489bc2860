// Stands in for com.meiqia.meiqiasdk.util.MQIntentBuilder of the Meiqia customer-service SDK, which
// is not served here. It builds the Intent of the stand-in chat screen (com.meiqia.meiqiasdk.ChatActivity).
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.ChatActivity;

import java.util.HashMap;
import java.util.Map;

public class MQIntentBuilder {

    private final Intent mIntent;

    public MQIntentBuilder(Context context) {
        mIntent = new Intent(context, ChatActivity.class);
    }

    /** The app's own id of the client, shown to the support staff. */
    public MQIntentBuilder setCustomizedId(String customizedId) {
        mIntent.putExtra(ChatActivity.EXTRA_CUSTOMIZED_ID, customizedId);
        return this;
    }

    /** Facts about the client (such as "avatar") handed to the support staff. */
    public MQIntentBuilder setClientInfo(Map<String, String> clientInfo) {
        mIntent.putExtra(ChatActivity.EXTRA_CLIENT_INFO, new HashMap<>(clientInfo));
        return this;
    }

    public Intent build() {
        return mIntent;
    }
}
