/*
 * Builds and shows the app's dialogs and toasts through static helpers: two-button confirmations
 * that report presses through ButtonCallback, list and single-choice pickers, and the report
 * flows. A report dialog stores the picked reason in the shared static selectedReason and starts
 * an InformTask or ChatInformTask when confirmed. Each task works in three steps. onPreExecute
 * shows a progress dialog, the background step sends a NewInformParam through ActionClient, and
 * onPostExecute closes the progress and toasts the outcome. Several wrappers (declaration, login,
 * non-official version warning) are built on the confirm helpers. Routing helpers choose which
 * screen to start from cached preferences.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.DeclarationActivity;
import com.cybero.sns.android.anywhered.LoginAndRegisterActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.RegistComplementActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.NewInformParam;
import com.ixvodex.hissian.params.NewInformParam.ChatMsgParam;
import com.ixvodex.hissian.result.BaseData;

import java.util.List;

public class DialogHelper {
	/**
	 * Reason number for the next report, shared by both report dialogs. Each opening resets it to
	 * 1, each list tap overwrites it, and the confirm button reads it when it builds the task.
	 */
	private static Integer selectedReason;

	/**
	 * Receives the two button presses of the confirm-style dialogs. Which on-screen button maps to
	 * which method differs between helpers, as noted on each.
	 */
	public static interface ButtonCallback {
		void onButton1Clicked();
		void onButton2Clicked();
	}

	/**
	 * btnText1 labels the negative button and fires onButton1Clicked; btnText2 labels the positive
	 * one and fires onButton2Clicked. An icon of -1 shows no icon. The dialog is already showing
	 * when it is returned. For example, the login prompt passes cancel then login, so a press on
	 * login arrives as onButton2Clicked.
	 */
	public static AlertDialog showConfirmDialog(Activity activity, String title, String message, int icon,
			String btnText1, String btnText2, final ButtonCallback callback) {
		OnClickListener listener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					if (callback != null) {
						callback.onButton1Clicked();
					}
					break;
				case AlertDialog.BUTTON_POSITIVE:
					if (callback != null) {
						callback.onButton2Clicked();
					}
					break;
				default:
					break;
				}
				// Closes the dialog after any press, also when callback is null.
				dialog.dismiss();
			}
		};
		Builder builder = new Builder(activity);
		if (icon != -1) {
			builder.setIcon(icon);
		}
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(btnText2, listener).setNegativeButton(btnText1, listener);

		AlertDialog dialog = builder.create();
		dialog.show();

		return dialog;
	}

	/**
	 * The mapping is the reverse of showConfirmDialog: btnText1 is the positive button and fires
	 * onButton1Clicked, and btnText2 is the negative one and fires onButton2Clicked. The
	 * declaration dialog passes cancel then appeal, so appeal sits on the negative button and
	 * arrives as onButton2Clicked.
	 */
	public static AlertDialog showCancelableConfirmDialog(Activity activity, String title, String message, int icon,
			String btnText1, String btnText2, boolean cancelable, final ButtonCallback callback) {
		OnClickListener listener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					if (callback != null) {
						callback.onButton2Clicked();
					}
					break;
				case AlertDialog.BUTTON_POSITIVE:
					if (callback != null) {
						callback.onButton1Clicked();
					}
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		};
		Builder builder = new Builder(activity);
		// With cancelable false, Back and outside taps can't close the dialog, so the user must
		// press one of the two buttons.
		builder.setCancelable(cancelable);
		if (icon != -1) {
			builder.setIcon(icon);
		}
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(btnText1, listener).setNegativeButton(btnText2, listener);

		AlertDialog dialog = builder.create();
		dialog.show();

		return dialog;
	}

	/**
	 * Always opens the login/register screen. It passes true only when this is not the first run
	 * and a cached account has a non-empty first element. On a first run, with no cached account,
	 * or with an empty one, it passes false.
	 */
	public static void checkLoginAndRedirect(Activity activity) {
		if (((Anywhered) activity.getApplication()).checkIfIsFirstRun()) {
			LoginAndRegisterActivity.launch(activity, false);
		} else {
			String[] account = PreferenceCacheHelper.getAccount(activity);
			if (account != null && !TextUtils.isEmpty(account[0])) {
				LoginAndRegisterActivity.launch(activity, true);
			} else {
				LoginAndRegisterActivity.launch(activity, false);
			}
		}
	}

	/**
	 * Sends one report about a target given by a call id. Its fields carry state from construction
	 * to the result. informParam is built once here, lastException is written by the background
	 * step, and progressDialog lives from onPreExecute until handleResult.
	 */
	private static class InformTask extends BaseTask {
		private NewInformParam informParam;
		private Exception lastException;
		private ProgressDialog progressDialog;
		private Activity activity;

		public InformTask(Activity activity, Short scene, int informReasonNo, String informedObjID) {
			this.activity = activity;
			informParam = new NewInformParam();
			informParam.setScene(scene);
			informParam.setInformReasonNo(informReasonNo);
			informParam.setInformedCallId(informedObjID);
			progressDialog = new ProgressDialog(activity);
		}

		/**
		 * Does nothing when the dialog is null or already closed, for example after the user hid
		 * it with Back.
		 */
		private void dismissProgress() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		/**
		 * Replaces the dialog made in the constructor with one shown through ProgressDialog.show.
		 * setCancelable(true) lets Back hide it while the request carries on.
		 */
		private void showProgress(String message) {
			progressDialog = null;
			progressDialog = ProgressDialog.show(activity, null, message);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		/**
		 * Runs off the UI thread. An exception is kept in lastException and null is returned, so a
		 * null result in handleResult means the request failed.
		 */
		protected BaseData informInBackground(Void... params) {
			BaseData r = null;
			try {
				r = ActionClient.getInstance().getBlackSettingAction().newInform(informParam);

			} catch (Exception eb) {
				lastException = eb;
			}
			return r;
		}

		protected void handleResult(BaseData result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result hands the stored exception to ErrorToaster. Otherwise success means
			// the result string equals "success". The server's desc, when present, replaces the
			// default success or failure toast text.
			if (result == null) {
				ErrorToaster.showToast(activity, lastException);
			} else if ("success".equals(result.getResult())) {
				Toast.makeText(activity, result.getDesc() == null ? "举报成功！" : result.getDesc(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, result.getDesc() == null ? "举报失败，请稍后重试！" : result.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return informInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((BaseData) result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("正在举报……");
		}
	}

	/**
	 * Same flow as InformTask, with three differences. The report targets a user id, it carries
	 * the chat messages, and success is read from result.isSuccess() rather than from the result
	 * string.
	 */
	private static class ChatInformTask extends BaseTask {
		private NewInformParam informParam;
		private Exception lastException;
		private ProgressDialog progressDialog;
		private Activity activity;

		public ChatInformTask(Activity activity, Short scene, int informReasonNo, int customerId, List<ChatMsgParam> msgs) {
			this.activity = activity;
			informParam = new NewInformParam();
			informParam.setScene(scene);
			informParam.setInformReasonNo(informReasonNo);
			informParam.setInformedObjId(customerId);
			informParam.setMsgs(msgs);
			progressDialog = new ProgressDialog(activity);
		}

		private void dismissProgress() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		private void showProgress(String message) {
			progressDialog = null;
			progressDialog = ProgressDialog.show(activity, null, message);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		protected BaseData informInBackground(Void... params) {
			BaseData r = null;
			try {
				r = ActionClient.getInstance().getBlackSettingAction().newInform(informParam);

			} catch (Exception eb) {
				lastException = eb;
			}
			return r;
		}

		protected void handleResult(BaseData result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				ErrorToaster.showToast(activity, lastException);
			} else if (result.isSuccess()) {
				Toast.makeText(activity, result.getDesc() == null ? "举报成功！" : result.getDesc(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, result.getDesc() == null ? "举报失败，请稍后重试！" : result.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return informInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((BaseData) result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("正在举报……");
		}
	}

	/**
	 * Shows the chat report reason picker. scene must be non-null, since it is unboxed for the -1
	 * check; a scene of -1 only toasts that there is nothing to report. A list position maps to
	 * reason number position + 1, so the first item, checked by default, sends 1 and the fifth
	 * sends 5.
	 */
	public static void showChatInformDialog(final Activity activity, final Short scene, final int informedObjID, 
			final List<ChatMsgParam> chatMsgParams) {
		if (scene == -1) {
			Toast.makeText(activity, "举报信息为空，请稍后举报！", Toast.LENGTH_SHORT).show();
		} else {
			// Reset here so that confirming without any tap sends 1, which matches the item
			// checked by default.
			selectedReason = 1;
			final String[] items = { "色情低俗", "骚扰", "广告", "欺诈", "企图非法活动" };
			final Builder builder = new Builder(activity);
			builder.setTitle("举报类别");
			builder.setItems(items, null);
			builder.setSingleChoiceItems(items, 0, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Example: tapping the third item (which is 2) stores reason 3.
					selectedReason = which + 1;

				}
			});

			// Builds the task from selectedReason as it is at press time and starts it right away.
			builder.setPositiveButton("确定", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					(new ChatInformTask(activity, scene, selectedReason, informedObjID, chatMsgParams)).executeN(new Void[0]);

				}
			});
			// The cancel button only closes the dialog.
			builder.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			Dialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * Works like showChatInformDialog, with three differences. The target is a call id, the list
	 * has one extra reason at its head, and confirming also finishes the activity unless keepOpen
	 * is true.
	 */
	public static void showInformDialog(final Activity activity, final Short scene, final String callId, final boolean keepOpen) {
		if (scene == -1) {
			Toast.makeText(activity, "举报信息为空，请稍后举报！", Toast.LENGTH_SHORT).show();
		} else {
			// Reset on each opening, so confirming without any tap sends reason 1.
			selectedReason = 1;
			final String[] items = { "性别不符", "色情低俗", "骚扰", "广告", "欺诈", "企图非法活动" };
			final Builder builder = new Builder(activity);
			builder.setTitle("举报类别");
			builder.setItems(items, null);
			builder.setSingleChoiceItems(items, 0, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Stores the raw position. The confirm handler remaps 0 before sending, so
					// positions 1 to 5 send reasons 1 to 5 and position 0 sends 6.
					selectedReason = which;

				}
			});

			// The task starts before the activity is finished, and it keeps that activity for its
			// progress dialog and toasts.
			builder.setPositiveButton("确定", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// the first item is reported with reason number 6
					if(selectedReason==0)
						selectedReason = 6;
					(new InformTask(activity, scene, selectedReason, callId)).executeN(new Void[0]);
					if (!keepOpen) {
						activity.finish();
					}
				}
			});
			builder.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			Dialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Shows a notice the user can't cancel, offering an appeal. The appeal button starts
	 * DeclarationActivity; the cancel button only closes the notice.
	 */
	public static void showDeclarationDialog(final Activity activity, String message) {
		showCancelableConfirmDialog(activity, "提示", message, -1, "取消", "申诉", false, new ButtonCallback() {
			@Override
			public void onButton2Clicked() {
	        	Intent i = new Intent(activity, DeclarationActivity.class);
				activity.startActivity(i);
			}
			@Override
			public void onButton1Clicked() {
			}
		});
	}

	/**
	 * Reports which source the user picked in showPhotoSourceDialog.
	 */
	public static interface PhotoSourceListener {
		void onCameraSelected();
		void onAlbumSelected();
	}

	/**
	 * Shows a long toast and returns when external storage isn't mounted. Position 0 reports the
	 * album, 1 the camera, and 2 only closes the dialog. A null listener just lets the list close.
	 */
	public static void showPhotoSourceDialog(Activity activity, String title, int icon, final PhotoSourceListener listener) {
	    if (!CommonUtil.isExternalStorageMounted()) {
	        Toast.makeText(activity, "存储卡已拔出，暂时无法使用图片功能", Toast.LENGTH_LONG).show();
	        return;
	    }
	    
	    Builder builder = new Builder(activity);
	    if (icon != -1) {
	    	builder.setIcon(icon);
	    }
		builder.setTitle(title);
		builder.setItems(new String[] { "本地相册", "相机拍摄", "取消" }, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
    			switch (which) {
    			case 0:
    				if (listener != null) {
    					listener.onAlbumSelected();
    				}
    				break;
    			case 1:
    				if (listener != null) {
    					listener.onCameraSelected();
    				}
    				break;
    			case 2:
    				dialog.dismiss();
    				break;
    			default:
    				break;
    			}				
			}
		});

		builder.create().show();
	}

	public static interface ItemSelectListener {
		void onItemSelected(String text, int which);
	}

	/**
	 * Passes the tapped item's text and index to listener, which must be non-null because it is
	 * called without a check. It has the same external-storage guard as the photo dialog, so it
	 * shows nothing while storage is unmounted.
	 */
	public static void showItemsDialog(Activity activity, String title, int icon, final String[] items,
			final ItemSelectListener listener) {
	    if (!CommonUtil.isExternalStorageMounted()) {
	        Toast.makeText(activity, "存储卡已拔出，暂时无法使用图片功能", Toast.LENGTH_LONG).show();
	        return;
	    }

	    Builder builder = new Builder(activity);
	    if (icon != -1) {
	    	builder.setIcon(icon);
	    }
		builder.setTitle(title);
		OnClickListener click = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onItemSelected(items[which], which);
			}
		};
		builder.setItems(items, click);

		builder.create().show();
	}

	/**
	 * Uses the same mapping as showCancelableConfirmDialog: btnText1 is the positive button and
	 * fires onButton1Clicked. Here the message is styled text, nothing is returned, and cancelable
	 * stays at the builder default.
	 */
	public static void showRichMessageDialog(Activity activity, String title, SpannableStringBuilder message, int icon,
			String btnText1, String btnText2, final ButtonCallback callback) {
		OnClickListener listener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					if (callback != null) {
						callback.onButton2Clicked();
					}
					break;
				case AlertDialog.BUTTON_POSITIVE:
					if (callback != null) {
						callback.onButton1Clicked();
					}
					break;
				default:
					break;
				}
				
				dialog.dismiss();
			}
		};
		Builder builder = new Builder(activity);
		if (icon != -1) {
			builder.setIcon(icon);
		}
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(btnText1, listener).setNegativeButton(btnText2, listener);

		builder.create().show();
	}

	/**
	 * Only a positive button is added, so only onButton1Clicked can be reported. With
	 * setCancelable(false), that button is the only way to close the dialog.
	 */
	public static void showSinglePositiveDialog(Activity activity, String title, String message, int icon, 
			String btnText1, boolean cancelable, final ButtonCallback callback) {
		OnClickListener listener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					if (callback != null) {
						callback.onButton2Clicked();
					}
					break;
				case AlertDialog.BUTTON_POSITIVE:
					if (callback != null) {
						callback.onButton1Clicked();
					}
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		};
		Builder builder = new Builder(activity);
		builder.setCancelable(false);
		if (icon != -1) {
			builder.setIcon(icon);
		}
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(btnText1, listener);

		builder.create().show();
	}

	/**
	 * Tapping a choice doesn't close the dialog by itself. listener receives the dialog and the
	 * index and has to dismiss the dialog when done.
	 */
	public static void showSingleChoiceDialog(Context context, String title, String[] items, int checkedItem,
			OnClickListener listener) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, checkedItem, listener);
		dialogBuilder.create().show();
	}

	/**
	 * Returns true only when it started RegistComplementActivity, and both preferences are read on
	 * every call before branching. Strong mode opens the screen, with the extra "strong", whenever
	 * the remind flag says to show. Weak mode also needs the details to be incomplete. Example:
	 * with show true and details complete, strong starts the screen and weak returns false.
	 */
	public static boolean redirectToComplement(Activity activity, boolean isStrong) {
		boolean show = PreferenceCacheHelper.consumeRemindFlag(activity, "999", false);
		boolean hasCompleteDetail = PreferenceCacheHelper.getCompleteDetails(activity);
		
		if (isStrong) {
			if (show) {
				Intent i = new Intent(activity, RegistComplementActivity.class);
				i.putExtra("strong", "strong");
				activity.startActivity(i);
			} else {
				return false;
			}
		} else {
			if (!hasCompleteDetail && show) {
				Intent i = new Intent(activity, RegistComplementActivity.class);
				activity.startActivity(i);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Warns that the installed build isn't the official one. Confirm uninstalls this package and
	 * opens the download address.
	 */
	public static void showNonOfficialVersionWarning(final Activity activity) {
		ButtonCallback callback = new ButtonCallback() {
			@Override
			public void onButton2Clicked() {
				CommonUtil.uninstallPackage(activity, Anywhered.PACKAGE_NAME);
				CommonUtil.openUrl(activity, "http://download.example/app.apk");
			}
			@Override
			public void onButton1Clicked() {
			}
		};
		AlertDialog dialog = showConfirmDialog(activity, "注意", "“" + activity.getResources().getString(R.string.app_name) 
				+ "”团队检测到此版本为非官方版本，为了你的个人隐私安全，请安装官方版本", -1, "取消", "确定", callback);
		// Attached after show, which still works because dismissal only comes later. The click
		// listener dismisses the dialog, so the app exits through the application object after
		// either button and after any other dismissal.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (activity != null) {
					((Anywhered) activity.getApplication()).exit();
				}
			}
		});
	}

	/**
	 * Asks a guest to sign in; the second button opens the sign-in screen.
	 */
	public static void showLoginDialog(final Activity activity) {
		showConfirmDialog(activity, "提示", "请先登录", -1, "取消", "登录", new ButtonCallback() {

			@Override
			public void onButton1Clicked() {
			}

			@Override
			public void onButton2Clicked() {
				// Picks the login screen variant from the first-run state and the cached account.
				checkLoginAndRedirect(activity);
			}
		});
	}

	/**
	 * True when the device has no network connection; with toast, the user is told so.
	 */
	public static boolean isNetworkUnavailable(Activity activity, boolean toast) {
		boolean unavailable = !CommonUtil.isNetworkConnected(activity);
		if (unavailable && toast) {
			Toast.makeText(activity, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		return unavailable;
	}

	/**
	 * A question with two buttons, both reported to listener (BUTTON_NEGATIVE for the first,
	 * BUTTON_POSITIVE for the second).
	 */
	public static AlertDialog showConfirmDialog(Activity activity, String title, String message,
			String btnText1, String btnText2, OnClickListener listener) {
		Builder builder = new Builder(activity);
		builder.setTitle(title).setMessage(message);
		// No icon is set. Any other dismissal handling is left to the caller's listener.
		builder.setNegativeButton(btnText1, listener).setPositiveButton(btnText2, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
