/*
 * Shows one cash exchange order, passed in the DETAIL extra, and lets the user cancel it while it
 * is under review. onCreate finishes at once if the extra is missing or null. Otherwise it binds
 * the views, and renderOrder fills them from the order, with the status code choosing the label,
 * the color and whether the cancel button shows. A cancel tap sends the order id through
 * CancelOrderTasks. On a success result, the order is marked canceled here, redrawn, and sent out
 * in a local broadcast.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.CancelOrderTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.OrderData;

/**
 * 兑换详情
 * 
 */
public class ExchangeCashDetailActivity extends MyFragmentActivity
{

    private ImageView passImage;

    private TextView timeText;
    private TextView statusText;
    private TextView sumText;
    private TextView nameText;
    private TextView accountText;
    private TextView phoneText;

    private Button cancelButton;

    /**
     * Set only from the intent in onCreate, and changed only to status -1 after a successful
     * cancel. Every method that uses it runs only after the non-null check in onCreate.
     */
    private OrderData order;

    /**
     * Obtained after the first render; only the cancel callback uses it.
     */
    private LocalBroadcastManager broadcastManager;

    private void bindViews()
    {

        passImage = (ImageView) findViewById(R.id.passImage);
        timeText = (TextView) findViewById(R.id.timeText);
        statusText = (TextView) findViewById(R.id.statusText);
        sumText = (TextView) findViewById(R.id.sumText);
        nameText = (TextView) findViewById(R.id.nameText);
        accountText = (TextView) findViewById(R.id.accountText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        cancelButton = (Button) findViewById(R.id.cancelBt);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * A text field is written only when its value is present, so an empty receiver, phone or
     * account keeps the layout's text. A timetag of -1 leaves the time unset. The points value is
     * always written.
     */
    private void renderOrder()
    {

        if (order.getTimetag() != -1)
            timeText.setText(CommonUtil.formateDate2(order.getTimetag()));

        if (!TextUtils.isEmpty(order.getReceiver()))
            nameText.setText("姓名: " + order.getReceiver());

        if (!TextUtils.isEmpty(order.getRecPhone()))
            phoneText.setText("电话: " + order.getRecPhone());

        if (!TextUtils.isEmpty(order.getAccount()))
            accountText.setText("收款账号: " + order.getAccount());

        sumText.setText(order.getPoints() + "");

        // Only status 1 shows the cancel button. Status 4 shows the pass image and leaves the
        // button's visibility as it was. Any unmapped code, e.g. 0 or 5, shows the unknown-status
        // label and hides the button.
        switch (order.getStatus())
        {
        case -1:
            // 已取消
            statusText.setText("取消兑换");
            statusText.setTextColor(getResources().getColor(R.color.color_666666));
            cancelButton.setVisibility(View.INVISIBLE);
            break;
        case 1:
            // 默认
            statusText.setText("审核中");
            statusText.setTextColor(getResources().getColor(R.color.color_666666));
            cancelButton.setVisibility(View.VISIBLE);
            break;
        case 2:
            // 拒绝转出
              statusText.setText("审核不通过");
              statusText.setTextColor(getResources().getColor(R.color.color_666666));
              cancelButton.setVisibility(View.INVISIBLE);
            break;
        case 3:
            // 处理中
            statusText.setText("发放中");
            statusText.setTextColor(getResources().getColor(R.color.color_ff5e83));
            cancelButton.setVisibility(View.INVISIBLE);
            break;
        case 4:
            // 完成
            statusText.setText("兑换成功");
            statusText.setTextColor(getResources().getColor(R.color.color_ff5e83));
            passImage.setVisibility(View.VISIBLE);
            break;
        default:

            statusText.setText("未知状态");
            statusText.setTextColor(getResources().getColor(R.color.color_666666));
            cancelButton.setVisibility(View.INVISIBLE);

            break;
        }

    }

    /**
     * Keeps the latest cancel task and creates a new one only when CommonUtil.isTaskFinished
     * accepts the previous one.
     */
    class CancelOrderTasks
    {

        private CancelOrderTask cancelTask;

        public void submitCancel(Context context, int orderId, TaskCallback callback)
        {

            if (CommonUtil.isTaskFinished(cancelTask))
            {
                cancelTask = new CancelOrderTask(context, orderId, callback);
                cancelTask.executeN();
            }
        }
    }

    private TaskCallback cancelCallback = new TaskCallback()
                                            {

                                                @Override
                                                public void onResult(int tag, Object resultData,
                                                        Exception error) throws Exception
                                                {

                                                    // A null result is reported as an unknown error.
                                                    // Otherwise only the exact result "success" counts
                                                    // as a cancel, and a failure shows the server's
                                                    // description or a default text.
                                                    if (resultData != null)
                                                    {
                                                        BaseData baseData = (BaseData) resultData;
                                                        if (baseData.getResult() != null
                                                                && "success"
                                                                        .equals(baseData
                                                                                .getResult()))
                                                        {

                                                            Toast.makeText(
                                                                    ExchangeCashDetailActivity.this,
                                                                    "取消成功",
                                                                    Toast.LENGTH_SHORT).show();
                                                            // Setting status -1 before renderOrder makes the
                                                            // redraw show the canceled label and hide the cancel
                                                            // button, so this screen cannot send a second
                                                            // cancel.
                                                            order
                                                                    .setStatus(-1);
                                                            renderOrder();
                                                            // 更新列表
                                                            Intent intent = new Intent();
                                                            // The updated order goes in the DETAIL extra under
                                                            // this action, so local receivers see the new
                                                            // status.
                                                            intent.setAction("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CANCEL_CASH_ORDER");
                                                            intent.putExtra("DETAIL", order);
                                                            broadcastManager
                                                                    .sendBroadcast(intent);
                                                        }
                                                        else
                                                        {
                                                            if (TextUtils.isEmpty(baseData
                                                                    .getDesc()))
                                                                Toast.makeText(
                                                                        ExchangeCashDetailActivity.this,
                                                                        "取消失败",
                                                                        Toast.LENGTH_SHORT).show();
                                                            else
                                                                Toast.makeText(
                                                                        ExchangeCashDetailActivity.this,
                                                                        baseData.getDesc(),
                                                                        Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(
                                                                ExchangeCashDetailActivity.this,
                                                                "未知错误,请稍后再试",
                                                                Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            };

    private CancelOrderTasks cancelTasks;

    private View.OnClickListener cancelClickListener = new View.OnClickListener()
                                                     {

                                                         @Override
                                                         public void onClick(View v)
                                                         {

                                                             if (v == cancelButton)
                                                             {
                                                                 // Sends the id of the order shown; the callback
                                                                 // redraws this same order object.
                                                                 cancelTasks.submitCancel(
                                                                         ExchangeCashDetailActivity.this,
                                                                         order.getOrderId(),
                                                                         cancelCallback);
                                                             }
                                                         }
                                                     };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("兑换详情");

        Intent intent = getIntent();
        // Both the key check and the null check protect renderOrder, which reads order directly.
        // If either fails, the screen closes before any view is bound.
        if (intent.getExtras() != null && intent.getExtras().containsKey("DETAIL"))
        {
            order = (OrderData) intent.getSerializableExtra("DETAIL");
            if (order != null)
            {
                // cancelTasks must exist before bindViews attaches the listener that uses it.
                cancelTasks = new CancelOrderTasks();
                bindViews();
                renderOrder();
                broadcastManager = LocalBroadcastManager
                        .getInstance(ExchangeCashDetailActivity.this);
            }
            else
            {
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void inflateLayout()
    {
        addContentView(R.layout.rechange_cash_detail_activity);
    }

}
