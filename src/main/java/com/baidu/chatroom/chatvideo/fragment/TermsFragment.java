/*
 * Hosts the terms page in a dialog that is kept alive and toggled between hidden and shown instead
 * of being dismissed. onStart hides it, and callers reveal it with show(). The OK button calls the
 * overridden dismiss, which hides the dialog and posts a "terms_fragment_dismiss" event on RxBus.
 * Only dismissDialog really closes it.
 */
package com.baidu.chatroom.chatvideo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.chatroom.baseui.widget.CustomDialogFragment;
import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.hwangjr.rxbus.RxBus;

import java.util.logging.Logger;

public class TermsFragment extends CustomDialogFragment {

    private static final Logger LOGGER = Logger.getLogger(TermsFragment.class.getName());

    private FrameLayout mWebViewContainer;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by the unregister in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGGER.info("onDestroy");
        // The WebView is detached from its container before destroy, and the field is cleared so
        // it is not destroyed twice.
        if (mWebView != null) {
            mWebViewContainer.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        RxBus.get().unregister(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        view.findViewById(R.id.btn_ok).setOnClickListener((view1) -> {
                dismiss();
        });
        mWebViewContainer = view.findViewById(R.id.wv_container);
        // Built in code with the activity as context and loaded from a bundled asset file.
        mWebView = new WebView(getActivity());
        mWebView.loadUrl("file:///android_asset/terms.html");
        mWebViewContainer.addView(mWebView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the dialog comes back hidden even after it has been shown.
        hide();
    }

    @Override
    public void dismiss() {
        hide();
        RxBus.get().post("terms_fragment_dismiss", RxBusNull.INSTANCE);
    }

    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void show() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }

    }

    public void dismissDialog() {
        super.dismiss();
    }

    public boolean isCancelable() {
        return false;
    }
}
