/*
 * Shows the user's paged history of cash exchange orders in a pull-to-refresh list. OrderLoader
 * starts a BuyCoinsListTask at a given start index, and loadCallback either replaces the adapter's
 * list or appends to it. The first page is requested in onStart, and later pages are requested
 * when the list is scrolled to its last row. Tapping a row opens ExchangeCashDetailActivity with
 * that order, and a local broadcast carrying an order under the same "DETAIL" key updates the
 * matching row's status. The refresh spinner doubles as a busy flag that keeps scrolling from
 * starting overlapping loads.
 */
package com.cybero.sns.android.anywhered;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BuyCoinsListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.CashOrderAdapter;
import com.ixvodex.hissian.result.OrderData;
import com.ixvodex.hissian.result.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExchangeCashHistoryActivity extends MyFragmentActivity{

    private SwipeRefreshLayout refreshLayout;

    private ListView listView;

    private Handler handler;

    private CashOrderAdapter adapter;

    private LocalBroadcastManager broadcastManager;

    /**
     * Registered in onCreate for the cancel-cash-order action and unregistered in onDestroy.
     */
    private BroadcastReceiver detailReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras() != null && intent.getExtras().containsKey("DETAIL")){
                OrderData cashOrderDetail = (OrderData) intent.getSerializableExtra("DETAIL");
                if(cashOrderDetail != null && adapter != null && adapter.getList() != null){
                    // Orders are matched by order id; only the first match gets the new status,
                    // and the rest of that row's data is left as it was.
                    for(OrderData orderData : adapter.getList()){
                        if(orderData.getOrderId().equals(cashOrderDetail.getOrderId())){
                            orderData.setStatus(cashOrderDetail.getStatus());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

    };

    private AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	Intent intent= new Intent(ExchangeCashHistoryActivity.this,ExchangeCashDetailActivity.class);
                	// Uses the same "DETAIL" key that detailReceiver reads.
                	intent.putExtra("DETAIL", (Serializable)adapter.getItem(position));
                	startActivity(intent);

                }
            };

    private TaskCallback loadCallback = new TaskCallback(){

        @Override
        public void onResult(int what, Object result, Exception e) throws Exception {
            // The spinner is cleared before the result is checked, so an empty or null page still
            // ends the busy state and lets the next scroll load again.
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            Pair<Integer, List<OrderData>>  requestResult = (Pair<Integer, List<OrderData>>)result;
            // A null or empty page leaves the list untouched.
            if(requestResult != null && requestResult.second != null){
                if(requestResult.second.size() > 0){
                    // 191 replaces the list with the first page, 192 appends the next page
                    if(what == 191){
                        adapter.setList(requestResult.second);
                    }else if(what == 192){
                        adapter.getList().addAll(requestResult.second);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }

    };

    private AbsListView.OnScrollListener scrollListener =
            new AbsListView.OnScrollListener(){

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // With 20 rows loaded and row 19 visible, this calls load(20) to fetch orders
                    // from index 20 onward. An empty list can give -1 on both sides, so this can
                    // also start a load from 0.
                    if(listView.getLastVisiblePosition() == (adapter.getCount()-1)){
                        // Showing the spinner marks a load as running. onScroll fires repeatedly
                        // while the user stays at the bottom, and this check stops a new load from
                        // starting each time.
                        if(!refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(true);

                            if(adapter != null && adapter.getList() !=null){
                                loader.load(adapter.getList().size(),loadCallback);
                            }
                        }
                    }
                }

            };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener(){

        @Override
        public void onRefresh() {
            // Pulling down on a list that already has rows does not reload; it only dismisses the
            // spinner. Only an empty list is fetched again from index 0.
            if(adapter.getList() != null && adapter.getList().size() > 0){
            	refreshLayout.setRefreshing(false);
            }else{
            	loader.load(0, loadCallback);
            }

        }

    };

    private OrderLoader loader;

    /**
     * Keeps the most recent task, so a new load starts only when CommonUtil.isTaskFinished reports
     * true for it. Otherwise the request is dropped and its callback is never called.
     */
    class OrderLoader{

        private BuyCoinsListTask task;

        public void cancel(){
            CommonUtil.isTaskFinished(task);
        }

        public void load(int startIndex,TaskCallback callback){
            if(CommonUtil.isTaskFinished(task)){
                task = new BuyCoinsListTask(callback, startIndex);
                task.executeN();
            }
        }

    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.hisListView);
        listView.setSelector(R.drawable.transparents_item_bg);
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.drawable.transparents_item_bg);

        refreshLayout.setOnRefreshListener(refreshListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter must already exist here, which is why onCreate builds it before calling
        // initViews.
        listView.setAdapter(adapter);

    }

    @Override
    protected void inflateLayout() {
        addContentView(R.layout.activity_rechangecash_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("兑换记录");
        loader = new OrderLoader();
        adapter = new CashOrderAdapter(this);
        // Starting with an empty list rather than none lets the append branch of loadCallback and
        // the size checks in the listeners work before any page arrives.
        adapter.setList(new ArrayList<OrderData>());
        handler = new Handler();
        initViews();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(detailReceiver, new IntentFilter("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CANCEL_CASH_ORDER"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.cancel();
        loader = null;
        broadcastManager.unregisterReceiver(detailReceiver);
        detailReceiver = null;
        broadcastManager = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the detail screen, and asks for the first
        // page from index 0 unless the previous task is still unfinished.
        loader.load(0, loadCallback);
    }

}
