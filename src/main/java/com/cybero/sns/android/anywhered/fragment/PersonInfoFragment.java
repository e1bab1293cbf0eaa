/*
 * Shows the signed-in user's profile and lets them edit it: a header with avatar, age, zodiac
 * sign, height and weight, a draggable grid of album photos, and a long list of field rows built
 * in code. onViewCreated fills the header from cached preferences, builds the rows, and starts a
 * detail load and an album load. Their replies arrive in taskCallback, which replaces userFile and
 * rebinds every view. Each edit made through a dialog, picker or child activity is written only
 * into editParam or photoList and raises infoChanged or photosChanged. saveProfile starts one
 * upload task for each raised flag. On success the pending edits are merged into userFile, and the
 * host activity finishes only after both flags are clear and finishAfterSave was set by the
 * unsaved-changes dialog.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.ModifyProvinceActivity;
import com.cybero.sns.android.anywhered.PersonListActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.UserIconsActivity;
import com.cybero.sns.android.anywhered.tasks.AddHeadPhotoTask;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.CompleteDetailTask;
import com.cybero.sns.android.anywhered.tasks.EditPhotoPositionTask;
import com.cybero.sns.android.anywhered.tasks.MyDetailTask;
import com.cybero.sns.android.anywhered.tasks.PhotoAlbumsTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DefaultName;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.DiskCache;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.ImageUtil;
import com.cybero.sns.android.anywhered.util.IntroGenerator;
import com.cybero.sns.android.anywhered.util.ItemDictionary;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.anywhered.util.ProximityAudioPlayer;
import com.cybero.sns.android.anywhered.util.ResourceWorker;
import com.cybero.sns.android.anywhered.widget.ChoiceDialog;
import com.cybero.sns.android.anywhered.widget.DataListItemView;
import com.cybero.sns.android.anywhered.widget.DateSelectDialog;
import com.cybero.sns.android.anywhered.widget.DraggableGridView;
import com.cybero.sns.android.anywhered.widget.RoundImageView;
import com.cybero.sns.android.model.LevelTag;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.params.BaseFileParam;
import com.ixvodex.hissian.params.FileParam;
import com.ixvodex.hissian.params.HabitFileParam;
import com.ixvodex.hissian.params.LeobudFileParam;
import com.ixvodex.hissian.result.AlbumData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.PhotoData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserFileData;
import com.easemob.chatchange.utils.UserUtils;
import com.easemob.chatchange.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonInfoFragment extends BaseFragment implements ProximityAudioPlayer.AudioCompleteCallback,
		ChoiceDialog.ChoiceCallback {
	boolean debugFlag = false;
	public static final String TAG = PersonInfoFragment.class.getSimpleName();
	/**
	 * Gates every Log.d call in this fragment. The value is read once from LogHelper when the
	 * fragment is constructed.
	 */
	private boolean debugEnabled = LogHelper.logEnabled;
	/**
	 * Read only in onActivityResult, where one brand value on SDK 23 routes the camera result to
	 * the in-app crop screen instead of the system crop.
	 */
	private String deviceBrand = Build.BRAND;
	public static final String EXTRA_NEED_REFRESH2 = Anywhered.PACKAGE_NAME
			+ ".PersonCenterListFragment.EXTRA_NEED_REFRESH2";
	public static final String EXTRA_NEED_REFRESH = Anywhered.PACKAGE_NAME
			+ ".PersonCenterListFragment.EXTRA_NEED_REFRESH";

	/**
	 * Downloads the voice recording into the cache. Its listener is photoChangeListener, which
	 * starts playback when the download for the voice button's url completes.
	 */
	private ResourceWorker audioPlayer;
	private RoundImageView headImage;

	private ImageView headBackground;
	private LinearLayout contentLayout;
	private RelativeLayout headLayout;
	private View sexLayout;
	private ImageView userSexIcon;
	private TextView ageText;
	private ImageView vipIcon;
	private TextView constellationText;
	private TextView statureText;
	private TextView avoirdupoisText;
	private View distanceLayout;
	private TextView distanceText;
	private View likeLayout;
	private View iconContainer;
	private DraggableGridView photoGridView;
	/**
	 * Created lazily by playVoice on first use and destroyed in onDestroyView. A null value simply
	 * means nothing has played yet.
	 */
	private ProximityAudioPlayer voicePlayer;
	private ImageView voicePlayButton;
	private DataListItemView signItem;
	private DataListItemView characterItem;
	private DataListItemView interestItem;
	private DataListItemView nameItem;
	private DataListItemView sexItem;
	private DataListItemView birthdayItem;
	private DataListItemView ageItem;
	private DataListItemView constellationItem;
	private DataListItemView collegeItem;
	private DataListItemView liveAreaItem;
	private DataListItemView homeAreaItem;
	private DataListItemView statureItem;
	private DataListItemView avoirdupoisItem;
	private DataListItemView bloodItem;
	private DataListItemView educationItem;
	private DataListItemView vocationItem;
	private DataListItemView workMoneyItem;
	private DataListItemView bodyPartItem;
	private DataListItemView maritalItem;
	private DataListItemView houseItem;
	private DataListItemView areaLoveItem;
	private DataListItemView favoriteItem;
	private DataListItemView sexFirstItem;
	private DataListItemView withParentItem;
	private DataListItemView needKidsItem;
	private DataListItemView partnerLiveItem;
	private DataListItemView partnerAgeItem;
	private DataListItemView partnerStatureItem;
	private DataListItemView partnerEducationItem;
	private DataListItemView partnerWorkMoneyItem;
	private DataListItemView qqItem;
	private DataListItemView weixinItem;
	private DataListItemView phoneItem;
	private Button saveButton;
	/**
	 * Set by grid rearranges and by album edits that return from the photo screen. Cleared only in
	 * onAvatarSaved or when the user picks "leave". It decides whether saveProfile starts the
	 * album position task.
	 */
	private boolean photosChanged;
	/**
	 * Set by every accepted pick in select, by birthday changes and by province results. Cleared
	 * in submitProfile or on "leave". It decides whether saveProfile uploads editParam.
	 */
	private boolean infoChanged;
	/**
	 * Hold the levels last picked in the multi-choice dialogs. They are kept only to re-render the
	 * rows and to build the Integer lists stored in editParam.
	 */
	private List<Short> interests;
	private List<Short> characters;
	private File voiceDir;

	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Set only by the "save" button of the unsaved-changes dialog, so the activity closes
	 * automatically once both save replies have cleared their flags.
	 */
	private boolean finishAfterSave = false;
	/**
	 * Working copy of the album, created on the first rearrange so that photos still mirrors the
	 * saved order. A null value means no reorder is pending. onAvatarSaved promotes it to photos
	 * and nulls it again.
	 */
	protected List<PhotoData> photoList;
	private boolean voicePlaying = false;
	/**
	 * The album as loaded from or saved to the server. The album reply appends to it, and it is
	 * the fallback whenever photoList is null.
	 */
	private List<PhotoData> photos = new ArrayList<PhotoData>();

	/**
	 * Collects only the fields the user changed since the last successful submit. Null or zero
	 * numbers and empty strings mean untouched, and submitProfile relies on this when it merges.
	 */
	private FileParam editParam = new FileParam();
	/**
	 * The server's copy of the profile that the rows display. The detail reply replaces it
	 * wholesale, and submitProfile patches it field by field.
	 */
	private UserFileData userFile = new UserFileData();
	private PhotoAlbumsTask photoAlbumsTask;
	private EditPhotoPositionTask updateAlbumTask;
	private AddHeadPhotoTask addPhotoTask;
	private CompleteDetailTask completeInfoTask;

	public PersonInfoFragment() {
		super();

		// Both parameter objects get empty sub-objects up front, so getBase(), getHabit(),
		// getLeobud() and their userFile counterparts never return null before the first server
		// reply.
		editParam.setBase(new BaseFileParam());
		editParam.setHabit(new HabitFileParam());
		editParam.setLeobud(new LeobudFileParam());

		userFile.setBaseFile(new BaseFileParam());
		userFile.setHabit(new HabitFileParam());
		userFile.setLeobudFile(new LeobudFileParam());

	}

	/**
	 * 将选中的等级转为列表等级
	 *
	 * @param original
	 *            原始等级
	 * @param value
	 *            选中项
	 * @return
	 */
	public Short toPickerIndex(Short original, Short value) {
		Short o;

		// Turns a 1-based stored level into a 0-based list index and prefers the pending edit. For
		// example, value 3 gives 2. With value null and original 4 the result is 3, and original
		// -1, 0 or null all give 0.
		if (value != null) {
			o = (short) (value - 1);
		} else {
			if (original != null) {
				if (original == -1) {
					o = 0;
				} else if (original == 0) {
					o = 0;
				} else {
					o = (short) (original - 1);
				}
			} else {
				o = 0;
			}
		}
		return o;
	}

	/**
	 * Each selected level L enables element L-1, so levels [2,5] enable indexes 1 and 4. Levels
	 * must lie between 1 and elems.size(), otherwise get throws IndexOutOfBoundsException.
	 */
	private void markSelectedLevels(List<LevelTag> elems,
			List<Short> selectedLevels) {
		if (selectedLevels != null && !selectedLevels.isEmpty()) {
			for (int i = 0; i < selectedLevels.size(); i++) {
				elems.get(selectedLevels.get(i) - 1).setEnabled(true);
			}
		} else {
			// With no prior selection the first entry is marked, so the dialog never opens with
			// nothing highlighted.
			elems.get(0).setEnabled(true);
		}
	}

	/**
	 * 将selected为空的情况覆盖成original
	 *
	 * @param original
	 * @param selected
	 * @param def
	 * @return
	 */
	public String pickText(String original, String selected, String def) {
		String text = "";

		// Precedence is the pending edit, then the stored value, then def, and finally "". For
		// example, ("a", null, "d") gives "a", and (null, "", "d") gives "d".
		if (TextUtils.isEmpty(selected)) {
			if (!TextUtils.isEmpty(original)) {
				text = original;
			} else if (!TextUtils.isEmpty(def)) {
				text = def;
			}
		} else {
			text = selected;
		}
		return text;
	}

	/**
	 * Returns the level of every tag it receives, in order. It does not check the enabled flag, so
	 * the caller must pass only the chosen tags.
	 */
	public List<Short> selectedIds(List<LevelTag> elems) {
		List<Short> list = new ArrayList<Short>();
		for (int i = 0; i < elems.size(); i++) {
			list.add(elems.get(i).getLevel());
		}
		return list;
	}

	// init dialog with new selections
	private void clearSelection(List<LevelTag> elems) {
		// Clears the enabled flag on each tag, so that only the marks applied right afterwards
		// appear in the dialog.
		for (int i = 0; i < elems.size(); i++) {
			elems.get(i).setEnabled(false);
		}
	}

	/**
	 * 单选对话框，根据字典类型显示
	 *
	 * @param dicType
	 *            字典类型
	 * @param title
	 *            标题
	 * @param requestId
	 *            请求id
	 */
	public void showSinglePicker(int dicType, String title, int requestId,
			Short selectedLevel, Short originallevel) {
		// Looks up the option list for dicType in the application-wide dictionary, then delegates
		// to showLevelPicker.
		ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
		List<LevelTag> elems = dic.getItems(dicType);

		showLevelPicker(elems, title, requestId, selectedLevel, originallevel);
	}

	/**
	 * 单选对话框
	 *
	 * @param elems
	 *            数据列表
	 * @param title
	 *            标题
	 * @param requestId
	 *            请求id
	 * @param selectedLevel
	 *            当前等级
	 */
	public void showLevelPicker(List<LevelTag> elems, String title,
			int requestId, Short selectedLevel, Short originallevel) {
		// The copy holds the same LevelTag objects as elems, so enabling an entry through list
		// also marks it in the elems that the dialog receives.
		List<LevelTag> list = new ArrayList<LevelTag>(elems);

		clearSelection(list);

		// selectedLevel must be non-null because comparing it unboxes the value. Negative or
		// larger-than-size indexes fall back to the first entry.
		if (selectedLevel < 0 || selectedLevel > list.size()) {
			selectedLevel = 0;
		}
		list.get(selectedLevel).setEnabled(true);

		// This fragment is the dialog's callback, so the user's pick comes back through select
		// with requestId, and typed text is checked first by limit.
		ChoiceDialog dialog = new ChoiceDialog(getActivity(), 2, title, this, requestId);
		dialog.setSingleChoice(true);
		dialog.setItems(elems);
		dialog.setOriginal(originallevel);
		dialog.show();
	}

	/**
	 * 多选对话框
	 *
	 * @param dicType
	 *            字典类型
	 * @param title
	 *            标题
	 * @param requestId
	 *            请求id
	 * @param selectedLevels
	 *            已选等级列表
	 */
	public void showMultiPicker(int dicType, String title, int requestId,
			List<Short> selectedLevels) {
		ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
		List<LevelTag> elems = dic.getItems(dicType);
		List<LevelTag> list = new ArrayList<LevelTag>(elems);

		clearSelection(list);
		// Unlike the single picker, the previous selection is marked from stored 1-based levels
		// rather than a precomputed index.
		markSelectedLevels(list, selectedLevels);

		ChoiceDialog dialog = new ChoiceDialog(getActivity(), 2, title, this, requestId);
		dialog.setSingleChoice(false);
		dialog.setItems(elems);
		dialog.setOriginal(selectedLevels);
		dialog.show();
	}

	/**
	 * 将标签添加到DataListItemView中
	 *
	 * @param item
	 * @param levels
	 * @param type
	 */
	public void addTextItem(DataListItemView item, List<Short> levels, int type) {
		// Joins the dictionary text for each level (looked up at index level-1) with commas and no
		// trailing separator. For example, levels [1,3] give "text0,text2", and an empty list adds
		// an empty string.
		item.clearData();

		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < levels.size(); j++) {
			sb.append(ItemDictionary.getInstance(getMyApplication()).getItemValue(type,
					levels.get(j) - 1, null));
			// The comma is skipped after the last element only.
			if (j != levels.size() - 1)
				sb.append(",");
		}
		item.addTextItem(sb.toString());
	}

	/**
	 * Runs after the add-photo request succeeds. The reply carries the new photo's id and url.
	 */
	protected void onPhotoAdded(BaseData result) {
		String url;
		Integer objectId;
		objectId = result.getId();
		url = result.getPhoto();

		Toast.makeText(getActivity(), "增加头像照片成功", Toast.LENGTH_SHORT)
				.show();
		// Only when the preference helper reports the flag under key "999" as consumable does the
		// new url become the cached user photo, with a local broadcast announcing the change.
		if (PreferenceCacheHelper.consumeRemindFlag(mAnywhered, "999", true)) {
			UserData my = new UserData();
			my.setPhoto(url);
			PreferenceCacheHelper.saveUserData(mAnywhered, my);
			localBroadcastManager.sendBroadcast(new Intent(
					"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_MYPHOTO"));
		}

		PhotoData photo = new PhotoData();
		photo.setId(objectId);
		photo.setUrl(url);
		List<PhotoData> photolis = null;

		// If a reorder is pending the new photo goes into photoList, so it keeps the user's
		// unsaved order; otherwise it goes into photos.
		if (photoList == null) {
			photolis = photos;
		} else {
			photolis = photoList;
		}

		// 去掉没有地址的占位照片
		if (photos != null && !photos.isEmpty() && TextUtils.isEmpty(photos.get(0).getUrl())) {
			photos.clear();
		}

		// The new photo is appended last. The avatar therefore changes only when the list was
		// otherwise empty, because refreshAvatar shows the first url.
		photolis.add(photo);
		List<String> photoData = null;
		// Both the avatar and the grid are rebuilt from urls, and entries with empty urls are
		// dropped by extractPhotoUrls.
		photoData = extractPhotoUrls(photolis);
		refreshAvatar(extractPhotoUrls(photolis));
		updatePhotoGrid(photoData);

	}

	/**
	 * 绑定用户数据，只显示，不会保存
	 *
	 * @param data
	 */
	public void bindUserData(UserFileData data) {
		// Fills only the header area from server data; the rows are filled separately by
		// bindUserFile.
		Calendar calendar = Calendar.getInstance();
		Long birthday;
		Short stature;
		Short avoirdupois;

		// The voice button appears only when an audio url exists. Its tag keeps that url, and
		// photoChangeListener later matches a finished download against it.
		if (!TextUtils.isEmpty(data.getBaseFile().getAudio())) {
			voicePlayButton.setVisibility(View.VISIBLE);
			voicePlayButton.setTag(data.getBaseFile().getAudio());
		}

		birthday = data.getBaseFile().getBirthday();

		// A missing or zero birthday is replaced by a fixed fallback, so age and sign always have
		// a date to work from.
		if (birthday == null || birthday == 0l) {
			birthday = CommonUtil.toMillis(1995, 1, 1);
		}

		calendar.setTimeInMillis(birthday);

		// The server-supplied age wins unless it is null or 0; only then is the age derived from
		// the birthday.
		if (data.getAge() == null || data.getAge() == 0) {
			int age = CommonUtil.getAge(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE));
			ageText.setText("" + age);
		} else {
			ageText.setText("" + data.getAge());
		}

		// The sign is computed from the Calendar month, which is 0-based, and the day of month.
		String constellation = CommonUtil.getZodiacSign(
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		constellationText.setVisibility(View.VISIBLE);
		constellationText.setText(constellation);

		if (CommonUtil.isVipUser(data)) {
			this.vipIcon.setVisibility(View.VISIBLE);
		} else {
			this.vipIcon.setVisibility(View.GONE);
		}

		stature = data.getBaseFile().getStature();

		// Height and weight labels are hidden for null or 0. Otherwise they show the number with a
		// unit, for example 170 becomes "170cm".
		if (stature != null && stature != 0) {
			statureText.setVisibility(View.VISIBLE);
			statureText.setText(stature + "cm");
		} else {
			statureText.setVisibility(View.GONE);
		}

		avoirdupois = data.getBaseFile().getAvoirdupois();

		if (avoirdupois != null && avoirdupois != 0) {
			avoirdupoisText.setVisibility(View.VISIBLE);
			avoirdupoisText.setText(avoirdupois + "kg");
		} else {
			avoirdupoisText.setVisibility(View.GONE);
		}

		// The distance row appears only when the server sent a non-empty distance, and the like
		// area always stays hidden on this screen.
		if (!TextUtils.isEmpty(data.getDistance())) {
			distanceText.setText(data.getDistance());
			distanceLayout.setVisibility(View.VISIBLE);
		} else {

			distanceLayout.setVisibility(View.GONE);
		}
		likeLayout.setVisibility(View.GONE);
	}

	private void updatePhotoGrid(List<String> photoData) {
		// Rebuilds the whole grid each time, so callers pass the full url list rather than a
		// delta.
		this.photoGridView.removeAllViews();

		if (this.photoGridView.getChildCount() != 0) {
			this.photoGridView.removeAllViews();
		}

		Integer defaultIcon;
		// Placeholder tiles follow the profile's sex and fall back to the cached login data when
		// the profile has none yet. Only "男" (male) picks the boy icon; anything else, including
		// null, picks the girl icon.
		String sex = this.userFile.getSex();

		if (TextUtils.isEmpty(sex)) {
			sex = PreferenceCacheHelper.getUserData(getActivity()).getSex();
		}

		if ("男".equals(sex)) {
			defaultIcon = com.cybero.sns.android.anywhered.R.drawable.blank_boy_round;
		} else {
			defaultIcon = com.cybero.sns.android.anywhered.R.drawable.blank_girl_round;
		}
		String[] purlData = null;
		Integer[] pres = null;
		// count is capped at 8 only to decide on the add tile and the height. Every url in
		// photoData is still handed to the grid.
		int count = photoData.size();
		int maxCount = 8;
		count = count > maxCount ? maxCount : count;
		if (photoData != null) {
			purlData = photoData.toArray(new String[] {});

			this.photoGridView.addUrlItems(purlData, -1, defaultIcon);

			// The add-photo tile is appended only while fewer than 8 photos are shown, and it
			// takes up a cell in the row calculation.
			if (count < maxCount) {
				pres = new Integer[] { com.cybero.sns.android.anywhered.R.drawable.add_photo };
				this.photoGridView.addResourceItems(pres, -1,
						com.cybero.sns.android.anywhered.R.drawable.add_photo);
				count++;

			}

			// Rows round up. For example, with 4 columns, 5 photos plus the add tile make 6 cells,
			// 6 % 4 = 2, so there are 2 rows.
			int columns = this.photoGridView.getColCount();

			int col = count % columns;
			int rows = col > 0 ? count / columns + 1 : count / columns;

			ViewGroup.LayoutParams params = this.iconContainer
					.getLayoutParams();
			ViewGroup.LayoutParams gridParams = this.photoGridView
					.getLayoutParams();
			// Each row adds one image size plus padding on both sides. The outer container gets an
			// extra 5dp so the grid is not clipped.
			int imageHeight = rows * this.photoGridView.getImageSize();
			imageHeight += 2 * this.photoGridView.getImagePadding() * rows;
			params.height = CommonUtil.dpToPx(getActivity(), 5) + imageHeight;
			this.iconContainer.setLayoutParams(params);
			gridParams.height = imageHeight;
			this.photoGridView.setLayoutParams(gridParams);

		}
	}

	/**
	 * Skips null photos and photos with empty urls. A null or empty input yields an empty list,
	 * never null.
	 */
	private List<String> extractPhotoUrls(List<PhotoData> photoList) {
		List<String> photoData = new ArrayList<String>();

		if (photoList != null && photoList.size() > 0) {
			for (PhotoData photo : photoList) {
				if (photo != null && !TextUtils.isEmpty(photo.getUrl())) {
					photoData.add(photo.getUrl());
				}
			}
		}
		return photoData;
	}

	/**
	 * 头像保存后的操作
	 */
	private void onAvatarSaved() {
		// Runs after the album-order save succeeds, the reply handled under request code 47.
		Toast.makeText(getActivity(), "头像保存成功", Toast.LENGTH_SHORT).show();

		// A pending reorder becomes the saved album. Its first url is cached as the user's photo,
		// and the activity result is set to OK so the caller can refresh. photoList must then be
		// non-empty for get(0).
		if (photoList != null) {
			photos = photoList;
			photoList = null;
			UserData my = new UserData();
			my.setPhoto(photos.get(0).getUrl());
			PreferenceCacheHelper.saveUserData(mAnywhered, my);
			getActivity().setResult(Activity.RESULT_OK);
			photoList = null;
		}

		// The dirty state clears only when the profile upload has also finished, which keeps the
		// save button active while the other task is still pending.
		photosChanged = false;

		if (!this.infoChanged) {
			this.setDirty(false);
			if (finishAfterSave) {
				getActivity().finish();
			}
		}
	}

	/**
	 * 资料提交成功后，把编辑内容合并到本地数据
	 */
	private void submitProfile() {
		// Runs after the profile upload succeeds. It copies each edited field from editParam into
		// userFile so the rows stay accurate without a reload.
		infoChanged = false;

		// Name and signature are also written to the cached login data and broadcast locally, so
		// other screens update at once.
		if (!TextUtils.isEmpty(editParam.getBase().getName())) {
			UserData my = new UserData();
			my.setName(editParam.getBase().getName());
			Intent intent = new Intent(
					"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_MYNAME");
			intent.putExtra("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_MYNAME",
					editParam.getBase().getName());
			PreferenceCacheHelper.saveUserData(getActivity(), my);
			localBroadcastManager.sendBroadcast(intent);
		}

		if (!TextUtils.isEmpty(editParam.getBase().getSign())) {
			Intent intent = new Intent(
					"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SIGNS");
			intent.putExtra("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SIGNS",
					editParam.getBase().getSign());
			UserData my = new UserData();
			my.setSign(editParam.getBase().getSign());
			PreferenceCacheHelper.saveUserData(getActivity(), my);
			localBroadcastManager.sendBroadcast(intent);

			userFile.getBaseFile().setSign(editParam.getBase().getSign());
		}

		// Empty strings and null or zero numbers count as unchanged, so a field can never be
		// cleared back to empty through this merge.
		if (!TextUtils.isEmpty(editParam.getBase().getCollege())) {
			userFile.getBaseFile().setCollege(editParam.getBase().getCollege());
		}

		if (!TextUtils.isEmpty(editParam.getBase().getHomeCity())) {
			userFile.getBaseFile().setHomeCity(
					editParam.getBase().getHomeCity());
		}

		if (!TextUtils.isEmpty(editParam.getBase().getHomeProv())) {
			userFile.getBaseFile()
					.setHomeProv(editParam.getBase().getHomeProv());
		}

		if (!TextUtils.isEmpty(editParam.getBase().getLiveCity())) {
			userFile.getBaseFile()
					.setLiveCity(editParam.getBase().getLiveCity());
		}

		if (!TextUtils.isEmpty(editParam.getBase().getLiveProv())) {
			userFile.getBaseFile()
					.setLiveProv(editParam.getBase().getLiveProv());
		}

		if (!TextUtils.isEmpty(editParam.getBase().getName())) {
			userFile.getBaseFile().setName(editParam.getBase().getName());
		}

		if (!TextUtils.isEmpty(editParam.getBase().getPhone())) {
			userFile.getBaseFile().setPhone(editParam.getBase().getPhone());
		}

		if (!TextUtils.isEmpty(editParam.getBase().getQq())) {
			userFile.getBaseFile().setQq(editParam.getBase().getQq());
		}

		if (!TextUtils.isEmpty(editParam.getBase().getWeixin())) {
			userFile.getBaseFile().setWeixin(editParam.getBase().getWeixin());
		}

		// Every numeric field follows the same rule: only a non-null, non-zero level overwrites
		// the stored value.
		Short avoirdupois = editParam.getBase().getAvoirdupois();
		if (avoirdupois != null && avoirdupois != 0) {
			userFile.getBaseFile().setAvoirdupois(avoirdupois);
		}

		Short blood = editParam.getBase().getBlood();
		if (blood != null && blood != 0) {
			userFile.getBaseFile().setBlood(blood);
		}

		Short education = editParam.getBase().getEducation();
		if (education != null && education != 0) {
			userFile.getBaseFile().setEducation(education);
		}

		Short favorite = editParam.getBase().getFavorite();
		if (favorite != null && favorite != 0) {
			userFile.getBaseFile().setFavorite(favorite);
		}

		Short house = editParam.getBase().getHouse();
		if (house != null && house != 0) {
			userFile.getBaseFile().setHouse(house);
		}

		Short marital = editParam.getBase().getMarital();
		if (marital != null && marital != 0) {
			userFile.getBaseFile().setMarital(marital);
		}

		Short stature = editParam.getBase().getStature();
		if (stature != null && stature != 0) {
			userFile.getBaseFile().setStature(stature);
		}

		Short vocation = editParam.getBase().getVocation();

		if (vocation != null && vocation != 0) {
			userFile.getBaseFile().setVocation(vocation);
		}

		Short workMoney = editParam.getBase().getWorkMoney();
		if (workMoney != null && workMoney != 0) {
			userFile.getBaseFile().setWorkMoney(workMoney);
		}

		// A new birthday nulls the stored age, so the next bindUserFile recomputes the age from
		// the date instead of showing the stale server value.
		Long birthday = editParam.getBase().getBirthday();
		if (birthday != null && birthday != 0) {
			userFile.setAge(null);
			userFile.getBaseFile().setBirthday(birthday);
		}

		Short areaLove = editParam.getHabit().getAreaLove();
		if (areaLove != null && areaLove != 0) {
			userFile.getHabit().setAreaLove(areaLove);
		}

		Short bodyPart = editParam.getHabit().getBodyPart();
		if (bodyPart != null && bodyPart != 0) {
			userFile.getHabit().setBodyPart(bodyPart);
		}

		Short needKids = editParam.getHabit().getNeedKids();
		if (needKids != null && needKids != 0) {
			userFile.getHabit().setNeedKids(needKids);
		}

		Short sexFirst = editParam.getHabit().getSexFirst();
		if (sexFirst != null && sexFirst != 0) {
			userFile.getHabit().setSexFirst(sexFirst);
		}

		Short withParent = editParam.getHabit().getWithParent();
		if (withParent != null && withParent != 0) {
			userFile.getHabit().setWithParent(withParent);
		}

		// leobud
		String prov = editParam.getLeobud().getProv();
		if (!TextUtils.isEmpty(prov)) {
			userFile.getLeobudFile().setProv(prov);
		}

		Short leoAge = editParam.getLeobud().getAge();
		if (leoAge != null && leoAge != 0) {
			userFile.getLeobudFile().setAge(leoAge);
		}

		Short leoStatu = editParam.getLeobud().getStature();

		if (leoStatu != null && leoStatu != 0) {
			userFile.getLeobudFile().setStature(leoStatu);
		}

		Short leoWorkMoney = editParam.getLeobud().getWorkMoney();
		if (leoWorkMoney != null && leoWorkMoney != 0) {
			userFile.getLeobudFile().setWorkMoney(leoWorkMoney);
		}

		Short leoEducation = editParam.getLeobud().getEducation();
		if (leoEducation != null && leoEducation != 0) {
			userFile.getLeobudFile().setEducation(leoEducation);
		}

		// editParam keeps Integer lists for upload while userFile keeps Short lists, so the merge
		// converts them.
		List<Integer> characters = editParam.getCharacters();
		if (characters != null && !characters.isEmpty()) {

			userFile.setCharacters(toShortList(characters));
		}

		List<Integer> interests = editParam.getInterests();
		if (interests != null && !interests.isEmpty()) {
			userFile.setInterests(toShortList(interests));
		}

		// editParam is replaced, not cleared, with fresh sub-objects, so later edits start from an
		// empty set and no getter returns null.
		editParam = new FileParam();
		editParam.setBase(new BaseFileParam());
		editParam.setHabit(new HabitFileParam());
		editParam.setLeobud(new LeobudFileParam());

		Toast.makeText(getActivity(), "提交用户信息成功", Toast.LENGTH_SHORT).show();
		// Mirrors onAvatarSaved: the screen becomes clean, and it may close, only when the photo
		// save is not still pending.
		if (!photosChanged) {
			this.setDirty(false);
			if (finishAfterSave) {
				getActivity().finish();
			}
		}

		/*
		 * 聊天用数据转换
		 */
		UserDataExt userData = new UserDataExt();
		// The chat module is given the merged cached user data, keyed by the signed-in user id
		// from preferences.
		userData.copyFrom(PreferenceCacheHelper.getUserData(getActivity()));
		UserUtils.putUserInfo(
				PreferenceCacheHelper.getUserId(getActivity()), userData);
	}

	/**
	 * The host must be a PersonListActivity; any other activity fails the cast. The flag enables
	 * or disables the host's right-hand button.
	 */
	public void setDirty(boolean val) {
		((PersonListActivity) getActivity()).enableRightButton(val);
	}

	public void refreshAvatar(List<String> photoUrls) {

		// The first url is the avatar. A null or empty list passes a null path, which
		// loadHeadImage turns into the default images.
		String path = null;
		String sex = this.userFile.getSex();
		if (photoUrls != null && !photoUrls.isEmpty()) {
			path = photoUrls.get(0);
		}

		// Prefers the sex in the loaded profile and falls back to the cached login data before the
		// first server reply arrives.
		if (!TextUtils.isEmpty(sex)) {
			loadHeadImage(userFile.getSex(), path);
		} else {
			loadHeadImage(PreferenceCacheHelper.getUserData(getActivity())
					.getSex(), path);
		}
	}

	public void loadHeadImage(String sex, String path) {
		// Only "男" (male) selects the boy images; any other value, null included, selects the girl
		// images.
		Integer defaultHead = -1;
		if ("男".equals(sex)) {
			defaultHead = R.drawable.blank_boy;
		} else {
			defaultHead = R.drawable.blank_girl;
		}
		Integer headBackgroundDrawable = -1;

		if ("男".equals(sex)) {
			headBackgroundDrawable = R.drawable.head_boy_bg;
		} else {
			headBackgroundDrawable = R.drawable.head_girl_bg;
		}

		// An empty path or a url ending in one of the four default image names is treated as
		// having no photo, so local drawables are shown instead of loading from the network.
		if (TextUtils.isEmpty(path) || path.endsWith("mid_boy.jpg")
				|| path.endsWith("big_boy.jpg") || path.endsWith("mid_girl.jpg")
				|| path.endsWith("big_girl.jpg")) {
			ImageLoader.displayImage(getActivity(), defaultHead, this.headImage,
					defaultHead, defaultHead, null);
			ImageLoader.displayImage(getActivity(), headBackgroundDrawable,
					this.headBackground, headBackgroundDrawable,
					headBackgroundDrawable, null);
		} else {

			// Real photos load into both the round avatar and the background, with the sex-based
			// images used as placeholder and error images.
			ImageLoader.displayImage(getActivity(), path, this.headImage,
					defaultHead, defaultHead, null);
			ImageLoader.displayImage(getActivity(), path, this.headBackground,
					headBackgroundDrawable, headBackgroundDrawable, null);

		}

	}

	public void bindHeader() {

		// Draws the header from the cached login data so it shows at once, before the server
		// detail reply rebinds it.
		UserData myInfo = PreferenceCacheHelper.getUserData(getActivity());

		if (myInfo != null) {

			loadHeadImage(myInfo.getSex(), myInfo.getPhoto());
			// The sex badge changes only for a non-null sex. "女" (female) gets the girl styling
			// and anything else the boy styling.
			if (myInfo.getSex() != null) {
				if ("女".equals(myInfo.getSex())) {
					this.sexLayout
							.setBackgroundResource(R.drawable.girl_bg);
					userSexIcon
							.setBackgroundResource(R.drawable.girl_icon);
				} else {
					this.sexLayout
							.setBackgroundResource(R.drawable.boy_bg);
					userSexIcon
							.setBackgroundResource(R.drawable.boy_icon);
				}
			}
			Calendar calendar = Calendar.getInstance();
			Long birthday = myInfo.getBirthday();

			if (birthday == null || birthday == 0l) {

				birthday = CommonUtil.toMillis(1995, 1, 1);
			}

			calendar.setTimeInMillis(birthday);

			// Unlike bindUserData, the age here is always computed from the birthday and never
			// read from a stored value.
			int age = CommonUtil.getAge(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE));
			ageText.setText("" + age);
			ageText.setVisibility(View.VISIBLE);

			String constellation = CommonUtil.getZodiacSign(
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			constellationText.setVisibility(View.VISIBLE);
			constellationText.setText(constellation);

		}
	}

	public void bindViews(View view) {
		// Must run before bindHeader and before any task reply, because those methods write into
		// the views found here.
		headLayout = (RelativeLayout) view.findViewById(R.id.headLayout);
		headImage = (RoundImageView) view.findViewById(R.id.head);
		headBackground = (ImageView) view.findViewById(R.id.headBackground);
		sexLayout = view.findViewById(R.id.sexLinearLayout);
		userSexIcon = (ImageView) view.findViewById(R.id.userSex);
		ageText = (TextView) view.findViewById(R.id.userAgeTextView);
		vipIcon = (ImageView) view.findViewById(R.id.vipView);
		// Optional header parts start hidden and are revealed only by bindUserData or bindUserFile
		// once data is known.
		vipIcon.setVisibility(View.GONE);
		constellationText = (TextView) view.findViewById(R.id.constellationTextView);
		constellationText.setVisibility(View.GONE);
		statureText = (TextView) view.findViewById(R.id.statureTextView);
		statureText.setVisibility(View.GONE);
		avoirdupoisText = (TextView) view.findViewById(R.id.avoirdupoisTextView);
		avoirdupoisText.setVisibility(View.GONE);
		distanceLayout = view.findViewById(R.id.DistanceLayout);
		distanceText = (TextView) view.findViewById(R.id.DistanceTextView);
		distanceLayout.setVisibility(View.GONE);
		likeLayout = view.findViewById(R.id.likeLayout);
		likeLayout.setVisibility(View.GONE);
		iconContainer = view.findViewById(R.id.IconContainer);
		photoGridView = (DraggableGridView) view.findViewById(R.id.DraggableGridView);
		view.findViewById(R.id.pk_container).setVisibility(View.GONE);
		voicePlayButton = (ImageView) view.findViewById(R.id.voicePlay);
		voicePlayButton.setVisibility(View.GONE);
		voicePlayButton.setOnClickListener(itemClickListener);

		photoGridView.setOnRearrangeListener(new DraggableGridView.OnRearrangeListener() {
			@Override
			public void onRearrange(int from, int to) {
				// The first reorder copies photos, so the saved order stays intact until
				// onAvatarSaved accepts the change.
				if (photoList == null) {
					photoList = new ArrayList<PhotoData>(photos);
				}
				// Remove and then insert moves one photo. For example, moving from 3 to 0 shifts
				// the former first photo to index 1.
				PhotoData photo = photoList.remove(from);
				photoList.add(to, photo);
				// 第一张是头像，位置变化时刷新头像
				if (from == 0 || to == 0) {
					refreshAvatar(extractPhotoUrls(photoList));
				}
				// Reordering only marks the state dirty; nothing is sent until the user saves.
				photosChanged = true;
				setDirty(true);
			}
		});

		// The worker must exist before the voice button is clicked, because ensureVoiceFile calls
		// load on it.
		audioPlayer = new ResourceWorker(getActivity());
		audioPlayer.setListener(photoChangeListener);
		// The "user/voice" subdirectory is the same name passed to load in ensureVoiceFile, so the
		// downloaded file and the playback path line up.
		voiceDir = DiskCache.getDiskCacheDir(getActivity(), "user/voice");

		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// 带Boolean标记的是添加照片按钮
				if (itemView.getTag() != null && itemView.getTag() instanceof Boolean
						&& (Boolean) itemView.getTag()) {
					// The two listener methods choose between camera capture and gallery pick.
					// Both write to the shared local cache image path, and the result returns
					// through onActivityResult.
					DialogHelper.showPhotoSourceDialog(getActivity(), "请选择",
							R.drawable.picture_select,
							new DialogHelper.PhotoSourceListener() {
								@Override
								public void onCameraSelected() {
									ImageUtil.startCameraCapture(PersonInfoFragment.this,
											Anywhered.getLocalCacheImagePath(getActivity()));
								}

								@Override
								public void onAlbumSelected() {
									// Below SDK 19, except 14 and 15, the gallery pick also crops
									// in one step. On the other versions only the image is picked,
									// and cropping starts after it returns.
									if (Build.VERSION.SDK_INT < 19
											&& Build.VERSION.SDK_INT != 15
											&& Build.VERSION.SDK_INT != 14) {
										ImageUtil.startPickAndCrop(PersonInfoFragment.this,
												Anywhered.getLocalCacheImagePath(getActivity()), true);
									} else {
										ImageUtil.startPickImage(PersonInfoFragment.this,
												Anywhered.getLocalCacheImagePath(getActivity()));
									}
								}
							});
				} else {
					// Any real photo opens the album screen at that position. It works on
					// photoList when a reorder is pending so the user sees the unsaved order.
					Intent intent = new Intent(getActivity(), UserIconsActivity.class);
					intent.putExtra(Anywhered.EXTRA_EDITABLE, true);
					List<PhotoData> album = new ArrayList<PhotoData>();
					album = photoList != null ? photoList : photos;
					intent.putExtra(Anywhered.EXTRA_ALBUM, (ArrayList<PhotoData>) album);
					intent.putExtra(Anywhered.EXTRA_CURRENT_SELECTION, position);
					// Request code 3 is handled in onActivityResult, which adopts the album list
					// that screen returns.
					startActivityForResult(intent, 3);
				}
			}
		});
	}

	public void bindUserFile(UserFileData myInfo) {

		// 个性签名部分
		String myIngress = myInfo.getBaseFile().getSign();
		// Fills every row from a profile. Empty values show "请填写" (please fill in) or "请选择"
		// (please choose) instead of blank text.
		if (TextUtils.isEmpty(myIngress)) {
			signItem.setDataText("请填写");
		} else {
			signItem.setDataText(myIngress);
		}

		// 个性特征
		List<Short> characters = myInfo.getCharacters();
		if (characters != null && !characters.isEmpty()) {
			// The character dictionary differs by sex: type 18 for "男" (male), otherwise type 20.
			int charactersDicType = 18;

			if ("男".equals(myInfo.getSex())) {
				charactersDicType = 18;
			} else {
				charactersDicType = 20;
			}

			addTextItem(characterItem, characters, charactersDicType);
		} else {
			characterItem.setDataText("请选择");
		}

		// 兴趣爱好
		List<Short> interests = myInfo.getInterests();
		if (interests != null && !interests.isEmpty()) {
			addTextItem(interestItem, interests, 19);
		} else {
			interestItem.setDataText("请选择");
		}

		// ------------------------------基本资料-------------------------

		// 昵称
		String name = myInfo.getName();
		if (TextUtils.isEmpty(name)) {
			nameItem.setDataText("请填写");
		} else {

			nameItem.setDataText(name);
		}
		// 性别
		String sex = myInfo.getSex();

		sexItem.setDataText(sex);

		// 生日
		Long birthday = myInfo.getBaseFile().getBirthday();
		Calendar calendar = Calendar.getInstance();
		// The birthday row is written only when a date exists, so without one it keeps the text
		// given at construction.
		if (birthday != null && birthday != 0l) {
			String date = CommonUtil.formatDate(birthday);
			birthdayItem.setDataText(date);
		}
		// 生日为空时默认显示1995-1-1的年龄，但不保存
		if (birthday == null || birthday == 0l) {
			// The fallback date here only feeds the age and sign calculation; it is never saved.
			birthday = CommonUtil.toMillis(1995, 1, 1);
		}
		calendar.setTimeInMillis(birthday);

		// 年龄
		Integer age = myInfo.getAge();
		// Only a null age is recomputed. bindUserData also recomputes for 0, so a stored 0 shows
		// as "0" here.
		if (age == null) {
			age = CommonUtil.getAge(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE));
			ageItem.setDataText(age + "");
		} else {
			ageItem.setDataText(age + "");
		}
		// 星座
		String constellation = CommonUtil.getZodiacSign(
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		constellationItem.setDataText(constellation);
		// 星座标签需要即时显示
		constellationText.setVisibility(View.VISIBLE);
		constellationText.setText(constellation);

		// 学校
		String college = myInfo.getBaseFile().getCollege();

		if (TextUtils.isEmpty(college)) {
			collegeItem.setDataText("请填写");
		} else {
			collegeItem.setDataText(college);
		}

		String liveProv = myInfo.getBaseFile().getLiveProv();
		String liveCity = myInfo.getBaseFile().getLiveCity();

		String homeProv = myInfo.getBaseFile().getHomeProv();
		String homeCity = myInfo.getBaseFile().getHomeCity();

		// 居住地
		if (TextUtils.isEmpty(liveProv)) {
			liveAreaItem.setDataText("请选择");
		} else {
			liveAreaItem.setDataText(liveProv + liveCity);
		}
		// 家乡
		if (TextUtils.isEmpty(homeProv)) {
			homeAreaItem.setDataText("请选择");
		} else {
			homeAreaItem.setDataText(homeProv + homeCity);
		}

		Short stature = myInfo.getBaseFile().getStature();

		if (stature == null || stature == 0) {
			statureItem.setDataText("请选择");
		} else {
			statureItem.setDataText(stature + "cm");
		}

		Short avoirdupois = myInfo.getBaseFile().getAvoirdupois();

		if (avoirdupois == null || avoirdupois == 0) {
			avoirdupoisItem.setDataText("请选择");
		} else {
			avoirdupoisItem.setDataText(avoirdupois + "kg");
		}

		Short blood = myInfo.getBaseFile().getBlood();
		// Dictionary rows map a stored 1-based level to index level-1 and use "请选择" as the
		// dictionary's fallback text. For example, blood level 2 reads entry 1 of type 7.
		if (blood == null) {
			bloodItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(7, blood - 1, "请选择");
			bloodItem.setDataText(text);
		}
		Short areaLove = myInfo.getHabit().getAreaLove();
		if (areaLove == null || areaLove == 0) {
			areaLoveItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(13, areaLove - 1,
					"请选择");
			areaLoveItem.setDataText(text);
		}

		// ------------------------------详细资料-------------------------
		// 学历
		Short education = myInfo.getBaseFile().getEducation();
		if (education == null || education.equals(0)) {
			educationItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(2,
					education - 1, "请选择");
			educationItem.setDataText(text);
		}
		// 职业
		Short vocation = myInfo.getBaseFile().getVocation();
		if (vocation == null || vocation == 0) {
			vocationItem.setDataText("请选择");
		} else {

			// Occupation codes are mapped through CommonUtil.mapShortCode and shifted by 70 to
			// form the index directly, with no extra -1, so this must stay in step with the same
			// conversion in the click handler.
			vocation = (short) (CommonUtil.mapShortCode(vocation) - 70);
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(1, vocation,
					"请选择");
			vocationItem.setDataText(text);
		}
		// 收入
		Short workMoney = myInfo.getBaseFile().getWorkMoney();
		if (workMoney == null || workMoney == 0) {
			workMoneyItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(8,
					workMoney - 1, "请选择");
			workMoneyItem.setDataText(text);
		}
		// 魅力部位
		Short bodyPart = myInfo.getHabit().getBodyPart();
		if (bodyPart == null || bodyPart == 0) {
			bodyPartItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(9, bodyPart - 1,
					"请选择");
			bodyPartItem.setDataText(text);
		}
		// 婚姻状况
		Short marital = myInfo.getBaseFile().getMarital();
		if (marital == null || marital.equals(0)) {
			maritalItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(3, marital - 1,
					"请选择");
			maritalItem.setDataText(text);
		}
		// 住房情况
		Short house = myInfo.getBaseFile().getHouse();
		if (house == null || house == 0) {
			houseItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(10, house - 1, "请选择");
			houseItem.setDataText(text);
		}
		// 喜欢类型
		Short favorite = myInfo.getBaseFile().getFavorite();
		if (favorite == null || favorite == 0) {
			favoriteItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(12, favorite - 1,
					"请选择");
			favoriteItem.setDataText(text);
		}
		// 婚前同居
		Short sexFirst = myInfo.getHabit().getSexFirst();
		if (sexFirst == null || sexFirst == 0) {
			sexFirstItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(13, sexFirst - 1,
					"请选择");
			sexFirstItem.setDataText(text);
		}
		// 想要小孩
		Short needKids = myInfo.getHabit().getNeedKids();
		if (needKids == null || needKids == 0) {
			needKidsItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(15, needKids - 1,
					"请选择");
			needKidsItem.setDataText(text);
		}
		// 父母同住
		Short withParent = myInfo.getHabit().getWithParent();
		if (withParent == null || withParent == 0) {
			withParentItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(14, withParent - 1,
					"请选择");
			withParentItem.setDataText(text);
		}
		// ------------------------------征友条件-------------------------

		String loveProv = myInfo.getLeobudFile().getProv();

		// The partner's residence is stored as a province name and shown as-is, without a
		// dictionary lookup.
		if (TextUtils.isEmpty(loveProv))

		{
			partnerLiveItem.setDataText("请选择");
		}

		else {
			partnerLiveItem.setDataText(loveProv);
		}

		Short loveAge = myInfo.getLeobudFile().getAge();
		// Partner age and height are checked only for null, so a stored 0 looks up index -1 in the
		// dictionary.
		if (loveAge == null) {
			partnerAgeItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(16, loveAge - 1,
					"请选择");
			partnerAgeItem.setDataText(text);
		}

		Short loveStatue = myInfo.getLeobudFile().getStature();

		if (loveStatue == null) {
			partnerStatureItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(17,
					loveStatue - 1, "请选择");
			partnerStatureItem.setDataText(text);
		}

		Short loveEducation = myInfo.getLeobudFile().getEducation();
		if (loveEducation == null || loveEducation == 0) {
			partnerEducationItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(2,
					loveEducation - 1, "请选择");
			partnerEducationItem.setDataText(text);
		}

		Short loveWorkMoney = myInfo.getLeobudFile().getWorkMoney();

		if (loveWorkMoney == null || loveWorkMoney == 0) {
			partnerWorkMoneyItem.setDataText("请选择");
		} else {
			ItemDictionary dic = ItemDictionary.getInstance(getMyApplication());
			String text = dic.getItemValue(8,
					loveWorkMoney - 1, "请选择");
			partnerWorkMoneyItem.setDataText(text);
		}

		// -----------------------联系信息--------------------------
		String qq = myInfo.getBaseFile().getQq();
		// Contact fields show their own prompts asking for a QQ, WeChat or phone number when
		// empty.
		if (TextUtils.isEmpty(qq)) {
			qqItem.setDataText("请填写QQ号");
		} else {
			qqItem.setDataText(qq);
		}

		String weixin = myInfo.getBaseFile().getWeixin();
		if (TextUtils.isEmpty(weixin)) {
			weixinItem.setDataText("请填写微信号");
		} else {
			weixinItem.setDataText(weixin);
		}

		String phone = myInfo.getBaseFile().getPhone();
		if (TextUtils.isEmpty(phone)) {
			phoneItem.setDataText("请填写手机号");
		} else {

			phoneItem.setDataText(phone);
		}

	}

	@SuppressLint("InlinedApi")
	public void addSectionHeader(String text) {
		// Headers are appended to contentLayout, so buildFields must have looked it up first, and
		// the headers appear in call order between the rows.
		TextView headerView = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.leftMargin = CommonUtil.dpToPx(getActivity(), 15);
		params.topMargin = CommonUtil.dpToPx(getActivity(), 5);
		params.bottomMargin = CommonUtil.dpToPx(getActivity(), 5);
		headerView.setText(text);
		headerView.setTextColor(0xffa4a199);
		headerView.setLayoutParams(params);
		this.contentLayout.addView(headerView);

	}

	@SuppressLint("InlinedApi")
	public Button addSaveButton(String text) {
		// Creates a full-width button with fixed colours and 15dp of vertical padding, appends it
		// to the end of contentLayout, and returns it so the caller can attach the click listener.
		Button button;
		LinearLayout.LayoutParams params;
		button = new Button(getActivity());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = CommonUtil.dpToPx(getActivity(), 15);
		button.setText(text);
		button.setTextColor(0xffffffff);
		button.setBackgroundColor(0xff423c3f);
		button.setLayoutParams(params);
		button.setPadding(0, CommonUtil.dpToPx(getActivity(), 15), 0,
				CommonUtil.dpToPx(getActivity(), 15));
		this.contentLayout.addView(button);
		return button;
	}

	DateSelectDialog.DateSelectListener birthdayPickerListener = new DateSelectDialog.DateSelectListener() {

		@Override
		public void onDateSelected(int y, int m, int d) {
			// The chosen date becomes epoch millis through CommonUtil, and the dialog's month
			// value is passed on unchanged.
			Long birthday = CommonUtil.toMillis(y, m, d);
			// When a new date is taken, it goes into editParam and immediately refreshes the
			// birthday, age and sign rows plus the header, then marks the profile changed.
			if (userFile.getBaseFile().getBirthday() != birthday) {
				editParam.getBase().setBirthday(birthday);

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(birthday);
				String date = CommonUtil.formatDate(birthday);
				birthdayItem.setDataText(date);

				int age = CommonUtil.getAge(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE));
				ageItem.setDataText(age + "");
				String constellation = CommonUtil.getZodiacSign(
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
				constellationItem.setDataText(constellation);

				ageText.setText("" + age);
				constellationText.setVisibility(View.VISIBLE);
				constellationText.setText(constellation);
				setDirty(true);

				infoChanged = true;
			}
		}
	};

	public void showBirthdayPicker() {
		// Today's year, month and day anchor all three dates given to the dialog.
		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);

		DateSelectDialog dialog = new DateSelectDialog(this.getActivity(),
				"出生日期");

		dialog.setListener(birthdayPickerListener);
		// The display range starts at 1 January eighty years back, and the calendar opens at 1
		// January twenty-five years back.
		dialog.setDisplayDate(year - 80, 1, 1);
		dialog.setDate(year, month, day);
		dialog.setDateWithCalendar(year - 25, 1, 1);
		// The back key and touches outside do not dismiss the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 更新相册
	 */
	public void startUpdateAlbumTask() {
		if (debugEnabled)
			Log.d(TAG, "startUpdateAlbumTask");

		// A new request starts only when cancelTask reports no running predecessor or a successful
		// cancel; otherwise a toast asks the user to wait.
		if (!cancelTask(updateAlbumTask)) {
			if (debugEnabled)
				Log.d(TAG, "can not cancle mUpdateAlbumTask");
			Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The pending reorder is sent when one exists, otherwise the saved list.
			List<PhotoData> sources = photoList != null ? photoList : photos;

			updateAlbumTask = new EditPhotoPositionTask(getActivity(), sources, taskCallback);
			updateAlbumTask.executeN();
		}
	}

	public boolean cancelTask(BaseTask task) {

		// Returns true for a null task, a finished task or a task that is now cancelled. It
		// returns false only when a running task refuses cancel(true) and is not already
		// cancelled.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			if (debugEnabled)
				Log.d(TAG, "request already running attempting to cancel: ");

			// cancel(true) may interrupt the task's thread. A false return can still mean the task
			// was cancelled earlier, which isCancelled checks.
			if (!task.cancel(true)) {
				if (!task.isCancelled()) {
					if (debugEnabled)
						Log.d(TAG, "Unable to cancel task.");

					return false;

				}

			}
		}

		// True means the caller may start a new task in this slot.
		return true;
	}

	/**
	 * 上传个人资料
	 */
	public void startCompleteUserInfo() {
		if (debugEnabled)
			Log.d(TAG, "startCompleteUserInfo");

		if (!cancelTask(completeInfoTask)) {
			if (debugEnabled)
				Log.d(TAG, "can not cancle mPhotoalbumsTask");
			Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT)
					.show();

		} else {
			// Sends editParam as it stands. Its contents are merged into userFile only after the
			// success reply reaches submitProfile.
			completeInfoTask = new CompleteDetailTask(getActivity(),
					taskCallback, editParam);
			completeInfoTask.executeN();
		}
	}

	public void startPhotoAlbumsTask() {
		// The album is requested for the signed-in user id stored in preferences.
		int id = PreferenceCacheHelper.getUserId(getActivity());

		if (debugEnabled)
			Log.d(TAG, "startPhotoalbumsTask");

		if (!cancelTask(photoAlbumsTask)) {
			if (debugEnabled)
				Log.d(TAG, "can not cancle mPhotoalbumsTask");
			Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT)
					.show();

		} else {

			photoAlbumsTask = new PhotoAlbumsTask(getActivity(), taskCallback,
					id, false);
			photoAlbumsTask.executeN();

		}
	}

	/**
	 * 任务结果回调
	 */
	private TaskCallback taskCallback = new TaskCallback() {

		@Override
		public void onResult(int requestCode, Object obj, final Exception ex)
				throws Exception {
			// Every reply dismisses the shared progress dialog. When saveProfile started two
			// tasks, the first reply to arrive hides it.
			ProgressHelper.dismiss();
			// A null result object means no reply at all and gets a generic server-connection
			// toast.
			if (obj != null) {
				// Request code 126 carries a Pair: the first element has the result status and the
				// second the full profile.
				if (requestCode == 126) {

					Pair result = (Pair) obj;

					// On success the profile replaces userFile and rebinds both the header and the
					// rows. A null profile leaves the screen as it is.
					if ("success".equals(((BaseData) result.first).getResult())) {
						UserFileData userData = (UserFileData) result.second;
						if (userData != null) {

							userFile = userData;
							bindUserData(userData);
							bindUserFile(userData);
						}

					} else {
						Toast.makeText(getActivity(), "网络异常，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}

				} else if (requestCode == 30) {
					// Request code 30 is the add-photo reply, and onPhotoAdded appends the new
					// photo.
					BaseData result = (BaseData) obj;
					if ("success".equals(result.getResult())) {
						onPhotoAdded(result);

					} else {
						ErrorToaster.showToast(getActivity(),
								ex);
					}
				} else if (requestCode == 24) {
					// Request code 24 is the album load. A failed result is ignored without a
					// message.
					AlbumData result = (AlbumData) obj;
					if (result.isSuccess()) {
						if (result.getPhotos() != null) {
							// Photos are appended to photos, which starts empty, while the grid
							// and avatar are rebuilt from this reply's photos alone.
							photos.addAll(result.getPhotos());
							updatePhotoGrid(extractPhotoUrls(result.getPhotos()));
							refreshAvatar(extractPhotoUrls(result
									.getPhotos()));
						} else {
							// With no photo list the grid shows only the add tile and the avatar
							// falls back to the default images.
							List<PhotoData> emptyPhotos = new ArrayList<PhotoData>();
							photos.addAll(emptyPhotos);
							updatePhotoGrid(extractPhotoUrls(emptyPhotos));
							refreshAvatar(extractPhotoUrls(emptyPhotos));
						}

					}
				} else if (requestCode == 47) {

					// Request code 47 confirms the album order save; onAvatarSaved promotes the
					// pending order.
					BaseData result = (BaseData) obj;

					if ("success".equals(result.getResult())) {
						onAvatarSaved();
					} else {

						Toast.makeText(getActivity(),
								"保存失败，请稍后重试", Toast.LENGTH_SHORT)
								.show();
					}

				} else if (requestCode == 130) {
					// Request code 130 confirms the profile upload; submitProfile merges editParam
					// into userFile.
					BaseData result = (BaseData) obj;
					if ("success".equals(result.getResult())) {
						submitProfile();

						// The same reply is also read as UserData to copy the reviewed name and
						// photo into the cached login data, so this reply must be a UserData.
						UserData my = (UserData) obj;
						UserData loginData = PreferenceCacheHelper
								.getUserData(getActivity());
						if (!TextUtils.isEmpty((my.getPassedName()))) {
							loginData.setPassedName(my.getPassedName());

						}

						if (!TextUtils.isEmpty((my.getPassedPhoto()))) {
							loginData.setPassedPhoto(my.getPassedPhoto());
						}

						PreferenceCacheHelper.saveUserData(getActivity(), loginData);

					} else {
						// Shows the server's description when it has one, otherwise a generic
						// save-failed message.
						String err = result.getDesc();
						if (!TextUtils.isEmpty(err)) {
							Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "保存失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}

					}
				}

			} else {
				// Tells the user the server could not be reached.
				Toast.makeText(getActivity(), "连接服务器失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public boolean hasNoChanges() {

		// True only when neither photos nor profile fields have unsaved edits.
		return !photosChanged && !infoChanged;
	}

	@Override
	public void finish() {
		// Asks the user to save or leave before the screen closes with unsaved edits.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());

		builder.setMessage("你好,你修改的信息尚未保存,请保存后离开");

		builder.setTitle("温馨提示");

		builder.setPositiveButton("保存",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saving sets finishAfterSave, so the activity closes in onAvatarSaved or
						// submitProfile once both flags have cleared.
						finishAfterSave = true;
						saveProfile();

						dialog.dismiss();
					}
				});
		builder.setNegativeButton("离开",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Leaving drops the flags and closes at once, discarding editParam and any
						// pending reorder.
						photosChanged = infoChanged = false;
						getActivity().finish();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void cancelTasks() {
		// Tries to cancel each of the four task slots and ignores whether each cancel succeeded.
		cancelTask(photoAlbumsTask);
		cancelTask(updateAlbumTask);
		cancelTask(addPhotoTask);
		cancelTask(completeInfoTask);

	}

	/**
	 * 更新所有字段，必要时，更新相册
	 */
	public void saveProfile() {
		// Starts only the tasks whose flags are set, so an untouched album is never re-sent.
		if (photosChanged) {
			startUpdateAlbumTask();
		}

		if (infoChanged) {
			startCompleteUserInfo();
		}

		// The progress dialog is reset and shown after the tasks start. It is dismissed by
		// whichever task reply arrives first.
		ProgressHelper.dismiss();
		ProgressHelper.show(getActivity(), "保存资料", "正在保存资料~~，请稍等");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: the views must exist before bindHeader draws into them, and the rows must
		// exist before any reply calls bindUserFile.
		bindViews(view);
		bindHeader();
		// Creates every profile row and the save button inside contentLayout.
		buildFields(view);

		// Set before any task starts, because the add-photo and submit paths broadcast through it.
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

		PreferenceCacheHelper.getUserId(getActivity());
		ImageView vipLeftIcon = (ImageView) view.findViewById(com.cybero.sns.android.anywhered.R.id.vipLeftIcon);
		ImageView vipIcon = (ImageView) view.findViewById(com.cybero.sns.android.anywhered.R.id.vipIcon);
		// These local vipIcon and vipLeftIcon views use other ids than the vipIcon field; VIP
		// status and level come from preferences.
		boolean isVip = PreferenceCacheHelper.isNewVip(getActivity());
		int vipScord = PreferenceCacheHelper.getVipLevel(getActivity());

		if (isVip) {
			this.headImage.setBorderColor(getResources().getColor(
					com.cybero.sns.android.anywhered.R.color.vip_back_color));
			CommonUtil.setVipIcon(vipIcon, vipScord);
			vipLeftIcon.setVisibility(View.VISIBLE);
		} else {
			this.headImage.setBorderColor(getResources().getColor(
					com.cybero.sns.android.anywhered.R.color.white));
			vipIcon.setVisibility(View.GONE);
			vipLeftIcon.setVisibility(View.GONE);
		}

		// The detail reply is handled under request code 126 and the album reply under code 24,
		// both in taskCallback.
		new MyDetailTask(taskCallback, getActivity()).executeN();
		ProgressHelper.show(getActivity(), "加载个人资料中....");
		startPhotoAlbumsTask();
	}

	@Override
	public void onDestroyView() {
		// Detaches the download listener so a late download cannot reach views that are being torn
		// down.
		audioPlayer.clearListener();
		audioPlayer = null;

		if (headImage != null) {
			headImage.setImageDrawable(null);
			headImage.recycleMask();
			headImage.destroyDrawingCache();
			headImage = null;
		}

		if (voicePlayer != null) {
			voicePlayer.destroy();
			voicePlayer = null;
		}

		if (headLayout != null) {
			headLayout.removeAllViewsInLayout();
			headLayout.destroyDrawingCache();
			headLayout = null;
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.destroyDrawingCache();
			contentLayout = null;
		}
		// The rows are released after the base class tears down the view. The fields remain set so
		// release can be called on them.
		super.onDestroyView();
		signItem.release();
		characterItem.release();
		interestItem.release();
		nameItem.release();
		sexItem.release();
		birthdayItem.release();
		ageItem.release();
		constellationItem.release();
		collegeItem.release();
		liveAreaItem.release();
		homeAreaItem.release();
		statureItem.release();
		avoirdupoisItem.release();
		bloodItem.release();
		educationItem.release();
		vocationItem.release();
		workMoneyItem.release();
		bodyPartItem.release();
		maritalItem.release();
		houseItem.release();
		areaLoveItem.release();
		favoriteItem.release();
		sexFirstItem.release();
		withParentItem.release();
		needKidsItem.release();
		partnerLiveItem.release();
		partnerAgeItem.release();
		partnerStatureItem.release();
		partnerEducationItem.release();
		partnerWorkMoneyItem.release();
		qqItem.release();
		weixinItem.release();
		phoneItem.release();

		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Running tasks are cancelled only when the fragment itself is destroyed, not when just
		// its view goes away.
		this.cancelTasks();
	}

	@Override
	public void inflateLayout() {
		// Inflates the person_fragment layout through BaseFragment.
		addContentView(com.cybero.sns.android.anywhered.R.layout.person_fragment);
	}

	@Override
	public boolean limit(int requestId, int dicType, String value) {
		// Validates typed text by the dialog's request type before it is accepted. Returning false
		// rejects the value after a toast, and unlisted types accept anything.
		switch (dicType) {
		case 1:
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(getActivity(), "请填写签名", Toast.LENGTH_SHORT).show();
				return true;
			}
			if (value.length() > 40) {
				Toast.makeText(getActivity(), "签名应该在40个字符以下", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			break;
		// A nickname must be 2 to 14 characters, so "a" is rejected and "ab" passes.
		case 5:
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(getActivity(), "请填写昵称", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (value.length() < 2 || value.length() > 14) {
				Toast.makeText(getActivity(), "昵称应该在2~14个字符", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			break;
		case 10:
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(getActivity(), "请填写学校", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (value.length() > 14) {
				Toast.makeText(getActivity(), "学校应该在14个字符以下", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			break;
		// A QQ number must be 5 to 12 characters and digits only, so "12345a" passes the length
		// check but fails the digit check.
		case 32:
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(getActivity(), "请输入QQ号", Toast.LENGTH_SHORT).show();
				return false;
			}
			int len = value.length();
			if (len < 5 || len > 12) {

				Toast.makeText(getActivity(), "请输入正确qq号", Toast.LENGTH_SHORT)
						.show();
				return false;
			}

			// isDigitsOnly runs last, after the empty and length checks.
			if (!TextUtils.isDigitsOnly(value)) {
				Toast.makeText(getActivity(), "请输入正确的QQ号", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			break;
		case 33:
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(getActivity(), "请输入微信号", Toast.LENGTH_SHORT)
						.show();
				return false;
			}

			if (value.length() < 3 || value.length() > 15) {
				Toast.makeText(getActivity(), "请输入正确的微信号",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			break;
		// A phone number must be exactly 11 characters and also pass CommonUtil.isPhoneNumber.
		case 34:
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(getActivity(), "请输入正确手机号", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			if (value.length() != 11) {
				Toast.makeText(getActivity(), "请输入正确手机号", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			if (!CommonUtil.isPhoneNumber(value)) {
				Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void select(int requestId, Object object, boolean navigation) {
		// Picks are applied only when navigation is true. Every such call marks the profile
		// changed, even for an unknown requestId.
		if (navigation) {
			infoChanged = true;
			setDirty(true);

			// Each case stores the new value only in editParam and updates the matching row;
			// userFile changes only after a successful submit.
			switch (requestId) {
			case 1: {

				String sign = (String) object;

				editParam.getBase().setSign(sign);
				signItem.setDataText(sign);
				break;
			}

			case 2: {

				// The dialog returns the chosen tags, whose levels become the new selection.
				characters = selectedIds((List<LevelTag>) object);
				int charactersDicType = 18;

				// Here the sex comes from the cached login data, while bindUserFile uses the
				// loaded profile's sex.
				if ("男".equals(PreferenceCacheHelper.getUserData(getActivity()).getSex())) {
					charactersDicType = 18;
				} else {
					charactersDicType = 20;
				}

				addTextItem(characterItem, characters, charactersDicType);

				// Stored as Integer values because editParam keeps Integer lists.
				editParam.setCharacters(toIntegerList(characters));
				break;

			}

			case 3: {

				interests = selectedIds((List<LevelTag>) object);
				addTextItem(interestItem, interests, 19);

				editParam.setInterests(toIntegerList(interests));

				break;
			}

			case 5: {
				String nikeName = (String) object;
				editParam.getBase().setName(nikeName);
				nameItem.setDataText(nikeName);
				break;
			}

			case 10: {
				String college = (String) object;

				editParam.getBase().setCollege(college);
				collegeItem.setDataText(college);
				break;
			}

			case 13: {

				// Single-choice picks return one LevelTag: its level is stored and its name shown.
				LevelTag tag = (LevelTag) object;
				editParam.getBase().setStature(tag.getLevel());

				statureItem.setDataText(tag.getName());
				// The height label in the header updates at once, before saving.
				statureText.setText(tag.getName());

				break;
			}

			case 14: {

				LevelTag tag = (LevelTag) object;

				editParam.getBase().setAvoirdupois(tag.getLevel());

				avoirdupoisItem.setDataText(tag.getName());
				avoirdupoisText.setText(tag.getName());

				break;

			}

			case 15: {

				LevelTag tag = (LevelTag) object;
				editParam.getBase().setBlood(tag.getLevel());

				bloodItem.setDataText(tag.getName());

				break;
			}

			case 16: {

				LevelTag tag = (LevelTag) object;

				editParam.getBase().setEducation(tag.getLevel());
				educationItem.setDataText(tag.getName());

				break;
			}

			case 17: {

				LevelTag tag = (LevelTag) object;

				editParam.getBase().setVocation(tag.getLevel());
				vocationItem.setDataText(tag.getName());

				break;
			}

			case 18: {

				LevelTag tag = (LevelTag) object;
				editParam.getBase().setWorkMoney(tag.getLevel());

				workMoneyItem.setDataText(tag.getName());

				break;
			}

			case 19: {
				LevelTag tag = (LevelTag) object;

				editParam.getHabit().setBodyPart(tag.getLevel());

				bodyPartItem.setDataText(tag.getName());
				break;
			}

			case 20: {
				LevelTag tag = (LevelTag) object;
				editParam.getBase().setMarital(tag.getLevel());

				maritalItem.setDataText(tag.getName());
				break;
			}

			case 21: {
				LevelTag tag = (LevelTag) object;
				editParam.getBase().setHouse(tag.getLevel());

				houseItem.setDataText(tag.getName());

				break;
			}

			case 22: {
				LevelTag tag = (LevelTag) object;
				editParam.getHabit().setAreaLove(tag.getLevel());

				areaLoveItem.setDataText(tag.getName());
				break;
			}

			case 23: {

				LevelTag tag = (LevelTag) object;
				editParam.getBase().setFavorite(tag.getLevel());
				favoriteItem.setDataText(tag.getName());

				break;
			}

			case 24: {
				LevelTag tag = (LevelTag) object;
				editParam.getHabit().setSexFirst(tag.getLevel());
				sexFirstItem.setDataText(tag.getName());
				break;

			}

			case 25: {
				LevelTag tag = (LevelTag) object;
				editParam.getHabit().setWithParent(tag.getLevel());
				withParentItem.setDataText(tag.getName());
				break;
			}

			case 26: {
				LevelTag tag = (LevelTag) object;
				editParam.getHabit().setNeedKids(tag.getLevel());
				needKidsItem.setDataText(tag.getName());
				break;
			}

			// Partner preferences are stored in the Leobud part of editParam.
			case 28: {
				LevelTag tag = (LevelTag) object;
				editParam.getLeobud().setAge(tag.getLevel());
				partnerAgeItem.setDataText(tag.getName());
				break;
			}

			case 29: {
				LevelTag tag = (LevelTag) object;
				editParam.getLeobud().setStature(tag.getLevel());
				partnerStatureItem.setDataText(tag.getName());
				break;
			}

			case 30: {
				LevelTag tag = (LevelTag) object;

				editParam.getLeobud().setEducation(tag.getLevel());

				partnerEducationItem.setDataText(tag.getName());

				break;
			}

			case 31: {
				LevelTag tag = (LevelTag) object;
				editParam.getLeobud().setWorkMoney(tag.getLevel());

				partnerWorkMoneyItem.setDataText(tag.getName());

				break;
			}

			// Text fields arrive as the String accepted by limit.
			case 32: {

				String qq = (String) object;
				editParam.getBase().setQq(qq);
				qqItem.setDataText(qq);

				break;
			}

			case 33: {
				String weixin = (String) object;
				editParam.getBase().setWeixin(weixin);
				weixinItem.setDataText(weixin);
				break;
			}
			case 34: {
				String phone = (String) object;
				editParam.getBase().setPhone(phone);
				phoneItem.setDataText(phone);
				break;

			}

			default:
				break;
			}
		}
	}

	/**
	 * Widens each Short for editParam. It throws on null elements.
	 */
	List<Integer> toIntegerList(List<Short> shorts) {
		List<Integer> list = new ArrayList<Integer>();

		for (int i = 0; i < shorts.size(); i++) {
			list.add(shorts.get(i).intValue());
		}
		return list;
	}

	/**
	 * Narrows each Integer with shortValue, so values above 32767 wrap around.
	 */
	List<Short> toShortList(List<Integer> integers) {
		List<Short> list = new ArrayList<Short>();

		for (int i = 0; i < integers.size(); i++) {
			list.add(integers.get(i).shortValue());
		}
		return list;
	}

	@Override
	public String random(int dicType) {
		String dicWord;
		UserData my = PreferenceCacheHelper.getUserData(getActivity());

		// The sex comes from the cached login data; only "女" (female) selects the female intro.
		if (dicType == 5) {
			DefaultName name = new DefaultName();
			dicWord = name.randomName(my.getSex());
		} else if (dicType == 1) {

			IntroGenerator generator = new IntroGenerator();

			if ("女".equals(my.getSex())) {
				dicWord = generator.randomFemaleIntro();
			} else {

				dicWord = generator.randomMaleIntro();
			}
		} else {
			dicWord = "";
		}
		return dicWord;
	}

	@Override
	public void onComplete() {
		// The player calls this at the end of playback, so a new play can start.
		voicePlaying = false;
	}

	/**
	 * voicePlaying blocks overlapping starts. It is reset by onComplete or when playback
	 * throws. The player is created on first use.
	 */
	public void playVoice() {

		// The flag is set before playback starts, so a second tap during startup is ignored.
		if (!voicePlaying) {
			voicePlaying = true;
			try {
				// The player is created once, with this fragment as its completion callback.
				if (voicePlayer == null) {
					voicePlayer = new ProximityAudioPlayer(this);
					voicePlayer.init(getActivity());
				}

				// The path is rebuilt from voiceDir and the audio url, the same one
				// ensureVoiceFile checks before playback.
				File playFile = new File(DiskCache.buildFilePath(voiceDir,
						userFile.getBaseFile().getAudio()));
				voicePlayer.playFile(playFile.getAbsolutePath());
			} catch (Exception e) {
				Toast.makeText(getActivity(), "无法正常播放", Toast.LENGTH_SHORT)
						.show();
				// A failed start restores the audio mode and clears the flag, so the user can try
				// again.
				voicePlayer.resetAudioMode();
				voicePlaying = false;
			}
		}
	}

	/**
	 * Plays the voice file when a finished download matches the url kept in the voice button's
	 * tag; start and finish events are ignored.
	 */
	ResourceWorker.ResourceListener photoChangeListener = new ResourceWorker.ResourceListener() {
		@Override
		public void onStart(Object res) {
		}

		@Override
		public void onComplete(Object res, Object obj) {
			// Other resources loaded by the same worker are ignored. A null result object means
			// nothing to play.
			if (res.equals(voicePlayButton.getTag())) {
				if (obj != null) {// 播放录音
					playVoice();
				}
			}
		}
		@Override
		public void onFinish(Object res, boolean sucess) {

		}

	};

	/**
	 * 本地没有录音文件时开始下载
	 */
	public boolean ensureVoiceFile(String url) {
		// Returns true when the file is already cached. Otherwise it starts a download and returns
		// false, and playback then begins in photoChangeListener.
		File file = new File(DiskCache.buildFilePath(voiceDir, url));

		boolean retval = true;
		if (!file.exists()) {
			retval = false;

			audioPlayer.load(url, "user/voice");
		}

		return retval;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than OK, such as a cancelled pick or crop, are ignored.
		if (resultCode == Activity.RESULT_OK) {

			try {
				// The camera, pick and crop steps all share this cache path, so the compressed
				// upload reads the latest image from it.
				String localPath = Anywhered
						.getLocalCacheImagePath(getActivity());

				switch (requestCode) {
				// 相册编辑后返回
				case 3: {
					// The album screen returns the whole edited list, which replaces the pending
					// reorder's contents or the saved list.
					photosChanged = true;
					List<PhotoData> album = (List<PhotoData>) data.getExtras()
							.getSerializable(Anywhered.EXTRA_ALBUM);
					// When a reorder is pending the list is refilled in place, so photoList and
					// the grid stay in step.
					if (photoList != null) {
						photoList.clear();
						photoList.addAll(album);
					} else {
						this.photos = album;
					}

					refreshAvatar(extractPhotoUrls(album));
					updatePhotoGrid(extractPhotoUrls(album));
					return;
				}
				case 4: {
					// Province results return the names under fixed extra keys. An empty province
					// means nothing was chosen and leaves the state untouched.
					String liveProv = data.getStringExtra("MODIFYUSERPROVINCE_PROVINCE");
					String liveCity = data.getStringExtra("MODIFYUSERPROVINCE_CITY");

					if (!TextUtils.isEmpty(liveProv)) {
						infoChanged = true;
						setDirty(true);
						editParam.getBase().setLiveProv(liveProv);
						editParam.getBase().setLiveCity(liveCity);
						liveAreaItem.setDataText(liveProv + liveCity);
					}
					return;
				}
				case 5: {
					String homeProv = data
							.getStringExtra("MODIFYUSERPROVINCE_PROVINCE");
					String homeCity = data
							.getStringExtra("MODIFYUSERPROVINCE_CITY");

					if (!TextUtils.isEmpty(homeProv)) {
						infoChanged = true;
						setDirty(true);
						editParam.getBase().setHomeProv(homeProv);
						editParam.getBase().setHomeCity(homeCity);
						homeAreaItem.setDataText(homeProv + homeCity);
					}
					return;
				}
				// The partner's residence stores only a province, so no city extra is read.
				case 6: {
					String loveProv = data
							.getStringExtra("MODIFYUSERPROVINCE_PROVINCE");
					if (!TextUtils.isEmpty(loveProv)) {
						editParam.getLeobud().setProv(loveProv);
						infoChanged = true;
						setDirty(true);
						partnerLiveItem.setDataText(loveProv);
					}
					return;
				}
				// On versions where picking already cropped, control falls through to compression;
				// on the others the picked data goes on to a crop step.
				case 105:
					if (Build.VERSION.SDK_INT < 19
							&& Build.VERSION.SDK_INT != 15
							&& Build.VERSION.SDK_INT != 14) {
						break;
					}
					ImageUtil.startCropResult(this, localPath, data, true);
					return;
				// Away from SDK 19, 15 and 14 the system crop is used, except the one brand on SDK
				// 23, which uses the in-app crop activity; those three versions always use the
				// in-app crop.
				case 106:
					if (Build.VERSION.SDK_INT != 19
							&& Build.VERSION.SDK_INT != 15
							&& Build.VERSION.SDK_INT != 14) {
						if ("Letv".equals(deviceBrand)
								&& Build.VERSION.SDK_INT == 23) {
							ImageUtil.startCropActivity(this, localPath, false);
							return;
						}
						ImageUtil.startSystemCrop(this, localPath, false);
						return;
					}
					ImageUtil.startCropActivity(this, localPath, true);
					return;
				// Request code 107 goes straight to compression and upload.
				case 107:
					break;
				// Any other request code returns without compressing.
				default:
					return;
				}

				// 有的手机有返回值data，有的不带值，所以用本地路径取
				ImageUtil.compressImage(getActivity(),
						localPath, new ImageUtil.PickCallback() {

							@Override
							public int getSizeLevel() {
								// Requests compression size level 0 from ImageUtil.
								return 0;
							}

							@Override
							public void onResult(String file) {
								// Uploads the compressed file, then advances the local cache image
								// index kept by the application.
								startAddPhotoTask(file);
								Anywhered
										.IncreaseLocalCacheImageIndex(getMyApplication());
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				Toast.makeText(getActivity(), "内存不足，操作失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void startAddPhotoTask(String path) {
		if (debugEnabled)
			Log.d(TAG, "startAddPhotoTask");

		// Only one upload runs at a time; a refused cancel keeps the earlier upload and tells the
		// user to wait.
		if (!cancelTask(addPhotoTask)) {
			if (debugEnabled)
				Log.d(TAG, "can not cancle mAddPhotoTask");
			Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The reply is handled in taskCallback, where a success ends in onPhotoAdded.
			addPhotoTask = new AddHeadPhotoTask(this.getActivity(), taskCallback, 0,
					path);
			addPhotoTask.executeN();
		}

	}



	@SuppressLint("InlinedApi")
	private void buildFields(View view) {
		// These margins are applied only to the signature row; the other rows use their default
		// layout parameters.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.setMargins(0, CommonUtil.dpToPx(getActivity(), 10), 0, 0);
		// Must be looked up before any row or header is added, because all of them append to it.
		this.contentLayout = (LinearLayout) view
				.findViewById(com.cybero.sns.android.anywhered.R.id.contentLayout);

		// -----------------------个性签名-----------------------
		signItem = new DataListItemView(getActivity(), "个性签名", "填请写", true);
		// Rows appear on screen in the order they are added here.
		signItem.setLayoutParams(itemParams);
		signItem.setOnClickListener(itemClickListener);
		contentLayout.addView(signItem);
		// -----------------------个性特征-----------------------
		characterItem = new DataListItemView(getActivity(), "个性特征", "填选择", true);
		characterItem.setOnClickListener(itemClickListener);
		contentLayout.addView(characterItem);
		// -----------------------兴趣爱好-----------------------
		interestItem = new DataListItemView(getActivity(), "兴趣爱好", "填选择", true);
		interestItem.setOnClickListener(itemClickListener);
		contentLayout.addView(interestItem);

		// Section headers separate the row groups, and the row before each header is marked as a
		// section bottom.
		addSectionHeader("基本资料");
		// -----------------------昵称-----------------------
		nameItem = new DataListItemView(getActivity(), "昵称", "请填写", true);
		nameItem.setOnClickListener(itemClickListener);
		contentLayout.addView(nameItem);
		// -----------------------性别-----------------------
		sexItem = new DataListItemView(getActivity(), "性别", "女", false);
		sexItem.setOnClickListener(itemClickListener);
		contentLayout.addView(sexItem);
		// -----------------------生日-----------------------
		birthdayItem = new DataListItemView(getActivity(), "生日", "1995-1-1", true);
		birthdayItem.setOnClickListener(itemClickListener);
		contentLayout.addView(birthdayItem);
		// -----------------------年龄-----------------------
		ageItem = new DataListItemView(getActivity(), "年龄", "12", false);
		ageItem.setOnClickListener(itemClickListener);
		contentLayout.addView(ageItem);
		// -----------------------星座-----------------------
		constellationItem = new DataListItemView(getActivity(), "星座", "天蝎座", false);
		constellationItem.setOnClickListener(itemClickListener);
		contentLayout.addView(constellationItem);
		// -----------------------学校-----------------------
		collegeItem = new DataListItemView(getActivity(), "学校", "请填写", true);
		collegeItem.setOnClickListener(itemClickListener);
		contentLayout.addView(collegeItem);
		// -----------------------居住地-----------------------
		liveAreaItem = new DataListItemView(getActivity(), "住所", "请选择", true);
		liveAreaItem.setOnClickListener(itemClickListener);
		contentLayout.addView(liveAreaItem);
		// -----------------------家乡-----------------------
		homeAreaItem = new DataListItemView(getActivity(), "家乡", "请选择", true);
		homeAreaItem.setOnClickListener(itemClickListener);
		contentLayout.addView(homeAreaItem);
		// -----------------------身高-----------------------
		statureItem = new DataListItemView(getActivity(), "身高", "请选择", true);
		statureItem.setOnClickListener(itemClickListener);
		contentLayout.addView(statureItem);
		// -----------------------体重-----------------------
		avoirdupoisItem = new DataListItemView(getActivity(), "体重", "请选择", true);
		avoirdupoisItem.setOnClickListener(itemClickListener);
		contentLayout.addView(avoirdupoisItem);
		// -----------------------血型-----------------------
		bloodItem = new DataListItemView(getActivity(), "血型", "请选择", true);
		bloodItem.setOnClickListener(itemClickListener);
		// Each section's last row is marked as a bottom row.
		bloodItem.setBottom(true);
		contentLayout.addView(bloodItem);
		addSectionHeader("详细资料");
		// -----------------------学历-----------------------
		educationItem = new DataListItemView(getActivity(), "学历", "请选择", true);
		educationItem.setOnClickListener(itemClickListener);
		contentLayout.addView(educationItem);
		// -----------------------职业-----------------------
		vocationItem = new DataListItemView(getActivity(), "职业", "请选择",true);
		vocationItem.setOnClickListener(itemClickListener);
		contentLayout.addView(vocationItem);
		// -----------------------收入-----------------------
		workMoneyItem = new DataListItemView(getActivity(), "收入", "请选择", true);
		workMoneyItem.setOnClickListener(itemClickListener);
		contentLayout.addView(workMoneyItem);
		// -----------------------魅力部位-----------------------
		bodyPartItem = new DataListItemView(getActivity(), "魅力部位", "请选择", true);
		bodyPartItem.setOnClickListener(itemClickListener);
		contentLayout.addView(bodyPartItem);
		// -----------------------婚姻状况-----------------------
		maritalItem = new DataListItemView(getActivity(), "婚姻状况", "请选择", true);
		maritalItem.setOnClickListener(itemClickListener);
		contentLayout.addView(maritalItem);
		// -----------------------住房情况-----------------------
		houseItem = new DataListItemView(getActivity(), "住房情况", "请选择", true);
		houseItem.setOnClickListener(itemClickListener);
		contentLayout.addView(houseItem);
		// -----------------------异地恋-----------------------
		areaLoveItem = new DataListItemView(getActivity(), "异地恋", "请选择", true);
		areaLoveItem.setOnClickListener(itemClickListener);
		contentLayout.addView(areaLoveItem);
		// -----------------------喜欢类型-----------------------
		favoriteItem = new DataListItemView(getActivity(), "喜欢类型", "请选择", true);
		favoriteItem.setOnClickListener(itemClickListener);
		contentLayout.addView(favoriteItem);
		// -----------------------婚前同居-----------------------
		sexFirstItem = new DataListItemView(getActivity(), "婚前同居", "请选择", true);
		sexFirstItem.setOnClickListener(itemClickListener);
		contentLayout.addView(sexFirstItem);
		// -----------------------父母同住-----------------------
		withParentItem = new DataListItemView(getActivity(), "父母同住", "请选择", true);
		withParentItem.setOnClickListener(itemClickListener);
		contentLayout.addView(withParentItem);
		// -----------------------想要小孩-----------------------
		needKidsItem = new DataListItemView(getActivity(), "想要小孩", "请选择", true);
		needKidsItem.setOnClickListener(itemClickListener);
		needKidsItem.setBottom(true);
		contentLayout.addView(needKidsItem);

		addSectionHeader("征友条件");
		// -----------------------TA的住所-----------------------
		partnerLiveItem = new DataListItemView(getActivity(), "TA的住所", "请选择", true);
		partnerLiveItem.setOnClickListener(itemClickListener);
		contentLayout.addView(partnerLiveItem);
		// -----------------------TA的年龄-----------------------
		partnerAgeItem = new DataListItemView(getActivity(), "TA的年龄", "请选择", true);
		partnerAgeItem.setOnClickListener(itemClickListener);
		contentLayout.addView(partnerAgeItem);
		// -----------------------TA的身高-----------------------
		partnerStatureItem = new DataListItemView(getActivity(), "TA的身高", "请选择", true);
		partnerStatureItem.setOnClickListener(itemClickListener);
		contentLayout.addView(partnerStatureItem);
		// -----------------------TA的学历-----------------------
		partnerEducationItem = new DataListItemView(getActivity(), "TA的学历", "请选择", true);
		partnerEducationItem.setOnClickListener(itemClickListener);
		contentLayout.addView(partnerEducationItem);
		// -----------------------TA的收入-----------------------
		partnerWorkMoneyItem = new DataListItemView(getActivity(), "TA的收入", "请选择", true);
		partnerWorkMoneyItem.setOnClickListener(itemClickListener);
		partnerWorkMoneyItem.setBottom(true);
		contentLayout.addView(partnerWorkMoneyItem);

		addSectionHeader("联系信息");
		// -----------------------qq-----------------------
		qqItem = new DataListItemView(getActivity(), "QQ", "请输入你的QQ号",true);
		qqItem.setOnClickListener(itemClickListener);
		contentLayout.addView(qqItem);
		// -----------------------微信-----------------------
		weixinItem = new DataListItemView(getActivity(), "微信", "请输入你的微信号", true);
		weixinItem.setOnClickListener(itemClickListener);
		contentLayout.addView(weixinItem);
		// -----------------------手机-----------------------
		phoneItem = new DataListItemView(getActivity(), "手机", "请输入你的手机号", true);
		phoneItem.setOnClickListener(itemClickListener);
		phoneItem.setBottom(true);
		contentLayout.addView(phoneItem);
		// -----------------------保存按钮-----------------------
		saveButton = addSaveButton("保存");
		saveButton.setOnClickListener(itemClickListener);
	}


	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Click targets are told apart by identity against the fields, so each row must be the
			// same instance that buildFields added.
			if (v == signItem) {
				String original = pickText(
						userFile.getBaseFile().getSign(), editParam.getBase()
								.getSign(), null);

				// The dialog opens with the pending edit, or the stored signature when there is
				// none, and uses request id 1, which select and limit handle.
				ChoiceDialog dialog = new ChoiceDialog(getActivity(), 1, "请输入个性签名", PersonInfoFragment.this, 1);
				dialog.setEditText(original);
				dialog.setOriginal(editParam.getBase().getSign());
				String sex = userFile.getBaseFile().getSign();
				if (TextUtils.isEmpty(sex)) {
					sex = PreferenceCacheHelper.getUserData(
							getActivity()).getSex();
				}
				IntroGenerator generator = new IntroGenerator();
				dialog.setHint("男".equals(sex) ? generator.randomMaleIntro() : generator
						.randomFemaleIntro());
				dialog.setChangeVisible(true);
				dialog.show();
			} else if (v == characterItem) {
				// The character dictionary follows the cached sex: type 18 for male, otherwise
				// type 20.
				int dicType;
				dicType = "男".equals(PreferenceCacheHelper
						.getUserData(getActivity()).getSex()) ? 18 : 20;
				showMultiPicker(dicType, "请选择个性",
						2, userFile.getCharacters());
			} else if (v == interestItem) {
				showMultiPicker(19, "请选择兴趣", 3,
						userFile.getInterests());
			} else if (v == nameItem) {
				// The nickname dialog uses request id 5, which select and limit handle, and a
				// random name from DefaultName as its hint.
				String original = pickText(userFile.getBaseFile()
						.getName(), editParam.getBase().getName(), "");

				ChoiceDialog dialog = new ChoiceDialog(getActivity(), 1, "请输入昵称",
						PersonInfoFragment.this, 5);
				dialog.setEditText(original);
				dialog.setOriginal(editParam.getBase().getSign());
				String sex = PreferenceCacheHelper.getUserData(getActivity())
						.getSex();
				DefaultName name = new DefaultName();
				dialog.setHint(name.randomName(sex));
				dialog.setChangeVisible(true);
				dialog.show();
			} else if (v == sexItem) {

			} else if (v == birthdayItem) {
				// The date picker's listener writes straight into editParam; no ChoiceDialog is
				// involved.
				showBirthdayPicker();
			} else if (v == ageItem || v == constellationItem) {

			} else if (v == collegeItem) {
				// School name input goes through showInputDialog as type 10, whose limit is 14
				// characters.
				String original = pickText(userFile.getBaseFile()
						.getCollege(), editParam.getBase().getCollege(), "");
				showInputDialog("请输入就读的大学", 10,
						original, editParam.getBase().getCollege(), null);
			} else if (v == liveAreaItem) {

				// Opens the province picker prefilled with the stored location. Request codes 4, 5
				// and 6 tell the live, home and partner results apart in onActivityResult.
				Intent intent = new Intent(getActivity(), ModifyProvinceActivity.class);

				String prov = userFile.getBaseFile().getLiveProv();
				if (!TextUtils.isEmpty(prov)) {
					intent.putExtra("MODIFYUSERPROVINCE_PROVINCE", prov);
				}
				String city = userFile.getBaseFile().getLiveCity();
				if (!TextUtils.isEmpty(city)) {
					intent.putExtra("MODIFYUSERPROVINCE_CITY", city);
				}
				intent.putExtra(ModifyProvinceActivity.titleExtraKey, "修改住所");
				startActivityForResult(intent, 4);
			} else if (v == homeAreaItem) {

				Intent intent = new Intent(getActivity(), ModifyProvinceActivity.class);

				String prov = userFile.getBaseFile().getHomeProv();
				if (!TextUtils.isEmpty(prov)) {
					intent.putExtra("MODIFYUSERPROVINCE_PROVINCE", prov);
				}
				String city = userFile.getBaseFile().getHomeCity();
				if (!TextUtils.isEmpty(city)) {
					intent.putExtra("MODIFYUSERPROVINCE_CITY", city);
				}
				intent.putExtra(ModifyProvinceActivity.titleExtraKey, "修改家乡");
				startActivityForResult(intent, 5);
			} else if (v == statureItem) {

				// The height list index is the stored height minus 150, so 172 selects index 22. A
				// missing height selects index 0.
				Short original = userFile.getBaseFile().getStature();

				if (original != null && original != 0) {
					original = (short) (original - 150);
				} else {
					original = 0;
				}
				// A pending height wins over the stored one, using the same offset.
				Short level = editParam.getBase().getStature();
				if (level != null && level != 0) {
					level = (short) (editParam.getBase().getStature() - 150);
				} else {
					level = original;
				}

				showLevelPicker(ItemDictionary.createHeightOptions(), "请选择身高",
						13, level, userFile
								.getBaseFile().getStature());
			} else if (v == avoirdupoisItem) {
				// The weight index is the weight minus 40, so 65 selects index 25. A missing
				// weight selects index 0.
				Short original = userFile.getBaseFile()
						.getAvoirdupois();

				if (original != null && original != 0) {
					original = (short) (original - 40);
				} else {
					original = 0;
				}
				Short level = editParam.getBase().getAvoirdupois();
				if (level != null && level != 0) {
					level = (short) (editParam.getBase().getAvoirdupois() - 40);
				} else {
					level = original;
				}

				showLevelPicker(ItemDictionary.createWeightOptions(), "请选择体重",
						14, level, userFile
								.getBaseFile().getAvoirdupois());
			} else if (v == bloodItem) {

				// The dictionary pickers convert 1-based levels with toPickerIndex and pass the
				// stored level as the dialog's original.
				Short level = toPickerIndex(userFile.getBaseFile().getBlood(), editParam.getBase().getBlood());
				showSinglePicker(7, "请选择血型", 15, level, userFile
						.getBaseFile().getBlood());
			} else if (v == educationItem) {

				Short level = toPickerIndex(userFile.getBaseFile().getEducation(), editParam.getBase().getEducation());

				showSinglePicker(2, "请选择学历", 16,
						level, userFile.getBaseFile().getEducation());
			} else if (v == vocationItem) {

				// Occupation uses the same mapShortCode minus 70 conversion as bindUserFile,
				// preferring the pending edit over the stored value.
				Short level;
				level = 0;

				if (editParam.getBase().getVocation() != null) {
					level = CommonUtil.mapShortCode(editParam.getBase().getVocation());
					level = (short) (level - 70);
				} else {
					if (userFile.getBaseFile().getVocation() != null) {
						level = CommonUtil.mapShortCode(userFile.getBaseFile().getVocation());
						level = (short) (level - 70);
					} else {
						level = 0;
					}
				}

				showSinglePicker(1, "请选择职业", 17, level,
						userFile.getBaseFile().getVocation());
			} else if (v == workMoneyItem) {
				Short level = toPickerIndex(userFile.getBaseFile().getWorkMoney(), editParam.getBase().getWorkMoney());
				showSinglePicker(8, "请选择收入", 18,
						level, userFile.getBaseFile().getWorkMoney());
			} else if (v == bodyPartItem) {
				Short level = toPickerIndex(userFile.getHabit().getBodyPart(), editParam.getHabit().getBodyPart());
				showSinglePicker(9, "请选择魅力部位 ", 19,
						level, userFile.getHabit().getBodyPart());
			} else if (v == maritalItem) {
				Short level = toPickerIndex(userFile.getBaseFile().getMarital(), editParam.getBase().getMarital());
				showSinglePicker(3, "请选择婚姻 ", 20,
						level, userFile.getBaseFile().getMarital());
			} else if (v == houseItem) {
				Short level = toPickerIndex(userFile.getBaseFile().getHouse(), editParam.getBase().getHouse());
				showSinglePicker(10, "请选择住房情况 ", 21,
						level, userFile.getBaseFile().getHouse());
			} else if (v == areaLoveItem) {
				Short level = toPickerIndex(userFile.getHabit().getAreaLove(), editParam.getHabit().getAreaLove());
				showSinglePicker(13, "接受异地恋 ", 22,
						level, userFile.getHabit().getAreaLove());
			} else if (v == favoriteItem) {
				Short level = toPickerIndex(userFile.getBaseFile().getFavorite(), editParam.getBase().getFavorite());
				showSinglePicker(12, "请选择喜欢类型 ", 23,
						level, userFile.getBaseFile().getFavorite());
			} else if (v == sexFirstItem) {
				Short level = toPickerIndex(userFile.getHabit().getSexFirst(), editParam.getHabit().getSexFirst());
				showSinglePicker(13, "接受婚前同居 ",
						24, level, userFile.getHabit()
								.getSexFirst());
			} else if (v == needKidsItem) {
				Short level = toPickerIndex(userFile.getHabit().getNeedKids(), editParam.getHabit().getNeedKids());
				showSinglePicker(15, "想要小孩", 26,
						level, userFile.getHabit().getNeedKids());
			} else if (v == withParentItem) {
				Short level = toPickerIndex(userFile.getHabit().getWithParent(), editParam.getHabit().getWithParent());
				showSinglePicker(14, "父母同住", 25,
						level, userFile.getHabit().getWithParent());
			} else if (v == partnerLiveItem) {

				// The partner's residence passes only a province, because only the province is
				// stored.
				Intent intent = new Intent(getActivity(), ModifyProvinceActivity.class);

				String prov = userFile.getLeobudFile().getProv();
				if (!TextUtils.isEmpty(prov)) {
					intent.putExtra("MODIFYUSERPROVINCE_PROVINCE", prov);
				}
				intent.putExtra(ModifyProvinceActivity.titleExtraKey, "TA的住所");
				startActivityForResult(intent, 6);
			}

			else if (v == partnerAgeItem) {
				Short level = toPickerIndex(userFile.getLeobudFile().getAge(), editParam.getLeobud().getAge());
				showSinglePicker(16, "TA的年龄",
						28, level, userFile
								.getLeobudFile().getAge());
			} else if (v == partnerStatureItem) {
				Short level = toPickerIndex(userFile.getLeobudFile().getStature(), editParam.getLeobud().getStature());
				showSinglePicker(17, "TA的身高",
						29, level, userFile
								.getLeobudFile().getStature());
			} else if (v == partnerEducationItem) {
				Short level = toPickerIndex(userFile.getLeobudFile().getEducation(), editParam.getLeobud().getEducation());
				showSinglePicker(2, "TA的学历",
						30, level, userFile
								.getLeobudFile().getEducation());
			} else if (v == partnerWorkMoneyItem) {
				Short level = toPickerIndex(userFile.getLeobudFile().getWorkMoney(), editParam.getLeobud().getWorkMoney());
				showSinglePicker(8, "TA的收入",
						31, level, userFile
								.getLeobudFile().getWorkMoney());
			} else if (v == qqItem) {
				String original = pickText(userFile.getBaseFile()
						.getQq(), editParam.getBase().getQq(), "");
				showInputDialog("请输入QQ号",
						32, original,
						editParam.getBase().getQq(),
						"VIP用户可以查看您的联系信息，提高优质异性交友成功率");
			} else if (v == weixinItem) {
				String original = pickText(userFile.getBaseFile()
						.getWeixin(), editParam.getBase().getWeixin(), "");
				showInputDialog("请输入微信号",
						33, original,
						editParam.getBase().getWeixin(),
						"VIP用户可以查看您的联系信息，提高优质异性交友成功率");
			} else if (v == phoneItem) {
				String original = pickText(userFile.getBaseFile()
						.getPhone(), editParam.getBase().getPhone(), "");
				showInputDialog("请输入手机号",
						34, original,
						editParam.getBase().getPhone(),
						"VIP用户可以查看您的联系信息，提高优质异性交友成功率");
			} else if (v == saveButton) {// 保存（提交）

				// Saving with no changes only shows a toast, so no progress dialog appears.
				if (photosChanged || infoChanged) {

					saveProfile();

				} else {
					Toast.makeText(getActivity(), "你没有做更改哦~~",
							Toast.LENGTH_SHORT).show();
				}
			} else if (v == voicePlayButton) {
				// Plays at once when the file is cached. Otherwise the download is started and
				// photoChangeListener starts playback when it finishes.
				if (ensureVoiceFile(userFile.getBaseFile().getAudio())) {
					playVoice();
				}
			}
		}
	};

	public void showInputDialog(String title, int dicType, String original,
			String value, String desc) {
		// Opens a text input dialog; dicType doubles as the request id that limit and select
		// receive.
		ChoiceDialog dialog = new ChoiceDialog(getActivity(), 1, title,
				PersonInfoFragment.this, dicType);
		dialog.setEditText(original);
		dialog.setOriginal(value);

		dialog.setChangeVisible(false);
		// The explanatory label is shown only when desc is non-empty; the contact fields use it
		// for a note about who can view the details.
		if (!TextUtils.isEmpty(desc)) {
			dialog.setLabelText(desc);
		}
		dialog.show();
	}

}
