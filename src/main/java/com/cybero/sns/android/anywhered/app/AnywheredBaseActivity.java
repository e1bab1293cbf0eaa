package com.cybero.sns.android.anywhered.app;

/**
 * Base of the group setting and label screens: a CustomizedTitleActivity whose inflateLayout()
 * returns the content view, inflated through mInflater.
 */
public abstract class AnywheredBaseActivity extends CustomizedTitleActivity {
}
