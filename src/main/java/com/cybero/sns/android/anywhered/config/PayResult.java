package com.cybero.sns.android.anywhered.config;

import android.text.TextUtils;

/**
 * The answer string of an Alipay payment, "resultStatus={9000};memo={...};result={...}", split
 * into its parts. "9000" is paid, "8000" waits for confirmation, anything else failed.
 */
public class PayResult {
	public String resultStatus;
	public String memo;
	public String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			}
		}
	}

	/** "key={value}" gives value. */
	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		if (part.startsWith(prefix) && part.endsWith("}")) {
			return part.substring(prefix.length(), part.length() - 1);
		}
		return null;
	}
}
