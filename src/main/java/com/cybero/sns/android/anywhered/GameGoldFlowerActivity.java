/*
 * Runs the screen for a five-hand card betting table: four baskets take bets, and a dealer hand
 * (hand 0) settles against hands 1–4. A background thread ticks every 500 ms into uiHandler, which
 * calls updateGameStatus to work out the round phase from server timestamps and drive the UI. The
 * user's bets go out through a bound TCP service, whose replies arrive as local broadcasts handled
 * by the receivers. HTTP-style tasks held in GameState fetch game data, settlement, seats and
 * banker changes and report to gameCallback by flag number. Chip and card flights are pre-built in
 * initPositions and initFlyAnimators, queued per seat, and drained by flyRunnable every 50 ms. The
 * required order is: inflateLayout builds views and state, then onResume waits 300 ms, measures
 * positions, builds the animators and requests game data.
 */
package com.cybero.sns.android.anywhered;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.GoldFlowerInfoTask;
import com.cybero.sns.android.anywhered.tasks.GoldFlowerResultTask;
import com.cybero.sns.android.anywhered.tasks.GetGoldFlowerInfoTask;
import com.cybero.sns.android.anywhered.tasks.GetGoldFlowerSeatTask;
import com.cybero.sns.android.anywhered.tasks.UploadGoldFlowerWagerTask;
import com.cybero.sns.android.anywhered.util.SoundPlayer;
import com.cybero.sns.android.anywhered.util.ServiceBinder;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.FileCache;
import com.cybero.sns.android.anywhered.widget.CircleImageView;
import com.cybero.sns.android.anywhered.widget.StepInterpolator;
import com.cybero.sns.android.anywhered.widget.WinResultPopup;
import com.cybero.sns.android.anywhered.widget.DealerPopup;
import com.cybero.sns.android.anywhered.widget.ConnectingDialog;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.FGFCardsData;
import com.ixvodex.hissian.result.FGFGameData;
import com.ixvodex.hissian.result.FGFSeat;
import com.ixvodex.hissian.result.FGFSettledData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.tcpbean.ConfirmMsg;
import com.ixvodex.hissian.tcpbean.HeartBeatMsg;
import com.ixvodex.hissian.tcpbean.LoginMsg;
import com.ixvodex.hissian.tcpbean.LogoutMsg;
import com.ixvodex.hissian.tcpbean.PromptMsg;
import com.ixvodex.hissian.tcpbean.SeatChangedMsg;
import com.ixvodex.hissian.tcpbean.SeatedUserWagerMsg;
import com.ixvodex.hissian.tcpbean.WagerMsg;
import com.easemob.chatchange.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GameGoldFlowerActivity extends MyFragmentActivity {

	private static String logTag = "GameGoldFlowerActivity";
	/**
	 * Self reference used as the Context in initCoinViews; releaseResources sets it to null.
	 */
	public GameGoldFlowerActivity activity = this;
	private Drawable coinDrawable, cardBackDrawable, winDrawable,
			noBetDrawable;
	/**
	 * Hand-type drawables for types 1 to 6; setCardResult and setBasketImage pick one by matching
	 * the server's cardType (or isWin) value against these numbers.
	 */
	private Drawable winCardType1, winCardType2, winCardType3, winCardType4,
			winCardType5, winCardType6, loseCardType1, loseCardType2,
			loseCardType3, loseCardType4, loseCardType5, loseCardType6;

	/**
	 * Scatter ranges in pixels, computed from 30 dp and 40 dp in initViews; initPositions adds a
	 * random offset within them to each basket position so chips land spread out rather than
	 * stacked. Being static, they are shared by every instance of the activity.
	 */
	public static int bounceRangeX;
	public static int bounceRangeY;
	/**
	 * Eight seat anchor views in index order 0..7; initPositions reads their laid-out x/y into
	 * startPositions.
	 */
	private List<View> startPoints;
	/**
	 * The four betting basket images; seatClickListener maps a click on index b to placeWager(b),
	 * and setCoinImage shows the size of the chip pile on them.
	 */
	private List<ImageView> basketViews;
	/**
	 * Measured seat anchor points, one per index 0..7. Index 0 is the target of chips returned by
	 * the dealer flights, and index 7 is the origin of the chips that startFly(7, …) sends in.
	 */
	private List<ScreenPoint> startPositions;
	/**
	 * Top-left corners of the four baskets, used as the base of every random bounce point.
	 */
	private List<ScreenPoint> basketPositions;
	private TextView pourText1, pourText2, pourText3, pourText4, pourText5;

	private ImageView rechargeImage, soundImage;
	private TextView rechargeText;

	private RelativeLayout dealerLayout;
	private List<LinearLayout> userLayouts;
	private ImageView bankerButton;

	private CustomDialog sitConfirmDialog;
	private CustomDialog bankConfirmDialog;
	private CustomDialog messageDialog;
	private CustomDialog connectErrorDialog;

	private CircleImageView dealerPhoto;
	private TextView dealerNameText, dealerCoinText;
	private List<ImageView> userPhotos;
	private List<TextView> userNames;
	private List<TextView> userCoins;

	private View bottomBar;
	private CircleImageView myPhotoView;
	private TextView myNameText, myCoinText;
	private WinResultPopup resultPopup;
	private DealerPopup bankerDialog;
	private DecelerateInterpolator decelerator;
	private AccelerateInterpolator accelerator;
	private StepInterpolator alphaInFade;
	private StepInterpolator alphaOutFade;
	/**
	 * Chip amounts for the five bet buttons. These defaults are replaced in gameCallback (flag
	 * 195) when the server config "fgfWagerCoinCfgItems" holds at least five comma-separated
	 * numbers.
	 */
	private long[] betLevels = { 10000L, 20000L, 50000L, 100000L, 1000000L };
	/**
	 * Screen position of the first card of each of the five hands; card-deal animators fly the
	 * deck image to these points.
	 */
	private List<ScreenPoint> dealerCardPositions;
	private ScreenPoint myPhotoPosition;
	private TextView firstBasketText, secondBasketText, thirdBasketText,
			fourthBasketText;
	private TextView myWagerText1, myWagerText2, myWagerText3, myWagerText4;
	/**
	 * Win/lose marker images for hands 1–4, indexed by basket 0–3.
	 */
	private List<ImageView> resultImages;
	/**
	 * Hand-type label images for hands 1–4, indexed by basket 0–3.
	 */
	private List<ImageView> nickImages;
	private ImageView dealerResultImage;
	public RelativeLayout mainLayout;
	public RelativeLayout.LayoutParams coinLayoutParams;
	private Handler uiHandler;
	private View pokePoint;
	private ImageView pokeImage;
	private ScreenPoint pokePosition;

	/**
	 * Chip tally indexed [basket 0..3][seat 0..7]. buildFlyAnimators uses it to choose the next
	 * coin slot (tally % 20) for single-chip bets, and to decide how many chips each seat's pile
	 * returns. resetBetCounts sets it back to zero.
	 */
	private List<List<Integer>> chipCounts;
	/**
	 * Per-basket chip tally for the seat-8/9 flights, which use bankerFlyPlans instead of
	 * seatFlyPlans.
	 */
	private List<Integer> bankerChipCounts;
	private List<ImageView> cardImages;
	/**
	 * Eight lists of 80 coin images, one list per seat; slot b*20+i is coin i of basket b.
	 */
	public List<List<ImageView>> basketCoinViews;
	/**
	 * Two lists of 80 coin images; the animators built in initPositions draw from list 0.
	 */
	public List<List<ImageView>> bankerCoinViews;
	/**
	 * Fifteen card-deal animators stored at index round*5+hand (three rounds, five hands);
	 * queueBasketFly picks from them.
	 */
	private List<AnimatorSet> flyAnimators;
	private FileCache soundCache;
	private SoundPlayer musicPlayer;
	/**
	 * Whether background music plays; saved with PreferenceCacheHelper.setGoldMusicTip and
	 * restored in loadUserInfo.
	 */
	private boolean soundOn = true;
	private Toast maxWagerToast;
	/**
	 * The three counters below cap repeated toasts at four per round; resetResultViews zeroes
	 * them.
	 */
	private int maxWagerToastCount = 0;
	private int busyToastCount = 0;
	private int bankerToastCount = 0;
	private Thread timeThread = null;
	/**
	 * Local clock minus server clock in ms. Subtracting it from System.currentTimeMillis() gives
	 * the server time that every phase check in updateGameStatus uses.
	 */
	private long serverTimeOffset = 0;
	/**
	 * Loop condition of the time thread; releaseResources clears it so the running thread stops
	 * after its current sleep.
	 */
	private boolean timeThreadRunning = true;
	/**
	 * One-shot guard for the opening deal and chip flight in the betting phase; it is set again
	 * whenever a new round's data is requested.
	 */
	private boolean openingFlyPending = true;
	/**
	 * When the current marquee notice was shown, and how long it stays (900 ms per character);
	 * hidePrompt compares the two on each tick.
	 */
	private long promptShowTime = 0;
	private long promptDuration = 7000;
	/**
	 * Set in finish(); animation listeners, dialogs and queueBasketFly test it so nothing new
	 * starts on a closing screen.
	 */
	private boolean finished = false;
	/**
	 * Set true by any TCP broadcast (login, heartbeat, wager, seat), and false by the finish
	 * broadcast; together with gameDataLoaded it decides whether the loading dialog can close.
	 */
	public boolean serverActive = false;
	/**
	 * True once a successful game-info reply (flag 195) has been processed; cleared when the round
	 * timing falls outside every known window or when onResume refetches.
	 */
	public boolean gameDataLoaded = false;
	private boolean networkAvailable = true;
	/**
	 * Read from the first-run preference. It makes showRechargeDialog show the full dialog once
	 * (then it flips to false), and it changes which bet level updateBetLevel restores.
	 */
	private boolean rechargePromptAllowed = true;
	/**
	 * Set after a successful settlement reply (flag 196) and cleared by new game data; resetRound
	 * skips its chip return while it is true.
	 */
	private boolean settled = false;

	private LocalBroadcastManager broadcastManager;
	private TextView statusText;
	private ProgressBar statusProgressBar;
	private TextView noticeText;
	private ConnectingDialog loadingDialog;
	/**
	 * One FlyPlan per seat 0..7 built from basketCoinViews; buildFlyAnimators slices these for
	 * startFly seats 0..7.
	 */
	List<FlyPlan> seatFlyPlans;
	/**
	 * FlyPlans built from bankerCoinViews; buildFlyAnimators uses entry 7 for seat 8 and entry 0
	 * for seat 9.
	 */
	List<FlyPlan> bankerFlyPlans;
	/**
	 * Zero-based seat list index picked in trySitDown and sent when the sit confirmation dialog is
	 * accepted.
	 */
	public int pendingSeat = 0;
	/**
	 * Animator queues keyed by the startFly seat: seats 0..7 use flyQueue0..7, seat 8 uses
	 * flyQueue9 and seat 9 uses flyQueue10. ConcurrentLinkedQueue lets poll() return null on
	 * empty, which flyRunnable uses as its stop test.
	 */
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue0;
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue1;
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue2;
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue3;
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue4;
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue5;
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue6;
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue7;
	/**
	 * Holds card-deal animators queued by queueBasketFly, separate from the chip queues.
	 */
	private ConcurrentLinkedQueue<AnimatorSet> basketFlyQueue;
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue9;
	private ConcurrentLinkedQueue<AnimatorSet> flyQueue10;
	/**
	 * Number of cards already dealt to each hand 0..4 this round; it chooses the next deal
	 * animator and card slot, and resets after three cards per hand.
	 */
	private int basketShown0 = 0;
	private int basketShown1 = 0;
	private int basketShown2 = 0;
	private int basketShown3 = 0;
	private int basketShown4 = 0;

	/**
	 * Chip counts drawn in baskets 0..3; flyRunnable and the reset paths pass them to setCoinImage
	 * to choose the pile image.
	 */
	private int basketCount0 = 0;
	private int basketCount1 = 0;
	private int basketCount2 = 0;
	private int basketCount3 = 0;
	public GameState gameState;
	/**
	 * Binder of GameGoldFlowerTcpServise; null until serviceConnection connects and again after a
	 * disconnect.
	 */
	ServiceBinder tcpBinder;

	/**
	 * Per-round model shared by the whole screen: server game data, my seat, my coins, my wager
	 * bookkeeping, and the five async tasks. Each request method starts its task only when
	 * CommonUtil.isTaskFinished(gameInfoTask) passes, so a running game-info request gates every
	 * other request.
	 */
	class GameState {
		private int gameId = 0;
		private int seatNo = 7;
		/**
		 * Passed to updateGameStatus as its signal argument; true after new data arrives, so the
		 * first tick redraws the banker and related views, and then cleared.
		 */
		private boolean gameDataFresh = true;
		/**
		 * Set when the seat list changes; the next tick that is not a fresh-data tick redraws the
		 * seats and clears it.
		 */
		private boolean seatsFresh = true;
		/**
		 * While true, each betting or settling tick redraws the basket totals from myWager;
		 * wagerReceiver sets it when a table total arrives.
		 */
		private boolean seatRefresh = true;
		private int pendingBets = 0;
		private int pendingAmount = 0;
		private int lastGameId = 0;
		private int retryCount = 0;
		private FGFGameData gameData;

		private GoldFlowerInfoTask gameInfoTask;
		private GoldFlowerResultTask seatTask;
		private UploadGoldFlowerWagerTask wagerTask;
		private GetGoldFlowerInfoTask bankerTask;
		private GetGoldFlowerSeatTask standUpTask;

		private boolean waitingToBank = false;
		private boolean bankerRequested = false;
		private int sleepCountInt = 0;
		private int userId;
		/**
		 * True from requestGameData until the flag-195 callback; receivers and updateGameStatus
		 * check it so they do not start a second game-info request while one is outstanding.
		 */
		private boolean bankerChanging = false;
		private long myCoins;
		/**
		 * Last request-0 wager message: cumulative per-basket amounts. diffWager subtracts it from
		 * the next one to find what is new.
		 */
		private WagerMsg myWager;
		/**
		 * Last request-1 wager message; placeWager sums its basket fields for the per-round cap,
		 * and the settling phase resends it once.
		 */
		private WagerMsg serverWager;
		private FGFSettledData settledData;
		private long currentBet = 0;
		/**
		 * Time stamp of the last game-info request.
		 */
		private long requestTime = -1;
		private Map<Integer, Integer> seatWagerMap = new HashMap<Integer, Integer>();

		/**
		 * Passes all five task slots to CommonUtil.isTaskFinished; called when the network drops
		 * and during teardown.
		 */
		private void cancelTasks() {
			CommonUtil.isTaskFinished(gameInfoTask);
			CommonUtil.isTaskFinished(seatTask);
			CommonUtil.isTaskFinished(wagerTask);
			CommonUtil.isTaskFinished(bankerTask);
			CommonUtil.isTaskFinished(standUpTask);
		}

		public void setSeatNo(int seatNo) {
			this.seatNo = seatNo;
		}

		/**
		 * The seat/result request that requestGameState issues in the settling phase; its reply
		 * goes to gameCallback.
		 */
		public void requestSeat(int gameId, TaskCallback callback) {
			if (CommonUtil.isTaskFinished(gameInfoTask)) {
				seatTask = new GoldFlowerResultTask(gameId, callback);
				seatTask.executeN();
			}
		}

		public void requestWager(int gameId, WagerMsg wagerMsg,
				TaskCallback callback) {
			if (CommonUtil.isTaskFinished(gameInfoTask)) {
				wagerTask = new UploadGoldFlowerWagerTask(gameId, wagerMsg,
						callback);
				wagerTask.executeN();
			}
		}

		public void setCurrentBet(long betNum) {
			this.currentBet = betNum;
		}

		public void requestBanker(long coins, int type, TaskCallback callback) {
			if (CommonUtil.isTaskFinished(gameInfoTask)) {
				bankerTask = new GetGoldFlowerInfoTask(coins, type, callback);
				bankerTask.executeN();
			}
		}

		/**
		 * Sets bankerChanging only when the task is actually started, so a refused request does
		 * not block later ones.
		 */
		public void requestGameData(TaskCallback callback) {
			if (CommonUtil.isTaskFinished(gameInfoTask)) {
				gameInfoTask = new GoldFlowerInfoTask(callback);
				gameInfoTask.executeN();
				bankerChanging = true;
				requestTime = System.currentTimeMillis();
			}
		}

		/**
		 * Also copies the game id; the id goes through setGameId(Integer) into an int field, so a
		 * null id would throw on unboxing.
		 */
		public void setGameData(FGFGameData gameData) {
			this.gameData = gameData;
			this.setGameId(gameData.getGameId());
		}

		public void setSettledData(FGFSettledData settledData) {
			this.settledData = settledData;
		}

		public void setMyWager(WagerMsg msg) {
			this.myWager = msg;
		}

		public void setGameId(Integer gameId) {
			this.gameId = gameId;
		}

		public void setBankerRequested(boolean b) {
			bankerRequested = b;
		}

		public boolean isBankerRequested() {
			return bankerRequested;
		}

		public void setUserId(int id) {
			this.userId = id;
		}

		public void requestStandUp(int seatNo, TaskCallback callback) {
			if (CommonUtil.isTaskFinished(gameInfoTask)) {
				standUpTask = new GetGoldFlowerSeatTask(seatNo, callback);
				standUpTask.executeN();
			}
		}

		public void setMyCoins(long coins) {
			this.myCoins = coins;
		}

		public void setServerWager(WagerMsg msg) {
			this.serverWager = msg;
		}

		public void setWaitingToBank(boolean b) {
			waitingToBank = b;
		}

		public boolean isWaitingToBank() {
			return waitingToBank;
		}

		/**
		 * Works out per-basket growth between the incoming cumulative wager and myWager, so only
		 * newly added chips are animated. Example: myWager wager1 = 30000 and msg wager1 = 50000
		 * give 20000; a basket that is null in msg stays null and is not flown; a basket that is
		 * null only in myWager is copied whole. A null msg returns null.
		 */
		public WagerMsg diffWager(WagerMsg msg) {
			WagerMsg diffMsg = null;
			if (msg != null) {
				diffMsg = new WagerMsg();
				// With a previous total, each basket is subtracted field by field.
				if (myWager != null) {
					if (msg.getWager1() != null) {
						if (myWager.getWager1() == null) {
							diffMsg.setWager1(msg.getWager1());
						} else {
							diffMsg.setWager1(msg.getWager1()
									- myWager.getWager1());
						}
					} else {
						diffMsg.setWager1(null);
					}
					if (msg.getWager2() != null) {
						if (myWager.getWager2() == null) {
							diffMsg.setWager2(msg.getWager2());
						} else {
							diffMsg.setWager2(msg.getWager2()
									- myWager.getWager2());
						}
					} else {
						diffMsg.setWager2(null);
					}
					if (msg.getWager3() != null) {
						if (myWager.getWager3() == null) {
							diffMsg.setWager3(msg.getWager3());
						} else {
							diffMsg.setWager3(msg.getWager3()
									- myWager.getWager3());
						}
					} else {
						diffMsg.setWager3(null);
					}
					if (msg.getWager4() != null) {
						if (myWager.getWager4() == null) {
							diffMsg.setWager4(msg.getWager4());
						} else {
							diffMsg.setWager4(msg.getWager4()
									- myWager.getWager4());
						}
					} else {
						diffMsg.setWager4(null);
					}
				} else {
					// With no previous total, every non-null basket in msg counts as new.
					if (msg != null) {
						if (msg.getWager1() != null) {
							diffMsg.setWager1(msg.getWager1());
						}
						if (msg.getWager2() != null) {
							diffMsg.setWager2(msg.getWager2());
						}
						if (msg.getWager3() != null) {
							diffMsg.setWager3(msg.getWager3());
						}
						if (msg.getWager4() != null) {
							diffMsg.setWager4(msg.getWager4());
						}
					}
				}
			}
			return diffMsg;
		}

		public void setBankerChanging(boolean b) {
			bankerChanging = b;
		}

		public boolean isBankerChanging() {
			return bankerChanging;

		}

		public long getCurrentBet() {
			return currentBet;
		}

		public void setSeatsFresh(boolean b) {
			this.seatsFresh = b;
		}

		public int getSeatNo() {
			return this.seatNo;
		}

		public void setSeatRefresh(boolean b) {
			this.seatRefresh = b;
		}

		public int getUserId() {
			return userId;
		}

		/**
		 * Turning fresh data on also marks seats fresh, so the seats are redrawn together with the
		 * new round.
		 */
		public void setGameDataFresh(boolean b) {
			if (b == true) {
				seatsFresh = true;
			}
			this.gameDataFresh = b;
		}

		public WagerMsg getMyWager() {
			return myWager;
		}

		public WagerMsg getServerWager() {
			return serverWager;
		}

		public boolean isSeatsFresh() {
			return seatsFresh;
		}

		public boolean isSeatRefresh() {
			return seatRefresh;
		}

		public FGFGameData getGameData() {
			return gameData;
		}

		public FGFSettledData getSettledData() {
			return settledData;
		}

		public int getGameId() {
			return gameId;
		}

		public boolean isGameDataFresh() {
			return gameDataFresh;
		}

		public long getMyCoins() {
			return myCoins;
		}
	}

	/**
	 * Pre-built flights for one destination seat. basketAnims[b] holds 20 flights from the seat
	 * into basket b. dealerAnims[b] holds flights out of basket b to this seat, in blocks of 20
	 * per source pile (block s = coins of pile s).
	 */
	private class FlyPlan {
		List<List<AnimatorSet>> basketAnims;
		List<List<AnimatorSet>> dealerAnims;

		public FlyPlan(List<List<AnimatorSet>> basket,
				List<List<AnimatorSet>> dealer) {
			basketAnims = basket;
			dealerAnims = dealer;
		}

		public List<List<AnimatorSet>> getDealerAnims() {
			return dealerAnims;
		}

		public List<List<AnimatorSet>> getBasketAnims() {
			return basketAnims;
		}
	}

	/**
	 * Pixel coordinate pair; both constructors truncate to int, so fractional layout positions
	 * lose their fraction.
	 */
	private class ScreenPoint {
		private int xPos;
		private int yPos;

		public ScreenPoint(float xPos, float yPos) {
			this.xPos = (int) xPos;
			this.yPos = (int) yPos;
		}

		public ScreenPoint(long xPos, long yPos) {
			this.xPos = (int) xPos;
			this.yPos = (int) yPos;
		}

		public int getX2() {
			return this.xPos;
		}

		public int getY2() {
			return this.yPos;
		}
	}

	/**
	 * Turns a bet amount into the coinCount level that buildFlyAnimators expects: below 100000 → 0
	 * (1 chip), from 100000 → 1 (8 chips), from 1000000 → 2 (12 chips), from 100000000 → 3 (16
	 * chips). Example: 500000 → level 1. A null amount would throw on unboxing, so callers check
	 * for null first.
	 */
	private int coinLevel(Long betPos) {
		int level = 0;
		if (betPos >= 100000000) {
			level = 3;
		} else if (betPos >= 1000000) {
			level = 2;
		} else if (betPos >= 100000) {
			level = 1;
		}
		return level;
	}

	/**
	 * Drain loop for all queues, run on the UI thread: each pass polls one animator from every
	 * queue and starts it, and for queues 0, 7, 9 and 10 a second one, so those drain twice as
	 * fast. It reposts itself every 50 ms until all queues are empty, then clears isRunning and
	 * redraws the basket piles from the basketCount fields.
	 */
	private Runnable flyRunnable = new Runnable() {

		@Override
		public void run() {
			if (LogHelper.logEnabled) {
				Log.d(logTag, "runnable:run");
			}
			try {
				// Polling before the empty test removes nothing for good, because every non-null
				// result below is started in the same pass.
				AnimatorSet set = flyQueue0.poll();
				AnimatorSet set1 = flyQueue1.poll();
				AnimatorSet set2 = flyQueue2.poll();
				AnimatorSet set3 = flyQueue3.poll();
				AnimatorSet set4 = flyQueue4.poll();
				AnimatorSet set5 = flyQueue5.poll();
				AnimatorSet set6 = flyQueue6.poll();
				AnimatorSet set7 = flyQueue7.poll();
				AnimatorSet set8 = basketFlyQueue.poll();
				AnimatorSet set9 = flyQueue9.poll();
				AnimatorSet set10 = flyQueue10.poll();
				// All queues empty: stop rescheduling, so the next startFly or queueBasketFly
				// posts a fresh loop.
				if (set == null && set1 == null && set2 == null && set3 == null
						&& set4 == null && set5 == null && set6 == null
						&& set7 == null && set8 == null && set9 == null
						&& set10 == null) {
					// Pile images are refreshed only here, once every flight has started, so chips
					// land before the basket image grows.
					isRunning = false;
					setCoinImage(basketViews.get(0), basketCount0);
					setCoinImage(basketViews.get(1), basketCount1);
					setCoinImage(basketViews.get(2), basketCount2);
					setCoinImage(basketViews.get(3), basketCount3);
					if (LogHelper.logEnabled) {
						Log.d(logTag, "isRunning=false");
					}
				} else {
					if (set != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "set:" + set.toString());
						}
						isRunning = true;
						set.start();
						// Queue 0 gets a second start per pass.
						set = flyQueue0.poll();
						if (set != null) {
							if (LogHelper.logEnabled) {
								Log.d(logTag, "setTemp:" + set.toString());
							}
							isRunning = true;
							set.start();

						}
					}
					if (set1 != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "set1:" + set1.toString());
						}
						isRunning = true;
						set1.start();

					}
					if (set2 != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "set2:" + set2.toString());
						}
						isRunning = true;
						set2.start();

					}
					if (set3 != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "set3:" + set3.toString());
						}
						isRunning = true;
						set3.start();

					}
					if (set4 != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "set4:" + set4.toString());
						}
						isRunning = true;
						set4.start();

					}
					if (set5 != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "set5:" + set5.toString());
						}
						isRunning = true;
						set5.start();
					}
					if (set6 != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "set6:" + set6.toString());
						}
						isRunning = true;
						set6.start();
					}
					if (set7 != null) {
						if (LogHelper.logEnabled) {

							Log.d(logTag, "set7:" + set7.toString());
						}
						isRunning = true;
						set7.start();
						set7 = flyQueue7.poll();
						if (set7 != null) {
							if (LogHelper.logEnabled) {
								Log.d(logTag, "settemp7:" + set7.toString());
							}
							isRunning = true;
							set7.start();

						}
					}
					if (set8 != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "pokeSet:" + set8.toString());
						}
						// The deck image is shown before a deal flight because queueBasketFly
						// hides it once the deal cycle ends.
						pokeImage.setVisibility(View.VISIBLE);
						isRunning = true;
						set8.start();
					}
					if (set9 != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "mySet:" + set9.toString());
						}
						isRunning = true;
						set9.start();
						set9 = flyQueue9.poll();
						if (set9 != null) {
							if (LogHelper.logEnabled) {
								Log.d(logTag, "mySetTemp:" + set9.toString());
							}
							isRunning = true;
							set9.start();

						}
					}
					if (set10 != null) {
						if (LogHelper.logEnabled) {
							Log.d(logTag, "mySet2:" + set10.toString());
						}
						isRunning = true;
						set10.start();
						set10 = flyQueue10.poll();
						if (set10 != null) {
							if (LogHelper.logEnabled) {
								Log.d(logTag, "mySetTemp2:" + set10.toString());
							}
							isRunning = true;
							set10.start();

						}
					}

					// 50 ms spacing between passes staggers the chips so they fly in as a stream
					// rather than all at once.
					uiHandler.postDelayed(flyRunnable, 50);
					if (LogHelper.logEnabled) {
						Log.d(logTag, "handler.postDelayed(runnable,PLAYTIME)");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (LogHelper.logEnabled) {
					Log.d(logTag, "runnable:Exception");
				}
				// On any failure the loop stops and isRunning is cleared, so a later startFly can
				// post it again.
				isRunning = false;
			}
		}
	};

	/**
	 * One step of the card-deal cycle. It queues the deal flight for hand seatNo at index
	 * cardsDealt*5 + hand; that flight's end listener shows the card and calls this for the next
	 * hand (4 wraps to 0). Trace: hands 0..4 get cards 1, then 2, then 3; when hand 4 reaches
	 * three cards, the call for hand 0 takes the reset branch. That makes 15 flights, using
	 * flyAnimators indexes 0..14.
	 */
	private void queueBasketFly(int seatNo) {
		if (!finished) {
			// Stop condition: hand 4 has its third card (or a count overran). Counters reset for
			// the next round and the deck image is hidden.
			if (basketShown0 > 3 || basketShown1 > 3 || basketShown2 > 3
					|| basketShown3 > 3 || basketShown4 >= 3) {

				basketShown0 = 0;
				basketShown1 = 0;
				basketShown2 = 0;
				basketShown3 = 0;
				basketShown4 = 0;
				pokeImage.setVisibility(View.GONE);

			} else {
				// The index picks the animator for this hand and this round of dealing.
				if (seatNo == 0) {
					basketFlyQueue
							.add(flyAnimators.get(basketShown0 * 5 + seatNo));
				} else if (seatNo == 1) {
					basketFlyQueue
							.add(flyAnimators.get(basketShown1 * 5 + seatNo));
				} else if (seatNo == 2) {
					basketFlyQueue
							.add(flyAnimators.get(basketShown2 * 5 + seatNo));
				} else if (seatNo == 3) {
					basketFlyQueue
							.add(flyAnimators.get(basketShown3 * 5 + seatNo));
				} else if (seatNo == 4) {
					basketFlyQueue
							.add(flyAnimators.get(basketShown4 * 5 + seatNo));
				}
				// Post the drain loop only when none is running, so there is never a second loop.
				if (!this.isRunning) {
					uiHandler.post(flyRunnable);
				}
			}
		}
	}

	/**
	 * True while flyRunnable keeps rescheduling itself.
	 */
	private boolean isRunning = false;

	/**
	 * Queues chip flights for one seat. seatNo 0..7 uses seatFlyPlans, 8 and 9 use bankerFlyPlans.
	 * betPos is the basket. type 0 flies chips into the basket, type 1 flies them out. coinCount
	 * is a level 0..4 (see buildFlyAnimators). Failures while slicing the plans are logged and
	 * dropped, so a bad call only loses its animation.
	 */
	private void startFly(int seatNo, int betPos, int type, int coinCount) {
		if (LogHelper.logEnabled) {
			Log.d(logTag, "startFly:" + seatNo + "," + betPos + "," + type
					+ "," + coinCount);
		}
		try {
			// Each seat has its own queue so that seats animate in parallel within a drain pass.
			if (seatNo == 0) {
				flyQueue0.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			if (seatNo == 1) {
				flyQueue1.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			if (seatNo == 2) {
				flyQueue2.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			if (seatNo == 3) {
				flyQueue3.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			if (seatNo == 4) {
				flyQueue4.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			if (seatNo == 5) {
				flyQueue5.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			if (seatNo == 6) {
				flyQueue6.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			if (seatNo == 7) {
				flyQueue7.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			// Seats 8 and 9 map to flyQueue9 and flyQueue10.
			if (seatNo == 8) {
				flyQueue9.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			if (seatNo == 9) {
				flyQueue10.addAll(buildFlyAnimators(seatNo, betPos, type,
						coinCount));
			}
			if (LogHelper.logEnabled) {
				Log.d(logTag, "startflyisRunning:" + isRunning);
			}
			// Start draining if idle; otherwise the running loop picks up the new entries.
			if (!this.isRunning) {
				uiHandler.post(flyRunnable);
				if (LogHelper.logEnabled) {
					Log.d(logTag, "startflyhandler.post(runnable)");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (LogHelper.logEnabled) {
				Log.d(logTag, "startflyhandler.post(runnable)Exception");
			}
		}
	}

	/**
	 * Writes only positive amounts, so zero or null leaves the seat's previous label on screen.
	 */
	private void setUserCoinText(int seat, Long coins) {
		if (coins != null && coins > 0) {
			setCoinText(coins, userCoins.get(seat));
		}
	}

	/**
	 * Picks a pile image from the chip count: 0 clears it, 1–6 → twocoin, 7–19 → sixcoin, 20–39 →
	 * lesscoin, 40 and above → morecoin, negatives → twocoin. Example: 20 chips after one level-4
	 * bet → lesscoin.
	 */
	private void setCoinImage(ImageView image, int i) {
		if (i > 39) {
			image.setImageResource(R.drawable.morecoin);
		} else if (i > 19 && i < 40) {
			image.setImageResource(R.drawable.lesscoin);
		} else if (i > 6 && 20 > i) {
			image.setImageResource(R.drawable.sixcoin);
		} else if (i <= 6 && 3 < i) {
			image.setImageResource(R.drawable.twocoin);
		} else if (i <= 3 && i > 0) {
			image.setImageResource(R.drawable.twocoin);
		} else if (i == 0) {
			image.setImageDrawable(null);
		} else {
			image.setImageResource(R.drawable.twocoin);

		}
	}

	/**
	 * Card-deal flight: moves the image from the deck point to a hand position in 300 ms, speeding
	 * up.
	 */
	private AnimatorSet createFlyAnimator(ImageView image,
			ScreenPoint basketPos, ScreenPoint seatPos) {
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(image, "x",
				basketPos.getX2(), seatPos.getX2());
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(image, "y",
				basketPos.getY2(), seatPos.getY2());

		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim1, anim2);
		// Duration is set on the set, so both axis animations share it.
		set.setDuration(300);
		set.setInterpolator(new AccelerateInterpolator());
		return set;
	}

	/**
	 * Chip flight between two points. imageType 0 (into a basket) uses the decelerator field for
	 * both axes, an alpha held at 1, and a random 300–500 ms duration. imageType 1 (out of a
	 * basket) uses the accelerator field, a random 450–650 ms move, and a fade from 1 to 0 over
	 * 950 ms shaped by alphaOutFade. Any other type returns an empty set.
	 */
	private AnimatorSet createStyledFlyAnimator(ImageView image,
			ScreenPoint pos1, ScreenPoint pos2, int imageType) {
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(image, "x", pos1.getX2(),
				pos2.getX2());
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(image, "y", pos1.getY2(),
				pos2.getY2());
		anim1.setRepeatCount(0);
		anim2.setRepeatCount(0);
		AnimatorSet set = new AnimatorSet();
		// The random length keeps chips that start together from arriving at the same moment.
		if (imageType == 0) {
			anim1.setInterpolator(decelerator);
			anim2.setInterpolator(decelerator);
			ObjectAnimator anim3 = ObjectAnimator.ofFloat(image, "alpha", 1, 1);
			anim3.setInterpolator(alphaInFade);
			set.setDuration((long) (300 + Math.random() * 200));
			set.playTogether(anim2, anim1, anim3);
		} else if (imageType == 1) {
			anim1.setInterpolator(accelerator);
			anim2.setInterpolator(accelerator);
			ObjectAnimator anim3 = ObjectAnimator.ofFloat(image, "alpha", 1, 0);
			anim3.setInterpolator(alphaOutFade);
			long time = (long) (450 + Math.random() * 200);
			anim1.setDuration(time);
			anim2.setDuration(time);
			anim3.setDuration(950);
			set.playTogether(anim2, anim1, anim3);
		}
		return set;
	}

	/**
	 * Picks the pre-built flights for one startFly call and updates the chip tallies. coinCount
	 * maps to a chip count: 0 → 1, 1 → 8, 2 → 12, 3 → 16, 4 → 20, anything else → 1. The lists
	 * returned are subList views of the plan lists, so the same AnimatorSet objects are reused
	 * round after round.
	 */
	private List<AnimatorSet> buildFlyAnimators(int seatNo, int betPos,
			int type, int coinCount) {
		int count;
		// 20 is the largest count because each seat has exactly 20 coin slots per basket.
		switch (coinCount) {
		case 0:
			count = 1;
			break;
		case 1:
			count = 8;
			break;
		case 2:
			count = 12;
			break;
		case 3:
			count = 16;
			break;
		case 4:
			count = 20;
			break;
		default:
			count = 1;
			break;
		}
		List<AnimatorSet> anims;
		// Seats 0..7: flights come from seatFlyPlans.
		if (seatNo != 8 && seatNo != 9) {
			// Into a basket: a single chip takes slot tally % 20 so consecutive single bets use
			// different coin images. Example: seat 3 with 21 chips in basket 1 uses slot 1. A
			// multi-chip bet takes slots 0..count-1.
			if (type == 0) {
				if (count == 1) {
					int nextPos = chipCounts.get(betPos).get(seatNo) % 20;
					anims = seatFlyPlans.get(seatNo).getBasketAnims()
							.get(betPos).subList(nextPos, nextPos + count);
				} else {
					anims = seatFlyPlans.get(seatNo).getBasketAnims()
							.get(betPos).subList(0, count);
				}
			} else {
				// Out of a basket: collects a return run from each of the eight seat piles. Each
				// pile gives up to min(tally, 20) flights, or count flights when count ≤ 2 (only
				// count 1 in practice), or 3 flights when the pile is empty. Example: level 4,
				// only seat 5 holding 8 chips → 8 + 7×3 = 29 flights.
				anims = new ArrayList<AnimatorSet>();
				for (int i = 0; i < 8; i++) {
					// The cap at 20 keeps the slice inside the 20-entry block for that pile.
					int max = chipCounts.get(betPos).get(i);
					if (max > 20) {
						max = 20;
					}
					List<AnimatorSet> temp = new ArrayList<AnimatorSet>();
					if (max > 0) {
						int index = i * 20;
						int to = index + max;
						if (count <= 2) {
							temp = seatFlyPlans.get(seatNo).getDealerAnims()
									.get(betPos).subList(index, index + count);
						} else {
							temp = seatFlyPlans.get(seatNo).getDealerAnims()
									.get(betPos).subList(index, to);
						}
					} else {
						// An empty pile still returns three coins, so there is something to see
						// flying out.
						int index = i * 20;
						temp = seatFlyPlans.get(seatNo).getDealerAnims()
								.get(betPos).subList(index, index + 3);
					}
					if (temp != null) {
						anims.addAll(temp);
					}
				}
			}
			// Any change that lets anims end up null fails here, and startFly catches it.
			if (anims == null) {
				throw new NullPointerException();
			}
			// Only inbound flights to the four baskets grow the tallies and the pile counts that
			// flyRunnable later draws.
			if (betPos < 4 && type == 0) {
				int size = anims.size();
				if (seatNo != 8 && seatNo != 9) {
					int diff = chipCounts.get(betPos).get(seatNo) + size;
					chipCounts.get(betPos).set(seatNo, diff);
				} else {
					int diff = bankerChipCounts.get(betPos) + size;
					bankerChipCounts.set(betPos, diff);
				}
				if (betPos == 0) {
					basketCount0 += size;
				} else if (betPos == 1) {
					basketCount1 += size;
				} else if (betPos == 2) {
					basketCount2 += size;
				} else if (betPos == 3) {
					basketCount3 += size;
				}
			}
		} else {
			// Seats 8 and 9: inbound chips come from bankerFlyPlans[7] and use the per-basket
			// bankerChipCounts tally in the same way.
			if (type == 0) {
				if (count == 1) {
					int nextPos = bankerChipCounts.get(betPos) % 20;
					anims = bankerFlyPlans.get(7).getBasketAnims().get(betPos)
							.subList(nextPos, nextPos + count);
				} else {
					anims = bankerFlyPlans.get(7).getBasketAnims().get(betPos)
							.subList(0, count);
				}
			} else {
				// Outbound for seat 8 uses bankerFlyPlans[7] and for seat 9 bankerFlyPlans[0].
				// Each of the eight passes appends the leading entries of that plan: count of them
				// when count ≤ 2, otherwise the capped tally. An empty tally adds nothing.
				anims = new ArrayList<AnimatorSet>();
				for (int i = 0; i < 8; i++) {
					int max = bankerChipCounts.get(betPos);
					if (max > 20) {
						max = 20;
					}
					List<AnimatorSet> temp = null;
					if (max > 0) {
						if (count <= 2) {
							if (seatNo == 8) {
								temp = bankerFlyPlans.get(7).getDealerAnims()
										.get(betPos).subList(0, count);
							} else if (seatNo == 9) {
								temp = bankerFlyPlans.get(0).getDealerAnims()
										.get(betPos).subList(0, count);
							}
						} else if (seatNo == 8) {
							temp = bankerFlyPlans.get(7).getDealerAnims()
									.get(betPos).subList(0, max);
						} else if (seatNo == 9) {
							temp = bankerFlyPlans.get(0).getDealerAnims()
									.get(betPos).subList(0, max);
						}
					}
					if (temp != null) {
						anims.addAll(temp);
					}
				}
			}
			if (anims == null) {
				throw new NullPointerException();
			}
			// In this branch the tally is advanced, but basketCount is not.
			if (betPos < 4 && type == 0) {
				int size = anims.size();
				if (seatNo != 8 && seatNo != 9) {
					int diff = size + chipCounts.get(betPos).get(seatNo);
					chipCounts.get(betPos).set(seatNo, diff);
				} else {
					int diff = bankerChipCounts.get(betPos) + size;
					bankerChipCounts.set(betPos, diff);
				}
			}
		}
		return anims;
	}

	/**
	 * Shows the outcome of one hand. When valid, the type label is shown, and a win also shows the
	 * win marker. Types 1–6 pick the win or lose drawable; other types hide the label. When not
	 * valid, both views become INVISIBLE, keeping their layout space.
	 */
	private void setCardResult(ImageView resultImage, ImageView nickImage,
			int isWin, int cardType, boolean isValid) {

		if (isValid) {
			nickImage.setVisibility(View.VISIBLE);
			if (isWin == 1) {
				resultImage.setImageDrawable(winDrawable);
				resultImage.setVisibility(View.VISIBLE);
				if (cardType == 1) {
					nickImage.setImageDrawable(winCardType1);
				} else if (cardType == 2) {
					nickImage.setImageDrawable(winCardType2);
				} else if (cardType == 3) {
					nickImage.setImageDrawable(winCardType3);
				} else if (cardType == 4) {
					nickImage.setImageDrawable(winCardType4);
				} else if (cardType == 5) {
					nickImage.setImageDrawable(winCardType5);
				} else if (cardType == 6) {
					nickImage.setImageDrawable(winCardType6);
				} else {
					nickImage.setVisibility(View.GONE);
				}
			} else {
				// On a loss only the label changes; the marker keeps its current visibility.
				if (cardType == 1) {
					nickImage.setImageDrawable(loseCardType1);
				} else if (cardType == 2) {
					nickImage.setImageDrawable(loseCardType2);
				} else if (cardType == 3) {
					nickImage.setImageDrawable(loseCardType3);
				} else if (cardType == 4) {
					nickImage.setImageDrawable(loseCardType4);
				} else if (cardType == 5) {
					nickImage.setImageDrawable(loseCardType5);
				} else if (cardType == 6) {
					nickImage.setImageDrawable(loseCardType6);
				} else {
					nickImage.setVisibility(View.GONE);
				}
			}
		} else {
			// INVISIBLE rather than GONE, so the hand layout does not shift between rounds.
			resultImage.setVisibility(View.INVISIBLE);
			nickImage.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Used for the dealer hand: the isWin argument carries the hand type 1–6 and picks the
	 * matching win-type drawable. Any other value, or an invalid result, hides the view.
	 */
	public void setBasketImage(ImageView resultImage, int isWin,
			boolean isValid) {

		if (isValid) {
			resultImage.setVisibility(View.VISIBLE);
			if (isWin == 1) {
				resultImage.setImageDrawable(winCardType1);
			} else if (isWin == 2) {
				resultImage.setImageDrawable(winCardType2);
			} else if (isWin == 3) {
				resultImage.setImageDrawable(winCardType3);
			} else if (isWin == 4) {
				resultImage.setImageDrawable(winCardType4);
			} else if (isWin == 5) {
				resultImage.setImageDrawable(winCardType5);
			} else if (isWin == 6) {
				resultImage.setImageDrawable(winCardType6);
			} else {
				resultImage.setVisibility(View.GONE);
			}
		} else {
			resultImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: local 1,000,500 and server 1,000,000 give an offset of 500, so a later local
	 * reading of 1,003,500 stands for server time 1,003,000.
	 */
	private void recordServerTime(FGFGameData gameData) {
		this.serverTimeOffset = System.currentTimeMillis()
				- gameData.getServerCurrTime();
	}

	/**
	 * Called every 500 ms. It classifies server time against the round timestamps: 1 = betting
	 * (start to overBet), 2 = upload window (to overUploadWager), 3 = first 500 ms after that, 4 =
	 * until sleep, 5 = sleeping until gameEnd, 0 = first 500 ms after gameEnd. It then updates the
	 * status text, the progress bar and the views for that phase. signal is
	 * gameState.isGameDataFresh(), true on the first tick after new data.
	 */
	private void updateGameStatus(FGFGameData gameData, boolean signal) {

		if (gameData != null) {
			// Server time now, from the stored offset.
			long localTime = (System.currentTimeMillis() - serverTimeOffset);
			// All bounds are strict, so a time equal to a boundary, or before gameStartTime, falls
			// into the last branch.
			if (localTime < gameData.getOverBetTime()
					&& localTime > gameData.getGameStartTime()) {
				gameData.setGameStatus(1);
			} else if (localTime > gameData.getOverBetTime()
					&& localTime < gameData.getOverUploadWagerTime()) {
				gameData.setGameStatus(2);
			} else if (localTime > gameData.getOverUploadWagerTime()
					&& localTime < gameData.getOverUploadWagerTime() + 500) {
				gameData.setGameStatus(3);
			} else if (localTime > gameData.getOverUploadWagerTime() + 500
					&& localTime < gameData.getStartSleepTime()) {
				gameData.setGameStatus(4);
			} else if (localTime > (gameData.getStartSleepTime())
					&& localTime < gameData.getGameEndTime()) {
				gameData.setGameStatus(5);
			} else if (localTime > (gameData.getGameEndTime())
					&& localTime < gameData.getGameEndTime() + 500) {
				// Round just ended: ask for the next round's data once (bankerChanging blocks
				// repeats), and re-arm the opening flight.
				gameData.setGameStatus(0);
				if (gameState != null) {
					if (!gameState.isBankerChanging()) {
						gameState.requestGameData(gameCallback);
						if (!serverActive || !gameDataLoaded) {
							showLoading();
						}
					}
				}
				// Re-armed here so the next betting phase plays its opening deal.
				openingFlyPending = true;
			} else {
				// Outside every window means the stored data is stale: show loading and refetch.
				gameDataLoaded = false;
				showLoading();
				gameData.setGameStatus(0);
				if (!gameState.isBankerChanging()) {
					gameState.requestGameData(gameCallback);
					openingFlyPending = true;
				}
			}
			// Durations: duration1 is the betting length in seconds, duration2 the upload window
			// in ms, duration3 the overBet-to-sleep span in seconds, duration5 the rest length in
			// ms.
			Integer status = gameData.getGameStatus();
			Long duration1 = (gameData.getOverBetTime() - gameData
					.getGameStartTime()) / 1000;
			Long duration2 = (gameData.getOverUploadWagerTime() - gameData
					.getOverBetTime());
			Long duration3 = (gameData.getStartSleepTime() - gameData
					.getOverBetTime()) / 1000;
			Long duration5 = (gameData.getGameEndTime() - gameData
					.getStartSleepTime());
			// The phase written above selects what this tick draws.
			switch (status) {
			case 1:// 下注时间
			{
				// Whole seconds left to bet.
				long t = (gameData.getOverBetTime() - localTime) / 1000;
				// Once more than six seconds of betting have passed, card backs are forced
				// visible.
				if (t < duration1 - 6) {
					showCardBacks(true);
				} else if (t < duration1 - 1 && t >= duration1 - 2
						&& openingFlyPending) {
					// Fires once, on the tick where elapsed betting time is between one and two
					// whole seconds. Example: duration1 = 20 matches only t = 18. It starts the
					// deal cycle and a level-4 chip flight from seat 7 into each basket.
					openingFlyPending = false;
					queueBasketFly(0);
					startFly(7, 0, 0, 4);
					startFly(7, 1, 0, 4);
					startFly(7, 2, 0, 4);
					startFly(7, 3, 0, 4);
				}
				// Status text with the seconds left to bet.
				statusText.setText("下注中:" + t + "秒");
				// The bar shows total − elapsed, so it shrinks as time runs out; parseInt turns
				// the Long into an int, and a failure only skips the bar update.
				try {
					setProgress(true, (int) (long) (duration1 - t),
							Integer.parseInt(duration1 + ""));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// First tick with new data: draw the banker and clear my per-basket labels, then
				// mark the data as seen; later ticks redraw seats only when they changed.
				if (signal) {
					showBanker(gameData);
					clearMyWagers();
					gameState.setGameDataFresh(false);
				} else if (gameState.isSeatsFresh()) {
					refreshSeats(gameData.getSeats());
					gameState.setSeatsFresh(false);
				}
				// Keeps the basket totals in step with the latest request-0 wager.
				if (gameState.isSeatRefresh()) {
					showMyWagers(gameState.getMyWager());
				}
				hidePrompt();
			}
				break;
			case 2:
			case 3:
			{
				// ms since betting closed.
				long t = (localTime - gameData.getOverBetTime());
				statusText.setText("结算中:" + (duration3 - t / 1000) + "秒");
				try {
					setProgress(true, (int) (long) (t / 1000),
							Integer.parseInt(duration3 + ""));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// On the tick inside the first 500 ms after betting closes (the thread ticks every
				// 500 ms), my last confirmed wager is resent.
				if (t >= 0 && t < 500) {
					if (gameState.getServerWager() != null) {
						gameState.requestWager(gameState.getGameId(),
								gameState.getServerWager(), gameCallback);
					}
				}
				if (signal) {
					showCardBacks(true);
					showBanker(gameData);
					gameState.setGameDataFresh(false);
				} else if (gameState.isSeatsFresh()) {
					refreshSeats(gameData.getSeats());
					gameState.setSeatsFresh(false);
				}
				if (gameState.isSeatRefresh()) {
					showMyWagers(gameState.getMyWager());
				}
				hidePrompt();
			}

				break;
			case 4:
			{
				// ms since betting closed, same base as phases 2–3, so the countdown continues
				// across phases.
				long t = (localTime - (gameData.getOverBetTime()));
				try {
					statusText.setText("结算中:" + (duration3 - (long) t / 1000)
							+ "秒");
					setProgress(true, (int) (long) (t / 1000),
							Integer.parseInt(duration3 + ""));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// On the tick 500–1000 ms into phase 4, request the seat/result data and zero the
				// basket total labels.
				if (t > (duration2) + 500 && t <= (duration2) + 1000) {
					requestGameState();
					showMyWagers(new WagerMsg());
				}
				// A fresh-data tick here also reveals every hand, because the cards are already
				// known.
				if (signal) {
					showCardBacks(true);
					showBanker(gameData);
					showCardsAll(gameData.getCards());
					gameState.setGameDataFresh(false);
				} else if (gameState.isSeatsFresh()) {
					refreshSeats(gameData.getSeats());
					gameState.setSeatsFresh(false);
				}
				hidePrompt();
			}

				break;
			case 5:// 休息中
			{
				// ms since the rest period began.
				long t = (localTime - (gameData.getStartSleepTime()));
				statusText.setText("休息中:" + (duration5 / 1000 - (long) t / 1000)
						+ "秒");
				try {
					setProgress(true, (int) (long) (t / 1000),
							Integer.parseInt(duration5 / 1000 + ""));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Early in the rest period: return chips, clear results, hide the cards and forget
				// the confirmed wager.
				if (t > 500 && t <= 1000) {
					resetRound();
					resetResultViews();
					showCardBacks(false);
					gameState.setServerWager(null);
				} else if (t > (duration5 - 500) && t <= (duration5)) {
					// Reached in the last 500 ms of the rest period: tallies, results and
					// banker-request flags reset for the next round.
					resetBetCounts();
					resetResultViews();
					gameState.setWaitingToBank(false);
					gameState.setBankerRequested(false);
				}
				if (signal) {
					showBanker(gameData);
					gameState.setGameDataFresh(false);
				} else if (gameState.isSeatsFresh()) {
					refreshSeats(gameData.getSeats());
					gameState.setSeatsFresh(false);
				}
				hidePrompt();
			}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * A won hand sends a level-4 inbound flight from seat 0 into basket i; a lost hand sends the
	 * basket's chips out to seat 0.
	 */
	private void flyCardResult(FGFSettledData.ThreeCard result, int i) {
		if (result.getWin() == 1) {
			startFly(0, i, 0, 4);
		} else {
			startFly(0, i, 1, 4);
		}
	}

	/**
	 * Animates only the new amounts from diffWager, as seat-7 chips sized by coinLevel.
	 */
	private void flyMyWagers(WagerMsg msg) {
		if (msg != null) {
			if (msg.getWager1() != null) {
				startFly(7, 0, 0, coinLevel(msg.getWager1()));
			}
			if (msg.getWager2() != null) {
				startFly(7, 1, 0, coinLevel(msg.getWager2()));
			}
			if (msg.getWager3() != null) {
				startFly(7, 2, 0, coinLevel(msg.getWager3()));
			}
			if (msg.getWager4() != null) {
				startFly(7, 3, 0, coinLevel(msg.getWager4()));
			}
		}
	}

	/**
	 * Formats a coin amount in units of 10,000 (万) with one decimal, or 100,000,000 (亿) with two.
	 * Example: 56,000 → "5.6万"; 123,456,789 → 12345.68万 ≥ 10000 → "1.23亿". Null or negative
	 * amounts leave the label unchanged.
	 */
	private void setCoinText(Long coins, TextView label) {
		if (coins != null && coins >= 0 && label != null) {
			try {
				// Floating division keeps the decimals that the formats print.
				double w = coins / 10000.0;
				if (w >= 10000) {
					label.setText(String.format("%.2f", w / 10000) + "亿");
				} else {
					label.setText(String.format("%.1f", w) + "万");
				}

			} catch (Exception ex) {
				if (LogHelper.logEnabled) {
					Log.d(logTag, Log.getStackTraceString(ex));
					ex.printStackTrace();
				}
				label.setText("0万");
			}

		}
	}

	/**
	 * Same ranges as setCoinText but with integer division, so values truncate. Example: 56,000 →
	 * "5万"; 250,000,000 → 25000万 → "2亿".
	 */
	private void setCoinTextWan(Long coins, TextView label) {
		if (coins != null && coins >= 0 && label != null) {
			try {
				long w = coins / 10000;
				if (w >= 10000) {
					label.setText(w / 10000 + "亿");
				} else {
					label.setText(w + "万");
				}

			} catch (Exception ex) {
				if (LogHelper.logEnabled) {
					Log.d(logTag, Log.getStackTraceString(ex));
					ex.printStackTrace();
				}
				label.setText("0万");
			}

		}
	}

	/**
	 * Shows the three faces of one hand. The drawable name is "poke" followed by the card code,
	 * resolved at run time with getIdentifier. It needs a list of exactly five hands and a hand
	 * index 0..4.
	 */
	private void showCardsForSeat(List<FGFSettledData.ThreeCard> cards,
			int seatPos) {
		if (cards != null && cards.size() == 5 && seatPos >= 0 && seatPos <= 4) {
			for (int i = 0; i < 3; i++) {
				int imageId = getResources().getIdentifier(
						"poke" + cards.get(seatPos).getCardCodes()[i],
						"drawable", getPackageName());
				// Hand j occupies card slots j*3 to j*3+2.
				cardImages.get((seatPos * 3) + i).setImageResource(imageId);
				cardImages.get((seatPos * 3) + i).setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateSeats(List<FGFSeat> seats, boolean signal) {
		if (seats != null) {
			if (signal) {
				gameState.getGameData().setSeats(seats);
				refreshSeats(seats);
			}
			FGFSeat seat;

			int size = seats.size();
			for (int i = 0; i < size; i++) {
				seat = seats.get(i);
				if (seat != null) {
					if (seat.getUser() != null) {
						Integer userId = seat.getUser().getId();
						if (userId != null
								&& userId.equals(gameState.getUserId())) {
							// Returns at once, so the banker test below never overrides a seat
							// match.
							gameState.setSeatNo(i + 1);
							bankerButton
									.setImageResource(R.drawable.be_dealer_selecter);
							return;
						}
					}
				}
			}
			// The banker's boxed id is compared with equals against my autoboxed int id.
			if (gameState.getGameData().getBanker() != null
					&& gameState.getGameData().getBanker().getId()
							.equals(gameState.getUserId())) {
				gameState.setSeatNo(0);
				bankerButton
						.setImageResource(R.drawable.leave_dealer_selecter);
			} else {
				gameState.setSeatNo(7);
				bankerButton.setImageResource(R.drawable.be_dealer_selecter);
			}
		}
	}

	/**
	 * The bar's maximum is the phase length and its value is the time remaining (total −
	 * progress).
	 */
	private void setProgress(boolean visibility, int progress, int total) {
		if (visibility) {
			statusProgressBar.setVisibility(View.VISIBLE);
			statusProgressBar.setMax(total);
			// Example: total 20, progress 5 → bar at 15 of 20.
			statusProgressBar.setProgress(total - progress);
		} else {
			statusProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a card back in the next empty slot of hand basket (slot basket*3 + cards dealt) and
	 * then advances that hand's count. Called when a deal flight ends.
	 */
	private void showBasketCoin(int basket) {
		if (!finished) {
			int temp = 0;
			if (basket == 0) {
				temp = basketShown0;
			} else if (basket == 1) {
				temp = basketShown1;
			} else if (basket == 2) {
				temp = basketShown2;
			} else if (basket == 3) {
				temp = basketShown3;
			} else if (basket == 4) {
				temp = basketShown4;
			}
			// The bound check keeps the slot index away from negative values.
			if (temp < 5 && temp > -1) {
				if (cardImages != null) {
					cardImages.get(basket * 3 + temp).setImageDrawable(
							cardBackDrawable);
					cardImages.get(temp + basket * 3)
							.setVisibility(View.VISIBLE);
				}
			}
			if (basket == 0) {
				basketShown0++;
			} else if (basket == 1) {
				basketShown1++;
			} else if (basket == 2) {
				basketShown2++;
			} else if (basket == 3) {
				basketShown3++;
			} else if (basket == 4) {
				basketShown4++;
			}
		}
	}

	private void showBanker(FGFGameData gameData) {
		UserBaseData banker = gameData.getBanker();
		if (banker != null) {
			ImageLoader.displayAvatar(this, banker.getPhoto(), banker.getSex(),
					dealerPhoto, null);
			dealerNameText.setText("" + banker.getName());
			if (gameState != null && gameState.getSeatNo() == 0) {
				setCoinText(gameData.getCurrCarryCoins(), dealerCoinText);
			} else {
				setCoinText(gameData.getFirCarryCoins(), dealerCoinText);
			}
			// On my first round as banker with the sysBanker flag equal to 1, a dialog tells me
			// how to step down.
			if (banker.getId().intValue() == gameState.getUserId()
					&& gameData.getContinusBankerCount() == 1
					&& gameData.getSysBanker() == 1) {
				messageDialog.setMessage("该局成为庄家，可以点击“我要下庄取消庄家哦！”");
				messageDialog.show();
			}

		}
		refreshSeats(gameData.getSeats());
	}

	/**
	 * For seats 1..6 with a bonus in this hand, flies chips out of basket i to that seat, sized by
	 * the bonus: above 10,000,000 → level 2 (12 chips), above 1,000,000 → level 1 (8), otherwise
	 * level 0. Example: 2,500,000 → level 1.
	 */
	private void flyBonusCoins(FGFSettledData.ThreeCard result, int i) {
		if (result != null) {
			for (int m = 1; m < 7; m++) {
				if (result.getBonus(m) != null) {
					Integer bonus = result.getBonus(m);
					if (bonus.intValue() > 10000000) {
						startFly(m, i, 1, 2);
					} else if (bonus.intValue() > 1000000) {
						startFly(m, i, 1, 1);
					} else if (bonus.intValue() > 100000) {
						startFly(m, i, 1, 0);
					} else if (bonus.intValue() > 10000) {
						startFly(m, i, 1, 0);
					} else {
						startFly(m, i, 1, 0);
					}
				}
			}
		}
	}

	/**
	 * Schedules the end-of-round chip movement for hands 1–4 (baskets 0–3). A winning basket pays
	 * bonuses after 3 s, then 1.3 s later sends the rest out to the seat-7 and seat-8 targets. A
	 * losing basket sends its chips out through seat 9 after 2.6 s.
	 */
	private void showSettledResult(FGFSettledData settledData) {
		if (isRunning) {
		}
		// The delayed runnables read the cards from gameState when they run, not from this
		// settledData.
		if (settledData.getCards() != null && settledData.getCards().size() >= 4) {
			if (settledData.getCards().get(1).getWin() == 1) {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (gameState != null && gameState.getGameData() != null
								&& gameState.getGameData().getCards() != null) {
							flyBonusCoins(gameState.getGameData()
									.getCards().get(1), 0);
							// Nested delay so the bonus chips leave before the remaining pile.
							uiHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									startFly(7, 0, 1, 4);
									startFly(8, 0, 1, 4);
								}
							}, 1300);
						}
					}
				}, 3000);
			} else {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						startFly(9, 0, 1, 4);

					}
				}, 2600);

			}
			if (settledData.getCards().get(2).getWin() == 1) {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (gameState != null && gameState.getGameData() != null
								&& gameState.getGameData().getCards() != null) {
							flyBonusCoins(gameState.getGameData()
									.getCards().get(2), 1);
							uiHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									startFly(7, 1, 1, 4);
									startFly(8, 1, 1, 4);
								}
							}, 1300);
						}
					}
				}, 3000);
			} else {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						startFly(9, 1, 1, 4);

					}
				}, 2600);

			}
			if (settledData.getCards().get(3).getWin() == 1) {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (gameState != null && gameState.getGameData() != null
								&& gameState.getGameData().getCards() != null) {
							flyBonusCoins(gameState.getGameData()
									.getCards().get(3), 2);
							uiHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									startFly(7, 2, 1, 4);
									startFly(8, 2, 1, 4);
								}
							}, 1300);
						}
					}
				}, 3000);
			} else {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						startFly(9, 2, 1, 4);

					}
				}, 2600);

			}
			if (settledData.getCards().get(4).getWin() == 1) {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (gameState != null && gameState.getGameData() != null
								&& gameState.getGameData().getCards() != null) {
							flyBonusCoins(gameState.getGameData()
									.getCards().get(4), 3);
							uiHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									startFly(7, 3, 1, 4);
									startFly(8, 3, 1, 4);
								}
							}, 1300);
						}
					}
				}, 3000);
			} else {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						startFly(9, 3, 1, 4);

					}
				}, 2600);

			}

		}
		// Counts and pile images are cleared now, before the delayed flights run, so baskets look
		// empty while the chips are still flying.
		basketCount0 = 0;
		basketCount1 = 0;
		basketCount2 = 0;
		basketCount3 = 0;
		setCoinImage(basketViews.get(0), basketCount0);
		setCoinImage(basketViews.get(1), basketCount1);
		setCoinImage(basketViews.get(2), basketCount2);
		setCoinImage(basketViews.get(3), basketCount3);
	}

	/**
	 * Writes my per-basket totals into the basket labels; a null basket shows "0万", and a null
	 * message changes nothing.
	 */
	private void showMyWagers(WagerMsg wager) {
		if (wager != null) {
			if (wager.getWager1() != null) {
				setCoinTextWan(wager.getWager1(), firstBasketText);
			} else {
				firstBasketText.setText("0万");
			}
			if (wager.getWager2() != null) {
				setCoinTextWan(wager.getWager2(), secondBasketText);
			} else {
				secondBasketText.setText("0万");
			}
			if (wager.getWager3() != null) {
				setCoinTextWan(wager.getWager3(), thirdBasketText);
			} else {
				thirdBasketText.setText("0万");
			}
			if (wager.getWager4() != null) {
				setCoinTextWan(wager.getWager4(), fourthBasketText);
			} else {
				fourthBasketText.setText("0万");
			}
		}
	}

	/**
	 * Level 0 means no chip selected (current bet 0); levels 1..5 select betLevels[level-1] and
	 * highlight the matching button after clearing every highlight.
	 */
	private void selectBetLevel(int betPos) {
		if (betPos <= 5 && betPos >= 0) {
			pourText1.setBackgroundResource(R.drawable.bets_off_bt);
			pourText2.setBackgroundResource(R.drawable.bets_off_bt);
			pourText3.setBackgroundResource(R.drawable.bets_off_bt);
			pourText4.setBackgroundResource(R.drawable.bets_off_bt);
			pourText5.setBackgroundResource(R.drawable.bets_off_bt);
			switch (betPos) {
			case 0:
				gameState.setCurrentBet(0);
				break;
			case 1:
				gameState.setCurrentBet(betLevels[0]);
				pourText1.setBackgroundResource(R.drawable.bets_on_bt);
				break;
			case 2:
				gameState.setCurrentBet(betLevels[1]);
				pourText2.setBackgroundResource(R.drawable.bets_on_bt);
				break;
			case 3:
				gameState.setCurrentBet(betLevels[2]);
				pourText3.setBackgroundResource(R.drawable.bets_on_bt);
				break;
			case 4:
				gameState.setCurrentBet(betLevels[3]);
				pourText4.setBackgroundResource(R.drawable.bets_on_bt);
				break;
			case 5:
				gameState.setCurrentBet(betLevels[4]);
				pourText5.setBackgroundResource(R.drawable.bets_on_bt);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the recharge, sound and five chip buttons. Recharge and sound work even before game
	 * data exists; chip choices need loaded data and enough coins.
	 */
	private View.OnClickListener betClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View btView) {
			// Any tap makes sure the time thread is alive.
			startTimeThread();
			if (btView == rechargeImage || btView == rechargeText) {
				Intent intent = new Intent(GameGoldFlowerActivity.this,
						ScoreRechargeActivity.class);
				intent.putExtra("recharge", String.valueOf(2));
				intent.putExtra("orderOrigin", 161);
				startActivity(intent);
				return;
			} else if (btView == soundImage) {
				// Toggling sound stops playback or replays the cached music file, then saves the
				// choice.
				if (soundOn) {
					soundOn = false;
					soundImage.setImageResource(R.drawable.goldflower_sound_off);
					musicPlayer.reset();
				} else {
					soundOn = true;
					soundImage.setImageResource(R.drawable.goldflower_sound_on);
					String url = MarryConfigHelper
							.getConfig("fgfBackgroundMusicUrl");
					File file = soundCache.getFile(url);
					if (file != null) {
						musicPlayer.playFile(file.getAbsolutePath());
					}
				}
				PreferenceCacheHelper.setGoldMusicTip(getApplication(),
						soundOn);
				return;
			}
			// Chip buttons need loaded data because the coin check and later bets read it.
			if (gameState == null || gameState.getGameData() == null) {
				return;
			}
			if (btView == pourText1) {
				// A level can be chosen only when my coins are at least its amount; otherwise the
				// recharge prompt appears. Re-tapping the current level does nothing.
				if (gameState.getMyCoins() >= betLevels[0]) {
					if (gameState.getCurrentBet() != betLevels[0]) {
						selectBetLevel(1);
						PreferenceCacheHelper.setGoldFlowerBetLevel(
								GameGoldFlowerActivity.this, betLevels[0]);
					}
				} else {
					showRechargeDialog();
				}
			} else if (btView == pourText2) {
				if (gameState.getMyCoins() >= betLevels[1]) {
					if (gameState.getCurrentBet() != betLevels[1]) {
						selectBetLevel(2);
						PreferenceCacheHelper.setGoldFlowerBetLevel(
								GameGoldFlowerActivity.this, betLevels[1]);
					}
				} else {
					showRechargeDialog();
				}
			} else if (btView == pourText3) {
				if (gameState.getMyCoins() >= betLevels[2]) {
					if (gameState.getCurrentBet() != betLevels[2]) {
						selectBetLevel(3);
						PreferenceCacheHelper.setGoldFlowerBetLevel(
								GameGoldFlowerActivity.this, betLevels[2]);
					}
				} else {
					showRechargeDialog();
				}
			} else if (btView == pourText4) {
				if (gameState.getMyCoins() >= betLevels[3]) {
					if (gameState.getCurrentBet() != betLevels[3]) {
						selectBetLevel(4);
						PreferenceCacheHelper.setGoldFlowerBetLevel(
								GameGoldFlowerActivity.this, betLevels[3]);
					}
				} else {
					showRechargeDialog();
				}
			} else if (btView == pourText5) {
				if (gameState.getMyCoins() >= betLevels[4]) {
					if (gameState.getCurrentBet() != betLevels[4]) {
						selectBetLevel(5);
						PreferenceCacheHelper.setGoldFlowerBetLevel(
								GameGoldFlowerActivity.this, betLevels[4]);
					}
				} else {
					showRechargeDialog();
				}
			}
		}
	};

	/**
	 * Re-validates the selected chip after coins change or at start. Coins below the smallest
	 * level clear the selection and save 0. Otherwise, while rechargePromptAllowed is true, it
	 * re-highlights whichever level equals currentBet (an unknown amount resets to 0); after that
	 * it falls back to the smallest level.
	 */
	private void updateBetLevel(Long coins) {
		// Example with the defaults: coins 8,000 < 10,000 → nothing selected.
		if (betLevels[0] > coins) {
			selectBetLevel(0);
			this.gameState.setCurrentBet(0);
			PreferenceCacheHelper.setGoldFlowerBetLevel(
					GameGoldFlowerActivity.this, 0L);
		} else {
			if (rechargePromptAllowed) {
				if (gameState.getCurrentBet() == 0) {
					selectBetLevel(0);

				} else if (gameState.getCurrentBet() == betLevels[0]) {
					selectBetLevel(1);
				} else if (gameState.getCurrentBet() == betLevels[1]) {
					selectBetLevel(2);
				} else if (gameState.getCurrentBet() == betLevels[2]) {
					selectBetLevel(3);
				} else if (gameState.getCurrentBet() == betLevels[3]) {
					selectBetLevel(4);
				} else if (gameState.getCurrentBet() == betLevels[4]) {
					selectBetLevel(5);
				} else {
					// A stored amount that matches no current level (for example after the server
					// changed betLevels) is dropped.
					this.gameState.setCurrentBet(0);
					selectBetLevel(0);
					PreferenceCacheHelper.setGoldFlowerBetLevel(
							GameGoldFlowerActivity.this, 0L);
				}
			} else {
				// Example: rechargePromptAllowed false, coins 15,000 → the 10,000 chip is selected
				// and saved.
				selectBetLevel(1);
				this.gameState.setCurrentBet(betLevels[0]);
				PreferenceCacheHelper.setGoldFlowerBetLevel(
						GameGoldFlowerActivity.this, betLevels[0]);
			}
		}
	}

	/**
	 * Reveals all 15 card faces at once; needs exactly five hands.
	 */
	private void showCardsAll(List<FGFSettledData.ThreeCard> cards) {
		if (cards != null && cards.size() == 5) {
			for (int j = 0; j < 5; j++) {
				for (int i = 0; i < 3; i++) {
					int imageId = getResources().getIdentifier(
							"poke" + cards.get(j).getCardCodes()[i],
							"drawable", getPackageName());
					cardImages.get(j * 3 + i).setImageResource(imageId);
					cardImages.get(j * 3 + i).setVisibility(View.VISIBLE);
				}

			}
		}

	}

	/**
	 * Routes basket taps to placeWager, empty-seat taps to trySitDown, and banker-button taps to
	 * the banker dialogs. Seat taps read the seat list directly, so game data with at least six
	 * seats must already be loaded.
	 */
	private View.OnClickListener seatClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View btView) {
			startTimeThread();
			if (btView == basketViews.get(0)) {
				placeWager(0);
			} else if (btView == basketViews.get(1)) {
				placeWager(1);
			} else if (btView == basketViews.get(2)) {
				placeWager(2);
			} else if (btView == basketViews.get(3)) {
				placeWager(3);
			} else if (btView == userLayouts.get(0)) {
				// A seat counts as empty when it has no user or the user has no id.
				if (gameState.getGameData().getSeats().get(0).getUser() == null
						|| gameState.getGameData().getSeats().get(0).getUser()
								.getId() == null) {
					trySitDown(0);
				}
			} else if (btView == userLayouts.get(1)) {

				if (gameState.getGameData().getSeats().get(1).getUser() == null
						|| gameState.getGameData().getSeats().get(1).getUser()
								.getId() == null) {
					trySitDown(1);
				}
			} else if (btView == userLayouts.get(2)) {
				if (gameState.getGameData().getSeats().get(2).getUser() == null
						|| gameState.getGameData().getSeats().get(2).getUser()
								.getId() == null) {
					trySitDown(2);
				}
			} else if (btView == userLayouts.get(3)) {
				if (gameState.getGameData().getSeats().get(3).getUser() == null
						|| gameState.getGameData().getSeats().get(3).getUser()
								.getId() == null) {
					trySitDown(3);
				}
			} else if (btView == userLayouts.get(4)) {

				if (gameState.getGameData().getSeats().get(4).getUser() == null
						|| gameState.getGameData().getSeats().get(4).getUser()
								.getId() == null) {
					trySitDown(4);
				}
			} else if (btView == userLayouts.get(5)) {
				if (gameState.getGameData().getSeats().get(5).getUser() == null
						|| gameState.getGameData().getSeats().get(5).getUser()
								.getId() == null) {
					trySitDown(5);
				}
			} else if (btView == bankerButton) {
				// As banker: after a step-down request, only a wait message is shown; otherwise
				// the step-down confirmation opens.
				if (gameState.getSeatNo() == 0) {
					if (gameState.isBankerRequested()) {// 下庄后，请等待
						messageDialog.setMessage("您已下庄成功，请等待下局下庄");
						messageDialog.show();
					} else {
						bankConfirmDialog.show();
					}
				} else {
					// Not banker: a pending banker request, sitting in a seat, or a banker still
					// under the protected round count each block the banker popup.
					if (gameState.isWaitingToBank()) {
						messageDialog.setMessage("您已抢庄成功，请等待下局开始成为庄家");
						messageDialog.show();
					} else if (gameState.getSeatNo() <= 6
							&& gameState.getSeatNo() >= 1) {
						Toast.makeText(GameGoldFlowerActivity.this,
								"您已占座，不能抢庄", Toast.LENGTH_SHORT).show();
					} else if (gameState.getGameData().getContinusBankerCount() < gameState
							.getGameData().getProtectBankerCount()) {
						// The message states the protected round count from the game data.
						messageDialog.setMessage("对方上庄未达"
								+ gameState.getGameData()
										.getProtectBankerCount() + "盘，您不能抢庄!");
						messageDialog.show();
					} else {
						// The popup is anchored on the result popup's content view and shows the
						// current banker's name, my coins and the current carry.
						bankerDialog.showWithDealerInfo(
								resultPopup.getContentView(), gameState
										.getGameData().getBanker().getName(),
								gameState.getMyCoins(), gameState.getGameData()
										.getCurrCarryCoins());
					}
				}
			}
		}
	};

	/**
	 * Validates and sends one chip of the selected size to basket betPos. The chip flight starts
	 * right away, before any server reply, and the message goes to the TCP service queue.
	 */
	private void placeWager(int betPos) {
		if (gameState.getSeatNo() >= 0) {
			if (gameState.getGameData() != null) {
				if (gameState.getSeatNo() == 0 && bankerToastCount < 4) {
					Toast.makeText(GameGoldFlowerActivity.this, "庄家不能下注",
							Toast.LENGTH_SHORT).show();
					bankerToastCount++;
				}
				// Phases 2–4 are settling and 5 is resting; only phases 1 and 0 get past these
				// checks.
				if (gameState.getGameData().getGameStatus() == 2
						|| gameState.getGameData().getGameStatus() == 3
						|| gameState.getGameData().getGameStatus() == 4) {// 游戏进入结算时间，点击下注无效
					if (busyToastCount < 4) {
						Toast.makeText(GameGoldFlowerActivity.this, "结算中不能下注",
								Toast.LENGTH_SHORT).show();
						busyToastCount++;
					}
				} else if (gameState.getGameData().getGameStatus() == 5) {
					Toast.makeText(GameGoldFlowerActivity.this, "休息中不能下注",
							Toast.LENGTH_SHORT).show();
				} else {
					// A chip level must be selected first.
					if (gameState.getCurrentBet() == 0) {
						Toast.makeText(GameGoldFlowerActivity.this, "请选择下注金额",
								Toast.LENGTH_SHORT).show();
					} else {
						// Coins must be strictly greater than the chip, so betting exactly my last
						// coins is refused.
						if (gameState.getMyCoins() > gameState.getCurrentBet()) {
							// Cap on my confirmed wager for the round. Example: wager1 6,000,000 +
							// wager3 4,000,000 = 10,000,000 → refused, with the toast shown at
							// most four times.
							if (gameState.getServerWager() != null) {
								int total = 0;
								if (gameState.getServerWager().getWager1() != null) {
									total += gameState.getServerWager()
											.getWager1().intValue();
								}
								if (gameState.getServerWager().getWager2() != null) {
									total += gameState.getServerWager()
											.getWager2().intValue();
								}
								if (gameState.getServerWager().getWager3() != null) {
									total += gameState.getServerWager()
											.getWager3().intValue();
								}
								if (gameState.getServerWager().getWager4() != null) {
									total += gameState.getServerWager()
											.getWager4().intValue();
								}
								// Reaching 10,000,000 ends the method without sending.
								if (total >= 10000000) {
									if (maxWagerToastCount < 4) {
										maxWagerToast.show();
										maxWagerToastCount++;
									}
									return;
								}
							}
							// Without a bound service nothing is sent or animated.
							if (tcpBinder != null) {
								WagerMsg msg = new WagerMsg();
								msg.setUserId(gameState.getUserId());
								msg.setGameId(gameState.getGameId());
								// Only the tapped basket's field is filled; the others stay null.
								switch (betPos) {
								case 0:
									msg.setWager1(gameState.getCurrentBet());
									break;
								case 1:
									msg.setWager2(gameState.getCurrentBet());
									break;
								case 2:
									msg.setWager3(gameState.getCurrentBet());
									break;
								case 3:
									msg.setWager4(gameState.getCurrentBet());
									break;
								default:
									break;
								}
								// Request 0 is the type placeWager sends for a bet.
								msg.setRequest(0);
								// A seated player (1..6) animates from their own seat; a standing
								// player (7) uses seat 8, i.e. the flight from my photo. The
								// banker (0) sends nothing.
								if (gameState.getSeatNo() <= 6
										&& gameState.getSeatNo() >= 1) {
									startFly(gameState.getSeatNo(), betPos, 0, 0);
									((GameGoldFlowerTcpServise) tcpBinder
											.getService()).enqueueMsg(msg);

								} else if (gameState.getSeatNo() == 7) {
									startFly(8, betPos, 0, 0);
									((GameGoldFlowerTcpServise) tcpBinder
											.getService()).enqueueMsg(msg);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds every view reference, the coin pools, empty fly plans, the queues, the handler and
	 * the dialogs, and registers the broadcast receivers. The plans and queues must exist before
	 * initPositions and startFly run, and coinDrawable must be loaded before initCoinViews creates
	 * the coin images.
	 */
	private void initViews() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		bounceRangeX = CommonUtil.dpToPx(this, 30.0F);
		bounceRangeY = CommonUtil.dpToPx(this, 40.0F);

		// Seat anchors stored in the index order that startPositions and the fly plans use.
		startPoints = new ArrayList<View>();
		View start0 = (View) findViewById(R.id.StartPoint);
		View start1 = (View) findViewById(R.id.StartPoint1);
		View start2 = (View) findViewById(R.id.StartPoint2);
		View start3 = (View) findViewById(R.id.StartPoint3);
		View start4 = (View) findViewById(R.id.StartPoint4);
		View start5 = (View) findViewById(R.id.StartPoint5);
		View start6 = (View) findViewById(R.id.StartPoint6);
		View start7 = (View) findViewById(R.id.StartPoint7);

		startPoints.add(start0);
		startPoints.add(start1);
		startPoints.add(start2);
		startPoints.add(start3);
		startPoints.add(start4);
		startPoints.add(start5);
		startPoints.add(start6);
		startPoints.add(start7);

		basketViews = new ArrayList<ImageView>();
		ImageView firstBasket = (ImageView) findViewById(R.id.firstBasket);
		ImageView secondBasket = (ImageView) findViewById(R.id.secondBasket);
		ImageView thirdBasket = (ImageView) findViewById(R.id.thirdBasket);
		ImageView fourthBasket = (ImageView) findViewById(R.id.fourthBasket);
		basketViews.add(firstBasket);
		basketViews.add(secondBasket);
		basketViews.add(thirdBasket);
		basketViews.add(fourthBasket);

		firstBasketText = (TextView) findViewById(R.id.firstBasketText);
		secondBasketText = (TextView) findViewById(R.id.secondBasketText);
		thirdBasketText = (TextView) findViewById(R.id.thirdBasketText);
		fourthBasketText = (TextView) findViewById(R.id.fourthBasketText);

		myWagerText1 = (TextView) findViewById(R.id.myWagerForBasket);
		myWagerText2 = (TextView) findViewById(R.id.myWagerForBasket2);
		myWagerText3 = (TextView) findViewById(R.id.myWagerForBasket3);
		myWagerText4 = (TextView) findViewById(R.id.myWagerForBasket4);

		// Drawables are loaded once here and shared by every view that shows them.
		coinDrawable = getResources().getDrawable(R.drawable.coin);
		cardBackDrawable = getResources().getDrawable(R.drawable.poke1);
		winDrawable = getResources().getDrawable(R.drawable.result_win);
		noBetDrawable = getResources().getDrawable(R.drawable.nobet);
		winCardType1 = getResources().getDrawable(R.drawable.pokewtype1);
		winCardType2 = getResources().getDrawable(R.drawable.pokewtype2);
		winCardType3 = getResources().getDrawable(R.drawable.pokewtype3);
		winCardType4 = getResources().getDrawable(R.drawable.pokewtype4);
		winCardType5 = getResources().getDrawable(R.drawable.pokewtype5);
		winCardType6 = getResources().getDrawable(R.drawable.pokewtype6);
		loseCardType1 = getResources().getDrawable(R.drawable.pokeftype1);
		loseCardType2 = getResources().getDrawable(R.drawable.pokeftype2);
		loseCardType3 = getResources().getDrawable(R.drawable.pokeftype3);
		loseCardType4 = getResources().getDrawable(R.drawable.pokeftype4);
		loseCardType5 = getResources().getDrawable(R.drawable.pokeftype5);
		loseCardType6 = getResources().getDrawable(R.drawable.pokeftype6);

		// Anchor views also receive seat clicks.
		start0.setOnClickListener(seatClickListener);
		start2.setOnClickListener(seatClickListener);
		start3.setOnClickListener(seatClickListener);
		start4.setOnClickListener(seatClickListener);
		start5.setOnClickListener(seatClickListener);
		start6.setOnClickListener(seatClickListener);

		firstBasket.setOnClickListener(seatClickListener);
		secondBasket.setOnClickListener(seatClickListener);
		thirdBasket.setOnClickListener(seatClickListener);
		fourthBasket.setOnClickListener(seatClickListener);

		dealerLayout = (RelativeLayout) findViewById(R.id.dealerLayout);

		pokePoint = (View) findViewById(R.id.pokePoint);

		pokeImage = (ImageView) findViewById(R.id.pokeImage);

		ImageView poke01 = (ImageView) findViewById(R.id.pokeForBasket01);
		ImageView poke02 = (ImageView) findViewById(R.id.pokeForBasket02);
		ImageView poke03 = (ImageView) findViewById(R.id.pokeForBasket03);

		ImageView poke11 = (ImageView) findViewById(R.id.pokeForBasket11);
		ImageView poke12 = (ImageView) findViewById(R.id.pokeForBasket12);
		ImageView poke13 = (ImageView) findViewById(R.id.pokeForBasket13);

		ImageView poke21 = (ImageView) findViewById(R.id.pokeForBasket21);
		ImageView poke22 = (ImageView) findViewById(R.id.pokeForBasket22);
		ImageView poke23 = (ImageView) findViewById(R.id.pokeForBasket23);

		ImageView poke31 = (ImageView) findViewById(R.id.pokeForBasket31);
		ImageView poke32 = (ImageView) findViewById(R.id.pokeForBasket32);
		ImageView poke33 = (ImageView) findViewById(R.id.pokeForBasket33);

		ImageView poke41 = (ImageView) findViewById(R.id.pokeForBasket41);
		ImageView poke42 = (ImageView) findViewById(R.id.pokeForBasket42);
		ImageView poke43 = (ImageView) findViewById(R.id.pokeForBasket43);

		// Card slots in hand order, three per hand: indexes 0–2 are the dealer hand, and 3–14 are
		// hands 1–4.
		cardImages = new ArrayList<ImageView>();
		cardImages.add(poke01);
		cardImages.add(poke02);
		cardImages.add(poke03);
		cardImages.add(poke11);
		cardImages.add(poke12);
		cardImages.add(poke13);
		cardImages.add(poke21);
		cardImages.add(poke22);
		cardImages.add(poke23);
		cardImages.add(poke31);
		cardImages.add(poke32);
		cardImages.add(poke33);
		cardImages.add(poke41);
		cardImages.add(poke42);
		cardImages.add(poke43);

		ImageView pokeResult1 = (ImageView) findViewById(R.id.pokeResultForBasket);
		ImageView pokeResult2 = (ImageView) findViewById(R.id.pokeResultForBasket2);
		ImageView pokeResult3 = (ImageView) findViewById(R.id.pokeResultForBasket3);
		ImageView pokeResult4 = (ImageView) findViewById(R.id.pokeResultForBasket4);
		resultImages = new ArrayList<ImageView>();
		resultImages.add(pokeResult1);
		resultImages.add(pokeResult2);
		resultImages.add(pokeResult3);
		resultImages.add(pokeResult4);

		ImageView pokeNickImageView1 = (ImageView) findViewById(R.id.pokeNickForBasket);
		ImageView pokeNickImageView2 = (ImageView) findViewById(R.id.pokeNickForBasket2);
		ImageView pokeNickImageView3 = (ImageView) findViewById(R.id.pokeNickForBasket3);
		ImageView pokeNickImageView4 = (ImageView) findViewById(R.id.pokeNickForBasket4);
		nickImages = new ArrayList<ImageView>();
		nickImages.add(pokeNickImageView1);
		nickImages.add(pokeNickImageView2);
		nickImages.add(pokeNickImageView3);
		nickImages.add(pokeNickImageView4);

		dealerResultImage = (ImageView) findViewById(R.id.pokeNickForBasket0);

		LinearLayout userLayout1 = (LinearLayout) findViewById(R.id.userLayout1);
		LinearLayout userLayout2 = (LinearLayout) findViewById(R.id.userLayout2);
		LinearLayout userLayout3 = (LinearLayout) findViewById(R.id.userLayout3);
		LinearLayout userLayout4 = (LinearLayout) findViewById(R.id.userLayout4);
		LinearLayout userLayout5 = (LinearLayout) findViewById(R.id.userLayout5);
		LinearLayout userLayout6 = (LinearLayout) findViewById(R.id.userLayout6);

		userLayout1.setOnClickListener(seatClickListener);
		userLayout2.setOnClickListener(seatClickListener);
		userLayout3.setOnClickListener(seatClickListener);
		userLayout4.setOnClickListener(seatClickListener);
		userLayout5.setOnClickListener(seatClickListener);
		userLayout6.setOnClickListener(seatClickListener);
		userLayouts = new ArrayList<LinearLayout>();
		userLayouts.add(userLayout1);
		userLayouts.add(userLayout2);
		userLayouts.add(userLayout3);
		userLayouts.add(userLayout4);
		userLayouts.add(userLayout5);
		userLayouts.add(userLayout6);

		ImageView photo1 = (ImageView) findViewById(R.id.userphoto1);
		ImageView photo2 = (ImageView) findViewById(R.id.userphoto2);
		ImageView photo3 = (ImageView) findViewById(R.id.userphoto3);
		ImageView photo4 = (ImageView) findViewById(R.id.userphoto4);
		ImageView photo5 = (ImageView) findViewById(R.id.userphoto5);
		ImageView photo6 = (ImageView) findViewById(R.id.userphoto6);
		userPhotos = new ArrayList<ImageView>();
		userPhotos.add(photo1);
		userPhotos.add(photo2);
		userPhotos.add(photo3);
		userPhotos.add(photo4);
		userPhotos.add(photo5);
		userPhotos.add(photo6);

		TextView userName1 = (TextView) findViewById(R.id.userName1);
		TextView userName2 = (TextView) findViewById(R.id.userName2);
		TextView userName3 = (TextView) findViewById(R.id.userName3);
		TextView userName4 = (TextView) findViewById(R.id.userName4);
		TextView userName5 = (TextView) findViewById(R.id.userName5);
		TextView userName6 = (TextView) findViewById(R.id.userName6);
		userNames = new ArrayList<TextView>();
		userNames.add(userName1);
		userNames.add(userName2);
		userNames.add(userName3);
		userNames.add(userName4);
		userNames.add(userName5);
		userNames.add(userName6);

		TextView userCoin1 = (TextView) findViewById(R.id.userCoin1);
		TextView userCoin2 = (TextView) findViewById(R.id.userCoin2);
		TextView userCoin3 = (TextView) findViewById(R.id.userCoin3);
		TextView userCoin4 = (TextView) findViewById(R.id.userCoin4);
		TextView userCoin5 = (TextView) findViewById(R.id.userCoin5);
		TextView userCoin6 = (TextView) findViewById(R.id.userCoin6);
		userCoins = new ArrayList<TextView>();
		userCoins.add(userCoin1);
		userCoins.add(userCoin2);
		userCoins.add(userCoin3);
		userCoins.add(userCoin4);
		userCoins.add(userCoin5);
		userCoins.add(userCoin6);

		dealerPhoto = (CircleImageView) findViewById(R.id.dealerPhoto);
		this.dealerPhoto.setBorderWidth(0);
		dealerNameText = (TextView) findViewById(R.id.dealerNameText);
		dealerCoinText = (TextView) findViewById(R.id.dealerCoinText);
		rechargeImage = (ImageView) findViewById(R.id.rechangeImage);
		rechargeText = (TextView) findViewById(R.id.rechangeText);
		soundImage = (ImageView) findViewById(R.id.soundImage);

		rechargeImage.setOnClickListener(betClickListener);
		rechargeText.setOnClickListener(betClickListener);
		soundImage.setOnClickListener(betClickListener);

		statusText = (TextView) findViewById(R.id.statusText);
		statusProgressBar = (ProgressBar) findViewById(R.id.statusProgressBar);
		noticeText = (TextView) findViewById(R.id.noticeMessageText);

		// The loading dialog cannot be cancelled; only readiness, a timeout or onPause closes it.
		loadingDialog = new ConnectingDialog(this);
		loadingDialog.setCancelable(false);
		// Eight seat pools, filled with coin images by initCoinViews.
		basketCoinViews = new ArrayList<List<ImageView>>();
		for (int i = 0; i < 8; i++) {
			List<ImageView> temp = new ArrayList<ImageView>();
			basketCoinViews.add(temp);
		}
		bankerCoinViews = new ArrayList<List<ImageView>>();
		for (int i = 0; i < 2; i++) {
			List<ImageView> temp = new ArrayList<ImageView>();
			bankerCoinViews.add(temp);
		}

		// Empty plan lists, four baskets per seat; initPositions fills them once the layout has
		// positions.
		seatFlyPlans = new ArrayList<FlyPlan>();
		for (int i = 0; i < 8; i++) {
			List<List<AnimatorSet>> basketAnims = new ArrayList<List<AnimatorSet>>();
			List<List<AnimatorSet>> dealerAnims = new ArrayList<List<AnimatorSet>>();
			for (int j = 0; j < 4; j++) {
				List<AnimatorSet> tempA = new ArrayList<AnimatorSet>();
				List<AnimatorSet> tempB = new ArrayList<AnimatorSet>();
				basketAnims.add(tempA);
				dealerAnims.add(tempB);
			}
			FlyPlan plan = new FlyPlan(basketAnims, dealerAnims);
			seatFlyPlans.add(plan);
		}
		bankerFlyPlans = new ArrayList<FlyPlan>();
		for (int i = 0; i < 8; i++) {
			List<List<AnimatorSet>> basketAnims = new ArrayList<List<AnimatorSet>>();
			List<List<AnimatorSet>> dealerAnims = new ArrayList<List<AnimatorSet>>();
			for (int j = 0; j < 4; j++) {
				List<AnimatorSet> tempA = new ArrayList<AnimatorSet>();
				List<AnimatorSet> tempB = new ArrayList<AnimatorSet>();
				basketAnims.add(tempA);
				dealerAnims.add(tempB);
			}
			FlyPlan plan = new FlyPlan(basketAnims, dealerAnims);
			bankerFlyPlans.add(plan);
		}
		// TCP service events arrive as local broadcasts under these action names; finish()
		// unregisters all of them.
		broadcastManager.registerReceiver(wagerReceiver, new IntentFilter(
				"com.gametcpservise.wagerMsg"));
		broadcastManager.registerReceiver(seatChangeReceiver, new IntentFilter(
				"com.gametcpservise.seatuserchangeMsg"));
		broadcastManager.registerReceiver(seatWagerReceiver, new IntentFilter(
				"com.gametcpservise.seatuserwagerMsg"));
		broadcastManager.registerReceiver(heartBeatReceiver, new IntentFilter(
				"com.gametcpservise.heart"));
		broadcastManager.registerReceiver(loginReceiver, new IntentFilter(
				"com.gametcpservise.login"));
		broadcastManager.registerReceiver(finishReceiver, new IntentFilter(
				"com.gametcpservise.finish"));
		broadcastManager.registerReceiver(confirmReceiver, new IntentFilter(
				"com.gametcpservise.confirmMsg"));
		broadcastManager.registerReceiver(promptReceiver, new IntentFilter(
				"com.gametcpservise.promptMsg"));
		broadcastManager.registerReceiver(networkReceiver, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));

		// Queues must exist before uiHandler, because flyRunnable polls them all on every pass.
		flyQueue0 = new ConcurrentLinkedQueue<AnimatorSet>();
		flyQueue1 = new ConcurrentLinkedQueue<AnimatorSet>();
		flyQueue2 = new ConcurrentLinkedQueue<AnimatorSet>();
		flyQueue3 = new ConcurrentLinkedQueue<AnimatorSet>();
		flyQueue4 = new ConcurrentLinkedQueue<AnimatorSet>();
		flyQueue5 = new ConcurrentLinkedQueue<AnimatorSet>();
		flyQueue6 = new ConcurrentLinkedQueue<AnimatorSet>();
		flyQueue7 = new ConcurrentLinkedQueue<AnimatorSet>();
		basketFlyQueue = new ConcurrentLinkedQueue<AnimatorSet>();
		flyQueue9 = new ConcurrentLinkedQueue<AnimatorSet>();
		flyQueue10 = new ConcurrentLinkedQueue<AnimatorSet>();
		// Bottom bar first, so that the coin views added afterwards are drawn above it.
		initPourButtons();
		initCoinViews();
		initBankerButton();
		// Receives the time thread's TIMENOTIFY messages on the UI thread and runs
		// updateGameStatus with the fresh-data flag as its signal.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.getData() != null) {
					if (msg.getData().containsKey("TIMENOTIFY")) {
						if (gameState.getGameData() != null) {
							updateGameStatus(gameState.getGameData(),
									gameState.isGameDataFresh());
						}
					}
				}
			}
		};
		initSitDialog();
		initLeaveBankDialog();
		initMessageDialog();
		initConnectErrorDialog();
		resultPopup = new WinResultPopup(this, uiHandler);

		// Banker popup callbacks: choosing an amount requests banking with type 1, and canAfford
		// compares the amount with my coins.
		bankerDialog = new DealerPopup(this, new DealerPopup.BetListener() {

			@Override
			public void onBetPlaced(long amount) {
				gameState.requestBanker(amount, 1, gameCallback);
			}

			@Override
			public boolean canAfford(long amount) {
				return gameState.getMyCoins() >= amount;
			}
		});

		// Music player and the file cache that supplies the downloaded background track.
		musicPlayer = new SoundPlayer(null);
		soundCache = new FileCache(getMyApplication());
		// A single toast instance, reused for the per-round wager cap message.
		maxWagerToast = Toast.makeText(this, "最多下注一千万", Toast.LENGTH_SHORT);
	}

	/**
	 * Creates the chip counters and 800 coin images (8 seat pools and 2 banker pools of 80), all
	 * parked at the dealer area's top-right; animations move them by their x/y properties.
	 */
	public void initCoinViews() {
		int coinSize = CommonUtil.dpToPx(activity, 22.0F);
		// One LayoutParams object is shared by all coin images; every coin starts from the same
		// spot.
		coinLayoutParams = new RelativeLayout.LayoutParams(coinSize, coinSize);
		coinLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
				R.id.dealerLayout);
		coinLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
				R.id.dealerLayout);
		coinLayoutParams.setMargins(0, CommonUtil.dpToPx(this, 20.0F),
				CommonUtil.dpToPx(this, 15.0F), 0);
		// Tallies start at zero for 4 baskets × 8 seats, plus 4 banker tallies.
		chipCounts = new ArrayList<List<Integer>>();
		bankerChipCounts = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			List<Integer> temp = new ArrayList<Integer>();
			for (int j = 0; j < 8; j++) {
				temp.add(0);
			}
			chipCounts.add(temp);
			bankerChipCounts.add(0);
		}
		// 80 per seat = 4 baskets × 20 slots, matching the b*20+i indexing in initPositions.
		for (int j = 0; j < 8; j++) {
			for (int k = 0; k < 80; k++) {
				ImageView tempImage = new ImageView(activity);
				tempImage.setImageDrawable(coinDrawable);
				mainLayout.addView(tempImage, coinLayoutParams);
				basketCoinViews.get(j).add(tempImage);
			}
		}
		for (int j = 0; j < 2; j++) {
			for (int k = 0; k < 80; k++) {
				ImageView tempImage = new ImageView(activity);
				tempImage.setImageDrawable(coinDrawable);
				mainLayout.addView(tempImage, coinLayoutParams);
				bankerCoinViews.get(j).add(tempImage);
			}
		}
	}

	/**
	 * Builds the 15 deal flights once (while the list is null or empty). It needs pokePosition and
	 * dealerCardPositions, so initPositions must have run first, as onResume arranges.
	 */
	private void initFlyAnimators() {
		if (flyAnimators == null || flyAnimators.size() <= 0) {
			flyAnimators = new ArrayList<AnimatorSet>();
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 5; j++) {
					// Every deal flight moves the same deck image; the listener for hand j shows
					// the card and queues hand j+1.
					AnimatorSet s = createFlyAnimator(pokeImage, pokePosition,
							dealerCardPositions.get(j));
					switch (j) {
					case 0:
						s.addListener(flyEndListener0);
						break;
					case 1:
						s.addListener(flyEndListener1);
						break;
					case 2:
						s.addListener(flyEndListener2);
						break;
					case 3:
						s.addListener(flyEndListener3);
						break;
					case 4:
						s.addListener(flyEndListener4);
						break;
					default:
						break;
					}

					// Stored in round-major order, which matches the cardsDealt*5 + hand index
					// used by queueBasketFly.
					flyAnimators.add(s);
				}
			}
		}
	}

	/**
	 * End of a deal to hand 0: show its card, then deal to hand 1.
	 */
	private Animator.AnimatorListener flyEndListener0 = new Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			// Skipped after finish() so no new deal starts on a closing screen.
			if (!finished) {
				showBasketCoin(0);
				queueBasketFly(1);
			}
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationStart(Animator arg0) {
		}
	};

	private Animator.AnimatorListener flyEndListener1 = new Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			if (!finished) {
				showBasketCoin(1);
				queueBasketFly(2);
			}
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationStart(Animator arg0) {
		}
	};
	private Animator.AnimatorListener flyEndListener2 = new Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			if (!finished) {
				showBasketCoin(2);
				queueBasketFly(3);
			}
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationStart(Animator arg0) {
		}
	};
	private Animator.AnimatorListener flyEndListener3 = new Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			if (!finished) {
				showBasketCoin(3);
				queueBasketFly(4);
			}
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationStart(Animator arg0) {
		}
	};

	/**
	 * End of a deal to hand 4 wraps to hand 0, where queueBasketFly decides whether the cycle is
	 * over.
	 */
	private Animator.AnimatorListener flyEndListener4 = new Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			// After the third card of hand 4 this call reaches the reset branch and the cycle
			// stops.
			if (!finished) {
				showBasketCoin(4);
				queueBasketFly(0);
			}
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationStart(Animator arg0) {
		}
	};

	/**
	 * Adds the 65 dp bottom bar with the five chip buttons and my avatar, name and coins, and
	 * labels the buttons from betLevels (e.g. 10000 → "1万").
	 */
	private void initPourButtons() {
		bottomBar = LayoutInflater.from(this).inflate(
				R.layout.goldflower_bottom_layout, null);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				CommonUtil.dpToPx(this, 65.0F));
		// -1 passes RelativeLayout.TRUE for the parent-bottom rule.
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		mainLayout.addView(bottomBar, bottomParams);

		pourText1 = (TextView) bottomBar.findViewById(R.id.pourText1);
		pourText2 = (TextView) bottomBar.findViewById(R.id.pourText2);
		pourText3 = (TextView) bottomBar.findViewById(R.id.pourText3);
		pourText4 = (TextView) bottomBar.findViewById(R.id.pourText4);
		pourText5 = (TextView) bottomBar.findViewById(R.id.pourText5);
		myPhotoView = (CircleImageView) bottomBar
				.findViewById(R.id.myPhotoText);
		this.myPhotoView.setBorderWidth(0);
		myNameText = (TextView) bottomBar.findViewById(R.id.myNameText);
		myCoinText = (TextView) bottomBar.findViewById(R.id.myCoinText);

		pourText1.setOnClickListener(betClickListener);
		pourText2.setOnClickListener(betClickListener);
		pourText3.setOnClickListener(betClickListener);
		pourText4.setOnClickListener(betClickListener);
		pourText5.setOnClickListener(betClickListener);
		try {
			setCoinTextWan(betLevels[0], pourText1);
			setCoinTextWan(betLevels[1], pourText2);
			setCoinTextWan(betLevels[2], pourText3);
			setCoinTextWan(betLevels[3], pourText4);
			setCoinTextWan(betLevels[4], pourText5);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 40 dp banker button with 10 dp margins at the dealer area's top-right; its image switches
	 * between becoming banker and leaving the banker seat in updateSeats.
	 */
	private void initBankerButton() {
		bankerButton = new ImageView(this);
		bankerButton.setImageResource(R.drawable.be_dealer_selecter);
		RelativeLayout.LayoutParams bankerParams = new RelativeLayout.LayoutParams(
				CommonUtil.dpToPx(this, 40.0F),
				CommonUtil.dpToPx(this, 40.0F));
		bankerParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.dealerLayout);
		bankerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.dealerLayout);
		bankerParams.setMargins(0, CommonUtil.dpToPx(this, 10.0F),
				CommonUtil.dpToPx(this, 10.0F), 0);
		mainLayout.addView(bankerButton, bankerParams);

		bankerButton.setOnClickListener(seatClickListener);
	}

	/**
	 * Zeroes every chip tally, so single-chip slots start from slot 0 in the next round.
	 */
	private void resetBetCounts() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 8; j++) {
				chipCounts.get(i).set(j, 0);
			}
			bankerChipCounts.set(i, 0);
		}

	}

	/**
	 * Measures the laid-out positions and pre-builds every chip flight. Runs once, while
	 * startPositions is null, and must run after layout, so onResume delays it by 300 ms. It
	 * creates 640 inbound seat flights and 5,120 return flights, plus the same numbers for the
	 * banker plans.
	 */
	private void initPositions() {
		// The null check makes later onResume calls do nothing here.
		if (startPositions == null) {

			startPositions = new ArrayList<ScreenPoint>();
			for (int i = 0; i < 8; i++) {
				ScreenPoint sp = null;
				if (i == 0) {
					float seatX = startPoints.get(i).getX();
					float seatY = startPoints.get(i).getY();
					sp = new ScreenPoint(seatX, seatY);

				} else if (i > 0 && i <= 3) {
					float seatX = startPoints.get(i).getX();
					float seatY = startPoints.get(i).getY();
					sp = new ScreenPoint(seatX, seatY);
				} else if (i > 3 && i <= 6) {
					float seatX = startPoints.get(i).getX();
					float seatY = startPoints.get(i).getY();
					sp = new ScreenPoint(seatX, seatY);
				} else if (i > 6) {
					float seatX = startPoints.get(i).getX();
					float seatY = startPoints.get(i).getY();
					sp = new ScreenPoint(seatX, seatY);
				}
				// The branches build the same kind of point; every seat anchor's x/y is used as
				// is.
				startPositions.add(sp);
			}
			basketPositions = new ArrayList<ScreenPoint>();
			for (int i = 0; i < 4; i++) {
				float basketX = basketViews.get(i).getX();
				float basketY = basketViews.get(i).getY();
				ScreenPoint sp = new ScreenPoint(basketX, basketY);
				basketPositions.add(sp);
			}

			// The dealer hand's first card sits inside dealerLayout, so its position is offset by
			// the layout; hands 1–4 use their own coordinates.
			dealerCardPositions = new ArrayList<ScreenPoint>();
			for (int i = 0; i < 5; i++) {
				ScreenPoint sp;
				if (i == 0) {
					sp = new ScreenPoint(cardImages.get(i * 3).getX()
							+ dealerLayout.getX(), cardImages.get(i * 3).getY()
							+ dealerLayout.getY());
				} else {
					sp = new ScreenPoint(cardImages.get(i * 3).getX(),
							cardImages.get(i * 3).getY());
				}
				dealerCardPositions.add(sp);
			}

			float pokeX = pokePoint.getX();
			float pokeY = pokePoint.getY();
			pokePosition = new ScreenPoint(pokeX, pokeY);

			// My avatar sits inside the bottom bar, so the bar's position is added.
			float myPhotoX = myPhotoView.getX() + bottomBar.getX() + 4;
			float myPhotoY = myPhotoView.getY() + bottomBar.getY() + 4;
			myPhotoPosition = new ScreenPoint(myPhotoX, myPhotoY);

			// For each seat s, basket b and slot i, a random bounce point inside the basket gets
			// one inbound flight from seat s, and for each seat k one return flight of the same
			// coin image to seat k, stored at dealerAnims[b] index s*20+i.
			for (int s = 0; s < 8; s++) {
				for (int b = 0; b < 4; b++) {
					for (int i = 0; i < 20; i++) {
						// Example: basket x 300, bounceRangeX 90 → bounce x between 300 and 390.
						long bouncex = basketPositions.get(b).getX2()
								+ Math.round(Math.random() * bounceRangeX);
						long bouncey = basketPositions.get(b).getY2()
								+ Math.round(Math.random() * (bounceRangeY));
						ScreenPoint bounce = new ScreenPoint(bouncex, bouncey);

						// Inbound flight using the seat's own coin image for this basket slot.
						seatFlyPlans
								.get(s)
								.getBasketAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										basketCoinViews.get(s).get(b * 20 + i),
										startPositions.get(s), bounce, 0));
						// Return flights from this bounce point to each of the eight seat anchors,
						// one per destination plan.
						seatFlyPlans
								.get(0)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										basketCoinViews.get(s).get(b * 20 + i),
										bounce, startPositions.get(0), 1));
						seatFlyPlans
								.get(1)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										basketCoinViews.get(s).get(b * 20 + i),
										bounce, startPositions.get(1), 1));
						seatFlyPlans
								.get(2)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										basketCoinViews.get(s).get(b * 20 + i),
										bounce, startPositions.get(2), 1));
						seatFlyPlans
								.get(3)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										basketCoinViews.get(s).get(b * 20 + i),
										bounce, startPositions.get(3), 1));
						seatFlyPlans
								.get(4)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										basketCoinViews.get(s).get(b * 20 + i),
										bounce, startPositions.get(4), 1));
						seatFlyPlans
								.get(5)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										basketCoinViews.get(s).get(b * 20 + i),
										bounce, startPositions.get(5), 1));
						seatFlyPlans
								.get(6)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										basketCoinViews.get(s).get(b * 20 + i),
										bounce, startPositions.get(6), 1));
						seatFlyPlans
								.get(7)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										basketCoinViews.get(s).get(b * 20 + i),
										bounce, startPositions.get(7), 1));

					}
				}
			}
			// Banker plans use bankerCoinViews list 0 for every source seat; plan 7's inbound
			// flights start at my avatar instead of an anchor.
			for (int s = 0; s < 8; s++) {
				for (int b = 0; b < 4; b++) {
					for (int i = 0; i < 20; i++) {
						long bouncex = basketPositions.get(b).getX2()
								+ Math.round(Math.random() * bounceRangeX);
						long bouncey = basketPositions.get(b).getY2()
								+ Math.round(Math.random() * (bounceRangeY));
						ScreenPoint bounce = new ScreenPoint(bouncex, bouncey);

						if (s == 7) {
							bankerFlyPlans
									.get(s)
									.getBasketAnims()
									.get(b)
									.add(createStyledFlyAnimator(
											bankerCoinViews.get(0)
													.get(b * 20 + i),
											myPhotoPosition, bounce, 0));
						} else {
							bankerFlyPlans
									.get(s)
									.getBasketAnims()
									.get(b)
									.add(createStyledFlyAnimator(
											bankerCoinViews.get(0)
													.get(b * 20 + i),
											startPositions.get(s), bounce, 0));
						}
						// Return flights for the banker plans, one per destination seat, stored in
						// the same s*20+i order.
						bankerFlyPlans
								.get(0)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										bankerCoinViews.get(0).get(b * 20 + i),
										bounce, startPositions.get(0), 1));
						bankerFlyPlans
								.get(1)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										bankerCoinViews.get(0).get(b * 20 + i),
										bounce, startPositions.get(1), 1));
						bankerFlyPlans
								.get(2)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										bankerCoinViews.get(0).get(b * 20 + i),
										bounce, startPositions.get(2), 1));
						bankerFlyPlans
								.get(3)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										bankerCoinViews.get(0).get(b * 20 + i),
										bounce, startPositions.get(3), 1));
						bankerFlyPlans
								.get(4)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										bankerCoinViews.get(0).get(b * 20 + i),
										bounce, startPositions.get(4), 1));
						bankerFlyPlans
								.get(5)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										bankerCoinViews.get(0).get(b * 20 + i),
										bounce, startPositions.get(5), 1));
						bankerFlyPlans
								.get(6)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										bankerCoinViews.get(0).get(b * 20 + i),
										bounce, startPositions.get(6), 1));
						bankerFlyPlans
								.get(7)
								.getDealerAnims()
								.get(b)
								.add(createStyledFlyAnimator(
										bankerCoinViews.get(0).get(b * 20 + i),
										bounce, startPositions.get(7), 1));
					}
				}
			}

			decelerator = new DecelerateInterpolator();
			accelerator = new AccelerateInterpolator();
			alphaInFade = new StepInterpolator(0);
			alphaOutFade = new StepInterpolator(1);
		}
	}

	/**
	 * Starts the ticker thread if there is none or the old one has terminated. It posts a
	 * TIMENOTIFY message every 500 ms until timeThreadRunning is cleared; the handler does the UI
	 * work on the main thread.
	 */
	private void startTimeThread() {

		// Calling it again while the thread is alive changes nothing, so taps can call it freely.
		if (timeThread == null
				|| timeThread.getState() == Thread.State.TERMINATED) {
			timeThread = new Thread() {
				@Override
				public void run() {
					super.run();

					// The message carries the send time, but the handler only checks that the key
					// exists.
					while (timeThreadRunning) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putLong("TIMENOTIFY", System.currentTimeMillis());
						msg.setData(data);
						if (uiHandler != null) {
							uiHandler.sendMessage(msg);
						}
						try {
							// The 500 ms sleep sets the tick rate that the 500 ms phase windows in
							// updateGameStatus depend on.
							sleep(500);
						} catch (Exception ex) {
							Log.d(logTag, "timeThreadsleep出错");
						}
					}
				}
			};
			timeThread.start();
		}
	}

	/** 重置所有筹码与图片内容 */
	private void resetRound() {
		// Skipped when settlement already moved the chips; otherwise all four baskets send their
		// chips out through seats 7 and 8, and the piles are cleared.
		if (!settled) {
			startFly(7, 0, 1, 4);
			startFly(8, 0, 1, 4);

			startFly(7, 1, 1, 4);
			startFly(8, 1, 1, 4);

			startFly(7, 2, 1, 4);
			startFly(8, 2, 1, 4);

			startFly(7, 3, 1, 4);
			startFly(8, 3, 1, 4);

			basketCount0 = 0;
			basketCount1 = 0;
			basketCount2 = 0;
			basketCount3 = 0;
			setCoinImage(basketViews.get(0), basketCount0);
			setCoinImage(basketViews.get(1), basketCount1);
			setCoinImage(basketViews.get(2), basketCount2);
			setCoinImage(basketViews.get(3), basketCount3);
		}
	}

	/**
	 * Clears my per-basket amounts and puts the no-bet background on each label.
	 */
	private void clearMyWagers() {
		myWagerText1.setText("");
		myWagerText1.setBackgroundDrawable(noBetDrawable);
		myWagerText2.setText("");
		myWagerText2.setBackgroundDrawable(noBetDrawable);
		myWagerText3.setText("");
		myWagerText3.setBackgroundDrawable(noBetDrawable);
		myWagerText4.setText("");
		myWagerText4.setBackgroundDrawable(noBetDrawable);
	}

	/**
	 * Teardown called from onDestroy. It stops the ticker, removes the pending fly and settle
	 * runnables before dropping the handler, clears the queues and plans, and finally passes the
	 * tasks to cancelTasks. gameState must still be non-null here; onDestroy sets it to null
	 * afterwards.
	 */
	private void releaseResources() {
		// The ticker stops after its current sleep.
		timeThreadRunning = false;
		if (chipCounts != null) {
			chipCounts.clear();
			chipCounts = null;
		}
		dealerPhoto = null;
		myPhotoView = null;

		dealerPhoto = null;
		myPhotoView = null;

		coinDrawable = null;
		cardBackDrawable = null;
		winDrawable = null;
		loseCardType1 = null;
		loseCardType2 = null;
		loseCardType3 = null;
		loseCardType4 = null;
		loseCardType5 = null;
		loseCardType6 = null;
		winCardType1 = null;
		winCardType2 = null;
		winCardType3 = null;
		winCardType4 = null;
		winCardType5 = null;
		winCardType6 = null;
		basketCoinViews.clear();
		basketCoinViews = null;
		startPoints.clear();
		startPoints = null;
		basketViews.clear();
		basketViews = null;
		if (startPositions != null) {
			startPositions.clear();
			startPositions = null;
		}
		if (basketPositions != null) {
			basketPositions.clear();
			basketPositions = null;
		}
		if (dealerCardPositions != null) {
			dealerCardPositions.clear();
			dealerCardPositions = null;
		}

		activity = null;
		coinLayoutParams = null;
		mainLayout = null;

		// Callbacks are removed before uiHandler is set to null, otherwise they could run against
		// cleared fields.
		uiHandler.removeCallbacks(flyRunnable);
		uiHandler.removeCallbacks(settleRunnable);
		isRunning = false;
		uiHandler = null;
		flyRunnable = null;
		settleRunnable = null;
		emptyRunnable = null;

		pokePoint = null;
		pokeImage = null;
		pokePosition = null;
		if (cardImages != null) {
			cardImages.clear();
			cardImages = null;
		}
		if (resultImages != null) {
			resultImages.clear();
			resultImages = null;
		}
		if (flyAnimators != null) {
			flyAnimators.clear();
			flyAnimators = null;
		}

		myWagerText1 = null;
		myWagerText2 = null;
		myWagerText3 = null;
		myWagerText4 = null;
		basketShown0 = 0;
		basketShown1 = 0;
		basketShown2 = 0;
		basketShown3 = 0;
		basketShown4 = 0;

		basketCount0 = 0;
		basketCount1 = 0;
		basketCount2 = 0;
		basketCount3 = 0;
		if (seatFlyPlans != null) {
			seatFlyPlans.clear();
			seatFlyPlans = null;
		}
		if (flyQueue0 != null) {
			flyQueue0.clear();
			flyQueue0 = null;
		}
		if (flyQueue1 != null) {
			flyQueue1.clear();
			flyQueue1 = null;
		}
		if (flyQueue2 != null) {
			flyQueue2.clear();
			flyQueue2 = null;
		}
		if (flyQueue3 != null) {
			flyQueue3.clear();
			flyQueue3 = null;
		}
		if (flyQueue4 != null) {
			flyQueue4.clear();
			flyQueue4 = null;
		}
		if (flyQueue5 != null) {
			flyQueue5.clear();
			flyQueue5 = null;
		}
		if (flyQueue6 != null) {
			flyQueue6.clear();
			flyQueue6 = null;
		}
		if (flyQueue7 != null) {
			flyQueue7.clear();
			flyQueue7 = null;
		}
		if (basketFlyQueue != null) {
			basketFlyQueue.clear();
			basketFlyQueue = null;
		}
		// Last step, while gameState is still set.
		gameState.cancelTasks();
	}

	/**
	 * Step-down confirmation; confirming sends a banker request with amount 0 and type 2.
	 */
	private void initLeaveBankDialog() {
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
		mBuilder.setTitle("提示");
		mBuilder.setMessage("确定要下庄吗？");
		mBuilder.setPositiveButton("确认", bankDialogListener);
		mBuilder.setNegativeButton("取消", bankDialogListener);
		bankConfirmDialog = mBuilder.create();
	}

	/**
	 * Negative dismisses only; positive sends the step-down request and dismisses.
	 */
	private DialogInterface.OnClickListener bankDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				// The reply arrives in gameCallback; on success it sets bankerRequested.
				gameState.requestBanker(0L, 2, gameCallback);
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One shared message dialog; callers set its text just before show().
	 */
	private void initMessageDialog() {
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
		mBuilder.setTitle("提示");
		mBuilder.setMessage("提示");
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				messageDialog.dismiss();
			}
		});
		messageDialog = mBuilder.create();
	}

	/**
	 * Shown when loading fails or times out; it cannot be cancelled, so the user must reconnect or
	 * leave.
	 */
	private void initConnectErrorDialog() {
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
		mBuilder.setTitle("提示");
		mBuilder.setMessage("无法连接服务器，请检查您的网络");
		mBuilder.setPositiveButton("重新连接", connectErrorListener);
		mBuilder.setNegativeButton("退出游戏", connectErrorListener);
		connectErrorDialog = mBuilder.create();
		connectErrorDialog.setCancelable(false);

	}

	/**
	 * Exit finishes the activity. Reconnect refetches game data, restarts the TCP session when no
	 * server message has arrived, and shows loading again.
	 */
	private DialogInterface.OnClickListener connectErrorListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				finish();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				// Requests are gated on the game-info task, so the repeated call below does not
				// start a second fetch while this one runs.
				gameState.requestGameData(gameCallback);
				// tcpBinder is cast without a null check, so reconnect needs the service bound.
				if (!serverActive) {
					((GameGoldFlowerTcpServise) tcpBinder.getService())
							.startSession();
				}
				if (!gameDataLoaded) {
					gameState.requestGameData(gameCallback);
				}
				dialog.dismiss();
				showLoading();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Confirms a sit-down: positive sends the seat request for pendingSeat; the reply goes through
	 * gameCallback.
	 */
	private DialogInterface.OnClickListener sitDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				// pendingSeat is the zero-based list index set by trySitDown.
				gameState.requestStandUp(pendingSeat, gameCallback);
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Built once and reused for every seat tap.
	 */
	private void initSitDialog() {
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
		mBuilder.setTitle("提示");
		mBuilder.setMessage("确定要上座吗？");
		mBuilder.setPositiveButton("确认", sitDialogListener);
		mBuilder.setNegativeButton("取消", sitDialogListener);
		sitConfirmDialog = mBuilder.create();
	}

	/**
	 * Only a standing player with more than 500,000 coins gets the confirmation; the banker and
	 * seated players get a toast. Example: exactly 500,000 coins → "not enough coins" toast.
	 */
	private void trySitDown(int seatNo) {
		if (gameState.getSeatNo() == 7) {
			// Strictly greater than 500,000.
			if (gameState.getMyCoins() > 500000) {
				this.pendingSeat = seatNo;
				sitConfirmDialog.show();
			} else {
				Toast.makeText(this, "你的金币不够", Toast.LENGTH_SHORT).show();
			}
		} else if (gameState.getSeatNo() == 0) {
			Toast.makeText(this, "庄家不可抢座", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "你已经在座位上了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Server notices: type 1 opens the modal dialog, type 2 scrolls in the notice bar for 900 ms
	 * per character, type 3 shows a toast.
	 */
	private BroadcastReceiver promptReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				PromptMsg msg = (PromptMsg) intent
						.getSerializableExtra("message");
				if (msg != null) {
					try {
						if (LogHelper.logEnabled) {
							Log.d(logTag, msg.toString());
						}
						// Other prompt types are ignored.
						if (msg.getPromptType() == 1) {
							// 模式对话框
							messageDialog.setMessage(msg.getContext());
							messageDialog.show();
						} else if (msg.getPromptType() == 2) {
							if (!TextUtils.isEmpty(msg.getContext())) {
								// Example: a 20-character notice stays for 18,000 ms before
								// hidePrompt may hide it.
								int duration = msg.getContext().length();
								promptShowTime = System.currentTimeMillis();
								promptDuration = duration * 900;
								noticeText.setVisibility(View.VISIBLE);
								noticeText.setText(msg.getContext());
								noticeText.setSelected(true);
							}
						} else if (msg.getPromptType() == 3) {
							if (!TextUtils.isEmpty(msg.getContext())) {
								Toast.makeText(GameGoldFlowerActivity.this,
										msg.getContext(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Logs the confirmation message only.
	 */
	private BroadcastReceiver confirmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				ConfirmMsg msg = (ConfirmMsg) intent
						.getSerializableExtra("message");
				if (msg != null) {
					if (LogHelper.logEnabled) {
						Log.d(logTag, msg.toString());
					}
				}
			}
		}
	};

	/**
	 * Called on each tick; hides the notice once its time is up. A promptShowTime of 0 means no
	 * notice was shown yet.
	 */
	private void hidePrompt() {
		if (this.promptShowTime != 0
				&& System.currentTimeMillis() - promptShowTime > promptDuration) {
			if (this.noticeText.getVisibility() == View.VISIBLE) {
				this.noticeText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Another player's bet from a table seat: updates that seat's total and shown coins, and flies
	 * one chip from the seat into the first basket that has a value. My own bets are skipped
	 * because placeWager already animated them.
	 */
	private BroadcastReceiver seatWagerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				SeatedUserWagerMsg msg = (SeatedUserWagerMsg) intent
						.getSerializableExtra("message");
				// Any such message also counts as proof that the server connection is alive.
				if (msg != null && msg.getSeatNo() != null) {
					serverActive = true;

					if (LogHelper.logEnabled) {
						Log.d(logTag, msg.toString());
					}
					try {
						if (gameState != null) {
							if (gameState.getGameData() != null) {
								if (gameState.getGameData().getSeats() != null) {
									if (gameState.getGameData().getSeats()
											.size() >= 4) {
										// My own bets are excluded here.
										if (msg.getUserId().intValue() != gameState
												.getUserId()) {
											Long total = msg.getTotalWager();
											// seatNo is 1-based, so index seatNo − 1 is the list
											// entry; seat 0 would index −1, and that exception is
											// caught below.
											if (msg.getSeatNo() != null
													&& msg.getSeatNo() >= 0) {
												// Checked in order wager1..wager4; only the first
												// non-null basket is animated.
												if (msg.getWager1() != null) {
													gameState.getGameData()
															.getSeats()
															.get(msg.getSeatNo() - 1)
															.setTotalWager(
																	total);
													setUserCoinText(
															msg.getSeatNo() - 1,
															gameState
																	.getGameData()
																	.getSeats()
																	.get(msg.getSeatNo() - 1)
																	.getRemainCoin()
																	- total);
													// Single chip (level 0) flown from that seat's
													// anchor.
													startFly(msg.getSeatNo(),
															0, 0, 0);
												} else if (msg.getWager2() != null) {
													gameState.getGameData()
															.getSeats()
															.get(msg.getSeatNo() - 1)
															.setTotalWager(
																	total);
													setUserCoinText(
															msg.getSeatNo() - 1,
															gameState
																	.getGameData()
																	.getSeats()
																	.get(msg.getSeatNo() - 1)
																	.getRemainCoin()
																	- total);
													startFly(msg.getSeatNo(),
															1, 0, 0);
												} else if (msg.getWager3() != null) {
													gameState.getGameData()
															.getSeats()
															.get(msg.getSeatNo() - 1)
															.setTotalWager(
																	total);
													setUserCoinText(
															msg.getSeatNo() - 1,
															gameState
																	.getGameData()
																	.getSeats()
																	.get(msg.getSeatNo() - 1)
																	.getRemainCoin()
																	- total);
													startFly(msg.getSeatNo(),
															2, 0, 0);
												} else if (msg.getWager4() != null) {
													gameState.getGameData()
															.getSeats()
															.get(msg.getSeatNo() - 1)
															.setTotalWager(
																	total);
													setUserCoinText(
															msg.getSeatNo() - 1,
															gameState
																	.getGameData()
																	.getSeats()
																	.get(msg.getSeatNo() - 1)
																	.getRemainCoin()
																	- total);
													startFly(msg.getSeatNo(),
															3, 0, 0);
												}
											}
										}
									}
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Replaces the seat list and marks it fresh so the next tick redraws it; a failure (e.g. no
	 * game data yet) is ignored.
	 */
	private BroadcastReceiver seatChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				SeatChangedMsg msg = (SeatChangedMsg) intent
						.getSerializableExtra("message");
				if (msg != null) {
					serverActive = true;
					if (LogHelper.logEnabled) {
						Log.d(logTag, msg.toString());
					}
					try {
						// Throws if game data is not loaded yet; the empty catch drops the update.
						gameState.getGameData().setSeats(msg.getSeats());
						gameState.setSeatsFresh(true);
					} catch (Exception ex) {
					}
				}
			}
		}
	};

	/**
	 * A completed TCP login marks the server active and closes the loading dialog if data is
	 * loaded too.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				LoginMsg msg = (LoginMsg) intent
						.getSerializableExtra("message");
				if (msg != null) {
					try {
						serverActive = true;
						isReady();
						// The error dialog closes only once game data is also loaded.
						if (connectErrorDialog != null) {
							if (connectErrorDialog.isShowing()) {
								if (gameDataLoaded)
									connectErrorDialog.dismiss();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Ready means both game data and a live server connection; the loading dialog closes then.
	 */
	private boolean isReady() {
		boolean result = false;
		if (gameDataLoaded && serverActive) {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * The TCP session ended. If the loading dialog was up (a connect attempt was under way), show
	 * the error dialog; otherwise show loading and start a new session.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				serverActive = false;
				// A null loading dialog skips both paths.
				if (loadingDialog != null) {
					// Loading already showing means the connect attempt itself failed.
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						showConnectError();
					} else {
						// A drop during play reconnects without asking.
						showLoading();
						((GameGoldFlowerTcpServise) tcpBinder.getService())
								.startSession();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Records whether the network is up and passes the tasks to cancelTasks when it goes down.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (CommonUtil.isNetworkConnected(GameGoldFlowerActivity.this)) {
				networkAvailable = true;
			} else {
				networkAvailable = false;
				gameState.cancelTasks();
			}
		}
	};
	/**
	 * tcpBinder is valid only between these two callbacks.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			tcpBinder = (ServiceBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			tcpBinder = null;
		}
	};

	/**
	 * Handles every task reply by flag: 195 game info, 196 settlement, 200 coin refresh, 197
	 * become banker, 198 leave banker, 199 sit down.
	 */
	private TaskCallback gameCallback = new TaskCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResult(int flag, Object result, Exception e)
				throws Exception {
			// The reply ends the outstanding request, so other code may request again.
			if (flag == 195) {// 游戏信息
				gameState.setBankerChanging(false);
				FGFGameData gameData = (FGFGameData) result;
				if (gameData != null) {
					if ("success".equals(gameData.getResult())) {
						// New round data: settlement has not happened yet.
						settled = false;
						// Clock offset is taken from this reply, which the phase checks depend on.
						recordServerTime(gameData);
						gameState.setGameData(gameData);
						gameState.setGameDataFresh(true);
						// Only finds my seat; the seats are drawn later by the tick.
						updateSeats(gameData.getSeats(), false);
						setCoinText(gameData.getRemainCoin(), myCoinText);
						Map<String, String> cfgs = gameData.getCfgMap();
						if (cfgs != null) {

							// Server chip sizes: with five or more entries the first five replace
							// betLevels; a bad number stops the loop with the earlier entries
							// already replaced. The button labels are redrawn either way.
							if (cfgs.containsKey("fgfWagerCoinCfgItems")) {
								String betString = cfgs
										.get("fgfWagerCoinCfgItems");
								try {
									if (!TextUtils.isEmpty(betString)) {
										String[] bets = betString.split(",");
										// Fewer than five entries leave betLevels as they were.
										if (bets != null && bets.length >= 5) {
											for (int i = 0; i < 5; i++) {
												betLevels[i] = Long
														.parseLong(bets[i]);
											}
										}
										setCoinTextWan(betLevels[0], pourText1);
										setCoinTextWan(betLevels[1], pourText2);
										setCoinTextWan(betLevels[2], pourText3);
										setCoinTextWan(betLevels[3], pourText4);
										setCoinTextWan(betLevels[4], pourText5);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}

							// If the selected chip now exceeds my coins, the selection is
							// re-validated.
							if (gameState.getCurrentBet() > gameData
									.getRemainCoin()) {
								updateBetLevel(gameData.getRemainCoin());
							}
							// Banker amount options are passed as the raw config string to the
							// popup.
							if (cfgs.containsKey("fgfBankerCarryCoinItems")) {
								String bankString = cfgs
										.get("fgfBankerCarryCoinItems");
								bankerDialog.loadCoinOptions(bankString);
							}
						}
						// Loaded; the loading dialog closes now if the server is also active.
						gameDataLoaded = true;
						isReady();
						if (connectErrorDialog != null) {
							if (connectErrorDialog.isShowing()) {
								if (serverActive) {
									connectErrorDialog.dismiss();
								}

							}
						}
					} else {
						// Failure reply: the server's description, or a generic retry toast.
						if (!TextUtils.isEmpty(gameData.getDesc())) {
							Toast.makeText(GameGoldFlowerActivity.this,
									gameData.getDesc(), Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(GameGoldFlowerActivity.this,
									"获取游戏信息失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// No reply object counts as a connection failure.
					gameDataLoaded = false;
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
					showConnectError();
				}

			} else if (flag == 196) {// 结算
				FGFSettledData settledData = (FGFSettledData) result;
				if (settledData != null) {
					if ("success".equals(settledData.getResult())) {
						// Marks the round settled so the rest-phase resetRound does not send the
						// chips out a second time.
						settled = true;
						isReady();
						// Clears the cumulative wager, so the next round's totals are diffed from
						// zero.
						gameState.setMyWager(null);
						// Starts the card reveal only when the game id matches and enough hands
						// are present.
						setSettledData(settledData);
						if (gameState.getCurrentBet() > settledData.getRemainCoin()) {
							updateBetLevel(settledData.getRemainCoin());

						}
						Long win = settledData.getMyselfWinCoin();
						String maxWinner = settledData.getWinMaxCoinUserName();
						String maxWinCoin = settledData.getWinMaxCoin();
						// The champion line needs both a name and an amount.
						boolean announceChamp = false;
						if (!TextUtils.isEmpty(maxWinner)
								&& !TextUtils.isEmpty(maxWinCoin)) {
							announceChamp = true;
						}
						boolean announceBankerWin = false;
						boolean announceBankerLose = false;
						if (win != null) {
							if (win > 0) {
								announceBankerWin = true;
							} else {
								if (gameState.getSeatNo() == 0) {
									if (win < 0) {
										announceBankerLose = true;
									}
								}
							}
						}
						// The popup is updated only if there is something to announce, and shown
						// only when the banker popup is closed.
						if (announceChamp || announceBankerWin
								|| announceBankerLose) {
							if (!finished) {
								resultPopup.updateResult(announceChamp,
										announceBankerWin, announceBankerLose,
										maxWinner, maxWinCoin, win + "金币", win
												+ "金币");
								// Shown on the dealer name view, if the banker popup is not open.
								if (!bankerDialog.isShowing()) {
									resultPopup.showTimed(dealerNameText);
								}
							}
						}
						// As banker, the dealer label shows carry plus this round's win.
						if (gameState.getSeatNo() == 0) {
							Long carry = gameState.getGameData()
									.getCurrCarryCoins() + win;
							if (LogHelper.logEnabled) {
								Toast.makeText(GameGoldFlowerActivity.this,
										"庄家结算后金币:" + carry, Toast.LENGTH_SHORT)
										.show();
							}
							setCoinText(carry, dealerCoinText);
						}
					}
				}
			} else if (flag == 200) {// 刷新金币
				FGFCardsData cardsData = (FGFCardsData) result;
				if (cardsData != null) {
					if ("success".equals(cardsData.getResult())) {
						// Coins are refreshed only if the reply is for the current round.
						if (gameState.getGameId() == cardsData.getGameId().intValue()) {
							gameState.setMyCoins(cardsData.getRemainCoin().longValue());
							setCoinText(cardsData.getRemainCoin(), myCoinText);
						}
					}
				}
			} else if (flag == 197) {// 上庄
				// Becoming banker accepted: show the server message, mark me as waiting for the
				// next round, and update my coins.
				FGFGameData gameData = (FGFGameData) result;
				if (gameData != null && "success".equals(gameData.getResult())) {
					messageDialog.setMessage(gameData.getDesc());
					messageDialog.show();
					// The banker button then answers with a waiting message.
					gameState.setWaitingToBank(true);
					gameState.setMyCoins(gameData.getRemainCoin().longValue());
					setCoinText(gameData.getRemainCoin(), myCoinText);
				} else if (gameData == null
						|| TextUtils.isEmpty(gameData.getDesc())) {
					Toast.makeText(GameGoldFlowerActivity.this, "上庄失败",
							Toast.LENGTH_SHORT).show();
				} else {
					messageDialog.setMessage(gameData.getDesc());
					messageDialog.show();
				}
			} else if (flag == 198) {// 下庄
				// Step-down accepted: the banker button will then show the "wait for next round"
				// message.
				FGFGameData gameData = (FGFGameData) result;
				if (gameData != null) {
					if ("success".equals(gameData.getResult())) {
						messageDialog.setMessage(gameData.getDesc());
						messageDialog.show();
						gameState.setBankerRequested(true);
					} else {
						if (TextUtils.isEmpty(gameData.getDesc())) {
							Toast.makeText(GameGoldFlowerActivity.this, "下庄失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(GameGoldFlowerActivity.this,
									gameData.getDesc(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					Toast.makeText(GameGoldFlowerActivity.this, "下庄失败",
							Toast.LENGTH_SHORT).show();
				}
			} else if (flag == 199) {// 上座
				// The reply is a Pair: first holds the status, second the new seat list.
				Pair result1 = (Pair) result;
				if (result1 != null) {
					BaseData baseData = (BaseData) result1.first;
					if (baseData.getResult() != null
							&& "success".equals(baseData.getResult())) {
						List<FGFSeat> seats = (List<FGFSeat>) result1.second;
						updateSeats(seats, true);
					} else if (TextUtils.isEmpty(baseData.getDesc())) {
						Toast.makeText(GameGoldFlowerActivity.this,
								"上座失败请稍后再试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(GameGoldFlowerActivity.this,
								baseData.getDesc(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	};

	/**
	 * My wager updates from the TCP service. Request 0 carries cumulative basket totals: the new
	 * part is animated and the total is stored. Request 1 with an attachment confirms my own bet:
	 * the attachment's first non-null basket is taken off my coins, and the message's per-basket
	 * amounts fill my wager labels.
	 */
	private BroadcastReceiver wagerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				WagerMsg msg = (WagerMsg) intent
						.getSerializableExtra("message");
				if (msg != null) {
					try {
						serverActive = true;
						if (LogHelper.logEnabled) {
							Log.d("wagerReceiver", "wagerReceiver"
									+ msg.toString());
						}
						// A wager before data has loaded triggers the first data fetch.
						if (gameDataLoaded == false) {
							if (!gameState.isBankerChanging()) {
								showLoading();
								gameState.requestGameData(gameCallback);
							}
						}
						// Request 0: only the growth since the last total is flown.
						if (msg.getRequest() == 0) {
							if (gameState != null) {
								flyMyWagers(gameState.diffWager(msg));
								gameState.setMyWager(msg);
								gameState.setSeatRefresh(true);
							}
						} else if (msg.getRequest() == 1) {

							// Request-1 messages without an attachment are ignored.
							if (msg.getAttachment() != null) {
								if (gameState != null) {
									WagerMsg serverWager = msg.getAttachment();
									// The whole message is stored, not the attachment; placeWager
									// sums it for the cap and the settling phase resends it.
									gameState.setServerWager(msg);
									// Example: coins 1,000,000 and attachment wager2 = 50,000 →
									// 950,000.
									if (serverWager.getWager1() != null) {
										Long coins = gameState.getMyCoins();
										gameState
												.setMyCoins(coins
														- serverWager
																.getWager1());
									} else if (serverWager.getWager2() != null) {
										Long coins = gameState.getMyCoins();
										gameState
												.setMyCoins(coins
														- serverWager
																.getWager2());
									} else if (serverWager.getWager3() != null) {
										Long coins = gameState.getMyCoins();
										gameState
												.setMyCoins(coins
														- serverWager
																.getWager3());
									} else if (serverWager.getWager4() != null) {
										Long coins = gameState.getMyCoins();
										gameState
												.setMyCoins(coins
														- serverWager
																.getWager4());
									}
									setCoinText(gameState.getMyCoins(),
											myCoinText);
									if (gameState.getSeatNo() >= 1
											&& gameState.getSeatNo() <= 6) {
										setCoinText(gameState.getMyCoins(),
												userCoins.get(gameState
														.getSeatNo() - 1));
									}
									// Labels show my cumulative amounts without the no-bet
									// background.
									if (msg.getWager1() != null) {
										setCoinTextWan(msg.getWager1(),
												myWagerText1);
										myWagerText1
												.setBackgroundDrawable(null);
									}
									if (msg.getWager2() != null) {
										setCoinTextWan(msg.getWager2(),
												myWagerText2);
										myWagerText2
												.setBackgroundDrawable(null);
									}
									if (msg.getWager3() != null) {
										setCoinTextWan(msg.getWager3(),
												myWagerText3);
										myWagerText3
												.setBackgroundDrawable(null);
									}
									if (msg.getWager4() != null) {
										setCoinTextWan(msg.getWager4(),
												myWagerText4);
										myWagerText4
												.setBackgroundDrawable(null);
									}
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * A heartbeat marks the server as active and, if no data has loaded and no fetch is running,
	 * starts one.
	 */
	private BroadcastReceiver heartBeatReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				HeartBeatMsg msg = (HeartBeatMsg) intent
						.getSerializableExtra("message");
				if (msg != null) {
					try {
						serverActive = true;
						Log.d(logTag, msg.toString());
						if (gameDataLoaded == false) {
							if (!gameState.isBankerChanging()) {

								gameState.requestGameData(gameCallback);
								showLoading();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Accepts settlement only for the current round with at least three hands. It copies the hands
	 * into the game data, starts the staged reveal, then replaces seats and coins. The reveal
	 * posts to the handler, so it reads the cards after these updates.
	 */
	public void setSettledData(FGFSettledData settledData) {
		if (settledData != null
				&& settledData.getGameId().intValue() == gameState.getGameId()
				&& settledData.getCards() != null
				&& settledData.getCards().size() >= 3) {
			// settleRunnable and showSettledResult read the cards from here, not from settledData.
			gameState.getGameData().setCards(settledData.getCards());
			setCoinText(settledData.getRemainCoin(), myCoinText);
			// Starts the reveal at the current settleStep.
			uiHandler.post(settleRunnable);
			gameState.getGameData().setSeats(settledData.getSeats());
			gameState.setMyCoins(settledData.getRemainCoin().longValue());
			gameState.setSettledData(settledData);
		}
	}

	/**
	 * Draws up to six seats, index i matching the six photo, name, coin and layout views. A seated
	 * user's coins are shown minus any wager placed this round.
	 */
	public void refreshSeats(List<FGFSeat> seats) {
		if (seats != null && seats.size() > 0) {
			int length = seats.size();
			FGFSeat seat;
			for (int i = 0; i < length; i++) {
				seat = seats.get(i);
				if (seat != null && seat.getUser() != null) {

					int radius = CommonUtil.dpToPx(this, 4.0F);
					ImageLoader.displayAvatar(this, seat.getUser().getPhoto(),
							seat.getUser().getSex(), userPhotos.get(i),
							-1, -1, radius, null);

					userNames.get(i).setText("" + seat.getUser().getName());
					// Example: remain 800,000, total wager 50,000 → shows 75.0万.
					Long wag = seat.getTotalWager();
					if (wag != null && wag > 0) {
						setCoinText(
								seat.getRemainCoin() - seat.getTotalWager(),
								userCoins.get(i));
					} else {
						setCoinText(seat.getRemainCoin(), userCoins.get(i));
					}
					userPhotos.get(i).setVisibility(View.VISIBLE);
					userNames.get(i).setVisibility(View.VISIBLE);
					userCoins.get(i).setVisibility(View.VISIBLE);
					userLayouts.get(i).setBackgroundResource(
							R.drawable.userlayout_set_bg);
				} else {
					userPhotos.get(i).setVisibility(View.GONE);
					userNames.get(i).setVisibility(View.GONE);
					userCoins.get(i).setVisibility(View.GONE);
					userLayouts.get(i).setBackgroundResource(
							R.drawable.userlayout_set_empty_bg);
				}
			}
		}
	}

	/**
	 * true shows card backs in all 15 slots. false hides the cards, zeroes the basket totals,
	 * clears my wager labels and forgets myWager, ready for the next round.
	 */
	public void showCardBacks(boolean show) {
		if (show) {
			for (ImageView view : cardImages) {
				view.setImageDrawable(cardBackDrawable);
				view.setVisibility(View.VISIBLE);
			}
		} else {
			// INVISIBLE keeps the card layout in place.
			for (ImageView view : cardImages) {
				view.setVisibility(View.INVISIBLE);
			}
			firstBasketText.setText("0万");
			secondBasketText.setText("0万");
			thirdBasketText.setText("0万");
			fourthBasketText.setText("0万");
			myWagerText1.setText("");
			myWagerText1.setBackgroundDrawable(null);
			myWagerText2.setText("");
			myWagerText2.setBackgroundDrawable(null);
			myWagerText3.setText("");
			myWagerText3.setBackgroundDrawable(null);
			myWagerText4.setText("");
			myWagerText4.setBackgroundDrawable(null);
			gameState.setMyWager(null);
		}
	}

	/**
	 * Hides the dealer and basket results and lets the per-round toasts show again.
	 */
	public void resetResultViews() {
		setBasketImage(dealerResultImage, 0, false);
		setCardResult(resultImages.get(0), nickImages.get(0), 0, 0, false);
		setCardResult(resultImages.get(1), nickImages.get(1), 0, 0, false);
		setCardResult(resultImages.get(2), nickImages.get(2), 0, 0, false);
		setCardResult(resultImages.get(3), nickImages.get(3), 0, 0, false);
		maxWagerToastCount = 0;
		busyToastCount = 0;
		bankerToastCount = 0;
	}

	/**
	 * Loads my cached profile into the bottom bar and gameState, restores the saved chip and sound
	 * setting, and re-validates the chip against my coins. It must run after initViews and after
	 * gameState is created.
	 */
	public void loadUserInfo() {
		UserData userData = PreferenceCacheHelper
				.getUserData(getMyApplication());
		ImageLoader.displayAvatar(this, userData.getPhoto(),
				userData.getSex(), myPhotoView, null);
		myNameText.setText(userData.getName());
		myNameText.setVisibility(View.VISIBLE);
		gameState.setMyCoins(userData.getCoin().longValue());
		gameState.setUserId(userData.getId().intValue());
		setCoinText(userData.getCoin(), myCoinText);
		// The saved chip is applied first so that updateBetLevel can check it.
		gameState.setCurrentBet(PreferenceCacheHelper
				.getGoldFlowerBetLevel(this));
		updateBetLevel(userData.getCoin());
		soundOn = PreferenceCacheHelper.getGoldMusicTip(getMyApplication());
		if (soundOn) {
			soundImage.setImageResource(R.drawable.goldflower_sound_on);
		} else {
			soundImage.setImageResource(R.drawable.goldflower_sound_off);
		}
	}

	/**
	 * Requests seat/result data for the current round.
	 */
	public void requestGameState() {
		gameState.requestSeat(gameState.getGameId(), gameCallback);
	}

	/**
	 * Besides closing, it queues a logout to the TCP service, marks the screen finished,
	 * unregisters all nine receivers and releases the music player.
	 */
	@Override
	public void finish() {
		super.finish();
		if (tcpBinder != null) {
			// The second argument to enqueueMsg is true for this logout message.
			LogoutMsg msg = new LogoutMsg();
			((GameGoldFlowerTcpServise) tcpBinder.getService()).enqueueMsg(msg,
					true);
		}
		// Set after super.finish(), so callbacks already queued see it when they run.
		finished = true;
		broadcastManager.unregisterReceiver(loginReceiver);
		broadcastManager.unregisterReceiver(heartBeatReceiver);
		broadcastManager.unregisterReceiver(wagerReceiver);
		broadcastManager.unregisterReceiver(seatWagerReceiver);
		broadcastManager.unregisterReceiver(seatChangeReceiver);
		broadcastManager.unregisterReceiver(finishReceiver);
		broadcastManager.unregisterReceiver(confirmReceiver);
		broadcastManager.unregisterReceiver(promptReceiver);
		broadcastManager.unregisterReceiver(networkReceiver);
		musicPlayer.release();
	}

	/**
	 * Fullscreen setup and content, then in order: gameState, the first-run flag, all views, then
	 * user info; initViews and loadUserInfo both rely on gameState being set.
	 */
	@Override
	protected void inflateLayout() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// API 12–18 hide the system UI with the older call; API 19 and up use sticky immersive
		// mode with a hidden navigation bar.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= 19) { // for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
		}
		addContentView(R.layout.activity_game_goldflower);
		setTitle(getIntent().getStringExtra("title"));
		setRightTitleButtonText("规则");
		setRightTitleButtonEnabled(true);
		// Must exist before initViews, whose listeners and callbacks read it.
		gameState = new GameState();
		rechargePromptAllowed = PreferenceCacheHelper.getFirstRunGoldFlower(this);
		initViews();
		loadUserInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Teardown after the framework's own destroy; gameState is nulled only after releaseResources
	 * has used it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
		gameState = null;
	}

	/**
	 * Closes the loading dialog and stops the music while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		loadingDialog.dismiss();
		musicPlayer.reset();
	}

	/**
	 * Binds the TCP service when coming back from stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		this.bindService(new Intent(GameGoldFlowerActivity.this,
				GameGoldFlowerTcpServise.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * The first shortage opens a recharge dialog and saves that it was shown; later shortages only
	 * show a toast.
	 */
	private void showRechargeDialog() {
		if (rechargePromptAllowed) {
			PreferenceCacheHelper.setFirstRunGoldFlower(
					GameGoldFlowerActivity.this, false);
			rechargePromptAllowed = false;
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("金币不足,请充值金币!");
			builder.setTitle("注意");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									GameGoldFlowerActivity.this,
									ScoreRechargeActivity.class);
							intent.putExtra("recharge", String.valueOf(2));
							intent.putExtra("orderOrigin", 161);
							startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			Toast.makeText(this, "金币不足", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the loading dialog only if it and the error dialog are both closed and the screen is
	 * not finishing, and starts a 15 s timeout.
	 */
	private void showLoading() {
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				if (connectErrorDialog != null) {
					if (!connectErrorDialog.isShowing()) {
						if (!finished) {
							loadingDialog.show();
							// Each show schedules its own timeout.
							uiHandler.postDelayed(loadingTimeoutRunnable, 15000);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when it actually opened the dialog.
	 */
	private boolean showConnectError() {
		boolean result = false;
		if (connectErrorDialog != null) {
			if (!connectErrorDialog.isShowing()) {
				if (!finished) {
					connectErrorDialog.show();
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * After 15 s, if the server or data is still missing, the loading dialog gives way to the
	 * connection error dialog.
	 */
	private Runnable loadingTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			if (!serverActive || !gameDataLoaded) {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				showConnectError();
			}
		}
	};

	/**
	 * With network, it schedules position measurement, animator building and a data refetch after
	 * 300 ms, starts the ticker, shows loading, and plays cached music if sound is on. Without
	 * network it shows a toast and finishes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (CommonUtil.isNetworkConnected(this)) {
			// The 300 ms delay lets the layout pass finish, so getX/getY return real positions.
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!finished) {
						initPositions();
						initFlyAnimators();
					}
					if (gameState != null) {
						if (!gameState.isBankerChanging()) {
							gameDataLoaded = false;
							gameState.requestGameData(gameCallback);
						}
					}
				}
			}, 300);
			// The ticker starts at once; updateGameStatus does nothing until game data exists.
			startTimeThread();
			showLoading();
			String url = MarryConfigHelper
					.getConfig("fgfBackgroundMusicUrl");
			File file = soundCache.getFile(url);
			if (file != null) {
				if (soundOn) {
					musicPlayer.playFile(file.getAbsolutePath());
				}
			}
		} else {
			Toast.makeText(this, "网络连接不通，请稍后重试", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Opens the rules page from the service path in the web view.
	 */
	@Override
	protected void onRightTitleButtonClicked(View arg0) {
		super.onRightTitleButtonClicked(arg0);
		Intent toWeb = new Intent(this, WebViewActivity.class);
		toWeb.putExtra("url", ActionClient.getInstance().getServicePath()
				+ "clientHtml/jinHuaRule.html");
		toWeb.putExtra("title", "金花规则");
		startActivity(toWeb);
	}

	/**
	 * The service is bound each time the screen starts; serviceConnection supplies tcpBinder.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		this.bindService(new Intent(GameGoldFlowerActivity.this,
				GameGoldFlowerTcpServise.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds on stop; tcpBinder becomes null only when onServiceDisconnected runs.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.unbindService(serviceConnection);
	}

	private Runnable emptyRunnable = new Runnable() {

		@Override
		public void run() {

		}
	};
	/**
	 * Current reveal step 0..4; set back to 0 when the reveal ends.
	 */
	private int settleStep = 0;
	/**
	 * Staged reveal, 400 ms apart. Step 0 shows the dealer hand and its type. Steps 1–4 show hand
	 * n, its result, and the chip flight for basket n−1. After step 4 it resets the step and runs
	 * showSettledResult, so the whole reveal takes about 1.6 s.
	 */
	private Runnable settleRunnable = new Runnable() {
		public void run() {
			// Stops once the screen is finishing.
			if (settleStep <= 4 && !finished) {
				showCardsForSeat(gameState.getGameData().getCards(), settleStep);
				// Hand 0 is the dealer, so only its type is shown.
				if (settleStep == 0) {
					setBasketImage(dealerResultImage, gameState.getGameData()
							.getCards().get(0).getCardType(), true);
				} else {
					setCardResult(resultImages.get(settleStep - 1),
							nickImages.get(settleStep - 1), gameState
									.getGameData().getCards().get(settleStep)
									.getWin(), gameState.getGameData()
									.getCards().get(settleStep).getCardType(),
							true);
					flyCardResult(
							gameState.getGameData().getCards().get(settleStep),
							settleStep - 1);
				}
				// The last hand hands over to the end-of-round chip movement instead of posting
				// itself again.
				if (settleStep == 4) {
					settleStep = 0;
					showSettledResult(gameState.getSettledData());
				} else {
					settleStep++;
					uiHandler.postDelayed(this, 400);
				}
			}
		}
	};
}
