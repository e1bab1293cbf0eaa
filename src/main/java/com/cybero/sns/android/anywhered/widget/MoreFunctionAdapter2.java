/*
 * Binds each MoreMenuItem to a more_function_item row: the title text and the image given by its
 * code. For items that are not friend-only and have one of four type codes, the text view is
 * handed to MarryConfigHelper with a config key and the item's title as default.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.model.MoreMenuItem;

import java.util.List;

public class MoreFunctionAdapter2 extends BaseListAdapter<MoreMenuItem> {
	public MoreFunctionAdapter2(Context context, List<MoreMenuItem> items) {
		super(context, items, R.layout.more_function_item);
	}

	@Override
	public void convert(ViewHolder holder, MoreMenuItem item, int position) {
		holder.setText2(R.id.chatMoreFuctionText, item.getTitle());
		holder.setImageResource2(R.id.chatMoreFuctionImage, item.getCode());
		// Friend-only items keep the plain title and skip the config lookup.
		if(item.getFriendOnly()) {
			return;
		}
		TextView chatMoreFuctionText = (TextView)holder.findView(R.id.chatMoreFuctionText);
		String defaultText = item.getTitle();
		// Types outside the four cases keep the title set above unchanged.
		switch(item.getType()) {
		case  10003: {
			MarryConfigHelper.showConfigText("btnChatChargeVideo", chatMoreFuctionText, defaultText);
			break;
		}
		case  10007: {
			MarryConfigHelper.showConfigText("btnChatVideo", chatMoreFuctionText, defaultText);
			break;
		} 
		case  10008: {
			MarryConfigHelper.showConfigText("btnInviteFrdCallMe", chatMoreFuctionText, defaultText);
			break;
		}
		case  10009: {
			MarryConfigHelper.showConfigText("btnChatCall", chatMoreFuctionText, defaultText);
			break;
		}
		}
	}
}
