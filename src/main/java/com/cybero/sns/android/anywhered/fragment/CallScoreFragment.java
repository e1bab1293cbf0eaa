/*
 * Lets the user rate a finished call on a five-level scale and submits the rating through
 * CallEvaluateTask. onViewCreated wires the five judge layouts and the submit button to onClick.
 * It also fills the duration and cost views from the host activity's intent extras. A tap on a
 * layout stores its zero-based index in selectedLevel and highlights it. Submit reads the stored
 * call id, writes the id and a one-based level into evaluateParam, and calls submitScore, which
 * cancels any running task before starting a new one; on success submitCallback clears the stored
 * id and closes the screen.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.CallEvaluateTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.params.CallEvaluateParam;
import com.ixvodex.hissian.result.BaseData;

import java.util.ArrayList;
import java.util.List;

public class CallScoreFragment extends BaseFragment implements View.OnClickListener {

    private TextView callTimeView, callCostView;
    private LinearLayout judgeLayout1, judgeLayout2, judgeLayout3,
            judgeLayout4, judgeLayout5;
    private Button submitButton;
    private CallEvaluateParam evaluateParam;
    private LinearLayout[] judgeLayouts;
    /**
     * Zero-based index of the chosen layout. It starts at 0, so a submit without any tap sends
     * level 1 while no layout is highlighted.
     */
    private int selectedLevel = 0;
    /**
     * Reread from preferences in onClick at submit time, so the value set in onViewCreated is
     * replaced before it is used.
     */
    private String callId = "";
    private CallEvaluateTask submitTask;
    public static final String TAG = PersonInfoFragment.class
            .getSimpleName();
    private boolean debug = LogHelper.logEnabled;

    private TaskCallback submitCallback = new TaskCallback() {
        @Override
        public void onResult(int what, Object obj, Exception requestException) {
            // Only request code 153 with a non-null result is handled; other codes and null
            // results give the user no feedback.
            if (obj != null) {
                switch (what) {
                    case 153:
                        BaseData data = (BaseData) obj;
                        if (data != null && "success".equals(data.getResult())) {
                            Toast.makeText(getActivity(), "通话评价提交成功",
                                    Toast.LENGTH_SHORT).show();
                            // The stored call id is cleared before finish, so the next read of
                            // getCallAndChatCallId returns an empty string.
                            PreferenceCacheHelper.setCallAndChatCallId(
                                    getActivity(), "");
                            finish();
                        } else {
                            Toast.makeText(getActivity(), "通话评价提交失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    };

    private void submitScore() {
        if (debug) {
            Log.d(TAG, "startPhotoalbumsTask");
        }
        // A still-running task that will not cancel blocks this submit, and the user gets a wait
        // toast instead.
        boolean able2new = cancelRunningTask(submitTask);

        // 可以执行新请求
        if (able2new) {
            submitTask = new CallEvaluateTask(submitCallback, evaluateParam);
            submitTask.executeN();
        } else {
            if (debug) {
                Log.d(TAG, "can not cancle mPhotoalbumsTask");
            }
            Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void highlightJudge(int index) {
        // Every layout is reset to the off background first so only index stays highlighted; index
        // must be 0 to 4 or the array access throws.
        for (int i = 0; i < judgeLayouts.length; i++) {
            judgeLayouts[i]
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_share_bg_off));
        }
        judgeLayouts[index].setBackgroundDrawable(getResources().getDrawable(
                R.drawable.btn_share_bg_on));
    }

    /**
     * True when no task exists, the task is finished, or cancel(true) succeeded or the task
     * already reports cancelled; false only for a running task that cannot be cancelled.
     */
    public boolean cancelRunningTask(BaseTask task) {
        boolean cancelled = true;
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            if (debug) {
                Log.d(TAG, "request already running attempting to cancel: ");
            }
            cancelled = task.cancel(true);
            if (cancelled || task.isCancelled()) {
                cancelled = true;
            } else {
                if (debug) {
                    Log.d(TAG, "Unable to cancel task.");
                }
            }
        }

        return cancelled;
    }

    @Override
    public void inflateLayout() {
        addContentView(R.layout.call_over_score);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callOverJudge_1:
                selectedLevel = 0;
                highlightJudge(selectedLevel);
                break;
            case R.id.callOverJudge_2:
                selectedLevel = 1;
                highlightJudge(selectedLevel);
                break;
            case R.id.callOverJudge_3:
                selectedLevel = 2;
                highlightJudge(selectedLevel);
                break;
            case R.id.callOverJudge_4:
                selectedLevel = 3;
                highlightJudge(selectedLevel);
                break;
            case R.id.callOverJudge_5:
                selectedLevel = 4;
                highlightJudge(selectedLevel);
                break;
            case R.id.postCallScoreBtn:
                callId = PreferenceCacheHelper.getCallAndChatCallId(getActivity());
                evaluateParam.setCallId(callId);
                // The server gets a one-based level: the third layout (index 2) is sent as 3.
                evaluateParam.setLevel(selectedLevel + 1);
                submitScore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        evaluateParam = new CallEvaluateParam();
        // Falls back to an empty string when the stored id is null or empty.
        if (CommonUtil.isNullOrEmpty(PreferenceCacheHelper
                .getCallAndChatCallId(getActivity())))
            callId = "";
        else
            callId = PreferenceCacheHelper.getCallAndChatCallId(getActivity());
        callTimeView = (TextView) view.findViewById(R.id.callTimeLong);
        callCostView = (TextView) view.findViewById(R.id.callCostPoint);
        judgeLayout1 = (LinearLayout) view.findViewById(R.id.callOverJudge_1);
        judgeLayout2 = (LinearLayout) view.findViewById(R.id.callOverJudge_2);
        judgeLayout3 = (LinearLayout) view.findViewById(R.id.callOverJudge_3);
        judgeLayout4 = (LinearLayout) view.findViewById(R.id.callOverJudge_4);
        judgeLayout5 = (LinearLayout) view.findViewById(R.id.callOverJudge_5);
        submitButton = (Button) view.findViewById(R.id.postCallScoreBtn);
        // The array order matches the indices set in onClick, so judgeLayouts[i] is the layout for
        // selectedLevel i.
        judgeLayouts = new LinearLayout[]{judgeLayout1, judgeLayout2,
                judgeLayout3, judgeLayout4, judgeLayout5};
        judgeLayout1.setOnClickListener(this);
        judgeLayout2.setOnClickListener(this);
        judgeLayout3.setOnClickListener(this);
        judgeLayout4.setOnClickListener(this);
        judgeLayout5.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        List<String[]> judgeDatas = new ArrayList<String[]>();
        // callTimeLen is a duration in whole seconds passed as a string; Integer.parseInt throws
        // NumberFormatException if it is not numeric.
        String callTimeLen = getActivity().getIntent().getStringExtra(
                "callTimeLen");
        if (callTimeLen != null) {
            int timeLen = Integer.parseInt(callTimeLen);
            StringBuilder sb = new StringBuilder();
            // For 125, min is 2 and the remainder is 5, giving "2分钟5秒". For 120 there is no
            // remainder, giving "2分钟". For 45 the result is "45秒".
            if (timeLen >= 60) {
                int min = timeLen / 60;
                if (timeLen % 60 > 0) {
                    sb.append(min).append("分钟");
                    sb.append(timeLen - min * 60).append("秒");
                } else
                    sb.append(min).append("分钟");
            } else {
                sb.append(timeLen).append("秒");
            }
            callTimeView.setText(sb.toString());
        }
        String callCostPoint = getActivity().getIntent().getStringExtra(
                "callCostPoint");
        // The cost text is shown as received; a missing extra passes null to setText.
        if (callCostView != null)
            callCostView.setText(callCostPoint);
    }
}
