// Stands in for com.top.scanandphotographlibrary.scan.ScanActivity of a QR-code scanning library,
// which is not served here. The camera is a device that is not rebuilt: this plain screen takes
// the "zxingConfig" and "scantip" extras, lets the user type the code's text instead of scanning
// it, and returns that text as the "codedContent" extra with RESULT_OK. Views are built in code.
package com.top.scanandphotographlibrary.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class ScanActivity extends Activity {

    private EditText mEtCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(text("相机不可用：请输入二维码的内容", "No camera here: type the text of the code"));
        root.addView(title);

        ZxingConfig config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config != null && !config.isFullScreenScan()) {
            TextView frame = new TextView(this);
            frame.setText(text("（仅扫描框内的码）", "(only a code inside the frame)"));
            root.addView(frame);
        }

        // The first scan of the app comes with a tip on how to scan.
        if (getIntent().getBooleanExtra("scantip", false)) {
            TextView tip = new TextView(this);
            tip.setText(text("提示：将二维码放入框内即可自动扫描", "Tip: put the code inside the frame to scan it"));
            tip.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(tip);
        }

        mEtCode = new EditText(this);
        mEtCode.setSingleLine(true);
        root.addView(mEtCode, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", mEtCode.getText().toString()));
            finish();
        });
        root.addView(ok);

        setContentView(root);
    }

    private String text(String chinese, String english) {
        Locale locale = getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) ? chinese : english;
    }
}
