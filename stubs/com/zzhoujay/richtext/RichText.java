// Stands in for com.zzhoujay.richtext.RichText (an HTML renderer for TextView), a library that is
// not served here. Renders with the platform's Html.fromHtml; pictures load through Glide into
// the text, scaled down to the width of the TextView.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RichText.from(html).bind(owner).showBorder(b).size(w, h).into(textView) renders html into the
 * TextView; RichText.clear(owner) stops the picture loads started for that owner.
 */
public class RichText {

    private static final Map<Object, List<CustomTarget<Drawable>>> sLoads = new HashMap<>();

    private final String mHtml;
    private Object mOwner;
    private boolean mShowBorder;
    private int mWidth = Target.SIZE_ORIGINAL;
    private int mHeight = Target.SIZE_ORIGINAL;

    private RichText(String html) {
        mHtml = html == null ? "" : html;
    }

    /**
     * Pictures are cached by Glide's own disk cache, so there is no further folder to set up.
     */
    public static void initCacheDir(Context context) {
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    /** Ties the picture loads to owner, so that clear(owner) can stop them. */
    public RichText bind(Object owner) {
        mOwner = owner;
        return this;
    }

    /** Draws a thin frame around each picture. */
    public RichText showBorder(boolean show) {
        mShowBorder = show;
        return this;
    }

    /** Size the pictures are loaded at, in pixels; Integer.MIN_VALUE keeps their own size. */
    public RichText size(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public RichText into(final TextView textView) {
        final Context appContext = textView.getContext().getApplicationContext();
        Html.ImageGetter imageGetter = source -> {
            final PictureDrawable picture = new PictureDrawable(mShowBorder);
            if (source == null || source.isEmpty()) {
                return picture;
            }
            CustomTarget<Drawable> target = new CustomTarget<Drawable>(mWidth, mHeight) {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                    picture.setPicture(resource, textView.getWidth()
                            - textView.getPaddingLeft() - textView.getPaddingRight());
                    // The text layout keeps the old picture size until the text is set again.
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            if (mOwner != null) {
                synchronized (sLoads) {
                    List<CustomTarget<Drawable>> loads = sLoads.get(mOwner);
                    if (loads == null) {
                        loads = new ArrayList<>();
                        sLoads.put(mOwner, loads);
                    }
                    loads.add(target);
                }
            }
            Glide.with(appContext).load(source).into(target);
            return picture;
        };
        Spanned text;
        if (Build.VERSION.SDK_INT >= 24) {
            text = Html.fromHtml(mHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            text = Html.fromHtml(mHtml, imageGetter, null);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /** Stops the picture loads started for owner. */
    public static void clear(Object owner) {
        List<CustomTarget<Drawable>> loads;
        synchronized (sLoads) {
            loads = sLoads.remove(owner);
        }
        if (owner instanceof Context && loads != null) {
            Context appContext = ((Context) owner).getApplicationContext();
            for (CustomTarget<Drawable> target : loads) {
                Glide.with(appContext).clear(target);
            }
        }
    }

    /** Holds a picture's place in the text: empty until the picture arrives. */
    private static class PictureDrawable extends Drawable {
        private final boolean mBorder;
        private final Paint mBorderPaint = new Paint();
        private Drawable mPicture;

        PictureDrawable(boolean border) {
            mBorder = border;
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(Color.LTGRAY);
            mBorderPaint.setStrokeWidth(2f);
            setBounds(0, 0, 0, 0);
        }

        /** Shows picture at its own size, scaled down to maxWidth when that is known and smaller. */
        void setPicture(Drawable picture, int maxWidth) {
            int width = Math.max(picture.getIntrinsicWidth(), 1);
            int height = Math.max(picture.getIntrinsicHeight(), 1);
            if (maxWidth > 0 && width > maxWidth) {
                height = (int) ((long) height * maxWidth / width);
                width = maxWidth;
            }
            picture.setBounds(0, 0, width, height);
            mPicture = picture;
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (mPicture != null) {
                mPicture.draw(canvas);
                if (mBorder) {
                    canvas.drawRect(getBounds(), mBorderPaint);
                }
            }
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
