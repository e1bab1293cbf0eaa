/*
 * Shows a list of purchasable amounts, either points or coins, and hands the tapped amount to
 * PayMethodActivity. The mode is chosen once in onCreate from the activity intent's "recharge"
 * string extra. onCreate builds the adapter and fills it from a JSON list cached in preferences,
 * so amounts can appear before the network answers. onViewCreated binds the views, starts the
 * matching list task and labels the screen, while the shared loaderCallback puts each non-empty
 * result into the adapter and rewrites the cache. The balance label reads the cached user balance
 * and is refreshed on each resume.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.PayMethodActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreHistoryActivity;
import com.cybero.sns.android.anywhered.tasks.BuyCoinsListTask2;
import com.cybero.sns.android.anywhered.tasks.BuyPointsListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.BuyAmountAdapter;
import com.ixvodex.hissian.result.BuyCoinData;
import com.ixvodex.hissian.result.BuyDataList;
import com.ixvodex.hissian.result.BuyPointData;
import com.google.gson.Gson;

import java.util.List;

public class RechargeFragment extends BaseFragment {
    
    private ListView amountList;
    
    private BuyAmountAdapter amountAdapter;
    
    private BuyAmountAdapter.OnBuyClickListener amountClickListener;
    
    /**
     * Default origin sent to PayMethodActivity; onViewCreated replaces it with the intent's
     * "orderOrigin" extra when one is present.
     */
    private int orderOrigin = 53;
    
    private BalanceLoader loader;
    
    private TextView surplusText;
    
    private TextView valueText;
    
    private TextView recordText;
    
    private LinearLayout itemLayout;
    
    /**
     * Every check compares against 2 only, so any value other than 2, not just 0, is handled as
     * points.
     */
    private int rechargeType = 0; // 0:积分 2:金币
    
    @Override
    public void inflateLayout() {
        addContentView(R.layout.score_recharge_layout);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new BalanceLoader();
        amountClickListener = new BuyAmountAdapter.OnBuyClickListener() {
            
            @Override
            public void onBuyClick(View view) {
                // The tapped view's tag must hold a BuyCoinData when rechargeType is 2 and a
                // BuyPointData otherwise, or the cast throws ClassCastException; coins are sent as
                // orderType 3 and points as orderType 1.
                Intent i = new Intent(getActivity(), PayMethodActivity.class);
                i.putExtra("orderOrigin", orderOrigin);
                if (rechargeType == 2) {
                    BuyCoinData coinData = (BuyCoinData) view.getTag();
                    i.putExtra("orderType", 3);
                    i.putExtra("orderObj", coinData);
                } else {
                    BuyPointData pointsData = (BuyPointData) view.getTag();
                    i.putExtra("orderType", 1);
                    i.putExtra("orderObj", pointsData);
                }
                startActivity(i);
            }
        };
        
        // The extra must be stored as a decimal String such as "2"; a non-numeric value makes
        // parseInt throw NumberFormatException.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("recharge")) {
            rechargeType = Integer.parseInt(getActivity().getIntent().getStringExtra("recharge"));
        }
        // The adapter is built here, before any view exists, so loadCachedAmounts can fill it;
        // onViewCreated later attaches it to the ListView.
        amountAdapter = new BuyAmountAdapter(getActivity(), amountClickListener,
                rechargeType);
        loadCachedAmounts();
    }
    
    /**
     * Reads the JSON cached by loaderCallback for the current mode; when the string parses to null
     * or the list is empty, the adapter keeps its current contents.
     */
    private void loadCachedAmounts() {
        Gson gson = new Gson();
        if (rechargeType == 2) {
            String str = PreferenceCacheHelper.getBuyCoinListCache(getActivity());
            BuyDataList list = gson.fromJson(str, BuyDataList.class);
            
            if (list != null) {
                List<BuyCoinData> coinAmounts = list.getBuyCoinDataList();
                if (coinAmounts != null && coinAmounts.size() > 0) {
                    amountAdapter.setCoinData(coinAmounts);
                }
            }
        } else {
            String str = PreferenceCacheHelper.getBuyPointListCache(getActivity());
            BuyDataList list = gson.fromJson(str, BuyDataList.class);
            
            if (list != null) {
                List<BuyPointData> amounts = list.getBuyPointData();
                if (amounts != null && amounts.size() > 0) {
                    amountAdapter.setPointData(amounts);
                }
            }
        }
        
    }
    
    /**
     * Task type 110 is read as a list of BuyPointData and 155 as a list of BuyCoinData; any other
     * type, and the error argument, are ignored. A non-empty list goes to the adapter and is then
     * saved as a BuyDataList, the same shape loadCachedAmounts parses.
     */
    private TaskCallback loaderCallback = new TaskCallback() {
        
        @Override
        public void onResult(int taskType, Object result, Exception error) throws Exception {
            if (taskType == 110) {
                @SuppressWarnings("unchecked")
                List<BuyPointData> amounts = (List<BuyPointData>) result;
                if (amounts != null && amounts.size() > 0) {
                    amountAdapter.setPointData(amounts);
                    BuyDataList list = new BuyDataList();
                    list.setBuyPointData(amounts);
                    PreferenceCacheHelper.saveBuyPointListCache(getActivity(), new Gson().toJson(list));
                }
                
            } else if (taskType == 155) {
                @SuppressWarnings("unchecked")
                List<BuyCoinData> amounts = (List<BuyCoinData>) result;
                if (amounts != null && amounts.size() > 0) {
                    amountAdapter.setCoinData(amounts);
                    BuyDataList list = new BuyDataList();
                    list.setBuyCoinDataList(amounts);
                    PreferenceCacheHelper.saveBuyCoinListCache(getActivity(), new Gson().toJson(list));
                }
            }
        }
    };
    
    /**
     * Keeps the last task of each kind; a new request starts only when CommonUtil.isTaskFinished
     * approves the previous one, which begins as null, so repeated calls during a running request
     * start nothing new.
     */
    private class BalanceLoader {
        
        BuyPointsListTask pointsTask;
        
        BuyCoinsListTask2 coinsTask;
        
        public void loadPoints() {
            if (CommonUtil.isTaskFinished(pointsTask)) {
                pointsTask = new BuyPointsListTask(getActivity(), loaderCallback);
                pointsTask.executeN();
            }
        }
        
        /**
         * 加载金币列表
         */
        public void loadCoins() {
            if (CommonUtil.isTaskFinished(coinsTask)) {
                coinsTask = new BuyCoinsListTask2(getActivity(), loaderCallback);
                coinsTask.executeN();
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refreshBalance();
    }
    
    /**
     * Uses valueText from onViewCreated; onResume, its caller, runs after the view is created, so
     * the field is set by then.
     */
    public void refreshBalance() {
        if (rechargeType == 2) {
            valueText.setText("" + PreferenceCacheHelper.getUserCoins(getActivity()));
        } else {
            valueText.setText("" + PreferenceCacheHelper.getUserIntegral(getActivity()));
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        surplusText = (TextView) view.findViewById(R.id.tv_surplus);
        valueText = (TextView) view.findViewById(R.id.tv_value);
        recordText = (TextView) view.findViewById(R.id.tv_record);
        amountList = (ListView) view.findViewById(R.id.amountListView);
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        amountList.setAdapter(amountAdapter);
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("orderOrigin")) {
            // When the extra exists, a stored int is used; 53 is the fallback.
            orderOrigin = intent.getIntExtra("orderOrigin", 53);
        }
        // Writes 54 back into the activity's intent, so a later onViewCreated on the same activity
        // reads 54 instead of the value the activity was started with.
        intent.putExtra("orderOrigin", 54);
        // setFlags replaces every paint flag, which clears anti-aliasing, so the next line turns
        // it back on.
        recordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        recordText.getPaint().setAntiAlias(true);
        
        // The coins branch labels the screen "remaining coins" and opens the history with recharge
        // "2"; the points branch opens the history with no extra.
        if (rechargeType == 2) {
            loader.loadCoins();
            surplusText.setText("剩余金币：");
            recordText.setText("金币记录");
            valueText.setText("" + PreferenceCacheHelper.getUserCoins(getActivity()));
            recordText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ScoreHistoryActivity.class);
                    i.putExtra("recharge", String.valueOf(2));
                    startActivity(i);
                }
            });
        } else {
            loader.loadPoints();
            surplusText.setText("剩余积分：");
            recordText.setText("积分记录");
            valueText.setText("" + PreferenceCacheHelper.getUserIntegral(getActivity()));
            recordText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ScoreHistoryActivity.class);
                    startActivity(i);
                }
            });
        }
    }
}
