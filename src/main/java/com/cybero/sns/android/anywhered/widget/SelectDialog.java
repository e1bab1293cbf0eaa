/*
 * Modal chooser that works either as a text input or as a list of LevelTag options, chosen by mode
 * at construction. The constructor inflates one of two layouts and wires only the widgets that
 * mode needs; callers then fill the list with setItems and may call setOriginal for change
 * detection. Pressing OK gathers the typed text or the checked items into result, lets the
 * callback veto input, compares against original, hands the value to callback.select and closes.
 * LevelTag's enabled flag serves as the checked state.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.model.LevelTag;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Any other mode value keeps the input layout but wires neither the input widgets nor the
	 * list.
	 */
	private static final int MODE_INPUT = 1;
	private static final int MODE_SELECT = 2;

	public SelectCallback callback;

	private TextView titleView;

	private ViewGroup contentView;

	private ImageView changeButton;

	private EditText inputText;

	private TextView hintView;

	private List<LevelTag> items;

	private MenuListAdapter adapter;

	private ListView listView;

	private Button okButton;

	private Object original;

	private Object result;

	private boolean singleChoice = true;

	private String title;

	private int mode;

	private int type;

	/**
	 * Keeps its last value unless original is set, and single-choice selection never recomputes
	 * it, so select reports true there.
	 */
	private boolean changed = true;

	private int maxCount = 6;

	/**
	 * Built once from maxCount during field initialization, so the message embeds 6.
	 */
	private String maxHint = "最多只能选择" + maxCount + "个选项";
	public Context context;

	public SelectDialog(Context context, int mode, String title,
			SelectCallback callback, int type) {
		super(context, R.style.MyDialog);

		// title must be assigned before inflateContent, which copies it into titleView.
		this.title = title;
		this.callback = callback;
		this.type = type;
		this.context = context;
		this.mode = mode;

		inflateContent(context, mode);

		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);

	}

	private void initInput() {
		changeButton = (ImageView) contentView.findViewById(R.id.change);
		inputText = (EditText) contentView.findViewById(R.id.textContext);
		hintView = (TextView) contentView.findViewById(R.id.labelText);
		changeButton.setOnClickListener(this);
	}

	private int countChecked() {
		int c = 0;
		for (int i = 0; i < items.size(); ++i) {
			if (items.get(i).isEnabled()) {
				++c;
			}
		}
		return c;
	}

	/**
	 * Runs only in MODE_SELECT, so items and adapter stay null in input mode and setItems or the
	 * checked-item queries need select mode.
	 */
	public void initListView() {
		listView = (ListView) contentView.findViewById(R.id.listView);
		items = new ArrayList<LevelTag>();
		adapter = new MenuListAdapter(context, items, listView);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	public void inflateContent(Context context, int mode) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The input layout is always inflated first and replaced by the select layout in
		// MODE_SELECT; both must define titleView, okButton and cancelButton.
		contentView = (ViewGroup) inflater
				.inflate(R.layout.textmenulayout, null);
		if (mode == MODE_SELECT) {
			contentView = (ViewGroup) inflater.inflate(
					R.layout.activity_wexin_sex_dialog, null);

		}
		setContentView(contentView);

		titleView = (TextView) contentView.findViewById(R.id.titleView);
		titleView.setText(title);
		okButton = (Button) contentView.findViewById(R.id.okButton);
		Button cancelButton = (Button) contentView
				.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		if (mode == MODE_SELECT) {
			initListView();
		}
		if (mode == MODE_INPUT) {
			initInput();
		}
	}

	public void setOriginal(Object selected) {
		original = selected;
	}

	public void setItems(List<LevelTag> list) {
		items.clear();
		items.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public void setSingleChoice(boolean singleChoice) {
		this.singleChoice = singleChoice;
	}

	public List<LevelTag> getCheckedItems() {
		List<LevelTag> list = new ArrayList<LevelTag>();
		for (int i = 0; i < items.size(); ++i) {
			if (items.get(i).isEnabled()) {
				list.add(items.get(i));
			}
		}
		return list;
	}

	/**
	 * Returns the last enabled item, or null if none; with items 1 and 3 enabled it yields item 3.
	 */
	public LevelTag getCheckedItem() {
		LevelTag selected = null;
		for (int i = 0; i < items.size(); ++i) {
			selected = items.get(i).isEnabled() ? items.get(i) : selected;
		}
		return selected;
	}

	public void clearChecked() {
		for (int i = 0; i < items.size(); ++i) {
			items.get(i).setEnabled(false);
		}
	}

	public void dismiss() {
		contentView.removeAllViews();
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.okButton) {
			// With no callback, OK does nothing and the dialog stays open.
			if (callback != null) {
				if(mode == MODE_INPUT){
					String value = null;
					String hint = null;

					if (inputText.getText() != null) {
						value = inputText.getText().toString();
					}
					if (inputText.getHint() != null) {

						hint = inputText.getHint().toString();
					
					}
					// A non-empty hint becomes the result, then non-empty typed text overrides it;
					// if both are empty, result keeps its earlier value, null on first use.
					if(!TextUtils.isEmpty(hint))result = hint ;
					if (!TextUtils.isEmpty(value)) {
						result = value;
					} 
					boolean limited = callback.limit(mode, type, (String) result);
	
					// A false return from limit keeps the dialog open for editing.
					if (!limited) {
						
						return;
					}
				}
	
				if (mode == MODE_SELECT) {
					if (singleChoice) {
						result = getCheckedItem();
					} else {
						result = getCheckedItems();
					}
				}

				// Multi-choice compares lists with CommonUtil.isSameList; input mode uses equals
				// on the strings.
				if (original != null) {
					if (mode == MODE_SELECT) {
						if (!singleChoice) {
							changed = !CommonUtil.isSameList((List<Object>) original,
									(List<Object>) result);
						}
					} else {
						changed = !original.equals(result);
					}
				}
				// A null result, such as a single-choice dialog with nothing checked, skips select
				// but still dismisses.
				if (result != null) {
					callback.select(type, result, changed);
				}
				dismiss();
			}

		} else if (v.getId() == R.id.cancelButton) {
			dismiss();
		} else if (v.getId() == R.id.change) {
			if (mode == MODE_INPUT && callback != null) {
				String hint = callback.random(type);
				if (!TextUtils.isEmpty(hint)) {
					// Clearing the text lets the new hint show, and that hint is what OK returns
					// if nothing is typed.
					inputText.setText("");
					inputText.setHint(hint);
				}
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clearing every flag first leaves exactly one item enabled.
		if (singleChoice) {
			clearChecked();
			items.get(position).setEnabled(true);
		} else {
			// c is the count after the toggle; with 6 checked and maxCount 6, checking a seventh
			// gives 7, shows the toast, unchecks it again and returns without refreshing. Only a
			// check can raise the count, so resetting to false undoes it.
			int c = countChecked();
			LevelTag o = items.get(position);
			if (o.isEnabled()) {
				o.setEnabled(false);
				c--;
			} else {
				o.setEnabled(true);
				c++;
			}
			if (c > maxCount) {
				if (!TextUtils.isEmpty(maxHint)) {
					Toast.makeText(context, maxHint, Toast.LENGTH_LONG).show();
				}
				o.setEnabled(false);
				return;
			}
		}
		adapter.notifyDataSetChanged();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
			// Every key, not only back, is forwarded with its key code as the first argument and
			// closes the dialog before default handling.
			callback.onDialogKeyDown(keyCode, event);
			dismiss();
		return super.onKeyDown(keyCode, event); 
	}
	/**
	 * limit returns true to let OK proceed; select receives the String, LevelTag or list with the
	 * changed flag; random supplies a replacement hint.
	 */
	public interface SelectCallback {
		public boolean limit(int act, int type, String value);

		public void select(int type, Object selected, boolean changed);

		public String random(int type);
		public boolean onDialogKeyDown(int type,KeyEvent event);
	}
}
