/*
 * Hosts ModifyUserProvinceFragment as the default fragment of a titled screen; onCreate uses the
 * string extra under titleExtraKey as the title when the launching intent supplies one.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ModifyUserProvinceFragment;

public class ModifyProvinceActivity extends MyFragmentActivity {
	
    public static String titleExtraKey = "MODIFYPROVINCETITLE";
	
	/**
	 * Always reports a title bar, whatever the superclass returns.
	 */
	@Override
	protected boolean haveTitle() {
		super.haveTitle();
		return true;
	}
	
	@Override
	protected void inflateLayout() {
		ModifyUserProvinceFragment fragment = new ModifyUserProvinceFragment();
		addDefaultFragment(fragment);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String title = getIntent().getStringExtra(titleExtraKey);
		if(title != null){
			setTitle(title);
		}
	}

}
