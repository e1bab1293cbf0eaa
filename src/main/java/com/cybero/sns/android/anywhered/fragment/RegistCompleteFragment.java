/*
 * Runs the profile-completion screen shown after registration. It shows a photo grid with nickname
 * and signature rows, lets the user edit both through ChoiceDialog, picks or captures photos and
 * uploads them, and commits the profile to the server. onViewCreated creates a ProfileController,
 * which holds the cached UserData in memory and starts the network tasks. It then registers the
 * signature receiver and calls initViews before loadProfile, because loadProfile writes into views
 * that initViews creates. Every task reports to the single taskListener, which dispatches on
 * requestType and updates the UserData, the grid and the preference cache. needsSave tracks edits
 * that have not been committed yet.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.AddHeadPhotoTask;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.CommitUserInfoTask;
import com.cybero.sns.android.anywhered.tasks.LoginTask3;
import com.cybero.sns.android.anywhered.tasks.PhotoAlbumsTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.DefaultName;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.ImageUtil;
import com.cybero.sns.android.anywhered.util.IntroGenerator;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.ChoiceDialog;
import com.cybero.sns.android.anywhered.widget.DataListItemView;
import com.cybero.sns.android.anywhered.widget.DraggableGridView;
import com.ixvodex.hissian.result.AlbumData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.PhotoData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements ChoiceDialog.ChoiceCallback so each edit dialog calls back into limit, random and
 * select with the tag it was built with: 1 for the nickname and 2 for the signature.
 */
@SuppressLint("NewApi") 
public class RegistCompleteFragment extends BaseFragment implements ChoiceDialog.ChoiceCallback {

    /**
     * Gates every Log.d call here, plus the failed-image toast in onActivityResult.
     */
    private static final boolean DEBUG = LogHelper.logEnabled;

    /**
     * Holds either "" or "strong", as set by loadProfile from the launching intent. In "strong"
     * mode saveProfile refuses to continue until a photo has been uploaded.
     */
    public String mode = "";
    private TextView tipTextTop;
    private TextView tipTextBottom;

    /**
     * Read once when the fragment is created and compared against one specific brand value in the
     * crop branch of onActivityResult.
     */
    private String brand = Build.BRAND;
    /** 头像图片列表 */
    private List<PhotoData> photoList = null;
    private DraggableGridView photoGrid;

    private LinearLayout itemLayout;
    private DataListItemView nickNameItem;
    private DataListItemView signItem;
    private TextView signTextView;

    /**
     * Birthday in milliseconds, filled in by the ProfileController constructor from the cached
     * user or from a default, and passed unchanged to the commit task.
     */
    private long birthday;
    private ProfileController profileController;
    private LocalBroadcastManager broadcastManager;
    // 用来保存本地的图片
    private ArrayList<String> localPhotoPaths = new ArrayList<String>();;
    /**
     * Set only by onPhotoAdded; saveProfile checks it in "strong" mode.
     */
    private boolean photoUploaded;

    // / 项目点击事件
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        // Both rows share this listener, and the clicked view decides which dialog opens. Each
        // dialog starts with the current value and shows a randomly generated suggestion as its
        // hint.
        @Override
        public void onClick(View v) {
            if (v == nickNameItem) {
                // Tag 1 routes the dialog's validation, suggestion and result through the nickname
                // branches of limit, random and select.
                ChoiceDialog dialog = new ChoiceDialog(getActivity(),
                        1, "请输入昵称",
                        RegistCompleteFragment.this, 1);
                dialog.setOriginal(profileController.userData.getName());
                dialog.setEditText(profileController.userData.getName());
                DefaultName dn = new DefaultName();
                // The suggested nickname depends on the sex stored in the in-memory user data.
                String value = dn.randomName(profileController.userData.getSex());
                dialog.setChangeVisible(true);
                dialog.setHint(value);
                dialog.show();

            } else if (v == signItem) {
                // 个性签名
                ChoiceDialog dialog = new ChoiceDialog(getActivity(),
                        1, "请输入签名",
                        RegistCompleteFragment.this, 2);
                dialog.setOriginal(profileController.userData.getSign());
                dialog.setEditText(profileController.userData.getSign());
                IntroGenerator introGenerator = new IntroGenerator();
                String value = "";
                // Any sex value other than "男" gets a female-style signature suggestion.
                if ("男".equals(profileController.userData.getSex())) {
                    value = introGenerator.randomMaleSign();
                } else {
                    value = introGenerator.randomFemaleSign();
                }
                dialog.setChangeVisible(true);
                dialog.setHint(value);
                dialog.show();
            }
        }
    };

    /**
     * Listens on the local broadcast action for signature changes; the sign is read from an extra
     * whose key equals the action string. The receiver is registered in onViewCreated and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver signReceiver =new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String sign = intent
                    .getStringExtra("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SIGNS");
            if (sign == null) {
                return;
            }
            // Updates the in-memory user and writes it to the preference cache before touching the
            // UI, so the cache reflects the new sign even when no text view is shown.
            profileController.userData.setSign(sign);
            PreferenceCacheHelper.saveUserData(getActivity(),
                    profileController.userData);
            if (signTextView != null) {

                // An empty sign shows an edit prompt instead of blank text.
                if ("".equals(profileController.userData.getSign())) {
                    signTextView.setText("编辑个性签名");
                } else {
                    signTextView.setText(profileController.userData.getSign());
                }
            }
        }
    };
    /**
     * Set when a dialog result is accepted in select, or when applyUserData has to generate a
     * nickname. It is cleared after a successful commit, when the user chooses to leave, or when
     * saveProfile finishes without committing.
     */
    private boolean needsSave;

    // 处理返回结果
    public TaskCallback taskListener = new TaskCallback() {

        // Receives results from all four task types. data is null on failure, in which case error
        // is shown through ErrorToaster.
        @Override
        public void onResult(int requestType, Object data, Exception error) {
            if (requestType == 30) {
                // 增加头像
                BaseData baseData = (BaseData) data;
                // A failed upload drops the most recent local path, keeping localPhotoPaths in
                // step with the upload that just failed.
                if (baseData == null) {
                    ErrorToaster.showToast(getActivity(), error);
                    if (localPhotoPaths.size() > 0) {
                        localPhotoPaths.remove(localPhotoPaths.size() - 1);
                    }
                } else {
                    // Only a "success" result updates the grid; any other non-null result is
                    // dropped without a message.
                    if ("success".equals(baseData.getResult())) {
                        onPhotoAdded(baseData);
                    }
                }
            } else if (requestType == 29) {
                // A non-null UserData here comes from the LoginTask3 started by startUserInfoTask
                // and fills in any missing name or sign.
                UserData user = (UserData) data;
                if (user != null) {
                    applyUserData(user);
                } else {
                    ErrorToaster.showToast(getActivity(), error);
                }
            } else if (requestType == 24) {
                // 相册的列表
                AlbumData baseData = (AlbumData) data;
                if (baseData == null) {
                    ErrorToaster.showToast(getActivity(), error);
                } else {
                    // The album id is kept as requestId, and later uploads pass it to
                    // AddHeadPhotoTask.
                    profileController.setRequestId(baseData.getId());
                    profileController.getUserData().setPhotos(baseData.getPhotos());
                    showPhotos(toUrlList(baseData.getPhotos()));
                }
            } else if (requestType == 26) {
                // 提交用户信息
                BaseData baseData = (BaseData) data;
                if (DEBUG)
                    Log.d("RegistCompleteFragment",
                            "CommtiUserInfoTask:onPostExecute()");

                // Dismissed before the result is checked, so the progress indicator closes on
                // failure as well as success.
                ProgressHelper.dismiss();

                if (data == null) {
                    ErrorToaster.showToast(getActivity(), error);
                } else {

                    if (baseData.getResult() != null) {
                        if (baseData.getResult().equals("success")) {
                            // Pushes name and sign to other screens only if there were unsaved
                            // edits. needsSave is then cleared so finish logic treats the profile
                            // as saved before the activity closes.
                            if (needsSave) {
                                syncProfileBroadcast();
                            }
                            needsSave = false;
                            Toast.makeText(getActivity(),
                                    "提交用户信息成功", Toast.LENGTH_SHORT)
                                    .show();
                            getActivity().finish();
                        } else {
                            // 服务器返回错误
                            if (!TextUtils.isEmpty(baseData.getDesc())) {
                                // A server-side rejection shows its description when there is one;
                                // the screen stays open.
                                Toast.makeText(getActivity(),
                                        baseData.getDesc(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
    };

	/**
	 * Rebuilds the grid from a list of URLs; a null list leaves the grid unchanged. The count is
	 * capped at 8 for the "add" tile and height calculation, and the height is rows times a
	 * quarter of the screen width. For example, with 4 columns and 5 photos the add tile makes 6
	 * items, 6 % 4 = 2 gives 2 rows, and the height becomes 2 * widthPixels / 4.
	 */
	private void showPhotos(ArrayList<String> photos) {
		if (photos != null) {  
			photoGrid.removeAllViews();

			if (photoGrid.getChildCount() != 0) {
				photoGrid.removeAllViews();
			}
			// 获取本地本人资料
			final UserData data = PreferenceCacheHelper.getUserData(getActivity());
			// The placeholder image for loading photos is chosen from the sex in the cached user
			// data.
			int blankImage;
			if ("男".equals(data.getSex())) {
				blankImage = R.drawable.blank_boy;
			} else {
				blankImage = R.drawable.blank_girl;
			}
			int maxCount = 8;
			int fullCount = photos.size();
			if (fullCount > maxCount) {
				fullCount = 8;
			}

			if (photos != null) {
				String[] urls = photos.toArray(new String[0]);
				photoGrid.addUrlItems(urls, -1, blankImage);

				// The add-photo tile is appended only while there are fewer than 8 items, and it
				// counts toward the row total.
				if (fullCount < maxCount) {
					photoGrid.addResourceItems(new Integer[] { R.drawable.add_photo }, -1,
							R.drawable.add_photo);
					fullCount = fullCount + 1;
				}

				int cols = photoGrid.getColCount();

				DisplayMetrics dm = getActivity().getResources()
						.getDisplayMetrics();
				int width = dm.widthPixels / 4;
				// Ceiling division: a partly filled last row still takes a full row of height.
				int rows = fullCount % cols > 0 ? fullCount / cols + 1
						: fullCount / cols;
				ViewGroup.LayoutParams params = photoGrid.getLayoutParams();
				params.height = rows * width;
				photoGrid.setLayoutParams(params);
			}
		}
	}

	/**
	 * Returns null for a null or empty list. Otherwise it drops only the first entry when that
	 * entry is null or has an empty URL, and it removes that entry from the caller's list itself.
	 * For example, [blank, a, b] becomes [a, b] and yields the URLs of a and b.
	 */
	private ArrayList<String> toUrlList(List<PhotoData> photos) {

		ArrayList<String> urlList = null;
		if (photos != null && photos.size() > 0) {
			PhotoData data = photos.get(0);
			if (data == null || TextUtils.isEmpty(data.getUrl())) {
				photos.remove(0);
			}
			urlList = new ArrayList<String>();
			for (PhotoData photo : photos) {
				urlList.add(photo.getUrl());
			}
		}
		return urlList;
	}
    /**
     * Sends the name and sign to other screens over LocalBroadcastManager, each only when
     * non-empty. The sign goes out on the same action that signReceiver listens to.
     */
    private void syncProfileBroadcast() {
        String name = profileController.userData.getName();
        if (!TextUtils.isEmpty(name)) {
            // The cache write here uses a new UserData with only the name set.
            UserData data = new UserData();
            data.setName(name);
            Intent intent = new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_MYNAME");
            intent.putExtra("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_MYNAME", name);
            // 保存到了本地
            PreferenceCacheHelper.saveUserData(getActivity(), data);
            // 主页面订阅的消息
            broadcastManager.sendBroadcast(intent);

        }

        String sign = profileController.userData.getSign();
        if (!TextUtils.isEmpty(sign)) {
            Intent intent = new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SIGNS");
            intent.putExtra("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SIGNS", sign);
            broadcastManager.sendBroadcast(intent);
        }
    }
    /**
     * 加载信息
     */
    public void loadProfile() {
        // A missing sign triggers the user-info task, and a missing photo list triggers the album
        // task. Both answer asynchronously through taskListener, which then fills the rows and
        // grid.
        String sign = profileController.getUserData().getSign();
        if (!TextUtils.isEmpty(sign)) {
            signItem.setDataText(sign);
        } else {
            profileController.startUserInfoTask();
        }
        String name = profileController.getUserData().getName();
        if (!TextUtils.isEmpty(name)) {
            nickNameItem.setDataText(name);
        }
        if (profileController.getUserData().getPhotos() != null
                && profileController.getUserData().getPhotos().size() != 0) {
            showPhotos(toUrlList(profileController.getUserData().getPhotos()));
        } else {
            profileController.startPhotoAlbumsTask();
        }
        PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The presence of a "strong" key in the launching intent's extras switches the screen into
        // "strong" mode; its value is not read.
        Intent intent = getActivity().getIntent();
        if (intent == null || intent.getExtras() == null
                || !intent.getExtras().containsKey("strong")) {
            tipTextTop.setText("完善资料，可以提高搭讪成功率");
            tipTextBottom.setVisibility(View.INVISIBLE);
            mode = "";
        } else {
            // 必须上传至少一个头像，才能使用该功能
            tipTextTop.setText("必须上传至少一个头像，才能使用该功能");
            tipTextBottom.setVisibility(View.VISIBLE);
            mode = "strong";
        }
        // This redraw replaces whatever the earlier showPhotos call drew, using at most the single
        // cached avatar URL.
        ArrayList<String> photos = new ArrayList<String>();
        // 获取本地本人资料
        final UserData data = PreferenceCacheHelper.getUserData(mAnywhered);
        if (data != null) {
            if (!TextUtils.isEmpty(data.getPhoto())) {
            	photos.add(data.getPhoto());
            } // 先展示一个头像
        }

        showPhotos(photos);

        if (mode == "strong") {
            // In "strong" mode the grid is always visible; otherwise it is hidden when a cached
            // avatar exists and shown when there is none.
            photoGrid.setVisibility(View.VISIBLE);
        } else {
            if (photos.size() > 0) {
                photoGrid.setVisibility(View.GONE);
            } else {
                photoGrid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run before loadProfile, which writes into the rows and grid created here. Both rows
     * share one layout params object with a 20px top margin.
     */
    public void initViews(View rootView) {
        photoGrid = (DraggableGridView) rootView
                .findViewById(R.id.DraggableGridView);
        itemLayout = (LinearLayout) rootView.findViewById(R.id.itemLinearLayout);
        tipTextTop = (TextView) rootView.findViewById(R.id.TipTextView1);
        tipTextBottom = (TextView) rootView.findViewById(R.id.TipTextView2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        nickNameItem = new DataListItemView(getActivity(), "昵称",
                "添加个性昵称，吸引更多异性的关注", true);
        itemLayout.addView(nickNameItem, params);
        signItem = new DataListItemView(getActivity(), "个性签名",
                "填写个性签名,让别人更了解你", true);
        itemLayout.addView(signItem, params);

        // / 注册点击事件
        nickNameItem.setOnClickListener(itemClickListener);
        signItem.setOnClickListener(itemClickListener);
        // Dragging is turned off, so item clicks only open the photo source dialog.
        photoGrid.setDraggable(false);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos,
                    long itemId) {
                // Only items whose view tag is Boolean true open the photo source dialog; every
                // other tile ignores clicks.
                if (itemView.getTag() != null && itemView.getTag() instanceof Boolean
                        && ((Boolean) itemView.getTag())) {
                    DialogHelper.showPhotoSourceDialog(getActivity(),
                            "请选择", R.drawable.picture_select,
                            new DialogHelper.PhotoSourceListener() {
                                @Override
                                public void onAlbumSelected() {
                                    // Both choices write into the local cache image path, and
                                    // their results come back through onActivityResult.
                                    ImageUtil
                                            .startPickImage(
                                                    RegistCompleteFragment.this,
                                                    Anywhered
                                                            .getLocalCacheImagePath(getActivity()));
                                }

                                @Override
                                public void onCameraSelected() {
                                    // SDK below 19, except 14 and 15, uses startPickAndCrop; every
                                    // other SDK uses startCameraCapture.
                                    if (Build.VERSION.SDK_INT < 19
                                            && Build.VERSION.SDK_INT != 15
                                            && Build.VERSION.SDK_INT != 14) {
                                        ImageUtil
                                                .startPickAndCrop(
                                                        RegistCompleteFragment.this,
                                                        Anywhered
                                                                .getLocalCacheImagePath(getActivity()),
                                                        true);
                                    } else {
                                        ImageUtil
                                                .startCameraCapture(
                                                        RegistCompleteFragment.this,
                                                        Anywhered
                                                                .getLocalCacheImagePath(getActivity()));
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Runs after a successful upload. It adds the new photo to the in-memory list, makes it the
     * main photo when the list was empty, saves the user to the cache, broadcasts a photo change
     * and redraws the grid.
     */
    public void onPhotoAdded(BaseData baseData) {
        photoUploaded = true;

        Integer id = baseData.getId();
        String url = baseData.getPhoto();
        Toast.makeText(getActivity(), "增加头像照片成功", Toast.LENGTH_SHORT).show();
        final String id1 = "999";
        if (PreferenceCacheHelper.consumeRemindFlag(mAnywhered,
                id1, true)) {
        }
        PhotoData pd = new PhotoData();
        pd.setId(id);
        pd.setUrl(url);

        // Uses photoList when set, otherwise the controller's list, creating and attaching a new
        // list when both are null.
        List<PhotoData> list = photoList;
        if (list == null) {
            list = profileController.getUserData().getPhotos();
        }
        // The first uploaded photo also becomes the user's main photo URL.
        if (list == null || list.size() <= 0) {
            profileController.getUserData().setPhoto(url);
        }
        if (list == null) {
            list = new ArrayList<PhotoData>();
            profileController.getUserData().setPhotos(list);
        }
        list.add(pd);
        // 保存到本地
        PreferenceCacheHelper.saveUserData(getActivity(),
                profileController.getUserData());
        broadcastManager.sendBroadcast(new Intent(
                "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_MYPHOTO"));// 通知更新

        // The grid is redrawn through toUrlList, which can also drop a blank first entry from this
        // list.
        showPhotos(toUrlList(list));
    }

    /**
     * Fills in a random sign or nickname when the server value is empty. Only a generated nickname
     * sets needsSave, so a generated sign alone does not force a commit. The remaining fields are
     * copied only when non-null, so existing local values are never overwritten with null.
     */
    public void applyUserData(UserData user) {

        String sign = user.getSign();
        if (TextUtils.isEmpty(sign)) {
            IntroGenerator introGenerator = new IntroGenerator();
            if ("男".equals(user.getSex())) {
                sign = introGenerator.randomMaleSign();
            } else {
                sign = introGenerator.randomFemaleSign();
            }
        }
        profileController.getUserData().setSign(sign);
        signItem.setDataText(sign);
        String name = user.getName();
        if (TextUtils.isEmpty(name)) {
            final DefaultName dn = new DefaultName();
            name = dn.randomName(user.getSex());
            needsSave = true;
        }
        profileController.getUserData().setName(name);
        nickNameItem.setDataText(name);

        if (user.getVocation() != null)
            profileController.getUserData().setVocation(user.getVocation());
        if (user.getCollege() != null)
            profileController.getUserData().setCollege(user.getCollege());
        if (user.getCompany() != null)
            profileController.getUserData().setCompany(user.getCompany());
        if (user.getProvince() != null)
            profileController.getUserData().setProvince(user.getProvince());
        if (user.getCity() != null)
            profileController.getUserData().setCity(user.getCity());
        if (user.getHomeProv() != null)
            profileController.getUserData().setHomeProv(user.getHomeProv());
        if (user.getHomeCity() != null)
            profileController.getUserData().setHomeCity(user.getHomeCity());
        if (user.getMarriage() != null)
            profileController.getUserData().setMarriage(user.getMarriage());
        if (user.getIntegral() != null)
            profileController.getUserData().setIntegral(user.getIntegral());
    }

    /**
     * needsCheck is passed to the commit task as its strong flag. The commit runs only when there
     * are unsaved edits; otherwise the activity just closes.
     */
    public void saveProfile(boolean needsCheck) {
        if ("strong".equals(mode) && !photoUploaded) {
            Toast.makeText(getActivity(),
                    "必须上传至少一个头像，才能进行接下来的操作", Toast.LENGTH_SHORT)
                    .show();
        } else if (needsSave) {
            profileController.startCommitTask(
                    profileController.getUserData().getName(), profileController
                            .getUserData().getSex(), birthday, profileController
                            .getUserData().getMarriage().shortValue(),
                    profileController.getUserData().getVocation().shortValue(),
                    profileController.getUserData().getProvince(),
                    profileController.getUserData().getCity(), profileController
                            .getUserData().getHomeProv(), profileController
                            .getUserData().getHomeCity(), profileController
                            .getUserData().getCollege(), profileController
                            .getUserData().getCompany(), profileController
                            .getUserData().getPhoto(), needsCheck,
                    profileController.getUserData().getSign());
        } else {
            needsSave = false;
            getActivity().finish();
        }
    }

    /**
     * True when there are no edits waiting to be committed.
     */
    public boolean isSaved() {

        return !needsSave;
    }

    /**
     * Asks whether to save or leave, but only while the activity exists and is not already
     * finishing. Save goes through saveProfile(true), so in "strong" mode it still needs an
     * uploaded photo; leave discards the edits and closes.
     */
    @Override
    public void finish() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            CustomDialog.Builder udBuilder = new com.easemob.chatchange.widget.CustomDialog.Builder(getActivity());
            udBuilder.setMessage("你好,您修改的信息尚未保存,请保存后离开");
            udBuilder.setTitle("温馨提示");
            udBuilder.setPositiveButton("保存",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            saveProfile(true);
                            dialog.dismiss();
                        }
                    });
            udBuilder.setNegativeButton("离开",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            needsSave = false;
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    });
            udBuilder.create().show();
        }
    }

    @Override
    public void inflateLayout() {
        addContentView(R.layout.register_complement_activity);
    }

    /**
     * Validates dialog text by tag; returning false keeps the dialog's input rejected. A nickname
     * must be 2 to 14 characters, so "ab" passes and a 15-character name fails. A signature over
     * 40 characters is rejected.
     */
    @Override
    public boolean limit(int mode, int tag, String text) {
        switch (tag) {
        case 1:
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getActivity(),
                        "请填写昵称", Toast.LENGTH_SHORT).show();
                return false;
            } else if (text.length() < 2 || text.length() > 14) {
                Toast.makeText(getActivity(),
                        "昵称应该在2~14个字符", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
            break;
        case 2:
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getActivity(),
                        "请填写签名", Toast.LENGTH_SHORT).show();
                return true;
            } else if (text.length() > 40) {
                Toast.makeText(getActivity(),
                        "签名应该在40个字符以下", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }
        return true;
    }

    /**
     * A non-OK result returns early. Request 105 either crops or falls through to upload,
     * depending on the SDK. Request 106 starts a crop and returns. Request 107 falls through to
     * compress-and-upload, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (DEBUG && requestCode != 107
                    && requestCode != 7)
                    Toast.makeText(getActivity(), "指定图像失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String localCache = Anywhered
                    .getLocalCacheImagePath(getActivity());
            switch (requestCode) {
            case 105:
                // The check passes only below SDK 19 and outside 14 and 15, and then skips
                // straight to upload. For example, SDK 17 uploads directly, while SDK 21 goes
                // through startCropResult.
                if (Build.VERSION.SDK_INT <= 19
                        && Build.VERSION.SDK_INT != 19
                        && Build.VERSION.SDK_INT != 15
                        && Build.VERSION.SDK_INT != 14) {
                    break;
                }
                ImageUtil.startCropResult(this, localCache, data,
                        true);
                return;
            case 106:
                // On SDK 19 and below, except 14 and 15, the inner branch calls a crop with false;
                // every other SDK uses startCropActivity with true.
                if (Build.VERSION.SDK_INT <= 19
                        && Build.VERSION.SDK_INT != 15
                        && Build.VERSION.SDK_INT != 14) {
                    if ("Letv".equals(brand)&&Build.VERSION.SDK_INT ==23) {
                         ImageUtil.startCropActivity(this, localCache, false);
                    } else {
                        ImageUtil.startSystemCrop(this, localCache, false);
                    }
                } else {
                    ImageUtil.startCropActivity(this, localCache, true);
                }
                return;
            case 107:
                break;
            default:
                return;
            }
            // 压缩图片后上传头像
            Anywhered
                    .IncreaseLocalCacheImageIndex(getMyApplication());
            // Compression runs asynchronously through PickCallback. Its result path is recorded
            // and then handed to the upload task, whose outcome arrives at taskListener as request
            // 30.
            ImageUtil.compressImage(getActivity(),
                    localCache, new ImageUtil.PickCallback() {

                        @Override
                        public int getSizeLevel() {
                            return 0;
                        }

                        @Override
                        public void onResult(String path) {
                            localPhotoPaths.add(path);
                            profileController
                                    .startAddPhotoTask(path);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to show
            // the low-memory toast.
            Toast.makeText(getActivity(), "内存不足，操作失败",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner class, so it shares the fragment's getActivity, taskListener and birthday field. It
     * keeps one handle per task type, and each start method cancels the previous task of that type
     * before creating a new one.
     */
    public class ProfileController {
        public UserData userData;
        public RegistCompleteFragment owner;
        public LoginTask3 userInfoTask;
        private PhotoAlbumsTask photoAlbumsTask;
        private Integer requestId; /* 相册编号 */
        public CommitUserInfoTask commitTask;
        public AddHeadPhotoTask addPhotoTask;

        public ProfileController(RegistCompleteFragment owner) {
            this.owner = owner;
            // Loads the cached user, or an empty UserData when there is none, and sets birthday
            // from it. When no birthday is stored, it falls back to CommonUtil.toMillis(y - 25, 1,
            // 1), where y is the current year.
            this.userData = PreferenceCacheHelper
                    .getUserData(mAnywhered);
            if (this.userData == null) {
                this.userData = new UserData();
            }
            if (this.userData.getBirthday() != null) {
                birthday = this.userData.getBirthday();
            } else {
                int y = Calendar.getInstance().get(Calendar.YEAR);
                birthday = CommonUtil.toMillis(y - 25, 1, 1);
            }
        }

        public UserData getUserData() {
            return userData;
        }

        public void setRequestId(Integer id) {
            this.requestId = id;
        }

        /**
         * Passes requestId, which stays null until an album result has been received.
         */
        public void startAddPhotoTask(String path) {
            if (DEBUG)
                Log.d("RegistCompleteFragment", "startAddPhotoTask");
            if (!cancelTask(addPhotoTask)) {
                if (DEBUG)
                    Log.d("RegistCompleteFragment",
                            "can not cancle mAddPhotoTask");
                Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
            } else {
                addPhotoTask = new AddHeadPhotoTask(getActivity(),
                        taskListener, profileController.getRequestId(), path);
                addPhotoTask.executeN();
            }
        }

        public void startCommitTask(String name, String sex, long birthday, short marriage,
                short vocation, String province, String city,
                String homeProvince, String homeCity, String college,
                String company, String ha, boolean strong, String sign) {
            if (DEBUG)
                Log.d("RegistCompleteFragment", "UserDetailFragment");

            if (!cancelTask(commitTask)) {
                if (DEBUG)
                    Log.d("RegistCompleteFragment",
                            "can not cancle UserDetailFragment");
                Toast.makeText(owner.getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
            } else {
                commitTask = new CommitUserInfoTask(getActivity(),
                        taskListener, name, sex, birthday, marriage,
                        vocation, province, city, homeProvince,
                        homeCity, college, company, ha, strong, sign);
                commitTask.executeN();
            }
        }

        /**
         * Returns true when there is no task, when it has finished, or when it was cancelled by
         * this call or earlier. It returns false only when cancel(true) fails on a task that is
         * not cancelled, which is when callers show the wait toast.
         */
        public boolean cancelTask(BaseTask task) {
            if (task != null
                    && task.getStatus() != AsyncTask.Status.FINISHED) {
                if (DEBUG)
                    Log.d("RegistCompleteFragment",
                            "request already running attempting to cancel: ");
                if (!task.cancel(true) && !task.isCancelled()) {
                    if (DEBUG)
                        Log.d("RegistCompleteFragment",
                                "Unable to cancel task.");
                    return false;
                }
            }
            return true;
        }

        public Integer getRequestId() {
            return requestId;
        }

        /*
         * 获得相册列表信息
         */
        public void startPhotoAlbumsTask() {
            if (DEBUG)
                Log.d("RegistCompleteFragment", "startPhotoalbumsTask");
            // Without a user id the album request is skipped, and only a debug log is written.
            if (userData.getId() == null) {
                if (DEBUG)
                    Log.d("RegistCompleteFragment",
                            "can not startPhotoalbumsTask userId=null ");
            } else if (!cancelTask(photoAlbumsTask)) {
                if (DEBUG)
                    Log.d("RegistCompleteFragment",
                            "can not cancle mPhotoalbumsTask");
                Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
            } else {
                photoAlbumsTask = new PhotoAlbumsTask(owner, taskListener,
                        userData.getId(), true);
                photoAlbumsTask.executeN();

            }
        }

        public void startUserInfoTask() {
            if (!cancelTask(userInfoTask)) {
                if (DEBUG)
                    Log.d("RegistCompleteFragment",
                            "can not cancle mUserDetailTask");
                Toast.makeText(owner.getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
            } else {
                // LoginTask3 is built with false and reports its UserData to taskListener.
                userInfoTask = new LoginTask3(owner, taskListener, false);
                userInfoTask.executeN();

            }
        }

        /**
         * Only the upload and commit tasks are cancelled here; the album and user-info tasks are
         * left running.
         */
        public void cancelAll() {

            cancelTask(addPhotoTask);
            cancelTask(commitTask);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending tasks and unregisters signReceiver, which was registered against the
		// same LocalBroadcastManager in onViewCreated.
		profileController.cancelAll();
		broadcastManager.unregisterReceiver(signReceiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The controller and broadcast manager must exist before initViews and loadProfile,
		// because loadProfile reads the controller and may start tasks.
		profileController = new ProfileController(this);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(signReceiver, new IntentFilter("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SIGNS"));
		initViews(view);
        loadProfile();
	}

	/**
	 * Supplies the dialog's random suggestion from the cached user's sex. Type 1 gives a nickname,
	 * type 2 gives a signature (male unless the sex is "女"), and any other type gives "".
	 */
	@Override
	public String random(int type) {
		// 获取本地本人资料
		UserData data = PreferenceCacheHelper.getUserData(getActivity());
		String value = "";
		if (type == 1) {
			final DefaultName dn = new DefaultName();
			value = dn.randomName(data.getSex());
		} else if (type == 2) {
			IntroGenerator introGenerator = new IntroGenerator();
			if ("女".equals(data.getSex())) {
				value = introGenerator.randomFemaleSign();
			} else {
				value = introGenerator.randomMaleSign();
			}

		}
		return value;
	}

	/**
	 * Applies a dialog result only when needSave is true. It marks the profile unsaved and updates
	 * both the in-memory user and the matching row.
	 */
	@Override
	public void select(int type, Object data, boolean needSave) {
		if (needSave) {
			needsSave = true;
			if (type == 1) {
				String nick = (String) data;
				profileController.getUserData().setName(nick);
				nickNameItem.setDataText(nick);
			} else if (type == 2) {
				String sign = (String) data;
				profileController.getUserData().setSign(sign);
				signItem.setDataText(sign);
			}
		}
	}

}
