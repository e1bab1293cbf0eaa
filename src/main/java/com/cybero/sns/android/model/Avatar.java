/*
 * Builds an avatar for display from an optional url and a gender string, always choosing a round
 * placeholder drawable and keeping either the url or that drawable's id as the value.
 */
package com.cybero.sns.android.model;

import android.text.TextUtils;

import com.ixvodex.android.secret.R;

public class Avatar {

    public int resId;
    public Object value;

    public static Avatar forNameAndGender(String url, String gender) {
        Avatar avatar = new Avatar();

        // A null gender, or one without the character 女, falls through to the boy placeholder.
        if (gender != null && gender.contains("女")) {
            avatar.resId = R.drawable.blank_girl_round;
        } else {
            avatar.resId = R.drawable.blank_boy_round;
        }

        // For a null or empty url, value holds an Integer resource id instead of a String, so
        // readers of value must handle both types.
        if (TextUtils.isEmpty(url)) {
            avatar.value = avatar.resId;
        } else {
            avatar.value = url;
        }
        return avatar;
    }
}
