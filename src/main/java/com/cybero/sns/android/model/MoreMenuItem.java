/*
 * Builds the entries of a chat's more-functions menu. createItem maps a numeric type to a title
 * and a drawable selector id, which it stores in code, and records the chargeable and friendOnly
 * flags. createItemList puts together the ordered list from those flags and from feature switches
 * read through MarryConfigHelper. Items stay mutable after creation.
 */
package com.cybero.sns.android.model;

import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.ixvodex.android.secret.R;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuItem
{

    private String title;
    private boolean friendOnly;
    private boolean chargeable;
    private int code;
    private int type;
    /**
     * Indexed by type minus 10001, so 10001 uses entry 0 and 10009 uses entry 8; reordering this
     * array changes which icon each type gets.
     */
    private static int[] iconResIds = {R.drawable.chat_morefunc_select_photo_selector, R.drawable.chat_morefunc_take_photo_selector,
                                        R.drawable.chat_morefunc_call_video_selector, R.drawable.chat_morefunc_take_redpacket_selector,
                                        R.drawable.chat_morefunc_take_private_selector, R.drawable.chat_morefunc_take_solitaire_redpacket_selector,
                                        R.drawable.chat_morefunc_take_video_selector, R.drawable.chat_morefunc_invite_call_selector,
                                        R.drawable.chat_morefunc_take_call_selector};

    /**
     * Types outside 10001 to 10009 match no case, so the item keeps a null title and a code of 0
     * while still recording its type and flags.
     */
    public static MoreMenuItem createItem(int type, boolean chargeable, boolean friendOnly)
    {
        MoreMenuItem item = new MoreMenuItem();
        item.setFriendOnly(friendOnly);
        item.setChargeable(chargeable);
        item.setType(type);
        switch (type)
        {
            case 10001:
                item.setTitle("图片");
                item.setCode(iconResIds[0]);
                break;
            case 10002:
                item.setTitle("拍照");
                item.setCode(iconResIds[1]);
                break;
            case 10003:
                item.setTitle("收费视频");
                item.setCode(iconResIds[2]);
                break;
            case 10004:
                item.setTitle("红包");
                item.setCode(iconResIds[3]);
                break;
            case 10005:
                item.setTitle("收费私照");
                item.setCode(iconResIds[4]);
                break;
            case 10006:
                item.setTitle("红包接龙");
                item.setCode(iconResIds[5]);
                break;
            case 10007:
                item.setTitle("视频聊天");
                item.setCode(iconResIds[6]);
                break;
            case 10008:
                item.setTitle("邀请电聊");
                item.setCode(iconResIds[7]);
                break;
            case 10009:
                item.setTitle("电话聊天");
                item.setCode(iconResIds[8]);
                break;
        }
        return item;
    }

    public static List<MoreMenuItem> createItemList(boolean chargeable, boolean friendOnly)
    {
        // 10001, 10002, 10004 and 10005 are always added first, in that order, before any
        // conditional entry.
        List<MoreMenuItem> moreItems = new ArrayList<>();
        moreItems.add(createItem(10001, chargeable, friendOnly));
        moreItems.add(createItem(10002, chargeable, friendOnly));
        moreItems.add(createItem(10004, chargeable, friendOnly));
        moreItems.add(createItem(10005, chargeable, friendOnly));

        if (isFeatureOn("btnChatChargeVideo"))
        {
            moreItems.add(createItem(10003, chargeable, friendOnly));
        }
        // friendOnly selects exactly one branch: friend chats can only gain 10006, while other
        // chats can gain 10007 and 10009 according to their switches. The literal true or false
        // passed in each branch matches friendOnly there.
        if (friendOnly)
        {
            moreItems.add(createItem(10006, chargeable, true));
        }
        else
        {
            if (isFeatureOn("btnChatVideo"))
            {
                moreItems.add(createItem(10007, chargeable, false));
            }
            if (isFeatureOn("btnChatCall"))
            {
                moreItems.add(createItem(10009, chargeable, false));
            }
        }
        // By precedence this reads (!chargeable && switch) || (friendOnly && !chargeable), so
        // 10008 is added only when chargeable is false and either the switch is on or friendOnly
        // is true. Example: chargeable=false, friendOnly=true and btnChatChargeVideo off give
        // 10001, 10002, 10004, 10005, 10006, 10008; chargeable=true never adds it.
        if (!chargeable && isFeatureOn("btnInviteFrdCallMe") || (friendOnly && !chargeable))
        {
            moreItems.add(createItem(10008, false, friendOnly));
        }
        return moreItems;
    }

    /**
     * Only a config value of exactly 1 counts as on; 0, 2 or any other value leaves the entry out.
     */
    private static boolean isFeatureOn(String key)
    {
        return MarryConfigHelper.getConfigInt(key) == 1;
    }

    public String getTitle()
    {
        return title;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setFriendOnly(boolean friendOnly)
    {
        this.friendOnly = friendOnly;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setChargeable(boolean spec)
    {
        this.chargeable = spec;
    }

    public boolean getFriendOnly()
    {
        return friendOnly;
    }
    
    public boolean getChargeable()
    {
        return chargeable;
    }

    public int getCode()
    {
        return code;
    }

    public int getType()
    {
        return type;
    }

}
