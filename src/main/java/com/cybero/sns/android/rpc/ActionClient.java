/*
 * Holds one process-wide client that builds Hessian proxies for the server's remote action
 * interfaces and uploads files over HTTP. The constructor configures a single proxy factory and
 * computes the base URLs. Each getter then lazily creates its proxy from servicePath plus an
 * endpoint name and caches it in a field. reset recomputes the URLs and clears cached proxies so
 * later getters rebuild them. A static callback, set through setCallBack, is handed to the factory
 * and is also what tryReLogin consults.
 */
package com.cybero.sns.android.rpc;

import android.text.TextUtils;

import com.caucho.hessian.app.HessianProxyFactoryApp;
import com.caucho.hessian.client.HessianProxy;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.FileUploader;
import com.ixvodex.hissian.interfaces.IActivityAction;
import com.ixvodex.hissian.interfaces.IAdAction;
import com.ixvodex.hissian.interfaces.IAlbumAction;
import com.ixvodex.hissian.interfaces.IBlackSettingAction;
import com.ixvodex.hissian.interfaces.ICallAction;
import com.ixvodex.hissian.interfaces.IChanceAction;
import com.ixvodex.hissian.interfaces.IChatMsgAction;
import com.ixvodex.hissian.interfaces.IFateAction;
import com.ixvodex.hissian.interfaces.IFriedGoldenFlowerAction;
import com.ixvodex.hissian.interfaces.IFriendAction;
import com.ixvodex.hissian.interfaces.IGroupAction;
import com.ixvodex.hissian.interfaces.ILabelAction;
import com.ixvodex.hissian.interfaces.IPkMarryAction;
import com.ixvodex.hissian.interfaces.IRedPkgAction;
import com.ixvodex.hissian.interfaces.IRoomChatAction;
import com.ixvodex.hissian.interfaces.ISecretAction;
import com.ixvodex.hissian.interfaces.ISysResources;
import com.ixvodex.hissian.interfaces.ITaskAction;
import com.ixvodex.hissian.interfaces.IUserAction;
import com.ixvodex.hissian.interfaces.IUserNewAction;
import com.ixvodex.hissian.interfaces.IUserPointsAction;
import com.ixvodex.hissian.interfaces.IVerifyCodeAction;
import com.ixvodex.hissian.interfaces.IWeiboAction;
import com.ixvodex.hissian.result.FileData;

public class ActionClient {

    private static String uploadPath = "upload";
    /**
     * Static, so it is shared by every ActionClient even though an instance method sets it; while
     * it is null, tryReLogin returns false.
     */
    private static HessianProxy.HessianCallBack callBack = null;
    /**
     * The one factory every getter uses, so the timeouts, overload mode and callback are
     * configured on it once rather than per proxy.
     */
    private HessianProxyFactoryApp proxyFactory;
    /**
     * Cached proxies, one per remote interface; each stays null until its getter succeeds in
     * creating it.
     */
    private IUserAction userAction;
    private IChatMsgAction chatMsgAction;
    private IWeiboAction weiboAction;
    private IVerifyCodeAction verifyCodeAction;
    private IBlackSettingAction blackSettingAction;
    private IChanceAction chanceAction;
    private IGroupAction groupAction;
    private IFriendAction friendAction;
    private IAlbumAction albumAction;
    private IActivityAction activityAction;
    private ILabelAction labelAction;
    private ISecretAction secretAction;
    private ISysResources sysResources;
    private IUserPointsAction userPointsAction;
    private IUserNewAction userNewAction;
    private IFateAction fateAction;
    private ICallAction callAction;
    private IRoomChatAction roomChatAction;
    private IRedPkgAction redPkgAction;
    private IPkMarryAction pkMarryAction;
    private IFriedGoldenFlowerAction friedGoldenFlowerAction;
    private ITaskAction taskAction;
    private IAdAction adAction;

    /**
     * Base for the upload URL; initUrls sets it before any upload can run.
     */
    private String serverUrl;
    /**
     * Base for every proxy URL, ending in a slash so endpoint names can be appended directly;
     * after initUrls it equals serverUrl.
     */
    private String servicePath;

    /**
     * Returns the single instance, which is built the first time SingletonHolder is touched.
     */
    public static ActionClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initialises this holder class once, on first access, so construction is lazy and
     * happens only once even when several threads call getInstance at the same time.
     */
    private static class SingletonHolder {
        private static final ActionClient instance = new ActionClient();
    }

    private ActionClient() {
        proxyFactory = new HessianProxyFactoryApp();
        // With overloading enabled, Hessian sends method names that encode argument types, so the
        // server can tell overloaded remote methods apart.
        proxyFactory.setOverloadEnabled(true);
        // Both timeouts are in milliseconds: 90 s to wait for a reply and 30 s to connect.
        proxyFactory.setReadTimeout(90 * 1000);
        proxyFactory.setConnectTimeout(30 * 1000);
        // The URLs must be set here because every getter builds its proxy URL from servicePath.
        initUrls();
    }


    /**
     * Computes serverUrl and servicePath. It is called both from the constructor and from reset,
     * so a changed host setting takes effect after reset.
     */
    private void initUrls(){
        {
            String hostUrl;
            if(LogHelper.debugEnabled){
                hostUrl = "";
            }else{
                hostUrl = "";
            }

            String urlBase;
            if(LogHelper.debugEnabled){
                urlBase = "" + hostUrl;
                serverUrl = "http://" + hostUrl + "/dreamrunner/";
            }else{
                urlBase = "" + hostUrl;
                serverUrl = "http://" + hostUrl + "/dreamrunner/";
            }
            servicePath = urlBase + "/dreamrunner/";
        }
        // The server is named by the setting anywhered.rpc.host (host:port); the host above is blank.
        serverUrl = "http://" + System.getProperty("anywhered.rpc.host", "127.0.0.1:18080") + "/dreamrunner/";
        servicePath = serverUrl;
    }

    /**
     * Uploads one file and returns the server's FileData only when it lists at least one name. A
     * null or empty fName, a null result, or a result with a null or empty name list all give
     * null. Exceptions thrown by the upload propagate to the caller.
     */
    public FileData uploadFile(String url, String fName, int fileType) throws Exception {
        FileData fileData = null;

        if (!TextUtils.isEmpty(fName)) {
            FileData retData = uploadFiles(url, new String[]{fName}, fileType);

            if (retData != null && retData.getNames() != null
                    && retData.getNames().size() > 0) {
                fileData = retData;
            }
        }

        return fileData;
    }

    public FileData uploadFiles(String url, String[] filePaths, int fileType) throws Exception {
        return FileUploader.upload(url, filePaths, (fileType == 1 ? "audio/*" : "image/*"), serverUrl + uploadPath);
    }

    /**
     * Stores the callback in the shared static field and hands the same object to the proxy
     * factory.
     */
    public void setCallBack(HessianProxy.HessianCallBack callBack){
        this.callBack = callBack;

        this.proxyFactory.setCallBack(this.callBack);
    }

    /**
     * Asks the callback whether a new login succeeded and returns its answer, or false when no
     * callback has been set.
     */
    public boolean tryReLogin(){
        boolean reLogin = false;

        if(this.callBack != null){
            reLogin = this.callBack.onReLogin();
        }

        return reLogin;
    }

    /**
     * Recomputes the URLs first, then nulls the cached proxies listed below so that their getters
     * create new proxies against the fresh servicePath.
     */
    public void reset() {
        initUrls();

        userAction = null;
        chatMsgAction = null;
        weiboAction = null;
        verifyCodeAction = null;
        blackSettingAction = null;
        chanceAction = null;
        groupAction = null;
        friendAction = null;
        albumAction = null;
        activityAction = null;
        labelAction = null;
        secretAction = null;
        userPointsAction = null;
        userNewAction = null;
        fateAction = null;
        callAction = null;
        roomChatAction = null;
        redPkgAction = null;
    }

    /**
     * Creates the proxy on first use from servicePath + "userAction" with the thread's context
     * class loader. If creation fails, the getter prints the trace and returns null. The field
     * stays null, so the next call tries again.
     */
    public IUserAction getUserAction() {
        if (userAction == null) {
            try {
                userAction = (IUserAction) proxyFactory.create(IUserAction.class, servicePath + "userAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return userAction;
    }

    /**
     * Same lazy pattern; the URL path is "labelAction".
     */
    public ILabelAction getLabelAction() {
        if (labelAction == null) {
            try {
                labelAction = (ILabelAction) proxyFactory.create(ILabelAction.class, servicePath + "labelAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        return labelAction;
    }

    public IChatMsgAction getChatMsgAction() {
        if (chatMsgAction == null) {
            try {
                // The URL path here is "chatAction", not the interface-derived "chatMsgAction".
                chatMsgAction = (IChatMsgAction) proxyFactory.create(IChatMsgAction.class, servicePath + "chatAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        return chatMsgAction;
    }

    /**
     * Lazy proxy for the "weiboAction" path; returns null if creation fails.
     */
    public IWeiboAction getWeiboAction() {
        if (weiboAction == null) {
            try {
                weiboAction = (IWeiboAction) proxyFactory.create(IWeiboAction.class, servicePath + "weiboAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return weiboAction;
    }

    public IVerifyCodeAction getVerifyCodeAction() {
        if (verifyCodeAction == null) {
            try {
                // The URL path here is "verifyAction", shorter than the interface name.
                verifyCodeAction = (IVerifyCodeAction) proxyFactory.create(IVerifyCodeAction.class, servicePath + "verifyAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return verifyCodeAction;
    }

    /**
     * Lazy proxy for "blackSettingAction"; a failure leaves the field null for a retry.
     */
    public IBlackSettingAction getBlackSettingAction() {
        if (blackSettingAction == null) {
            try {
                blackSettingAction = (IBlackSettingAction) proxyFactory.create(IBlackSettingAction.class, servicePath + "blackSettingAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return blackSettingAction;
    }

    /**
     * Lazy proxy for the "chanceAction" path.
     */
    public IChanceAction getChanceAction() {
        if (chanceAction == null) {
            try {
                chanceAction = (IChanceAction) proxyFactory.create(IChanceAction.class, servicePath + "chanceAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return chanceAction;
    }

    /**
     * Lazy proxy for the "groupAction" path.
     */
    public IGroupAction getGroupAction() {
        if (groupAction == null) {
            try {
                groupAction = (IGroupAction) proxyFactory.create(IGroupAction.class, servicePath + "groupAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return groupAction;
    }

    /**
     * Lazy proxy for the "friendAction" path.
     */
    public IFriendAction getFriendAction() {
        if (friendAction == null) {
            try {
                friendAction = (IFriendAction) proxyFactory.create(IFriendAction.class, servicePath + "friendAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return friendAction;
    }

    /**
     * Lazy proxy for the "albumAction" path.
     */
    public IAlbumAction getAlbumAction() {
        if (albumAction == null) {
            try {
                albumAction = (IAlbumAction) proxyFactory.create(IAlbumAction.class, servicePath + "albumAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return albumAction;
    }

    /**
     * Lazy proxy for the "activityAction" path.
     */
    public IActivityAction getActivityAction() {
        if (activityAction == null) {
            try {
                activityAction = (IActivityAction) proxyFactory.create(IActivityAction.class, servicePath + "activityAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return activityAction;
    }

    public IUserPointsAction getUserPointsAction() {
        if (userPointsAction == null) {
            try {
                // The URL path here is "pointsAction", not "userPointsAction".
                userPointsAction = (IUserPointsAction) proxyFactory.create(IUserPointsAction.class, servicePath + "pointsAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return userPointsAction;
    }

    /**
     * Lazy proxy for the "userNewAction" path.
     */
    public IUserNewAction getUserNewAction() {
        if (userNewAction == null) {
            try {
                userNewAction = (IUserNewAction) proxyFactory.create(IUserNewAction.class, servicePath + "userNewAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return userNewAction;
    }

    /**
     * Lazy proxy for the "fateAction" path.
     */
    public IFateAction getFateAction() {
        if (fateAction == null) {
            try {
                fateAction = (IFateAction) proxyFactory.create(IFateAction.class, servicePath + "fateAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return fateAction;
    }

    /**
     * Lazy proxy for the "callAction" path.
     */
    public ICallAction getCallAction() {
        if (callAction == null) {
            try {
                callAction = (ICallAction) proxyFactory.create(ICallAction.class, servicePath + "callAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return callAction;
    }

    /**
     * Lazy proxy for the "roomChatAction" path.
     */
    public IRoomChatAction getRoomChatAction() {
        if (roomChatAction == null) {
            try {
                roomChatAction = (IRoomChatAction) proxyFactory.create(IRoomChatAction.class, servicePath + "roomChatAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return roomChatAction;
    }

    /**
     * Lazy proxy for the "redPkgAction" path; reset clears it.
     */
    public IRedPkgAction getRedPkgAction() {
        if (redPkgAction == null) {
            try {
                redPkgAction = (IRedPkgAction) proxyFactory.create(IRedPkgAction.class, servicePath + "redPkgAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return redPkgAction;
    }

    /**
     * Lazy proxy for the "pkMarryAction" path.
     */
    public IPkMarryAction getPkMarryAction() {
        if (pkMarryAction == null) {
            try {
                pkMarryAction = (IPkMarryAction) proxyFactory.create(IPkMarryAction.class, servicePath + "pkMarryAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return pkMarryAction;
    }

    public IFriedGoldenFlowerAction getFriedGoldenFlowerAction() {
        if (friedGoldenFlowerAction == null) {
            try {
                // The URL path here is the short form "fgfAction".
                friedGoldenFlowerAction = (IFriedGoldenFlowerAction) proxyFactory.create(IFriedGoldenFlowerAction.class, servicePath + "fgfAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return friedGoldenFlowerAction;
    }

    /**
     * Same lazy creation for the "adAction" path, with the arguments split across lines.
     */
    public IAdAction getAdAction() {
        if (adAction == null) {
            try {
                adAction = (IAdAction) proxyFactory.create(IAdAction.class,
                        servicePath + "adAction",
                        Thread.currentThread().getContextClassLoader());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return adAction;
    }

    /**
     * Lazy proxy for the "sysResources" path; callers must handle a null return when the factory
     * throws.
     */
    public ISysResources getSysResources() {
        if (sysResources == null) {
            try {
                sysResources = (ISysResources) proxyFactory.create(ISysResources.class, servicePath + "sysResources", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return sysResources;
    }

    /**
     * Lazy proxy for the "taskAction" path.
     */
    public ITaskAction getTaskAction() {
        if (taskAction == null) {
            try {
                taskAction = (ITaskAction) proxyFactory.create(ITaskAction.class, servicePath + "taskAction", Thread.currentThread().getContextClassLoader());
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return taskAction;
    }

    public String getServicePath() {
        return servicePath;
    }
}
