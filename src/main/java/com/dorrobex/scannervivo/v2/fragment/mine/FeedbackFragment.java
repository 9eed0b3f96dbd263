/*
 * Collects feedback text and a contact entry from two fields and requires both before submitting.
 * A valid submit shows a loading dialog, then after a 500 ms timer dismisses it, toasts success
 * and finishes the host activity. The timer's Disposable is kept in a field so onDestroy can
 * cancel a pending callback.
 */
package com.dorrobex.scannervivo.v2.fragment.mine;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrobex.scannervivo.R;
import com.dorrobex.scannervivo.v2.base.BaseFragment;
import com.dorrobex.scannervivo.v2.util.ToastUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class FeedbackFragment extends BaseFragment {
    QMUITopBarLayout mTopBar;
    EditText feedback,feedbackQQ;
    Button mSubmit;
    /**
     * Holds the latest submit-timer subscription and stays null until a valid submit; each new
     * submit overwrites the previous reference.
     */
    Disposable submitTimer;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_feedback, null);
        mTopBar = view.findViewById(R.id.feedback_topbar);
        feedback = view.findViewById(R.id.feedback_edit_feedback);
        feedbackQQ = view.findViewById(R.id.feedback_edit_qq);
        mSubmit = view.findViewById(R.id.feedback_btn_submit);
        initTopBar();
        initFeedback();
        return view;
    }

    @Override
    public boolean isInSwipeBack() {
        return true;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.feedback));

    }

    private void initFeedback(){
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback(){
        // String.valueOf turns the Editable into plain text for the equals checks; a
        // whitespace-only entry is non-empty and passes.
        String fb = String.valueOf(feedback.getText());
        String qq = String.valueOf(feedbackQQ.getText());
        // Both fields are required; if either is empty, only a tip toast is shown and no dialog or
        // timer starts.
        if (fb.equals("") || qq.equals("")){
            ToastUtil.showToast(getActivity(),getResources().getString(R.string.submit_tips));
        }else {
            // The dialog is final so the anonymous timer callback can capture it and dismiss it.
            final QMUITipDialog dialog = new QMUITipDialog.Builder(getActivity()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在提交...").create();
            dialog.show();
            // The timer fires on a background scheduler, and observeOn moves the callback to the
            // main thread because it touches views. If the user leaves within 500 ms, onDestroy
            // disposes it.
            submitTimer = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    // getString can throw Resources.NotFoundException; the catch keeps the
                    // callback from crashing, but finish is then skipped and the activity stays
                    // open.
                    try {
                        dialog.dismiss();
                        ToastUtil.showToast(getActivity(),getResources().getString(R.string.submit_success));
                        requireActivity().finish();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where no valid submit ever happened.
        if (submitTimer != null) {
            submitTimer.dispose();
        }
    }
}
