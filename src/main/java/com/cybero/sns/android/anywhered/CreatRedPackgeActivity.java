/*
 * Builds and submits a coin red packet for a chat scene, then records the sent packet in the local
 * chat when the send succeeds. onCreate needs three intent extras: packet type, scene type and
 * target id. It calls initViews first and then the three setters, which configure the form or
 * close the screen. Watchers on the count and money fields re-check the input on each change
 * against minCoin, show one warning line and switch the send button on or off. Send runs
 * submitRedPkg, which builds a RedPkgParam and starts SendRedPacketTask; resultCallback then
 * updates the cached coins, saves a chat message and closes the screen, or re-enables send and
 * shows a dialog or toast.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.model.LevelTag;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.SendRedPacketTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.ChoiceDialog;
import com.ixvodex.hissian.params.RedPkgParam;
import com.ixvodex.hissian.result.RedPkgBaseData;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the ChoiceDialog callback for the count picker: select writes the chosen option
 * into the count field, and limit and random return fixed values.
 */
public class CreatRedPackgeActivity extends MyFragmentActivity implements ChoiceDialog.ChoiceCallback {
    private RelativeLayout countLayout, moneyLayout, messageLayout;
    private TextView peopleCountText, moneyText, statusTipText, statusChangeText, sendButton,
            warningText, ruleText, descText;
    private EditText countEditText, moneyEditText, messageEditText;
    private TextView totalGoldText;
    private SendRedPacketTask sendTask;
    /**
     * Packet type, -1 until setRedPkgType accepts a value. Type 1 is the random-amount mode, where
     * money is the total. Type 2 is the fixed-amount mode, where money is per packet. Type 3 fixes
     * the count to 1. Type 4 takes its count from the picker. submitRedPkg refuses to send while
     * this is -1.
     */
    private int redPkgType = -1;
    /**
     * Scene from the intent, 1 to 4. Scene 1 requires a non-empty sceneObjId, and scene 4 makes
     * the saved message a group chat. At -1, submitRedPkg refuses to send.
     */
    private int sceneType = -1;
    /**
     * Assigned in onCreate for type 3, or for scene 4, from sceneObjId.
     */
    private EMConversation conversation;
    /**
     * Minimum coins a packet must reach. It starts from the preference cache in onCreate and is
     * replaced whenever a send result carries a server value. Every validator compares against it.
     */
    private long minCoin;
    private String sceneObjId = null;
    private InputMethodManager inputMethodManager;
    private LocalBroadcastManager broadcastManager;
    /**
     * Receives the SendRedPacketTask reply; only request code 159 is handled. A null result or a
     * null result string only re-enables the send button.
     */
    private TaskCallback resultCallback = new TaskCallback() {
        @Override
        public void onResult(int requestCode, Object result, Exception e) throws Exception {
            if (requestCode == 159) {

                RedPkgBaseData resultData = (RedPkgBaseData) result;

                if (resultData != null && resultData.getResult() != null) {

                    // The server minimum is cached and applied before success is checked, so a
                    // failed attempt still updates the limit used by the next validation.
                    if (resultData.getSendRedPkgMinCoin() != null) {
                        PreferenceCacheHelper.setMiniCount(CreatRedPackgeActivity.this, resultData.getSendRedPkgMinCoin());
                        minCoin = resultData.getSendRedPkgMinCoin();
                    }

                    if ("success".equals(resultData.getResult())) {
                        if (resultData.getCurrentCoin() != null) {
                            PreferenceCacheHelper.setUserCoins(CreatRedPackgeActivity.this, resultData.getCurrentCoin().longValue());
                            // Local broadcast so that other screens showing the coin balance can
                            // pick up the new cached value.
                            broadcastManager.sendBroadcast(new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SCOREORCOIN"));
                        }


                        // A non-blank server description is preferred for the toast; otherwise the
                        // default success text is shown.
                        if (!TextUtils.isEmpty(resultData.getDesc()) && !resultData.getDesc().trim().equals("")) {
                            Toast.makeText(CreatRedPackgeActivity.this, resultData.getDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CreatRedPackgeActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        }

                        /**
                         * 保存红包消息至会话
                         */
                        if (redPkgType == 3) {
                            // Only type 3, or any type in scene 4 through the next branch, is
                            // written into the local chat. Other combinations send without saving
                            // a message.
                            saveRedPkgMessage(resultData, redPkgType);
                        } else if (sceneType == 4) {
                            saveRedPkgMessage(resultData, redPkgType);
                        }
                        // The refresh broadcast and finish happen only on success; every failure
                        // path leaves the form open for another try.
                        broadcastManager.sendBroadcast(new Intent("INTENT_ACTION_REFRESHUI"));
                        finish();
                    } else {
                        // The click handler disabled send before submitting, so each failure
                        // re-enables it whatever dialog or toast follows.
                        sendButton.setEnabled(true);
                        // Error code 831 with result "failure" offers the recharge screen.
                        // orderOrigin is 56 for type 3 and 57 for every other type, and the
                        // recharge extra is the string "2".
                        if (resultData.getResult().equals("failure") && resultData.getErrcode() != null && resultData.getErrcode() == 831) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(CreatRedPackgeActivity.this);
                            builder.setMessage(resultData.getDesc() == null ? "会员专属特权，开通会员立刻发" : resultData.getDesc());
                            builder.setTitle("发送红包失败");
                            builder.setPositiveButton(CreatRedPackgeActivity.this.getString(R.string.recharge),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(
                                                android.content.DialogInterface dialog, int which) {
                                            Intent intent = new Intent(CreatRedPackgeActivity.this, ScoreRechargeActivity.class);
                                            intent.putExtra("recharge", String.valueOf(2));
                                            if (redPkgType == 3) {
                                                intent.putExtra("orderOrigin", 56);
                                            } else {
                                                intent.putExtra("orderOrigin", 57);
                                            }
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(CreatRedPackgeActivity.this.getString(R.string.silently_to_cancel),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(
                                                android.content.DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        } else if (resultData.getErrcode() != null && resultData.getErrcode() == 805) {
                            // Error code 805 shows a membership dialog with a custom layout. Its
                            // positive button opens the membership screen with the cached user id
                            // and origin 56 for any type.
                            CustomDialog.Builder builder = new CustomDialog.Builder(CreatRedPackgeActivity.this);

                            builder.setContentView(LayoutInflater.from(CreatRedPackgeActivity.this).inflate(R.layout.dialog_no_title_vip, null));
                            builder.setMessage(resultData.getDesc() == null ? "会员专属特权，开通会员立刻发" : resultData.getDesc());
                            builder.setTitle("发送红包失败");
                            builder.setPositiveButton(CreatRedPackgeActivity.this.getString(R.string.open_the_vip),
                                    new android.content.DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                android.content.DialogInterface dialog,
                                                int which) {
                                            Intent intent = new Intent(CreatRedPackgeActivity.this, MemberShipActivity.class);
                                            intent.putExtra("orderFromUser", PreferenceCacheHelper.getUserId(getMyApplication()));
                                            intent.putExtra("orderOrigin", 56);
                                            startActivity(intent);
                                            dialog.dismiss();

                                        }
                                    });
                            builder.setNegativeButton(CreatRedPackgeActivity.this.getString(R.string.silently_to_cancel),
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                android.content.DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        } else if (resultData.getDesc() != null) {
                            // Any other failure shows the server description, or a default failure
                            // text when there is none.
                            Toast.makeText(CreatRedPackgeActivity.this, resultData.getDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CreatRedPackgeActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }


                    }

                } else {
                    // No usable result at all, so the only recovery is letting the user press send
                    // again.
                    sendButton.setEnabled(true);
                }
            }

        }
    };
    /**
     * Validation for the count field, added only by setRedPkgType for types 1 and 2. It reads the
     * money field as well. A parse failure, such as an empty money field, lands in the empty
     * catch, so the warning and button keep their previous state.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String countValue = s.toString();
            String editValue = moneyEditText.getText().toString();
            try {

                // Both fields are parsed before the type branches, so every check below needs
                // numeric text in both.
                if (!TextUtils.isEmpty(countEditText.getText())) {
                    int count2 = Integer.parseInt(countValue);
                    int money = Integer.parseInt(editValue);
                    // Only type 2 uses the product: 50 coins each × 10 packets gives 500.
                    int totalMoney = money * count2;
                    if (redPkgType == 2) {
                        if (!TextUtils.isEmpty(countValue)) {
                            // The count must be between 1 and 100; outside that range send is
                            // disabled whatever the amount.
                            if (count2 > 100) {
                                showWarning(true, "一次最多可发100个红包");
                                setSendButtonEnabled(false);
                            } else if (count2 <= 0) {
                                showWarning(true, "至少需要设置一个红包");
                                setSendButtonEnabled(false);
                            } else {
                                // Type 2 compares the product with minCoin: with minCoin 500, 40 ×
                                // 10 = 400 shows the minimum warning, and 50 × 10 = 500 enables
                                // send.
                                if (money * count2 >= minCoin) {
                                    totalGoldText.setText(totalMoney + "");
                                    showWarning(false, null);
                                    setSendButtonEnabled(true);
                                } else {
                                    showWarning(true, "红包金额不可低于" + minCoin + "金币");
                                    setSendButtonEnabled(false);
                                }

                            }
                        }
                    } else if (redPkgType == 1 || redPkgType == 3) {
                        if (!TextUtils.isEmpty(countValue)) {
                            if (count2 > 100) {
                                showWarning(true, "一次最多可发100个红包");
                                setSendButtonEnabled(false);
                            } else if (count2 <= 0) {
                                showWarning(true, "至少需要设置一个红包");
                                setSendButtonEnabled(false);
                            } else if (!TextUtils.isEmpty(editValue)) {    //计算总红包
                                // For types 1 and 3, money is the total. Integer division makes 5
                                // coins over 10 packets 0, which fails the one-coin-per-person
                                // rule before minCoin is checked.
                                if (money / count2 < 1) {
                                    showWarning(true, "每个人至少1金币");
                                    setSendButtonEnabled(false);
                                } else if (money >= minCoin) {

                                    // Here the total shown is the entered money itself, with no
                                    // multiplication.
                                    totalGoldText.setText(money + "");
                                    showWarning(false, null);
                                    setSendButtonEnabled(true);
                                } else {
                                    showWarning(true, "红包金额不可低于" + minCoin + "金币");
                                    setSendButtonEnabled(false);
                                }

                            } else {
                                showWarning(false, null);
                                setSendButtonEnabled(false);
                            }
                        } else {
                            showWarning(false, null);
                            setSendButtonEnabled(false);
                        }
                    }
                } else {
                    // An empty count field always warns and disables send; type 2 also resets its
                    // total display to 0.
                    showWarning(true, "至少需要设置一个红包");
                    setSendButtonEnabled(false);
                    if (redPkgType == 2) {

                        totalGoldText.setText("0");
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Handles the mode toggle and the send button. It also handles taps on the count field, which
     * only type 4 routes here, to open the picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == statusChangeText) {
                if (redPkgType == 2) {
                    // Switching from type 2 to type 1: the entered amount now counts as the total,
                    // so the total view shows the raw money text.
                    setRedPkgType(1);
                    if (!TextUtils.isEmpty(countEditText.getText()) && !TextUtils.isEmpty(moneyEditText.getText())) {
                        try {
                            String editValue = moneyEditText.getText().toString();
                            String countValue = countEditText.getText().toString();
                            int money = Integer.parseInt(editValue);
                            int count2 = Integer.parseInt(countValue);
                            totalGoldText.setText(editValue + "");
                            // Amounts of 500 or more clear the warning and enable send. Lower
                            // amounts show the minimum warning, and then the count checks may
                            // replace it with a count warning.
                            if (money >= 500) {
                                showWarning(false, null);
                                setSendButtonEnabled(true);
                            } else {
                                if (money <= 500) {
                                    showWarning(true, "红包金额不可低于" + minCoin + "金币");
                                    setSendButtonEnabled(false);
                                }

                                if (count2 > 100) {
                                    showWarning(true, "一次最多可发100个红包");
                                    setSendButtonEnabled(false);
                                } else if (count2 <= 0) {
                                    showWarning(true, "至少需要设置一个红包");
                                    setSendButtonEnabled(false);

                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Runs even when parsing failed, so after this toggle the total view always
                    // mirrors the money field.
                    totalGoldText.setText(moneyEditText.getText());


                } else if (redPkgType == 1) {
                    // Switching from type 1 to type 2: the total becomes the product of the two
                    // fields. Send is enabled when the product reaches 500; below that, the button
                    // keeps its previous state.
                    setRedPkgType(2);
                    if (!TextUtils.isEmpty(countEditText.getText()) && !TextUtils.isEmpty(moneyEditText.getText())) {
                        try {
                            String countValue = moneyEditText.getText().toString();
                            String editValue = countEditText.getText().toString();
                            int count2 = Integer.parseInt(countValue);
                            int money = Integer.parseInt(editValue);
                            if (money >= 0 && count2 >= 0) {
                                totalGoldText.setText(count2 * money + "");
                                if (money * count2 >= 500) {
                                    showWarning(false, null);
                                    setSendButtonEnabled(true);
                                }
                            } else {
                                totalGoldText.setText("0");
                            }
                        } catch (Exception e) {
                        }
                    }

                }
            } else if (v == sendButton) {
                // Disabled first so a second tap cannot submit again. Every early return in
                // submitRedPkg and every failed result turns it back on.
                sendButton.setEnabled(false);
                String msg = messageEditText.getText().toString() == null ? "" : messageEditText.getText().toString();
                // An empty message falls back to the field's hint text, so the comment sent is
                // never empty.
                msg = TextUtils.isEmpty(msg) ? messageEditText.getHint().toString() : msg;
                submitRedPkg(CreatRedPackgeActivity.this, moneyEditText.getText().toString(), countEditText.getText().toString(), msg, resultCallback);
            } else if (v == countEditText) {
                // Opens the 3/5/10 picker with the first option marked; select then writes the
                // chosen value into this field.
                showCountPicker(createCountOptions(), "红包个数", 0, Short.parseShort("0"));
            }
        }

    };

    /**
     * Accepts scenes 1 to 4 and calls finish for anything else. sceneType then stays -1, and the
     * rest of onCreate still runs.
     */
    private void setSceneType(int t) {
        if (t == 2) {
            sceneType = 2;
        } else if (t == 3) {
            sceneType = 3;
        } else if (t == 1) {
            sceneType = 1;
        } else if (t == 4) {
            sceneType = 4;
        } else {
            finish();
        }

    }

    /**
     * Starts a new task only when CommonUtil.isTaskFinished reports the previous one done;
     * otherwise this submit starts nothing.
     */
    private void sendRedPkg(Context context,
                            RedPkgParam sendRedPkgParam,
                            TaskCallback callback) {
        if (CommonUtil.isTaskFinished(sendTask)) {
            sendTask = new SendRedPacketTask(context, callback, sendRedPkgParam);
            sendTask.executeN();
        }

    }

    /**
     * Builds the request from the raw field text and checks it in order: money present, count
     * present, known type, valid scene and target, then the per-type minimums. Each failed check
     * shows a warning, re-enables send and returns without sending a request.
     */
    private void submitRedPkg(Context context, String money, String cnt, String message, TaskCallback callback) {
        RedPkgParam sendredpkg = new RedPkgParam();
        Long coins;
        if (!TextUtils.isEmpty(money)) {
            coins = Long.valueOf(money);
            // Coins and users are set only when they are at least 1. Smaller values are left unset
            // while the later checks still run on them.
            if (coins != null && coins >= 1) {
                sendredpkg.setCoins(coins);
            }
            Integer count = null;
            if (!TextUtils.isEmpty(cnt)) {
                count = Integer.parseInt(cnt);
                if (count != null && count >= 1) {
                    sendredpkg.setUsers(count);
                }
                sendredpkg.setComment(message);
            } else {
                showWarning(true, "至少1个红包");
                sendButton.setEnabled(true);
                return;
            }

            if (redPkgType == 2) {
                sendredpkg.setType(2);
            } else if (redPkgType == 3) {
                sendredpkg.setType(3);
            } else if (redPkgType == 1) {
                sendredpkg.setType(1);
            } else if (redPkgType == 4) {
                sendredpkg.setType(4);
            } else {
                showWarning(true, "红包类型不对");
                sendButton.setEnabled(true);
                return;
            }
            if (sceneType != -1) {
                sendredpkg.setSceneType(sceneType);
                // A target id is required only in scene 1. Other scenes pass sceneObjId through
                // even when it is empty or null.
                if (!TextUtils.isEmpty(sceneObjId) || sceneType != 1) {
                    sendredpkg.setSceneObjId(sceneObjId);
                } else {
                    showWarning(true, "红包目标不对");
                    sendButton.setEnabled(true);
                    return;
                }
            } else {
                showWarning(true, "红包场景不对");
                sendButton.setEnabled(true);
                return;
            }

            if (redPkgType == 2) {
                // Type 2 money is per packet, so the request's coins become the product: 20 each ×
                // 30 packets is sent as 600, and it must reach minCoin.
                if (coins * count < minCoin) {
                    showWarning(true, "红包至少要发" + minCoin + "金币");
                    sendButton.setEnabled(true);
                    return;
                } else {
                    long coinCount = coins;
                    sendredpkg.setCoins(coinCount * count);
                    sendRedPkg(context, sendredpkg, callback);
                }
            } else if (redPkgType == 1 || redPkgType == 4) {
                // Types 1 and 4 send the total as entered. It must cover 1 coin per packet (10
                // coins for 12 packets fails) and must also reach minCoin.
                if (coins < count) {
                    showWarning(true, "红包每个人至少要有1金币");
                    sendButton.setEnabled(true);
                    return;
                } else if (coins < minCoin) {
                    showWarning(true, "红包至少要发" + minCoin + "金币");
                    sendButton.setEnabled(true);
                    return;
                } else {
                    sendRedPkg(context, sendredpkg, callback);
                }
            } else if (redPkgType == 3) {
                // Type 3 checks only the minimum, because setRedPkgType fixed its count at 1.
                if (coins < minCoin) {
                    showWarning(true, "红包至少要发" + minCoin + "金币");
                    sendButton.setEnabled(true);
                    return;
                } else {
                    sendRedPkg(context, sendredpkg, callback);
                }
            }
        } else {    //必须填值，不能为空
            // An empty money field is refused outright, and the warning quotes the current
            // minCoin.
            showWarning(true, "至少" + minCoin + "金币");
            sendButton.setEnabled(true);
            return;
        }
    }

    /**
     * Must run after setSceneType, because the scene 1 check reads sceneType. In scene 1 an empty
     * id closes the screen; in other scenes the id is stored as given, null included.
     */
    private void setSceneObjId(String sceneId) {
        if (TextUtils.isEmpty(sceneId) && sceneType == 1) {
            finish();
        } else {
            sceneObjId = sceneId;
        }
    }

    /**
     * Clears the enabled flag on every option so that showCountPicker can then mark exactly one.
     */
    private void deselectAll(List<LevelTag> languages) {
        for (int i = 0; i < languages.size(); i++) {
            languages.get(i).setEnabled(false);
        }
    }

    /**
     * Shows the count row and sets the labels for the two toggleable modes. In random mode the
     * money field is labelled as the total, and in fixed mode as the amount per packet.
     */
    private void setRedPkgMode(boolean rand) {
        countLayout.setVisibility(View.VISIBLE);
        peopleCountText.setVisibility(View.GONE);
        if (rand) {
            statusTipText.setText("每人抽到的金额随机");
            statusChangeText.setText("改为普通红包");
            moneyText.setText("总金额");
        } else {
            statusTipText.setText("每人收到固定金额,");
            statusChangeText.setText("改为拼手气红包");
            moneyText.setText("单个金额");
        }
    }

    /**
     * Shows or hides the single warning line. Text is replaced only when it is non-null and
     * different; showing with null keeps whatever message was there before.
     */
    private void showWarning(boolean avil, String warning) {
        if (avil) {
            if (warningText.isShown()) {
                if (warning != null && !warning.equals(warningText.getText().toString())) {
                    warningText.setText(warning);
                }
            } else {
                if (warning != null && !warning.equals(warningText.getText().toString())) {
                    warningText.setText(warning);
                }
                warningText.setVisibility(View.VISIBLE);
            }

        } else {
            if (warningText.isShown()) {
                warningText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after initViews because it changes views. Each call for type 1 or 2 registers
     * textWatcher on the count field again, including calls from the mode toggle.
     */
    private void setRedPkgType(int type) {
        if (type == 2) {
            redPkgType = 2;
            countEditText.addTextChangedListener(textWatcher);
            setRedPkgMode(false);
        } else if (type == 1) {
            redPkgType = 1;
            countEditText.addTextChangedListener(textWatcher);
            setRedPkgMode(true);
        } else if (type == 3) {
            redPkgType = 3;
            countLayout.setVisibility(View.GONE);
            peopleCountText.setVisibility(View.GONE);
            statusChangeText.setVisibility(View.GONE);
            statusTipText.setVisibility(View.GONE);
            moneyText.setText("" + "单个金额");
            // Type 3 hides the count row and the mode toggle and fixes the count to 1. textWatcher
            // is not attached for this type, so setting the text triggers only the framework's own
            // handling.
            countEditText.setText("1");
        } else if (type == 4) {
            redPkgType = 4;
            statusChangeText.setVisibility(View.GONE);
            statusTipText.setVisibility(View.GONE);
            ruleText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
            // Type 4 shows the rule text from config and turns the count field into a tap target:
            // the keyboard is hidden, typing is blocked, and taps go to clickListener to open the
            // picker.
            ruleText.setText(MarryConfigHelper.getConfig("chainRedPkgRule"));
            inputMethodManager.hideSoftInputFromWindow(countEditText.getWindowToken(), 0);
            countEditText.setInputType(InputType.TYPE_NULL);
            countEditText.setOnClickListener(clickListener);
            countEditText.setKeyListener(null);
        } else {
            // Only -1, meaning the extra was missing, closes the screen. Any other unknown type
            // leaves redPkgType at -1, and submitRedPkg rejects it later.
            if (type == -1) {
                finish();
            }
        }
    }

    /**
     * Swaps the button background together with its enabled state, so the look always matches
     * whether a tap is accepted.
     */
    private void setSendButtonEnabled(boolean avil) {
        if (avil) {
            sendButton.setBackgroundResource(R.drawable.login_button_select);
            sendButton.setEnabled(true);
        } else {
            sendButton.setBackgroundResource(R.drawable.redpkg_button_red_new_on);
            sendButton.setEnabled(false);
        }
    }

    /**
     * Binds every view field. It must run before setRedPkgType and before any watcher fires,
     * because they all read these fields. It then attaches the money watcher and the click
     * listeners.
     */
    protected void initViews() {
        countLayout = (RelativeLayout) findViewById(R.id.countLayout);
        moneyLayout = (RelativeLayout) findViewById(R.id.moneyLayout);
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        peopleCountText = (TextView) findViewById(R.id.peopleCountText);
        moneyText = (TextView) findViewById(R.id.moneyText);
        statusTipText = (TextView) findViewById(R.id.statusTipText);
        statusChangeText = (TextView) findViewById(R.id.statusChangeText);
        totalGoldText = (TextView) findViewById(R.id.totalGoldText);
        sendButton = (TextView) findViewById(R.id.sendGoldBt);
        warningText = (TextView) findViewById(R.id.warningText);
        countEditText = (EditText) findViewById(R.id.countEditText);
        moneyEditText = (EditText) findViewById(R.id.moneyEditText);
        messageEditText = (EditText) findViewById(R.id.messageEditText);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        descText = (TextView) findViewById(R.id.tv_desc);
        // In this watcher count2 is parsed from the money field and money from the count field.
        // For type 2 the product is the same either way; for types 1, 3 and 4, count2 is the total
        // checked against minCoin and divided by the count. An empty count field makes the second
        // parse throw, and the catch skips all updates.
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String valueStr = moneyEditText.getText().toString();
                String countStr = countEditText.getText().toString();
                try {
                    if (!TextUtils.isEmpty(moneyEditText.getText())) {
                        int count2 = Integer.parseInt(valueStr);
                        int money = Integer.parseInt(countStr);
                        int totalMoney = count2 * money;
                        if (!TextUtils.isEmpty(countEditText.getText())
                                && Integer.parseInt(countEditText.getText().toString()) > 100) {
                            showWarning(true, "一次最多可发100个红包");
                            setSendButtonEnabled(false);

                            if (redPkgType == 1 || redPkgType == 3 || redPkgType == 4) {
                                // Types 1, 3 and 4 display the typed money text directly as the
                                // total.
                                totalGoldText.setText(s);
                            } else if (redPkgType == 2) {
                                if (count2 >= 0 && money >= 0) {
                                    totalGoldText.setText(totalMoney + "");
                                } else {
                                    totalGoldText.setText(0 + "");
                                }
                            }
                        } else {
                            if (redPkgType == 1 || redPkgType == 3 || redPkgType == 4) {
                                totalGoldText.setText(s);
                            } else if (redPkgType == 2) {
                                if (count2 >= 0 && money >= 0) {
                                    totalGoldText.setText(totalMoney + "");
                                } else {
                                    totalGoldText.setText(0 + "");
                                }
                            }

                            // Type 2 enables send only when the product reaches minCoin: with
                            // minCoin 500, 30 × 20 = 600 enables it.
                            if (redPkgType == 2) {
                                if (totalMoney < minCoin) {
                                    showWarning(true, "红包金额不可低于" + minCoin + "金币");
                                    setSendButtonEnabled(false);
                                } else {
                                    showWarning(false, null);
                                    setSendButtonEnabled(true);
                                }
                            } else if (redPkgType == 1 || redPkgType == 3 || redPkgType == 4) {
                                if (!TextUtils.isEmpty(valueStr)) {
                                    // The minimum is checked before the per-person rule. With
                                    // minCoin 500, a total of 600 over 10 packets gives 60 each
                                    // and enables send.
                                    if (count2 < minCoin) {
                                        showWarning(true, "红包金额不可低于" + minCoin + "金币");
                                        setSendButtonEnabled(false);
                                    } else if (count2 / money < 1) {
                                        showWarning(true, "红包每个人至少要有1金币");
                                        setSendButtonEnabled(false);
                                    } else {
                                        showWarning(false, null);
                                        setSendButtonEnabled(true);
                                    }
                                } else {
                                    showWarning(false, null);
                                    setSendButtonEnabled(false);
                                }
                            }

                        }

                    } else {
                        // An empty money field disables send and resets the total display to 0.
                        showWarning(true, "红包金额不可低于" + minCoin + "金币");
                        setSendButtonEnabled(false);
                        totalGoldText.setText("0");
                    }
                } catch (Exception e) {
                }
            }
        });
        sendButton.setOnClickListener(clickListener);
        statusChangeText.setOnClickListener(clickListener);
    }

    /**
     * Writes a text message into the local chat store, marked as already sent, with attributes
     * that mark it as a red packet: subMsgType 223, the server's packet id and the type. Type 4
     * adds level and chain fields. The text is the server comment, or the message hint when that
     * comment is empty. The recipient is sceneObjId; scene 4 sets a group chat and scene 1 a
     * direct chat, and other scenes set no chat type.
     */
    public void saveRedPkgMessage(RedPkgBaseData sendredpkgparam, int redtype) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        String content = sendredpkgparam.getComment() == null ? "" : sendredpkgparam.getComment();
        content = TextUtils.isEmpty(content) ? messageEditText.getHint().toString() : content;
        EMTextMessageBody body = new EMTextMessageBody(content);
        message.setStatus(EMMessage.Status.SUCCESS);
        message.addBody(body);
        message.setAttribute("subMsgType", String.valueOf(223));
        message.setAttribute("redPkgId", sendredpkgparam.getRedPkgId());
        message.setAttribute("redPkgType", String.valueOf(redtype));
        if (redtype == 4) {
            message.setAttribute("redPkgLevel", sendredpkgparam.getRedPkgLevel() + "");
            message.setAttribute("redPkgChainNo", sendredpkgparam.getRedPkgChainNo() + "");
            message.setAttribute("redPkgChainCount", sendredpkgparam.getRedPkgChainCount() + "");
        }
        message.setTo(sceneObjId);
        if (sceneType == 4) message.setChatType(EMMessage.ChatType.GroupChat);
        else if (sceneType == 1) message.setChatType(EMMessage.ChatType.Chat);
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // minCoin starts from the cached value so that validation works before any server reply.
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        minCoin = PreferenceCacheHelper.getMiniCount(CreatRedPackgeActivity.this);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // All three extras must be present, otherwise the screen finishes. initViews must come
            // before the setters, which change views, and setSceneType before setSceneObjId.
            if (intent.getExtras().containsKey("PACKGETYPE") && intent.getExtras().containsKey("PACKGEOB") && intent.getExtras().containsKey("PACKGESENCETYPE")) {
                initViews();
                setRedPkgType(intent.getIntExtra("PACKGETYPE", -1));
                setSceneType(intent.getIntExtra("PACKGESENCETYPE", -1));
                setSceneObjId(intent.getStringExtra("PACKGEOB"));
                if (redPkgType == 3) {
                    // Type 3 fetches a direct conversation with the create flag set; scene 4
                    // fetches a group conversation, both keyed by sceneObjId.
                    conversation = EMClient.getInstance().chatManager().getConversation(sceneObjId + "", EMConversation.EMConversationType.Chat, true);
                } else if (sceneType == 4) {
                    conversation = EMClient.getInstance().chatManager().getConversation(sceneObjId + "", EMConversation.EMConversationType.GroupChat);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
        // The title is set even when finish was already requested above.
        if (redPkgType == 4) {
            setTitle("发送红包接龙");
        } else {
            setTitle("发红包");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 按触摸位置所在区域收起软键盘
            int dp = CommonUtil.dpToPx(this, 60.0F);
            // With a 60dp offset of 180px and countLayout top at 100, any touch at y 280 or above
            // this row hides the count field's keyboard.
            if (ev.getY() <= countLayout.getTop() + dp) {
                inputMethodManager.hideSoftInputFromWindow(countEditText.getWindowToken(), 0);
            } else if (ev.getY() >= countLayout.getBottom() + dp && ev.getY() <= moneyLayout.getTop() + dp) {
                inputMethodManager.hideSoftInputFromWindow(moneyEditText.getWindowToken(), 0);
            } else if (ev.getY() >= moneyLayout.getBottom() + dp && ev.getY() <= messageLayout.getTop() + dp) {
                inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
            } else if (ev.getY() >= messageLayout.getBottom() + dp) {
                inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void select(int position, Object item, boolean bSelected) {
        if (bSelected) {
            if (position == 0) {
                LevelTag levelTag = (LevelTag) item;
                countEditText.setText(levelTag.getName());
            }
        }
    }

    @Override
    public boolean limit(int position, int count, String warning) {
        return false;
    }

    @Override
    protected void inflateLayout() {
        addContentView(R.layout.activity_creat_red_packge);
    }

    /**
     * Three count choices at levels 1 to 3 whose names are the counts 3, 5 and 10; select writes
     * the name into the count field.
     */
    protected List<LevelTag> createCountOptions() {
        List<LevelTag> levelTags = new ArrayList<LevelTag>();
        LevelTag levelTag = new LevelTag();
        levelTag.setLevel(Short.valueOf((short) 1));
        levelTag.setName("3");
        levelTags.add(levelTag);
        LevelTag levelTag1 = new LevelTag();
        levelTag1.setLevel(Short.valueOf((short) 2));
        levelTag1.setName("5");
        levelTags.add(levelTag1);
        LevelTag levelTag2 = new LevelTag();
        levelTag2.setLevel(Short.valueOf((short) 3));
        levelTag2.setName("10");
        levelTags.add(levelTag2);
        return levelTags;
    }

    @Override
    public String random(int length) {
        return null;
    }

    /**
     * The copied list shares the LevelTag objects with lts, so the flags set here show up in the
     * list the dialog receives. A select index outside the list falls back to 0, and exactly one
     * option is marked as chosen.
     */
    public void showCountPicker(List<LevelTag> lts, String title, int requestCode, Short select) {
        List<LevelTag> levelTags = new ArrayList<LevelTag>(lts);
        deselectAll(levelTags);
        int selected = select.shortValue();
        if (selected < 0 || selected >= levelTags.size()) {
            selected = 0;
        }
        LevelTag languagesTags = levelTags.get(selected);
        languagesTags.setEnabled(true);
        ChoiceDialog choiceDialog = new ChoiceDialog(this, 2, title, this, requestCode);
        choiceDialog.setSingleChoice(true);
        choiceDialog.setItems(lts);
        choiceDialog.show();
    }
}
