// Stands in for org.angmarch.views.NiceSpinner (a TextView-based spinner), a library that is not
// served here: it shows the selected entry with a small arrow, and a tap lists the other entries
// in a dialog. Views are built in code.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {

    /** position is the index of the picked entry in the list given to attachDataSource. */
    public interface OnSpinnerItemSelectedListener {
        void onItemSelected(NiceSpinner parent, View view, int position, long id);
    }

    private final List<Object> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private OnSpinnerItemSelectedListener mListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        int arrowSize = (int) (10 * getResources().getDisplayMetrics().density);
        Drawable arrow = new ArrowDrawable(this);
        arrow.setBounds(0, 0, arrowSize, arrowSize);
        setCompoundDrawablesRelative(null, null, arrow, null);
        setCompoundDrawablePadding(arrowSize / 2);
        setOnClickListener(v -> showList());
    }

    /** Replaces the entries; the first one becomes selected. */
    public <T> void attachDataSource(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        setSelectedIndex(0);
    }

    /** Shows the entry at index without telling the listener. */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        mSelectedIndex = index;
        setText(String.valueOf(mItems.get(index)));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        mListener = listener;
    }

    /** Lists every entry but the selected one; a pick selects it and tells the listener. */
    private void showList() {
        if (mItems.size() < 2) {
            return;
        }
        final List<Integer> positions = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (i != mSelectedIndex) {
                positions.add(i);
                labels.add(String.valueOf(mItems.get(i)));
            }
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> {
                    int position = positions.get(which);
                    setSelectedIndex(position);
                    if (mListener != null) {
                        mListener.onItemSelected(this, this, position, position);
                    }
                })
                .show();
    }

    /** A small downward triangle in the spinner's text colour. */
    private static class ArrowDrawable extends Drawable {
        private final NiceSpinner mOwner;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        ArrowDrawable(NiceSpinner owner) {
            mOwner = owner;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int w = getBounds().width();
            int h = getBounds().height();
            mPath.reset();
            mPath.moveTo(0, h / 4f);
            mPath.lineTo(w, h / 4f);
            mPath.lineTo(w / 2f, h * 3 / 4f);
            mPath.close();
            mPaint.setColor(mOwner.getCurrentTextColor());
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
