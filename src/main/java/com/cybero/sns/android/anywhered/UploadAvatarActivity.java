/*
 * Runs the avatar step of sign-up: the user picks or shoots a photo, the activity results crop or
 * compress it into photoPath, and the next button or right title button registers the account
 * through RegisterTask. The shared taskCallback handles both tasks. Registration result 121 saves
 * the returned account, settings and fees to preferences, logs in and starts PushService, then
 * uploads the avatar as task 30 if a photo was chosen. Whether or not the upload succeeds, goNext
 * opens the sex-specific next screen and finishes this one. The pushAgent field is set in
 * register, so saveUserData relies on register having run first.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.AddHeadPhotoTask;
import com.cybero.sns.android.anywhered.tasks.RegisterTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ImageUtil;
import com.cybero.sns.android.anywhered.util.LoginHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.PushHelper;
import com.cybero.sns.android.anywhered.util.PushService;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.ixvodex.hissian.params.RegisNewParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.RegistData;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserData;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;

/**
 * The fields hold the sign-up data carried in from start, the chosen photo file and the two
 * running tasks, so a task is not started twice.
 */
public class UploadAvatarActivity extends MyFragmentActivity implements View.OnClickListener {

    private ImageView avatarView;
    private AddHeadPhotoTask uploadTask;
    private RegisterTask registerTask;
    private String photoPath;
    private Button nextButton;
    private long birthday;
    private String password;
    private String phone;
    private boolean male;
    private PushAgent pushAgent;

    /**
     * The code argument is stored under the "password" key, and readExtras reads it back into
     * password, which register then sends as the code.
     */
    public static void start(Context context, boolean male, String phone, String code,
                             long birthday) {
        Intent intent = new Intent(context, UploadAvatarActivity.class);
        intent.putExtra("sex", male);
        intent.putExtra("phone", phone);
        intent.putExtra("password", code);
        intent.putExtra("birthday", birthday);
        context.startActivity(intent);
    }

    public void uploadPhoto(String photoPath) {
        // A new upload task is created only when CommonUtil.isTaskFinished accepts the current
        // one, which also covers the first call while uploadTask is still null.
        if (CommonUtil.isTaskFinished(uploadTask)) {
            uploadTask = new AddHeadPhotoTask(this, taskCallback, 0, photoPath);
            uploadTask.executeN();
        }
    }

    /**
     * Copies one successful registration result into PreferenceCacheHelper, and fills a fresh
     * UserData that holds only the id, photo, sex, default name and password flag.
     */
    private void saveUserData(Context context, RegistData result) {
        if (result.getMaxAllowedCreateGroupCount() != null) {
            PreferenceCacheHelper.setCanCreateGroupCount(context, result
                    .getMaxAllowedCreateGroupCount());
        }
        final UserData myUser = new UserData();
        // The push alias is bound only when the server returned an id, and it uses that id as text
        // under the fixed alias type.
        if (result.getId() != null) {
            myUser.setId(result.getId());
            pushAgent.setAlias("" + myUser.getId(), "ixvodex", new UTrack
                    .ICallBack() {

                @Override
                public void onMessage(boolean isSuccess, String message) {
                    CommonUtil.logInfo("UploadAvatarActivity设置别名：" + isSuccess + "---" + message);
                    // On failure it makes one retry: it deletes the alias, then sets it again. The
                    // outcome of the retry is only logged, so a second failure is not reported to
                    // the user.
                    if (!isSuccess) {
                        pushAgent.deleteAlias("" + myUser.getId(), "ixvodex", new
                                UTrack.ICallBack() {

                                    @Override
                                    public void onMessage(boolean isSuccess, String message) {
                                        CommonUtil.logInfo("UploadAvatarActivity" + "移除别名：" + isSuccess + "---" +
                                                message);
                                        pushAgent.setAlias("" + myUser.getId(), "ixvodex", new UTrack
                                                .ICallBack() {

                                            @Override
                                            public void onMessage(boolean isSuccess, String message) {
                                                CommonUtil.logInfo("UploadAvatarActivity" + "重新设置别名：" +
                                                        isSuccess + "---" + message);
                                            }
                                        });
                                    }
                                });

                    }
                }
            });
        }
        myUser.setPhoto(result.getPhoto());
        myUser.setSex(getSex());
        // A default display name is picked by sex, since no name has been entered at this step.
        if (!male) {
            myUser.setName("美女");
        } else {
            myUser.setName("帅哥");
        }
        // Flag "999" is added only when the server holds no photo. onUploadSucceeded later
        // consumes it to clear the avatar reminder, so with a photo only "1" is stored.
        if (!TextUtils.isEmpty(result.getPhoto())) {
            PreferenceCacheHelper.setRemindFlag(context, new String[]{"1"});
        } else {
            PreferenceCacheHelper.setRemindFlag(context, new String[]{"1", "999"});
        }
        if (!TextUtils.isEmpty(result.getPassword())) {
            myUser.setHavePwd(1);
        }
        //保存用户设置
        SettingData settingData = new SettingData();
        settingData.setPings(result.getPings());
        settingData.setPingStart(result.getPingStart());
        settingData.setPingEnd(result.getPingEnd());
        settingData.setRecvMsg(result.getRecvMsg());
        // A null switchCall is stored as 0. The other settings are copied unchanged, nulls
        // included.
        settingData.setSwitchCall(result.getSwitchCall() != null ? result.getSwitchCall() : 0);
        PreferenceCacheHelper.setSettingInfo(context, settingData);
        Anywhered.setSilentTime(settingData);
        //保存用户信息
        PreferenceCacheHelper.saveUserData(context, myUser);
        //设置用户类型与登录类型
        PreferenceCacheHelper.setUserType(context, 1);
        PreferenceCacheHelper.setUserLoginType(context, "zaishenbianID");
        //设置账号
        PreferenceCacheHelper.saveAccount(context, "" + result.getId(), result.getPassword(),
                result.getEasemobPassword());
        //大厅发言费用
        PreferenceCacheHelper.setHallSendFee(context, result.getHallCommonMsgCoin());
        PreferenceCacheHelper.setHallSendTopFee(context, result.getHallTopMsgCoin());
        PreferenceCacheHelper.setHallSendVipTopFee(context, result.getHallTopVipMsgCoin());
        //设置发红包最小金额
        PreferenceCacheHelper.setMiniCount(context, result.getSendRedPkgMinCoin());

    }

    /**
     * Shared by both tasks: taskId 121 is the registration result (RegistData) and taskId 30 is
     * the avatar upload result (BaseData).
     */
    private TaskCallback taskCallback = new TaskCallback() {

        @Override
        public void onResult(int taskId, final Object result, Exception e) throws Exception {
            // A null result means the request got no reply, so only the connection-failure toast
            // is shown and nothing is saved.
            if (taskId == 121) {
                if (result != null) {
                    RegistData resultData = (RegistData) result;
                    // Order on success: mark the new-user page, persist the account, log in, start
                    // the push service, and only then upload the avatar, so the upload happens
                    // after the account exists locally.
                    if (resultData.isSuccess()) {
                        //显示新用户页面
                        PreferenceCacheHelper.setShowNewUser(UploadAvatarActivity.this, true);
                        //保存用户数据
                        saveUserData(UploadAvatarActivity.this, resultData);
                        LoginHelper.login3(UploadAvatarActivity.this, (resultData.getId() + ""), resultData
                                .getEasemobPassword());
                        //启动服务
                        startService(new Intent(UploadAvatarActivity.this, PushService.class));
                        if (!TextUtils.isEmpty(photoPath)) {
                            uploadPhoto(photoPath);
                        } else {
                            goNext();
                        }
                    } else {
                        // Error code 505 gets a declaration dialog with the server text. Other
                        // failures show the server description, or a generic retry message when
                        // that is empty.
                        if (Integer.valueOf(505).equals(resultData.getErrcode())) {
                            DialogHelper.showDeclarationDialog(UploadAvatarActivity.this, resultData.getDesc());
                        } else if (!TextUtils.isEmpty(resultData.getDesc())) {
                            Toast.makeText(UploadAvatarActivity.this, resultData.getDesc(), Toast.LENGTH_SHORT
                            ).show();
                        } else {
                            Toast.makeText(UploadAvatarActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                } else {
                    Toast.makeText(UploadAvatarActivity.this, "连接服务器失败，请稍后重试", Toast.LENGTH_SHORT
                    ).show();
                }
            } else if (taskId == 30) {
                BaseData baseData = (BaseData) result;
                if (baseData.isSuccess()) {
                    onUploadSucceeded(baseData);
                } else {
                    if (!TextUtils.isEmpty(baseData.getDesc())) {
                        ToastUtil.showToastOnUiThread(baseData.getDesc());
                    }
                }
                // goNext runs after both success and failure, so a failed avatar upload never
                // blocks the rest of sign-up.
                goNext();
            }
        }
    };

    /**
     * Saves a UserData carrying only the new photo URL, clears the "999" avatar reminder and
     * broadcasts the change-my-photo action locally so that registered receivers refresh the
     * avatar.
     */
    private void onUploadSucceeded(BaseData baseData) {
        Toast.makeText(this, "上传头像成功", Toast.LENGTH_SHORT).show();
        UserData userData = new UserData();
        userData.setPhoto(baseData.getPhoto());
        //消除头像提醒标记
        PreferenceCacheHelper.consumeRemindFlag(this, "999", true);
        PreferenceCacheHelper.saveUserData(UploadAvatarActivity.this, userData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(
                "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_MYPHOTO"));
    }

    /**
     * Missing extras fall back to female, birthday 0 and null phone and password.
     */
    private void readExtras() {
        male = getIntent().getBooleanExtra("sex", false);
        birthday = getIntent().getLongExtra("birthday", 0);
        password = getIntent().getStringExtra("password");
        phone = getIntent().getStringExtra("phone");
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.img_upload);
        avatarView.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);
        // The next button stays disabled until the compress callback in onActivityResult stores a
        // photo. The right title button calls register without this check.
        nextButton.setEnabled(false);
    }

    private void goNext() {
        Intent nextIntent;
        // Male users go to RegistBoyQuestionActivity and everyone else to RegistGirlStepOne.
        // finish drops this screen from the back stack.
        nextIntent = male ? new Intent(this, RegistBoyQuestionActivity.class)
                : new Intent(this, RegistGirlStepOne.class);
        startActivity(nextIntent);
        finish();
    }

    @Override
    protected void inflateLayout() {
        addContentView(R.layout.activity_upload_avatar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored. Every handled request code works on the current
        // local cache image path.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String imagePath = Anywhered.getLocalCacheImagePath(this);
        switch (requestCode) {
            case 106:
                // For 106 the choice follows the platform level. API 19, 15 or 14 uses the crop
                // activity with true. API 23 on one device brand uses it with false. Every other
                // level, such as API 21, uses the system crop.
                if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 14) {
                    ImageUtil.startCropActivity(this, imagePath, true);
                } else {
                    //适配乐视
                    if ("Letv".equals(Build.BRAND) && Build.VERSION.SDK_INT == 23) {
                        ImageUtil.startCropActivity(this, imagePath, false);
                    } else {
                        ImageUtil.startSystemCrop(this, imagePath, false);
                    }
                }
                break;
            case 105:
                // For 105 the check is 19 and above, not just 19. API 21 therefore takes
                // startCropResult and breaks, while API 16 falls through to the 107 branch and
                // compresses the image directly.
                if (Build.VERSION.SDK_INT >= 19 || Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 14) {
                    ImageUtil.startCropResult(this, imagePath, data, true);
                    break;
                }
                //其余系统直接压缩原路径的图片
            case 107:
                // Size level 0 is passed to the compressor. The callback keeps the compressed file
                // for register's upload and shows it 210 by 210 with a 3 dp radius transform.
                ImageUtil.compressImage(this, imagePath, new
                        ImageUtil.PickCallback() {
                            @Override
                            public int getSizeLevel() {
                                return 0;
                            }

                            @Override
                            public void onResult(String file) {
                                photoPath = file;
                                int radius = CommonUtil.dpToPx(UploadAvatarActivity.this, 3.0F);
                                Picasso.with(UploadAvatarActivity.this).load(new File(photoPath)).transform(new PushHelper
                                        (radius)).resize(210, 210).into(avatarView);
                                // The local cache image index is advanced once a photo has been
                                // accepted, and only then is next enabled.
                                Anywhered.IncreaseLocalCacheImageIndex(getMyApplication());
                                nextButton.setEnabled(true);
                            }
                        });
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_upload:
                showPhotoChooser();
                break;
            case R.id.btn_next_step:
                register();
                break;
            default:
                break;
        }
    }

    private void showPhotoChooser() {
        DialogHelper.showPhotoSourceDialog(this, "请选择", R.drawable.picture_select,
                new DialogHelper.PhotoSourceListener() {
                    @Override
                    public void onCameraSelected() {
                        ImageUtil.startCameraCapture(UploadAvatarActivity.this, Anywhered
                                .getLocalCacheImagePath(UploadAvatarActivity.this));
                    }

                    @Override
                    public void onAlbumSelected() {
                        // API 19 and above, 15 and 14 get a plain image pick, which
                        // onActivityResult handles. Other levels use pick-and-crop with true.
                        if (Build.VERSION.SDK_INT >= 19 || Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 14) {
                            ImageUtil.startPickImage(UploadAvatarActivity.this, Anywhered.getLocalCacheImagePath
                                    (UploadAvatarActivity.this));
                        } else {
                            ImageUtil.startPickAndCrop(UploadAvatarActivity.this, Anywhered
                                            .getLocalCacheImagePath(UploadAvatarActivity.this),
                                    true);
                        }
                    }
                });
    }

    /**
     * It runs only when CommonUtil.isTaskFinished accepts the current registerTask, so repeated
     * taps do not send duplicate registrations.
     */
    private void register() {
        if (CommonUtil.isTaskFinished(registerTask)) {
            RegisNewParam param = new RegisNewParam();
            param.setPhoneType(LoginHelper.getPlatform());
            param.setPhoneParam(LoginHelper.getPhoneParam());
            param.setVersion(LoginHelper.getDeviceId());
            param.setPhoneNo(phone);
            param.setCode(password);
            param.setSex(getSex());
            param.setBirthday(birthday);
            param.setChannel(Anywhered.MCHANNEL);
            // pushAgent is assigned here before the task starts, which saveUserData depends on.
            // The push registration id goes to the server as the device token.
            pushAgent = PushAgent.getInstance(this);
            CommonUtil.logInfo("UploadAvatarActivity获取到的推送ID：" + pushAgent.getRegistrationId());
            param.setUmDeviceToken(pushAgent.getRegistrationId());
            registerTask = new RegisterTask(this, taskCallback, param);
            registerTask.executeN();
        }
    }

    @Override
    protected void onRightTitleButtonClicked(View v) {
        super.onRightTitleButtonClicked(v);
        register();
    }

    /**
     * The same sex label is sent in the registration request and saved in the local user data.
     */
    public String getSex(){
        return male? "男":"女";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("上传头像");
        // readExtras fills the phone, code, sex and birthday that register sends later.
        readExtras();
        initViews();
    }
}
