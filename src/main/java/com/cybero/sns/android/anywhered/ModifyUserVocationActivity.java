/*
 * Shows a selectable list of vocations built from Anywhered.VocationDictNew. Tapping a row records
 * the choice and closes the screen. Vocation codes are offsets from the character '1': the
 * incoming extra minus '1' gives currentVocation, and finish() adds '1' back before returning. For
 * example, an extra of '1' + 3 gives currentVocation 3, and toIndex highlights position 2. Tapping
 * position 2 then gives selectedVocation 3, which matches the current value, so no result is set.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybero.sns.android.model.NoteHolder;
import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.VocationAdapter2;

import java.util.ArrayList;
import java.util.List;

public class ModifyUserVocationActivity extends CustomizedTitleActivity
{
	private static final String	TAG		= "ModifyUserNameActivity";
	private static final boolean	DEBUG	= LogHelper.logEnabled;

	public short currentVocation;
	public short selectedVocation;// 当前的选择

	public VocationAdapter2 adapter;
	public ListView listView;
	public List<NoteHolder> vocations;

	public ModifyUserVocationActivity()
	{
		selectedVocation = -1;
		vocations = new ArrayList<NoteHolder>();
	}

	/**
	 * Appends one NoteHolder per string to the given list and returns that same list.
	 */
	public List<NoteHolder> fillVocations(final List<NoteHolder> vocations, final String[] items)
	{
		for (int i = 0; i < items.length; i++)
		{
			NoteHolder indexHolder = new NoteHolder();
			indexHolder.setNote(items[i]);
			vocations.add(indexHolder);
		}
		return vocations;
	}

	@Override
	protected View inflateLayout()
	{
		return mInflater.inflate(R.layout.modofy_user_vocation_activity, null);
	}

	/**
	 * Negative values are clamped to 0 before subtracting 1, so a missing extra (-1 minus '1')
	 * ends up at position -1.
	 */
	public short toIndex(short vocation)
	{
		if (vocation < 0) vocation = 0;
		return (short) (vocation - 1);
	}

	@Override
	public void finish()
	{
		Intent data = new Intent();

		// A result is set only when a row was tapped and it differs from the current vocation.
		if ((selectedVocation != -1) && (selectedVocation != currentVocation))
		{
			selectedVocation = (short) (selectedVocation + (byte) '1');

			data.putExtra("MODIFYUSERVOCATION_VOCATION", selectedVocation);

			setResult(Activity.RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		if (DEBUG)
		{
			Log.d(TAG, "onCreate()");
		}
		super.onCreate(savedInstanceState);
		setTitle("修改职业");

		fillVocations(vocations, Anywhered.VocationDictNew);

		listView = (ListView) findViewById(R.id.modifyUserVocationListView);
		adapter = new VocationAdapter2(this);
		((ItemListAdapter) adapter).setItems(vocations);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				// The stored value is one-based: position 0 becomes 1.
				selectedVocation = (short) (position + 1);
				adapter.setSelectedPosition(position);

				finish();
			}
		});

		Intent data = getIntent();

		currentVocation = data.getShortExtra("MODIFYUSERVOCATION_VOCATION", (short) -1);
		currentVocation = (short) (currentVocation - (byte) '1');

		adapter.setSelectedPosition(toIndex(currentVocation));
	}
}
