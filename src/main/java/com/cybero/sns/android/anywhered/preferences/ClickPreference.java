/*
 * A preference that holds no value of its own. Clicking it, or restoring its saved state, only
 * calls notifyChanged so the hosting list can rebind it. It reads an integer default but ignores
 * any initial value.
 */
package com.cybero.sns.android.anywhered.preferences;

import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.view.View;

/**
 * A preference that only notifies a change when it is clicked.
 */
public class ClickPreference extends Preference {

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    protected void onClick() {
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A default written in XML is read as an integer, and 0 is used when the attribute cannot
        // be read. onSetInitialValue discards it.
        return a.getInteger(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The restored state carries nothing beyond what the base class restores, so this call
        // only triggers a refresh after restore.
        notifyChanged();
    }

    protected ClickPreference() {
        super(null);
    }
}
