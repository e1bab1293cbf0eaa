/*
 * Binds TaskRes items to task rows, showing a coin or point reward and a button whose label and
 * clickability follow the task's status and receive fields. A button click reads the row position
 * from the button's tag. An unclaimed reward is requested through GetTaskRewardTask, whose result
 * goes to resultListener and, on success, to the caller's OnResultListener. Any other click turns
 * the task's jump JSON into an Intent started from the fragment. setHighlight picks the row that
 * shows the section header for each reward type.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.GetTaskRewardTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events;
import com.ixvodex.callback.ResultCallbacks.OnResultListener;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.TaskRes;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表项适配器.需要显示积分任务标签和金币任务标签.
 */
public class TaskListAdapter extends LoadingAdapter<TaskRes> {

	/**
	 * Hold the last key and value read from a jump JSON; the delayed event in jump reads jumpValue
	 * after jump has returned.
	 */
	private String jumpKey;
	private String jumpValue;

	/**
	 * Takes one position per reward type; -1 means no row of that type shows a header.
	 */
	public void setHighlight(int highlightedCoinPos, int highlightedPointPos) {
		this.highlightedCoinPos = highlightedCoinPos;
		this.highlightedPointPos = highlightedPointPos;
	}

	/*
	 * 标记金币列表行索引为0的行
	 */
	private int highlightedCoinPos = -1;
	/*
	 * 标记积分列表行索引为0的行
	 */
	private int highlightedPointPos = -1;
	public Activity activity;

	private Fragment fragment;

	public TaskListAdapter(Activity activity, Fragment fragment, OnResultListener callback) {
		super(activity);
		this.activity = activity;
		this.rewardCallback = callback;
		this.fragment = fragment;
	}

	/**
	 * Overwritten on every getView call, so it only refers to the row bound last; click handling
	 * re-reads the item by position.
	 */
	private TaskRes currentTask;

	private OnResultListener rewardCallback;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_task, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_task_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_task_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_task_name);
			holder.done = (TextView) convertView.findViewById(R.id.tv_task_done);
			holder.value = (TextView) convertView.findViewById(R.id.tv_task_value);
			holder.getButton = (TextView) convertView.findViewById(R.id.tv_task_get);
			holder.divider1 = convertView.findViewById(R.id.view1);
			holder.divider2 = convertView.findViewById(R.id.view2);
			holder.divider3 = convertView.findViewById(R.id.view3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		currentTask = (TaskRes) getItem(position);
		holder.getButton.setOnClickListener(clickListener);
		// The position tag lets the single shared clickListener find this row's task.
		holder.getButton.setTag(position);
		// 添加金币任务标签或者积分任务标签(标签与列表行中的分割线一起显示)
		if (currentTask.getTtype() == 0) {
			// 显示金币标签
			if (highlightedCoinPos == position && highlightedCoinPos != -1) {
				holder.title.setVisibility(View.VISIBLE);
				holder.divider1.setVisibility(View.VISIBLE);
				holder.title.setText("金币任务");
			} else {
				holder.title.setVisibility(View.GONE);
				holder.divider1.setVisibility(View.GONE);
			}
			// Coin rows never show divider3; point rows show it together with their header.
			holder.divider3.setVisibility(View.GONE);

			holder.icon.setImageResource(R.drawable.icon_gold);
			// A non-null maximum is shown as an upper bound, such as "最高+50金币", instead of the
			// fixed reward.
			if (currentTask.getTmaxCoin() == null) {
				holder.value.setText("+" + currentTask.getTcoin() + "金币");
			} else {
				holder.value.setText("最高+" + currentTask.getTmaxCoin() + "金币");
			}
		} else {
			// 显示积分标签
			if (highlightedPointPos == position && highlightedPointPos != -1) {
				holder.title.setVisibility(View.VISIBLE);
				holder.divider1.setVisibility(View.VISIBLE);
				holder.divider3.setVisibility(View.VISIBLE);
				holder.title.setText("积分任务");
			} else {
				holder.title.setVisibility(View.GONE);
				holder.divider1.setVisibility(View.GONE);
				holder.divider3.setVisibility(View.GONE);
			}
			holder.icon.setImageResource(R.drawable.icon_point);
			if (currentTask.getTmaxPoint() == null) {
				holder.value.setText("+" + currentTask.getTpoint() + "积分");
			} else {
				holder.value.setText("最高+" + currentTask.getTmaxPoint() + "积分");
			}
		}

		holder.name.setText(currentTask.getTdesc());
		if (TextUtils.isEmpty(currentTask.getTextrDesc())) {
			holder.done.setVisibility(View.GONE);
		} else {
			holder.done.setVisibility(View.VISIBLE);
			holder.done.setText(currentTask.getTextrDesc());
		}

		// status:0：未完成
		if (TextUtils.equals("0", currentTask.getStatus() + "")) {
			// An unfinished task (status "0") is clickable only when it has a jump target.
			if (TextUtils.isEmpty(currentTask.getJump())) {
				holder.getButton.setClickable(false);
				holder.getButton.setText("未完成");
				holder.getButton.setBackgroundResource(R.drawable.shape_get_disable);
			} else {
				holder.getButton.setClickable(true);
				holder.getButton.setText("去完成");
				holder.getButton.setBackgroundResource(R.drawable.shape_get_enable);
			}
		} else {
			// A finished task stays clickable only while receive is "0", meaning the reward has
			// not yet been claimed.
			if (TextUtils.equals("0", currentTask.getReceive() + "")) {
				holder.getButton.setClickable(true);
				holder.getButton.setText(" 领  取 ");
				holder.getButton.setBackgroundResource(R.drawable.shape_get_enable);
			} else {
				holder.getButton.setClickable(false);
				holder.getButton.setText("已领取");
				holder.getButton.setBackgroundResource(R.drawable.shape_get_disable);
			}
		}
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag was set in getView; the Gson dump of the item is only logged, and any
			// failure in it is ignored.
			final int pos = (Integer) v.getTag();
			try {
				CommonUtil.logInfo((Object) new Gson().toJson(getItem(pos)));
			} catch (Exception e) {
			}
			TaskRes task = (TaskRes) getItem(pos);
			// Requests the reward with the task's id and tid when receive is "0"; otherwise
			// follows the jump target.
			if (TextUtils.equals("0", task.getReceive() + "")) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put("id", task.getId());
				map.put("tid", task.getTid());
				submitReceive(map, pos);
			} else {
				jump(pos);
			}
		}
	};

	/**
	 * 根据位置跳转到对应的页面
	 */
	private void jump(final int pos) {
		TaskRes task = (TaskRes) getItem(pos);
		String jump = task.getJump();
		// 跳转链接为空时不做跳转处理.
		if (!TextUtils.isEmpty(jump)) {
			try {
				// Each key of the jump object becomes part of the Intent: "href" names an activity
				// class within this activity's package, and every other key becomes a string
				// extra.
				JSONObject json = new JSONObject(jump);
				Iterator<String> keys = json.keys();
				Intent intent = new Intent();
				while (keys.hasNext()) {
					jumpKey = keys.next();
					jumpValue = json.optString(jumpKey);
					CommonUtil.logInfo((Object) ("key: " + jumpKey + ",value:" + jumpValue));
					if ("href".equals(jumpKey)) {
						// 使用ComponentName(packageContext,Activity类名)
						intent.setComponent(new ComponentName(activity, jumpValue));
					} else {
						intent.putExtra(jumpKey, jumpValue);
						// This key ends the loop early. The activity is finished, and 100 ms later
						// a CodeEvent carrying jumpValue parsed as an int is posted; no Intent is
						// started in this case.
						if ("com.cybero.sns.android.anywhered.EXTRA_CURRENT_ACTION".equals(jumpKey)) {
							activity.finish();
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									EventBusProvider.getInstance().post(new Events.CodeEvent().setCode(jumpValue == null ? 0 : Integer.parseInt(jumpValue)));
								}
							}, 100);
							return;
						}
					}
				}
				// Started from the fragment, so the result arrives in the fragment's
				// onActivityResult with request code 666.
				fragment.startActivityForResult(intent, 666);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Caches a row's child views in its convertView tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView title;
		ImageView icon;
		TextView name;
		public TextView done;
		TextView value;
		TextView getButton;
		public View divider1;
		public View divider2;
		public View divider3;
	}

	private TaskCallback resultListener = new TaskCallback() {
		@Override
		public void onResult(int i, Object result, Exception e) throws Exception {
		}

		@Override
		public void onResult(int i, int pos, Object result, Exception e) throws Exception {
			switch (i) {
			// Only result code 204 is acted on; on success the caller is told which position was
			// claimed.
			case 204:
				Pair gi = (Pair) result;
				// Success requires a Pair whose first element is a BaseData with the result
				// "success".
				if (gi != null && gi.first != null && TextUtils.equals("success", ((BaseData) gi.first).getResult())) {
					if (rewardCallback != null) {
						rewardCallback.onResult2(pos);
					}
					ToastUtil.showToast(activity, "领取成功");
				} else {
					ToastUtil.showToast(activity, "领取失败");
				}
				break;

			default:
				break;
			}
		}
	};
	public GetTaskRewardTask receiveTaskRunner;

	/**
	 * Starts a request only when CommonUtil.isTaskFinished returns true for the previous runner;
	 * otherwise the call does nothing.
	 */
	public void submitReceive(Map<String, Integer> map, int pos) {
		if (CommonUtil.isTaskFinished(receiveTaskRunner)) {
			receiveTaskRunner = new GetTaskRewardTask(activity, resultListener, map, pos);
			receiveTaskRunner.executeN();
		}
	}
}
