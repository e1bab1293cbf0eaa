/*
 * Lets the user choose the gender and age range they want to be paired with, and saves that
 * choice. onCreate calls setupConditionViews, which loads any cached choice into the two shared
 * fields, gender and ageIndex, and sets up the views. Taps on the gender rows and the age dialog
 * change those fields in memory only. Pressing the right title button writes them back to the
 * preference cache, returns RESULT_OK and closes the screen.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.UserData;

public class PairActivity extends CustomizedTitleActivity {
    static final boolean debug = AppConfig.logEnabled;
    /**
     * Starts as "no preference". Because it is not null, the null branch in setupConditionViews
     * runs only if the cache returns a null first element.
     */
    private String gender = "不限";
    /**
     * Kept as a string index into ageOptions. The default "6" selects the last entry, "不限".
     */
    String ageIndex = "6";

    /**
     * 所有可选的的年龄段
     */
    String[] ageOptions = new String[]{"18岁以下", "18-25", "26-35", "36-45", "46-55", "55岁以上", "不限"};

    @Override
    protected View inflateLayout() {
        return mInflater.inflate(R.layout.pair_activity, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupConditionViews();
    }

    /**
     * 单击了条件搜索的'确定'按钮,此时保存配对信息
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onRightTitleButtonClicked(View v) {
        // The order here, gender first and then ageIndex, must match how setupConditionViews reads
        // the array back. Nothing is saved to the cache until this button is pressed.
        PreferenceCacheHelper.setPairInfo(this, new String[]{gender, ageIndex});
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 设置“条件搜索”的试图
     */
    private void setupConditionViews() {
        setTitle("条件搜索");
        getmRightTitleButton().setBackgroundResource(R.drawable.title_right_morefunc_bt_color);
        setRightTitleButtonText("确定");
        getmRightTitleButton().setPadding(0, 0, CommonUtil.dpToPx(this, 10.0F), 0);
        showRightTitleButton(true);

        // 读取缓存中配对信息
        String[] savedPairInfo = PreferenceCacheHelper.getPairInfo(this);
        // Any cached value that is not a two-element array is ignored, so the field defaults are
        // kept.
        if (savedPairInfo != null && savedPairInfo.length == 2) {
            gender = savedPairInfo[0];
            ageIndex = savedPairInfo[1];
        }

        View pairWithBoyLayout = findViewById(R.id.WithABoyLayout);
        View pairWithGirlLayout = findViewById(R.id.WithAGirlLayout);
        View noSpecificGenderLayout = findViewById(R.id.NoSpecificGenderLayout);
        final View pairWithBoyIcon = findViewById(R.id.ChooseBoy);
        final View pairWithGirlIcon = findViewById(R.id.ChooseGirl);
        final View noSpecificGenderIcon = findViewById(R.id.NoSpecific);

        // 初始化3个选项的选择状态
        if (gender != null) {
            if (gender.equals("男")) {
                pairWithBoyIcon.setVisibility(View.VISIBLE);
            } else if (gender.equals("女")) {
                pairWithGirlIcon.setVisibility(View.VISIBLE);
            } else {
                noSpecificGenderIcon.setVisibility(View.VISIBLE);
            }
        } else {
            String myGender;
            // With no gender set, the target is the opposite of the user's own sex. A missing user
            // or sex counts as "男", so the target becomes "女". An unknown sex value also picks
            // "女".
            UserData userData = PreferenceCacheHelper.getUserData((Anywhered) getApplication());
            if (userData != null && userData.getSex() != null) {
                myGender = userData.getSex();
            } else {
                myGender = "男";
            }
            if ("男".equals(myGender)) {
                gender = "女";
                pairWithGirlIcon.setVisibility(View.VISIBLE);
            } else if ("女".equals(myGender)) {
                gender = "男";
                pairWithBoyIcon.setVisibility(View.VISIBLE);
            } else {
                gender = "女";
                pairWithGirlIcon.setVisibility(View.VISIBLE);
            }
        }

        // 选择配对对象
        pairWithBoyLayout.setOnClickListener(new View.OnClickListener() {
            // Each row shows only its own check icon, hides the other two and updates gender. The
            // change stays in memory until the title button is pressed.
            @Override
            public void onClick(View v) {
                pairWithBoyIcon.setVisibility(View.VISIBLE);
                pairWithGirlIcon.setVisibility(View.GONE);
                noSpecificGenderIcon.setVisibility(View.GONE);
                gender = "男";
            }
        });
        pairWithGirlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pairWithBoyIcon.setVisibility(View.GONE);
                pairWithGirlIcon.setVisibility(View.VISIBLE);
                noSpecificGenderIcon.setVisibility(View.GONE);
                gender = "女";
            }
        });
        noSpecificGenderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pairWithBoyIcon.setVisibility(View.GONE);
                pairWithGirlIcon.setVisibility(View.GONE);
                noSpecificGenderIcon.setVisibility(View.VISIBLE);
                gender = "不限";
            }
        });

        // 初始化年龄段提示
        final TextView ageText = (TextView) findViewById(R.id.AgeTextView);
        // Integer.valueOf throws on cached text that is not a number. Only numeric strings reach
        // the range check below.
        int index = Integer.valueOf(ageIndex);
        // An index outside 0..6, for example "9" or "-1", falls back to 6 ("不限"). ageIndex is
        // rewritten too, so the dialog and the saved value agree with the label.
        if (index > -1 && index < ageOptions.length) {
            ageText.setText(ageOptions[index]);
        } else {
            // 若都不在范围内
            index = ageOptions.length - 1;
            ageText.setText(ageOptions[index]);
            ageIndex = String.valueOf(index);
        }
        // 设置选择年龄段
        findViewById(R.id.AgeLayout).setOnClickListener(new View.OnClickListener() {
            // Holds the item highlighted in the dialog. It is reset from ageIndex each time the
            // dialog opens, so a choice made before Cancel does not carry over.
            private int selectedAge = -1;

            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(PairActivity.this);
                mBuilder.setIcon(R.drawable.age);
                mBuilder.setTitle("年龄");
                selectedAge = Integer.valueOf(ageIndex);
                // The current ageIndex is passed as the preselected item. Tapping an item only
                // records which one was tapped; nothing else changes until the positive button is
                // pressed.
                mBuilder.setSingleChoiceItems(ageOptions, selectedAge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedAge = which;
                    }
                });
                mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming copies the highlighted item into ageIndex and updates the
                        // label. For example, picking item 2 stores "2" and shows "26-35".
                        if (selectedAge != -1) {
                            ageIndex = String.valueOf(selectedAge);
                            ageText.setText(ageOptions[selectedAge]);
                        }
                    }
                });
                // Cancel leaves ageIndex and the label as they were.
                mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                mBuilder.create().show();
            }
        });
    }
}
