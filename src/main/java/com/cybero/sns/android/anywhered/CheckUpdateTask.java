package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Context;

import com.cybero.sns.android.anywhered.tasks.AppUpdateTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.ixvodex.hissian.result.AppUpdateData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;

/**
 * The update check MainActivity starts at launch. MainActivity finishes at once, so an offered
 * update is told with a toast on the application context instead of a dialog.
 */
public class CheckUpdateTask extends AppUpdateTask {

	public CheckUpdateTask(Activity activity) {
		super(CommonUtil.getVersionName(activity), new UpdateNotice(activity.getApplicationContext()));
	}

	private static class UpdateNotice extends TaskCallback {
		private Context mContext;

		UpdateNotice(Context context) {
			mContext = context;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onResult(int type, Object result, Exception error) throws Exception {
			if (result == null) {
				return;
			}
			Pair<BaseData, AppUpdateData> pair = (Pair<BaseData, AppUpdateData>) result;
			if (pair.first != null && "success".equals(pair.first.getResult()) && pair.second != null
					&& pair.second.getNeedToUpdate() != null && pair.second.getNeedToUpdate() == 1) {
				ToastUtil.showToast(mContext, "发现新版本" + pair.second.getAppNewVersion() + "，可在系统设置中检查更新");
			}
		}
	}
}
