// Stands in for com.classic.common.MultipleStatusView (a layout switching between content,
// loading, empty, error and no-network views), a library that is not served here. The status
// views are built in code.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Its children in the layout are the content. showLoading / showEmpty / showError /
 * showNoNetwork put a status view in their place; showContent brings them back. A tap on the
 * error or no-network view calls the retry listener.
 */
public class MultipleStatusView extends FrameLayout {

    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private View mNoNetworkView;
    private View.OnClickListener mOnRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            ProgressBar progress = new ProgressBar(getContext());
            FrameLayout holder = new FrameLayout(getContext());
            holder.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingView = addStatusView(holder);
        }
        showOnly(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = addStatusView(message("暂无数据", "No data"));
        }
        showOnly(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = addStatusView(message("加载失败，点击重试", "Loading failed, tap to retry"));
            mErrorView.setOnClickListener(this::retry);
        }
        showOnly(mErrorView);
    }

    public void showNoNetwork() {
        if (mNoNetworkView == null) {
            mNoNetworkView = addStatusView(message("网络不可用，点击重试", "No network, tap to retry"));
            mNoNetworkView.setOnClickListener(this::retry);
        }
        showOnly(mNoNetworkView);
    }

    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(isStatusView(child) ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    private void retry(View view) {
        if (mOnRetryClickListener != null) {
            mOnRetryClickListener.onClick(view);
        }
    }

    private TextView message(String chinese, String english) {
        TextView text = new TextView(getContext());
        Locale locale = getResources().getConfiguration().locale;
        text.setText("zh".equals(locale.getLanguage()) ? chinese : english);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private View addStatusView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private boolean isStatusView(View view) {
        return view == mLoadingView || view == mEmptyView || view == mErrorView || view == mNoNetworkView;
    }

    private void showOnly(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == statusView ? View.VISIBLE : View.GONE);
        }
    }
}
