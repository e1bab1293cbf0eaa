/*
 * Extends DictCode with a shared array of message field key names.
 */
package com.cybero.sns.android.model;

import com.ixvodex.hissian.result.DictCode;

public class MsgKeys  extends DictCode{


    /**
     * Public, static and not final, so any caller can replace the array or change its entries for
     * every user of this class; code that looks keys up by index relies on this order.
     */
    public static String keys[] = {"timestamp","subMsgType","msgId","nickname","photo","sex","title","href","desc","giftName","giftCount","points","additionalMsg","questionId","answers","descs","answerIds","schemano","step","prompt","frdChanged",
    	"redPkgBackImgUrl","redPkgCoinImgUrl","redPkgSysPrompt","redPkgId","redPkgType","redPkgSceneType","redPkgSceneObjId","redPkgLevel","redPkgChainNo","redPkgChainCount","marriedNameOne","marriedNameTwo","fingerGuessId","hallMsgSenderVip","hallMsgSenderVipLevel","img","receiverId", "receiverName", "giverName"};
 
}
