/*
 * Lets the user pick a province and then a city from one ListView, which switches between two
 * adapters according to the stage field. On view creation the current province and city are read
 * from the host activity's intent, the list is bound to the province adapter, and a LoginTask is
 * started. When that task's callback arrives with task id 21, it fills the province list and
 * highlights the original province. A tap in stage 1 stores the province and shows that province's
 * cities; a tap in stage 2 stores the city, sets modified and finishes, returning both values as
 * intent extras.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.LoginTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.VocationAdapter;
import com.cybero.sns.android.anywhered.widget.VocationListAdapter;
import com.cybero.sns.android.model.CategoryList;
import com.cybero.sns.android.model.StringHolder;

public class ModifyUserProvinceFragment extends BaseFragment {

	/**
	 * Region tree from the task result; it stays null until the callback with task id 21 delivers
	 * non-null sections, and onItemClick indexes it by list position.
	 */
	public CategoryList regionData;

	public VocationAdapter provinceAdapter;

	public VocationListAdapter cityAdapter;

	public TextView tipView;

	public ListView listView;

	/**
	 * Selects which adapter the shared ListView shows: 1 for provinces, 2 for cities; the code
	 * only moves it from 1 to 2.
	 */
	public int stage = 1;// 1：选择省级；2：选择市级

	public String originalProvince;

	public String selectedProvince;

	public String originalCity;

	public String selectedCity;

	/**
	 * Set only when a city is tapped; finish sets a result only when this is true, so leaving
	 * earlier returns no result.
	 */
	public boolean modified = false;

	public TaskCallback callback = new TaskCallback() {

		@Override
		public void onResult(int taskId, Object result, Exception ex) {
			// Only task id 21 is handled here; results for any other id are ignored.
			if (21 == taskId) {
				CategoryList data = (CategoryList) result;
				if (data != null && data.getSections() != null) {
					regionData = data;
					// 更新省级列表数据
					((ItemListAdapter) provinceAdapter).setData(data.getSections());
					// 选择当前省级
					for (int i = 0; i < data.getSections().size(); i++) {
						// Each section is compared with originalProvince by equals; the first
						// match is highlighted, and no index is set when nothing matches.
						if (data.getSections().get(i).equals(originalProvince)) {
							provinceAdapter.setSelectedIndex(i);
							break;
						}
					}
				}
			}
		}

	};

	/**
	 * Builds the result intent: the province extra is written only when a province was chosen,
	 * while the city extra is always written, falling back to originalCity when no different city
	 * was picked.
	 */
	@Override
	protected void finish() {
		Intent intent = new Intent();
		// 如果含有修改
		if (modified) {
			// 设置省级地址
			if (selectedProvince != null) {
				if (!selectedProvince.equals(originalProvince)) {
					intent.putExtra("MODIFYUSERPROVINCE_PROVINCE", selectedProvince);
				} else {
					intent.putExtra("MODIFYUSERPROVINCE_PROVINCE", originalProvince);
				}
			}
			// 设置市级地址
			if (selectedCity != null && !selectedCity.equals(originalCity)) {
				intent.putExtra("MODIFYUSERPROVINCE_CITY", selectedCity);
			} else {
				intent.putExtra("MODIFYUSERPROVINCE_CITY", originalCity);
			}
			// 从页面返回
			getActivity().setResult(Activity.RESULT_OK, intent);
		}
		// The host activity is closed whether or not a result was set.
		super.getActivity().finish();
	}

	@Override
	public void inflateLayout() {
		addContentView(R.layout.modofy_user_vocation_activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 获取参数
		Intent intent = getActivity().getIntent();
		// Absent keys default to empty strings; if the intent carries no extras at all, both
		// originals stay null.
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("MODIFYUSERPROVINCE_PROVINCE")) {
				originalProvince = intent.getStringExtra("MODIFYUSERPROVINCE_PROVINCE");
			} else {
				originalProvince = "";
			}
			if (intent.getExtras().containsKey("MODIFYUSERPROVINCE_CITY")) {
				originalCity = intent.getStringExtra("MODIFYUSERPROVINCE_CITY");
			} else {
				originalCity = "";
			}
		}
		// 对控件赋值
		tipView = (TextView) view.findViewById(R.id.TipTextView);
		tipView.setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.modifyUserVocationListView);
		provinceAdapter = new VocationAdapter(getActivity());
		cityAdapter = new VocationListAdapter(getActivity());
		listView.setAdapter(provinceAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 处于省级阶段
				if (stage == 1) {
					// 记录选择的省级地址
					selectedProvince = regionData.getSections().get(position).getName();
					// 设置市级阶段
					listView.setAdapter(cityAdapter);
					regionData.getSections().get(position).getItems();
					((ItemListAdapter) cityAdapter).setData(regionData.getSections().get(position).getItems());
					// Moving to stage 2 makes the next tap pick a city from the adapter just
					// bound.
					stage = 2;
					// 设置当前要选择的市级
					for (int i = 0; i < regionData.getSections().get(position).getItems().size(); i++) {
						// Pre-highlights the city equal to originalCity, so the user sees the
						// current value when reopening the same province.
						if (regionData.getSections().get(position).getItems().get(i).equals(originalCity)) {
							cityAdapter.setSelectedPosition(i);
							break;
						}
					}
					// Returning here stops this tap from also running the city branch.
					return;
				}
				// 处于市级阶段
				if (stage == 2) {
					// 记录选择的市级地址
					selectedCity = ((StringHolder) cityAdapter.getItems().get(position)).getText();
					// 选中当前市级
					cityAdapter.setSelectedPosition(position);
					// 记录修改状态
					modified = true;
					// 结束页面
					finish();
				}

			}
		});
		// The click listener is set before the load starts; results arrive later through callback.
		new LoginTask(this, callback).executeN();
	}

}
