/*
 * Shows one red packet, passed in the intent as a serialized ObtainRedPkgDetailData. handleIntent
 * reads it and the guide flag, then updateLayoutState picks the unopened or result layout, and
 * bindData fills it and may lay a guide over the open button. A tap on open starts a frame
 * animation. It then either sends type 5 and 6 packets straight to RedPackageDetailActivity or
 * runs OpenRedPkgTask through TaskHolder, and openCallback caches any new coin balance and goes to
 * the detail screen, reopens this screen with the returned data, or shows the failure in place.
 * finish() drops the task, data and listeners and sets the flag onStop reads.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.OpenRedPkgTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.CircleImageView;
import com.cybero.sns.android.anywhered.widget.guide.GuideBuilder;
import com.cybero.sns.android.anywhered.widget.guide.GuideHighlight;
import com.cybero.sns.android.anywhered.widget.guide.GuideListener;
import com.cybero.sns.android.anywhered.widget.guide.GuideTip;
import com.cybero.sns.android.anywhered.widget.guide.GuideView;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;

public class OpenRedPackageActivity extends MyFragmentActivity {
    private static final boolean DEBUG = AppConfig.LOG_ENABLED;
   

    /**
     * Created in onCreate; finish() calls its cancel and then sets it to null.
     */
    private TaskHolder taskHolder;

    /**
     * Taken from the open button's drawable on the first tap and reused on later taps;
     * openCallback stops it when the task answers, and onDestroy drops it.
     */
    private AnimationDrawable loadingAnimation;

    private ImageView openButton;
    
    private TextView lookOtherView;

    private ImageView exitButton;

    private CircleImageView avatarView;

    private TextView userNickView;

    private TextView messageView;
    
    private TextView commentView;
    
    private TextView stateView;

    /**
     * The packet being shown, set by handleIntent. The failure branches of openCallback overwrite
     * its desc and errcode before redrawing, and finish() clears it.
     */
    private ObtainRedPkgDetailData redPkgDetail;

    /**
     * Set only by finish(); once true, needCheckBackGround returns false and onStop replaces the
     * content with an empty layout.
     */
    private boolean finished = false;
    
    private LocalBroadcastManager broadcastManager;
    
    /**
     * Read from the NEWER_GUIDE extra only when that key is present, so a later intent without it
     * keeps the earlier value. When true, bindData shows the guide, and a type 6 packet passes the
     * flag on to the detail screen.
     */
    private boolean newerGuide;

    /**
     * Tells the three clickable views apart by identity: exit closes the screen, the open button
     * opens the packet, and the look-other text jumps to the detail screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == exitButton) {
                finish();
            } else if (v == openButton) {
            try{    
                // Swaps in the animation-list drawable before reading it back, because the cast to
                // AnimationDrawable below holds only for that resource.
                openButton.setImageResource(R.drawable.open_red_package_animation_list);
                if(loadingAnimation==null){
                    loadingAnimation = (AnimationDrawable) openButton.getDrawable();
                }
                loadingAnimation.start();
                
                // Without packet data there is nothing to open, so the user gets a toast and the
                // screen closes.
                if(redPkgDetail==null){
                    ToastUtil.showToast(OpenRedPackageActivity.this, "数据有误");
                    finish();
                }else{
                    // A null type counts as 0, which matches neither shortcut below and so goes to
                    // the network task.
                    int type = redPkgDetail.getType()==null?0:redPkgDetail.getType();
                    // Type 6 skips the task: the detail screen gets the packet id as a cash packet
                    // plus the guide flag, and this screen closes.
                    if(type==6){
                        ActivityLauncher.from(OpenRedPackageActivity.this).to(RedPackageDetailActivity.class).putString2("KEY_CASHREDPKG_ID", 
                                redPkgDetail.getRedPkgId()).putBoolean2("newer_guide",newerGuide).putBoolean2("GUIDE_CASH",true).start();
                        finish();
                        return;
                    }
                    // Type 5 also skips the task, but it hands the detail screen the numeric id
                    // instead of the packet id.
                    if(type==5){
                        ActivityLauncher.from(OpenRedPackageActivity.this).to(RedPackageDetailActivity.class).putInt2("DROPCOIN_USER", 
                                redPkgDetail.getId()).start();
                        finish();
                        return;
                    }
                    // All other types open the packet through OpenRedPkgTask, and the answer comes
                    // back through openCallback.
                    taskHolder.start(redPkgDetail.getRedPkgId(), openCallback);
                }
                }catch(Exception e){
                    // Any exception in the tap handling is swallowed; it is written to the debug
                    // log and stdout only when logging is enabled.
                    if(DEBUG){
                        Anywhered.writeDebugLog(e.toString());
                        System.out.println(e.toString());
                    }
            }
            }else if(v==lookOtherView){
                // Opens the detail screen for the same packet id, then closes this one.
                if(redPkgDetail==null){
                    ToastUtil.showToast(OpenRedPackageActivity.this, "数据有误");
                    finish();
                }else{
                Intent intent = new Intent(OpenRedPackageActivity.this,RedPackageDetailActivity.class);
                intent.putExtra("REDPACKAGEID", redPkgDetail.getRedPkgId());
                startActivity(intent);
                finish();
                }
            }
        }
    };

    /**
     * Receives the OpenRedPkgTask result. The exception argument is not read, so only the returned
     * detail decides the outcome.
     */
    private TaskCallback openCallback = new TaskCallback() {
        @Override
        public void onResult(int taskId, Object result, Exception e) throws Exception {
            // Ends the animation started by the tap that launched the task, before any branch
            // runs.
            loadingAnimation.stop();
            ObtainRedPkgDetailData detail = (ObtainRedPkgDetailData) result;
            if (detail != null) {
                if("success".equals(detail.getResult())){
                    // When the answer carries a new balance, it is cached and a local broadcast
                    // tells other screens to refresh their coin display.
                    if(detail.getCurrentCoin()!=null){
                        PreferenceCacheHelper.setUserCoins(OpenRedPackageActivity.this, detail.getCurrentCoin());
                        broadcastManager.sendBroadcast(new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SCOREORCOIN"));
                    }
                    // A success with no errcode goes to the detail screen. A success with an
                    // errcode reopens this activity with the returned detail, and handleIntent
                    // then shows it in the result layout instead of the open button.
                    if(detail.getErrcode()==null){
                       Intent intent = new Intent(OpenRedPackageActivity.this,RedPackageDetailActivity.class); 
                       intent.putExtra("REDPACKAGEDETAIL", detail);
                       startActivity(intent);
                       finish();
                    }else{
                        Intent intent = new Intent(OpenRedPackageActivity.this,OpenRedPackageActivity.class);
                        intent.putExtra("REDPACKAGEDETAIL", detail);
                        startActivity(intent);
                        finish();
                    }
                }else if("failure".equals(detail.getResult())){
                    // Errcodes 901 and 902 leave for the detail screen. Errcodes 903 and 904, and
                    // any other failure, copy desc and errcode onto the shown packet and switch to
                    // the result layout, so the user stays here.
                    if(detail.getErrcode()!=null&&detail.getErrcode()==901){
                        Intent intent = new Intent(OpenRedPackageActivity.this,RedPackageDetailActivity.class); 
                        intent.putExtra("REDPACKAGEDETAIL", detail);
                        startActivity(intent);
                        finish();
                    }else if(detail.getErrcode()!=null&&detail.getErrcode()==903){
                        redPkgDetail.setDesc(detail.getDesc());
                        redPkgDetail.setErrcode(detail.getErrcode());
                        updateLayoutState(false);
                        
                    }else if(detail.getErrcode()!=null&&detail.getErrcode()==902){
                        Intent intent = new Intent(OpenRedPackageActivity.this,RedPackageDetailActivity.class);
                        intent.putExtra("REDPACKAGEDETAIL", detail);
                        startActivity(intent);
                        finish();
                    }else if(detail.getErrcode()!=null&&detail.getErrcode()==904){
                        redPkgDetail.setDesc(detail.getDesc());
                        redPkgDetail.setErrcode(detail.getErrcode());
                        updateLayoutState(false);
                    }else if(detail.getDesc()!=null){
                        redPkgDetail.setDesc(detail.getDesc());
                        redPkgDetail.setErrcode(detail.getErrcode());
                        updateLayoutState(false);
                        
                    }else{
                        // No code matched and no desc came back, so a generic failure text is set
                        // before it is copied onto the shown packet.
                        detail.setDesc("拆红包失败");
                        redPkgDetail.setDesc(detail.getDesc());
                        redPkgDetail.setErrcode(detail.getErrcode());
                        updateLayoutState(false);
             
                    }
                }else{
                    Toast.makeText(OpenRedPackageActivity.this, "拆红包失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }else{
                // A null result shows a toast and hides the open button but leaves the screen
                // open.
                Toast.makeText(OpenRedPackageActivity.this, "拆红包失败", Toast.LENGTH_SHORT).show();
                openButton.clearAnimation();
                openButton.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * With false, it hides the message, comment and open button and shows the state text and
     * look-other link; with true, visibility stays as the layout set it. Both cases then fill the
     * views through bindData.
     */
    private void updateLayoutState(boolean isopen){
        if(!isopen){    
            stateView.setVisibility(View.VISIBLE);
            lookOtherView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
        }
        bindData(isopen);

    }

    @Override
    protected int getDefaultBackgroundResource() {
        return R.color.color_80000000;
    }

    @Override
    protected boolean haveTitle() {
        return false;
    }

    @Override
    protected boolean needCheckBackGround() {
        return !finished;
    }

    @Override
    protected void inflateLayout() {
        addContentView(R.layout.activity_open_regpackge);
        
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected boolean setTranslucent() {
        return false;
    }

    @Override
    protected void setDefaultOverridePendingTransition() {
        overridePendingTransition(R.anim.activity_small_in, R.anim.activity_big_ont);
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        taskHolder = new TaskHolder();
        bindViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        loadingAnimation=null;
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (finished) {
            setContentView(R.layout.nulllayout);
        }
    }

    /**
     * Looks up the views and wires the three clickable ones to clickListener; it runs before
     * handleIntent in onCreate, because binding writes into these views.
     */
    private void bindViews() {
        openButton = (ImageView) findViewById(R.id.iv_open_redpkg);
        openButton.setOnClickListener(clickListener);
        lookOtherView = (TextView)findViewById(R.id.tv_look_other);
        lookOtherView.setOnClickListener(clickListener);
        exitButton = (ImageView) findViewById(R.id.iv_exit);
        exitButton.setOnClickListener(clickListener);
        avatarView = (CircleImageView) findViewById(R.id.cv_avatar);
        userNickView = (TextView) findViewById(R.id.tv_usernick);
        messageView = (TextView) findViewById(R.id.tv_message);
        commentView = (TextView) findViewById(R.id.tv_comment);
        stateView = (TextView)findViewById(R.id.tv_state);
        // Placeholder avatar until bindData loads the sender's photo.
        avatarView.setImageResource(R.drawable.blank_boy);
        
        }

    private void bindData(boolean isopen) {
        // A known sex lets displayAvatar choose the avatar. Otherwise the photo goes through
        // displayImage with blank_boy_round as both fallback drawables.
        if (redPkgDetail.getSenderSex() != null) {
            ImageLoader.displayAvatar(this, redPkgDetail.getSenderPhoto(), redPkgDetail.getSenderSex(), avatarView, null);
        } else {
            ImageLoader.displayImage(this, redPkgDetail.getSenderPhoto(), avatarView, R.drawable.blank_boy_round,R.drawable.blank_boy_round, this);
        }
        if (!TextUtils.isEmpty(redPkgDetail.getSenderName())) {
            userNickView.setText(redPkgDetail.getSenderName());
        } else {
            // An empty or null sender name falls back to a fixed nickname.
            userNickView.setText("帅哥");
        }
        if(isopen){
        if (!TextUtils.isEmpty(redPkgDetail.getComment())) {
            commentView.setText(redPkgDetail.getComment());
        } else {
            commentView.setText("恭喜发财");
        }
        // In the opened layout, the message text depends on type 1, 4, 5, 6 or 8, and any other or
        // null type gets the generic line.
        if (redPkgDetail.getType()!= null) {
            if(redPkgDetail.getType()==1){
                messageView.setText("发了一个红包,金额随机");
            }else if(redPkgDetail.getType()==4){
                messageView.setText("发了一个接龙红包，金额随机");
            }else if(redPkgDetail.getType()==6){
                messageView.setText("恭喜您获得一个现金红包，\n\t\t\t\t赶紧去领取吧!");
            }else if(redPkgDetail.getType()==5){
                messageView.setText("在比武招亲挑战您失败掉落的红包");
            }else if(redPkgDetail.getType()==8){
                messageView.setText("发了一个结婚红包，金额随机");
            }else{
                messageView.setText("给你发了一个红包");
            }
        } else {
            messageView.setText("给你发了一个红包");
        }
        }else{
            // In the result layout, the state text shows desc when there is one and otherwise
            // keeps its previous text; errcode 903 also shows the look-other link.
            if (!TextUtils.isEmpty(redPkgDetail.getDesc())) {
                stateView.setText(redPkgDetail.getDesc());
            }
            if(redPkgDetail.getErrcode()!=null&&redPkgDetail.getErrcode()==903){
                lookOtherView.setVisibility(View.VISIBLE);
            }
        }
        // Runs after every bind, so while newerGuide is true the guide is requested each time the
        // layout is redrawn.
        showGuide();
    }
    private void showGuide(){
        // The guide circles the open button and shows a tip below it. Tapping the guide calls
        // performClick, which runs the same clickListener path as a real tap.
        if(newerGuide){
            GuideBuilder.with(this).withTag("guide")
            .highlight(openButton, GuideHighlight.GuideShape.CIRCLE)
            .tip(R.drawable.tip_open_cash_pkg, 0, 0, GuideTip.TipDirection.DOWN)
            .overlay(R.drawable.kuan_open_red_pkg)
            .listener(new GuideListener() {
              @Override
              public void onGuideClick(GuideView view) {
                openButton.performClick();
              }
            })
            .show();
        }
    }

    /**
     * A null intent, a missing REDPACKAGEDETAIL extra or a packet with an empty id closes the
     * screen. Otherwise the packet shows as opened only when it reports success with no errcode,
     * and in the result layout in every other case. Example: isSuccess true with errcode 903 leads
     * to updateLayoutState(false).
     */
    public void handleIntent(Intent intent) {
        if(intent==null){
            finish();
        }else{
            if (intent.getExtras().containsKey("NEWER_GUIDE")) {
                newerGuide = intent.getBooleanExtra("NEWER_GUIDE", false);
            }
            if (intent.getExtras().containsKey("REDPACKAGEDETAIL")) {
                redPkgDetail = (ObtainRedPkgDetailData) intent.getSerializableExtra("REDPACKAGEDETAIL");
                if (redPkgDetail == null||TextUtils.isEmpty(redPkgDetail.getRedPkgId())) {
                    finish();
                }else{
                   if(redPkgDetail.isSuccess()){
                       if(redPkgDetail.getErrcode()==null){
                           updateLayoutState(true);
                       }else{
                           updateLayoutState(false);
                       }
                   }else{
                       updateLayoutState(false);
                   }
                
                }
           }else{
           finish();
           }
          }
    }

    /**
     * Calls the base finish first, then releases the task holder, packet and listeners; the null
     * check on taskHolder keeps a second call from touching it again.
     */
    @Override
    public void finish() {
        super.finish();
        if (taskHolder != null) {
            taskHolder.cancel();
            taskHolder = null;
        }
        redPkgDetail = null;
        openCallback = null;
        clickListener = null;
        finished = true;
    }

    /**
     * Holds the current OpenRedPkgTask. start builds and runs a new task only when
     * CommonUtil.isTaskFinished returns true for the held one.
     */
    private class TaskHolder {
        private OpenRedPkgTask task;

        private void start(String redPkgId, TaskCallback taskCallback) {
            if (CommonUtil.isTaskFinished(task)) {
                task = new OpenRedPkgTask(redPkgId, taskCallback);
                task.executeN();
            }
        }

        private void cancel() {
            CommonUtil.isTaskFinished(task);
        }
    }

}
