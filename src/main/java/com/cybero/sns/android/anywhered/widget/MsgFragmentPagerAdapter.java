/*
 * Pages through chat messages, one MessageRowFragment per page. With no list given, the
 * constructor fills in four built-in messages. Either way it creates exactly four fragments that
 * pages index into, so the pager works with at most four messages. getItem gives a fragment its
 * message when the page is first created. instantiateItem pushes the current message into
 * fragments that are already ready, which together with POSITION_NONE lets setMessages refresh the
 * pages.
 */
package com.cybero.sns.android.anywhered.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cybero.sns.android.anywhered.fragment.MessageRowFragment;
import com.ixvodex.msg.share.Msg;
import com.ixvodex.msg.share.TextBody;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MsgFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Msg> messages = null;
	private List<MessageRowFragment> fragments = null;

	public MsgFragmentPagerAdapter(FragmentManager fm) {
		this(fm, null);
	}

	public MsgFragmentPagerAdapter(FragmentManager fm, List<Msg> messages) {
		super(fm);

		if (messages == null) {
			this.messages = new ArrayList<Msg>();
			final Msg m1 = createMessage("初来乍到，请大家多多指教", "清风徐来", "4660836", "男");
			final Msg m2 = createMessage("我设置了好多问题，怎么没人来找我聊天回答呢？", "~草莓~", "1370813", "女");
			final Msg m3 = createMessage("好多美女，看的眼花缭乱了", "快乐小鱼", "4660962", "男");
			final Msg m4 = createMessage("哪位土豪哥哥发个红包给我抢一下", "晴天娃娃", "1279888", "女");

			this.messages.add(m1);
			this.messages.add(m2);
			this.messages.add(m3);
			this.messages.add(m4);
		} else {
			this.messages = messages;
		}

		// Four fragments are made no matter how many messages there are; getItem looks them up by
		// page position.
		this.fragments = new ArrayList<MessageRowFragment>();
		MessageRowFragment mrf1 = new MessageRowFragment();
		MessageRowFragment mrf2 = new MessageRowFragment();
		MessageRowFragment mrf3 = new MessageRowFragment();
		MessageRowFragment mrf4 = new MessageRowFragment();
		this.fragments.add(mrf1);
		this.fragments.add(mrf2);
		this.fragments.add(mrf3);
		this.fragments.add(mrf4);
	}

	private Msg createMessage(String content, String nickname, String uid,
			String sex) {
		Msg msg = new Msg();
		TextBody tb = new TextBody();
		tb.setMessage(content);
		msg.setTextBody(tb);
		msg.setSender(uid);

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("hallMsgSenderVip", "1");
		params.put("subMsgType", "71");

		msg.addAttribute(params);
		// Each built-in message is stamped with the time it was created.
		msg.setMsgTime(System.currentTimeMillis());

		return msg;
	}

	public void setMessages(List<Msg> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.messages == null ? 0 : this.messages.size();
	}

	@Override
	public Fragment getItem(int arg) {
		MessageRowFragment mrf = fragments.get(arg);
		// A fragment takes a message here only if it has none yet; later changes reach it through
		// instantiateItem instead.
		if (messages != null && messages.size() > arg) {
			if (mrf.getMessage2() == null) {
				Msg msg = messages.get(arg);
				mrf.setMessage(msg);
			}
		}

		return mrf;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager drop and re-add every page on notifyDataSetChanged, so instantiateItem
		// runs again and rebinds the messages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		MessageRowFragment f = (MessageRowFragment) super.instantiateItem(container, position);
		if (messages != null && messages.size() != 0) {
			Msg msg = messages.get(position);
			if (msg != null && msg.getTextBody() != null
					&& !TextUtils.isEmpty(msg.getTextBody().getMessage())) {
				// A fragment that is not ready yet keeps whatever getItem gave it, and only the
				// position is printed.
				if (f != null && f.isReady()) {
					f.setMessage(msg);
					f.bindMessage();
				} else {
					System.out.println("不setStutas(位置):" + position);
				}
			}
		}

		return f;
	}
}
