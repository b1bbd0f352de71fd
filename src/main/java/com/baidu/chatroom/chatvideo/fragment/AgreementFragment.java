package com.baidu.chatroom.chatvideo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.chatroom.baseui.widget.CustomDialogFragment;
import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.logging.Logger;

/**
 * Consent dialog that declines by itself when the countdown on the cancel button runs out. Cancel,
 * enter and the countdown all report through the result callback, then dismiss.
 */
public class AgreementFragment extends CustomDialogFragment implements View.OnClickListener {

    private static final Logger LOGGER = Logger.getLogger(AgreementFragment.class.getSimpleName());


    /**
     * Seconds shown on the cancel button. The runnable shows 16 down to 1, one second apart, and
     * declines on the next pass, about 16 s after onStart.
     */
    private int mCancelCountDown = 16;

    private AgreementResult mAgreementResultCallback;


    private TextView mAgreementTextView;
    private CheckBox mAgreeCheckBox;
    private TextView mEnterBtn;
    private TextView mCancelBtn;
    private Handler mHandler = new Handler();
    private Runnable mCancelRunnable = new Runnable() {
        @Override
        public void run() {
            // onDestroy never removes the posted runnable, so this flag keeps a pending pass from
            // touching the view or reporting a result.
            if (AgreementFragment.this.isDismissed) {
                LOGGER.info("isDismissed");
                return;
            }

            if (mCancelCountDown == 0) {
                if (mAgreementResultCallback != null) {
                    mAgreementResultCallback.onAgreementResult(false);
                }
                dismiss();
            } else {
                updateCancelBtn();
                mHandler.postDelayed(mCancelRunnable, 1000);
            }

            // Runs after both branches, so the next pass shows one less. After the declining pass
            // it drops to -1, but nothing is reposted.
            mCancelCountDown--;
        }
    };
    private TermsFragment mTermsFragment;
    private boolean isDismissed;

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the countdown. Tapping the terms link pauses it by removing this runnable, and
        // the terms dismiss event reposts it.
        mHandler.postDelayed(mCancelRunnable, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // TermsFragment.dismiss only hides its dialog, so dismissDialog is what actually removes
        // it.
        if (mTermsFragment != null) {
            mTermsFragment.dismissDialog();
        }
        // Cleared so no result is reported after destruction.
        mAgreementResultCallback = null;
        isDismissed = true;
        LOGGER.info("onDestroy");
    }

    @Override
    public boolean showDismissBtn() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement, container, false);

        mCancelBtn = view.findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(AgreementFragment.this);
        // Shows the starting count before the first pass of the runnable.
        updateCancelBtn();

        mEnterBtn = view.findViewById(R.id.btn_enter);
        mEnterBtn.setOnClickListener(AgreementFragment.this);

        mAgreeCheckBox = view.findViewById(R.id.cb_agree);
        mAgreeCheckBox.setOnClickListener(AgreementFragment.this);

        mAgreementTextView = view.findViewById(R.id.tv_agreement);
        setupAgreementTextView();

        initTermsFragment();
        return view;
    }

    private void updateCancelBtn() {
        mCancelBtn.setText("取消（" + mCancelCountDown + "s）");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            mHandler.removeCallbacks(mCancelRunnable);
            if (mAgreementResultCallback != null) {
                mAgreementResultCallback.onAgreementResult(false);
            }
            dismiss();
        } else if (v.getId() == R.id.btn_enter) {
            mHandler.removeCallbacks(mCancelRunnable);
            if (mAgreementResultCallback != null) {
                mAgreementResultCallback.onAgreementResult(true);
            }
            dismiss();
        } else if (v.getId() == R.id.cb_agree) {
            // Enter is enabled only while the agreement box is checked.
            mEnterBtn.setEnabled(mAgreeCheckBox.isChecked());
        }
    }

    /**
     * 设置AgreementTextView中a标签点击事件
     */
    private void setupAgreementTextView() {
        String str = "<span style=\"color:#666666\">1、聊天室服务是于用户交流、学习的视频连线工具，使用过程中请提高自我保护意识，共同维护聊天室绿色健康，并遵守"
                + "<a href=\"about:blank\">产品服务协议</a>。<br>"
                + "2、严禁发表反党反政府言论，或做出有损党和国家的行为。<br>"
                + "3、严禁衣着暴露，发布或传播色情内容。<br>"
                + "4、严禁发布谩骂、羞辱、歧视其它用户的言论。<br>"
                + "5、严禁散布、传播他人隐私，侵害他人合法权益。<br>"
                + "<br>以上行为（以及其它违法违规行为）一经发现，将视情节严重程度进行强制下麦、踢出房间、解散房间、封号、封设备等处理，一经处理，不接受申诉！"
                + "</span>";
        // Html.fromHtml turns the anchor into a URLSpan. Each one is swapped for a ClickableSpan,
        // so a tap opens the terms dialog instead of the about:blank target.
        CharSequence text = Html.fromHtml(str);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        URLSpan[] urlSpans = ssb.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            makeLinkClickable(ssb, urlSpan);
        }
        mAgreementTextView.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass taps to the spans.
        mAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 给URLSpan添加点击事件
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan urlSpan) {
        // Range and flags must be read before removeSpan, because afterwards the old span has no
        // position.
        int start = strBuilder.getSpanStart(urlSpan);
        int end = strBuilder.getSpanEnd(urlSpan);
        int flags = strBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                //用户点击此html文字时，需要弹出个部分遮挡本页面的对话框
                mHandler.removeCallbacks(mCancelRunnable);
                // The countdown stays paused while the terms are open. It resumes from the same
                // value when TermsFragment posts its dismiss event.
                if (mTermsFragment != null) {
                    mTermsFragment.show();
                }
            }
        };
        strBuilder.setSpan(clickableSpan, start, end, flags);
        strBuilder.removeSpan(urlSpan);
    }


    private void initTermsFragment() {
        if (getChildFragmentManager() != null) {
            // Reuses a TermsFragment already restored under the "terms" tag, so a second one is
            // not added.
            mTermsFragment = (TermsFragment) getChildFragmentManager().findFragmentByTag("terms");
            if (mTermsFragment == null) {
                mTermsFragment = new TermsFragment();
            }
            if (!mTermsFragment.isAdded()) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(mTermsFragment, "terms");
                // commitAllowingStateLoss avoids the exception when state is already saved.
                // executePendingTransactions adds it right away, and TermsFragment hides its
                // dialog on start until the link is tapped.
                fragmentTransaction.commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            }
        }

    }

    /**
     * The tag must match the string TermsFragment.dismiss posts. The countdown resumes at once,
     * not after a second.
     */
    @Subscribe(tags = {@Tag("terms_fragment_dismiss")}, thread = EventThread.MAIN_THREAD)
    public void onTermsFragmentDismiss(RxBusNull rxBusNull) {
        mHandler.post(mCancelRunnable);
    }

    public interface AgreementResult {
        void onAgreementResult(boolean agree);
    }

    public void setAgreementResultCallback(AgreementResult agreementResult) {
        mAgreementResultCallback = agreementResult;
    }
}
