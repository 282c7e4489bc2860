// Stands in for the chat screen of the Meiqia customer-service SDK, which is not served here.
// The customer-service chat server is not rebuilt: this plain screen shows who the client is
// (the id and info handed to MQIntentBuilder) and the messages the user sends; nothing is sent
// anywhere and no reply comes. Views are built in code.
package com.meiqia.meiqiasdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ChatActivity extends Activity {

    public static final String EXTRA_CUSTOMIZED_ID = "com.meiqia.meiqiasdk.extra.CUSTOMIZED_ID";
    public static final String EXTRA_CLIENT_INFO = "com.meiqia.meiqiasdk.extra.CLIENT_INFO";

    private static final String STATE_MESSAGES = "messages";

    private final ArrayList<String> mMessages = new ArrayList<>();
    private LinearLayout mMessageList;
    private ScrollView mScrollView;
    private EditText mEtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView client = new TextView(this);
        client.setText(clientText());
        root.addView(client);

        TextView notice = new TextView(this);
        notice.setText(text("客服服务未接入：消息只显示在本页", "The support service is not connected: messages stay on this screen"));
        notice.setPadding(0, padding, 0, padding);
        root.addView(notice);

        mScrollView = new ScrollView(this);
        mMessageList = new LinearLayout(this);
        mMessageList.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mMessageList);
        root.addView(mScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(this);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        mEtMessage = new EditText(this);
        inputBar.addView(mEtMessage, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setText(text("发送", "Send"));
        send.setOnClickListener(v -> send());
        inputBar.addView(send);
        root.addView(inputBar);

        setContentView(root);

        if (savedInstanceState != null) {
            ArrayList<String> messages = savedInstanceState.getStringArrayList(STATE_MESSAGES);
            if (messages != null) {
                for (String message : messages) {
                    addMessage(message);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_MESSAGES, mMessages);
    }

    private String clientText() {
        StringBuilder sb = new StringBuilder();
        String id = getIntent().getStringExtra(EXTRA_CUSTOMIZED_ID);
        sb.append("ID: ").append(id == null ? "" : id);
        Object info = getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
        if (info instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) info;
            for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
                sb.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    private void send() {
        String message = mEtMessage.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }
        mEtMessage.setText("");
        addMessage(message);
    }

    private void addMessage(String message) {
        mMessages.add(message);
        TextView line = new TextView(this);
        line.setText(message);
        line.setGravity(Gravity.END);
        mMessageList.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mScrollView.post(() -> mScrollView.fullScroll(ScrollView.FOCUS_DOWN));
    }

    private String text(String chinese, String english) {
        Locale locale = getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) ? chinese : english;
    }
}
