/*
 * Shows a modal dialog in one of two modes: mode 1 offers a text box with an optional label, hint
 * and change icon, and mode 2 offers a list of LevelTag items that can be picked singly or several
 * at once. The caller builds it with a ChoiceCallback and a requestId, fills it through the
 * setters, and reads nothing back directly. On OK the dialog works out a result (typed text or
 * hint, or the checked tags) and asks the callback's limit to accept text. It compares the result
 * with the value passed to setOriginal and reports it through select along with the changed flag,
 * then dismisses. The enabled flag on each LevelTag is the selection state shared by the list, the
 * click handler and the getters.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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

public class ChoiceDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Caller hooks: select receives the final result, limit can veto text in mode 1 (a false
	 * return keeps the dialog open), and random supplies a new hint for the change icon.
	 */
	public interface ChoiceCallback
	{
		void select(int id, Object result, boolean isChanged);

		boolean limit(int len, int id, String value);

		String random(int id);
	}

	private int mode;
	private String hint, maxHint;
	private int maxCount;
	private List<LevelTag> items;
	private ListView listView;
	private EditText contentEdit;
	private TextView labelView;
	private MenuListAdapter adapter;
	private boolean singleChoice = true;
	private Button okButton;
	private ViewGroup contentView;
	private String title;
	private TextView titleView;
	/**
	 * Starts true and is only reassigned on OK when an original is set, so the callback sees true
	 * when no comparison is made.
	 */
	private boolean changed = true;
	private ImageView changeView;

	private Object original, result;
	public ChoiceCallback callback;
	private int requestId;
	public Context context;

	public ChoiceDialog(Context context, int mode, String title, ChoiceCallback callback, int requestId)
	{
		super(context, R.style.MyDialog);
		this.maxCount = 6;
		// Built after maxCount is assigned so the message carries 6; changing maxCount later does
		// not rebuild this text.
		this.maxHint = "最多只能选择" + this.maxCount + "个选项";
		this.title = title;
		this.callback = callback;
		this.requestId = requestId;
		this.context = context;
		this.mode = mode;
		// title and mode must be assigned before this call, because initView reads title for the
		// header.
		initView(context, mode);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	private void initTextViews()
	{
		this.changeView = ((ImageView) this.contentView.findViewById(R.id.change));
		this.contentEdit = ((EditText) this.contentView.findViewById(R.id.textContext));
		this.labelView = ((TextView) this.contentView.findViewById(R.id.labelText));
		this.changeView.setOnClickListener(this);
	}

	/**
	 * Counts the items whose enabled flag is set; onItemClick uses it as the count before the
	 * tapped row is toggled.
	 */
	private int countChecked()
	{
		int count = 0;
		for (int i = 0; i < items.size(); i++)
		{
			if (((LevelTag) items.get(i)).isEnabled())
			{
				count++;
			}
		}
		return count;
	}

	public void initListView()
	{
		this.listView = ((ListView) this.contentView.findViewById(R.id.listView));
		// The adapter keeps this same list instance, so setItems has to mutate it in place rather
		// than replace the field.
		this.items = new ArrayList();
		this.adapter = new MenuListAdapter(context, items, listView);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
	}

	public void initView(Context context, int mode)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		this.contentView = ((ViewGroup) inflater.inflate(R.layout.textmenulayout, null));
		// For mode 2 the text layout inflated just above is replaced by the list layout; any mode
		// other than 1 or 2 keeps the text layout but wires only the title and the two buttons.
		if (mode == 2)
		{
			this.contentView = ((ViewGroup) inflater.inflate(R.layout.listmenulayout, null));
		}
		setContentView(this.contentView);

		this.titleView = ((TextView) this.contentView.findViewById(R.id.titleView));
		this.titleView.setText(this.title);
		this.okButton = ((Button) this.contentView.findViewById(R.id.okButton));
		
		Button button1 = (Button) this.contentView.findViewById(R.id.cancelButton);
		button1.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
		if (mode == 2)
		{
			initListView();
		}
		if (mode == 1)
		{
			initTextViews();
		}
	}

	public void setOriginal(Object original)
	{
		this.original = original;
	}

	/**
	 * Only valid in mode 1, where contentEdit exists; a null text leaves the field unchanged.
	 */
	public void setEditText(String text)
	{
		if (text != null)
		{
			this.contentEdit.setText(text);
		}
	}

	/**
	 * Clears and refills the adapter's own list, then refreshes the rows; requires mode 2 so items
	 * and adapter exist.
	 */
	public void setItems(List<LevelTag> newItems)
	{
		this.items.clear();
		this.items.addAll(newItems);
		this.adapter.notifyDataSetChanged();
	}

	public void setSingleChoice(boolean value)
	{
		this.singleChoice = value;
	}

	/**
	 * Collects every enabled item in list order; returns an empty list when none is enabled.
	 */
	public List<LevelTag> getCheckedItems()
	{
		List checkedItems = new ArrayList();
		for (int i = 0; i < this.items.size(); i++)
		{
			if (((LevelTag) this.items.get(i)).isEnabled())
			{
				checkedItems.add(this.items.get(i));
			}
		}
		return checkedItems;
	}

	public void setLabelText(String value)
	{
		if ((this.mode == 1) && (!TextUtils.isEmpty(value)))
		{
			this.labelView.setVisibility(0);
			this.labelView.setText(value);
		}
	}

	public void setChangeVisible(boolean visible)
	{
		if (visible)
			this.changeView.setVisibility(0);
		else
			this.changeView.setVisibility(8);
	}

	/**
	 * Walks the whole list and keeps the last enabled item, so with A and C enabled it returns C;
	 * returns null when nothing is enabled.
	 */
	public LevelTag getCheckedItem()
	{
		LevelTag checkedItem = null;
		for (int i = 0; i < this.items.size(); i++)
		{
			checkedItem = ((LevelTag) this.items.get(i)).isEnabled() ? (LevelTag) this.items.get(i) : checkedItem;
		}
		return checkedItem;
	}

	public void setHint(String hint)
	{
		if (this.mode == 1)
		{
			// A hint is applied only while the box is empty, so text the user has already typed is
			// never covered; a null hint is stored but leaves the box's hint as it was.
			if (!TextUtils.isEmpty(this.contentEdit.getText()))
				return;
			this.hint = hint;
			if (hint != null)
			{
				this.contentEdit.setHint(hint);
				return;
			}
		}
	}

	/**
	 * Does not refresh the list; onItemClick calls notifyDataSetChanged afterwards.
	 */
	public void clearChecked()
	{
		for (int i = 0; i < this.items.size(); i++)
			((LevelTag) this.items.get(i)).setEnabled(false);
	}

	public void dismiss()
	{
		this.contentView.removeAllViews();
		super.dismiss();
	}

	public void onClick(View v)
	{
		if (v.getId() == R.id.okButton)
		{
			// With no callback the OK button does nothing and the dialog stays open.
			if (this.callback == null)
			{
				return;
			}
			String content = null;
			String defaultContent = null;
			if (this.mode == 1)
			{
				if (this.contentEdit.getText() != null)
				{
					content = this.contentEdit.getText().toString();
				}

				if (this.contentEdit.getHint() != null)
				{
					defaultContent = this.contentEdit.getHint().toString();
				}

				// Priority is typed text, then the hint, then whatever result held before. With an
				// empty box and hint "x", the result is "x".
				if (!TextUtils.isEmpty(defaultContent))
				{
					this.result = defaultContent;
				}
				if (!TextUtils.isEmpty(content))
				{
					this.result = content;
				}
				if (!this.callback.limit(1, this.requestId, (String) this.result))
				{
					return;
				}
			}
			if (this.mode == 2)
			{
				// A single-choice result is one LevelTag or null; a multi-choice result is a List
				// that may be empty.
				if (this.singleChoice)
					this.result = getCheckedItem();
				else
				{
					this.result = getCheckedItems();
				}
			}
			if (this.original != null)
			{
				if (this.mode == 2)
				{
					// Single-choice results are never compared, so changed keeps its current value
					// in that case.
					if (!this.singleChoice)
						this.changed = (!CommonUtil.isSameList((List) this.original, (List) this.result));
				}
				else
				{
					this.changed = (!this.original.equals(this.result));
				}
			}
			// A null result (nothing checked, or no text and no hint) skips select, but the dialog
			// is still dismissed.
			if (this.result != null)
			{
				this.callback.select(this.requestId, this.result, this.changed);
			}
			dismiss();
			return;
		}
		if (v.getId() == R.id.cancelButton)
		{
			dismiss();
			return;
		}
		if (v.getId() == R.id.change)
		{
			if ((this.mode == 1) && (this.callback != null))
			{
				String hint = this.callback.random(this.requestId);
				if (!TextUtils.isEmpty(hint))
				{
					// The text is cleared so the new hint becomes visible, since a hint only shows
					// while the box is empty.
					this.contentEdit.setText("");
					this.contentEdit.setHint(hint);
				}
			}
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// Single choice acts like radio buttons: every tag is cleared before the tapped one is
		// set.
		if (this.singleChoice)
		{
			clearChecked();
			((LevelTag) this.items.get(arg2)).setEnabled(true);
		}
		else
		{
			int count = countChecked();
			LevelTag tag = (LevelTag) this.items.get(arg2);

			if (tag.isEnabled())
			{
				tag.setEnabled(false);
				count--;
			}
			else
			{
				tag.setEnabled(true);
				count++;
			}
			// The tap that would make the count exceed maxCount is undone. With 6 checked, tapping
			// a seventh gives a count of 7 > 6, so a long toast is shown, that tag is disabled
			// again, and the early return skips the refresh.
			if (count > this.maxCount)
			{
				if (!TextUtils.isEmpty(this.maxHint))
				{
					Toast.makeText(this.context, this.maxHint, 1).show();
				}
				tag.setEnabled(false);
				return;
			}
		}
		this.adapter.notifyDataSetChanged();
	}
}
