// Stand-in for the Agoo vendor push channel class HuaWeiRegister: called members only; no channel to open.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
	public static void register(Application application) {
	}
}
