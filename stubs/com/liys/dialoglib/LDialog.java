// Stands in for com.liys.dialoglib.LDialog (a dialog built on a layout with a fluent set-up), a
// library that is not served here. Written from the app's calls only.
package com.liys.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A dialog showing the given layout. with() starts the set-up chain; each setter changes the
 * dialog window at once and returns this dialog, so the chain can end in show().
 */
public class LDialog extends Dialog {

    /** Called when one of the views passed to setOnClickListener is tapped. */
    public interface DialogOnClickListener {
        void onClick(View view, LDialog dialog);
    }

    private final View mContentView;

    public LDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(mContentView);
    }

    public LDialog with() {
        return this;
    }

    /** Dim of what lies behind the dialog, 0 (none) to 1 (black). */
    public LDialog setMaskValue(float value) {
        Window window = getWindow();
        if (value > 0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setDimAmount(value);
        return this;
    }

    public LDialog setGravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    /** Gravity plus an offset in pixels from the edge that gravity names. */
    public LDialog setGravity(int gravity, int offsetX, int offsetY) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.x = offsetX;
        params.y = offsetY;
        window.setAttributes(params);
        return this;
    }

    /** Colour of the window around the layout (transparent lets the layout's own shape show). */
    public LDialog setBgColor(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
        return this;
    }

    public LDialog setWidthPX(int width) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
        return this;
    }

    public LDialog setHeightPX(int height) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = height;
        window.setAttributes(params);
        return this;
    }

    /** Width in dp. */
    public LDialog setWidth(int widthDp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return setWidthPX((int) (widthDp * density + 0.5f));
    }

    public LDialog setAnimationsStyle(int style) {
        getWindow().setWindowAnimations(style);
        return this;
    }

    /** A tap on any of these views closes the dialog. */
    public LDialog setCancelBtn(int... viewIds) {
        for (int id : viewIds) {
            View view = mContentView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> dismiss());
            }
        }
        return this;
    }

    /** A tap on any of these views calls listener; the dialog stays open. */
    public LDialog setOnClickListener(final DialogOnClickListener listener, int... viewIds) {
        for (int id : viewIds) {
            View view = mContentView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> listener.onClick(v, LDialog.this));
            }
        }
        return this;
    }

    public LDialog setText(int viewId, CharSequence text) {
        TextView view = mContentView.findViewById(viewId);
        view.setText(text);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) mContentView.findViewById(viewId);
    }
}
