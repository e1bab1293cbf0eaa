/*
 * Chooses drawables for the logo, register and style icons by comparing the fixed name
 * "girlsecret" with each known variant name. Both sides of every comparison are literals, so each
 * call has the same outcome. The "girlsecret" branch wins wherever it is reached, isBoySecret
 * returns false and isNotBoySecret returns true.
 */
package com.cybero.sns.android.anywhered.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.R;

/**
 * @ClassName: IconHelper
 * 按应用版本选择对应的图标资源，当前版本为 girlsecret。
 */
public class IconHelper {

	/**
	 * The fourth comparison is the first one that matches, so this sets icon_gs.
	 */
	public static void setLogoIcon(ImageView iconView){
		if ("girlsecret".equals("peiban")) {
			iconView.setImageResource(R.drawable.icon_pb);
		} else if ("girlsecret".equals("peiliao")) {
			iconView.setImageResource(R.drawable.icon_pl);
		} else if ("girlsecret".equals("boysecret")) {
			iconView.setImageResource(R.drawable.icon_bs);
		} else if ("girlsecret".equals("girlsecret")) {
			iconView.setImageResource(R.drawable.icon_gs);
		} else if ("girlsecret".equals("wanliao")) {
			if (TextUtils.equals("@drawable/icon_wl","@drawable/icon_gs")){
				iconView.setImageResource(R.drawable.icon_wl);
			} else {
				iconView.setImageResource(R.drawable.icon_pl);
			}
			
		} else {
			iconView.setImageResource(R.drawable.icon_wl);
		}
	}
	
	/**
	 * This also sets icon_gs. It has no final else, unlike setLogoIcon, so a name that matched no
	 * branch would leave the view unchanged.
	 */
	public static void setRegisterLogo(ImageView iconView){
		if ("girlsecret".equals("peiban")) {
			iconView.setImageResource(R.drawable.logo_login_register_pb);
		} else if ("girlsecret".equals("peiliao")) {
			iconView.setImageResource(R.drawable.logo_login_register_pl);
		} else if ("girlsecret".equals("boysecret")) {
			iconView.setImageResource(R.drawable.icon_bs);
		} else if ("girlsecret".equals("girlsecret")) {
			iconView.setImageResource(R.drawable.icon_gs);
		} else if ("girlsecret".equals("wanliao")) {
			if (TextUtils.equals("@drawable/icon_wl","@drawable/icon_gs")){
				iconView.setImageResource(R.drawable.logo_login_register);
			} else {
				iconView.setImageResource(R.drawable.logo_login_register_pl);
			}
			
		}
	}

	/**
	 * Returns false on every call, so callers always take their disabled path.
	 */
	public static boolean isFeatureEnabled() {
		return false;
	}

	public static boolean isBoySecret() {
		if ("girlsecret".equals("boysecret")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Always the opposite of isBoySecret, so with the current name it returns true.
	 */
	public static boolean isNotBoySecret() {
		if ("girlsecret".equals("boysecret")) {
			return false;
		} else {
			return true;
		}
	}
	
	public static void setIconForStyle(ImageView iconView,int style){
		// Style 1 gives regist_icon_2 because the name is not "peiban". Style 2 delegates to
		// setLogoIcon, and style 3 gives icon_gs. Any other style leaves the view unchanged.
		switch (style) {
		case 1:
			if("girlsecret".equals("peiban")){
				iconView.setImageResource(R.drawable.regist_icon_pb);
			}
			else{
				iconView.setImageResource(R.drawable.regist_icon_2);
			}
			break;
		case 2:
			setLogoIcon(iconView);
			break;
		case 3:
			if ("girlsecret".equals("peiban")) {
				iconView.setImageResource(R.drawable.icon_pb);
			} else if ("girlsecret".equals("peiliao")) {
				iconView.setImageResource(R.drawable.icon_pl);
			} else if ("girlsecret".equals("boysecret")) {
				iconView.setImageResource(R.drawable.icon_bs);
			} else if ("girlsecret".equals("girlsecret")) {
				iconView.setImageResource(R.drawable.icon_gs);
			} else if ("girlsecret".equals("wanliao")) {
				if (TextUtils.equals("@drawable/icon_wl","@drawable/icon_gs")){
					iconView.setImageResource(R.drawable.welcome_icon);
				} else {
					iconView.setImageResource(R.drawable.icon_pl);
				}
			} else {
				iconView.setImageResource(R.drawable.icon_wl);
			}
			break;
		}
	}
}
