/*
 * Hosts a RefreshListView with pull-to-refresh, paging and an optional address bar, plus a
 * progress bar and an empty-list text. onViewCreated finds these views and routes the list's
 * refresh, query-more, click and long-click events to overridable hooks. In single-column mode it
 * shifts click positions past row 0. Subclasses load data and report back through onLoadComplete,
 * onLoadFailed or onDataLoaded, which hide the progress hint and tell the list the task ended.
 * Most methods check listView for null because onDestroyView clears it. setColumnNum, showHeader,
 * hideHeader and showAddress use it directly and so need a created view.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.baseview.RefreshListView;
import com.ixvodex.hissian.result.AddressData;

/**
 * <p><pre>
 * 可以刷新分页的列表的Fragment。列表特点包括：
 * <ol>
 *  <li>可以刷新</li>
 *  <li>可以分页获取数据</li>
 *  <li>可以展示一张地址条，可选。 </li>
 * </ol>
 * 
 * <p>具体的使用方法：
 * <ol>
 *  <li>使用或继承本类</li>
 *  <li>setListAdapter( ... );</li>
 *  <li>当数据加载完且不能再翻页时，调用setEnableQueryMore(false);</li> 
 * </ol>
 * 
 */

public class RefreshableListFragment extends BaseFragment {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null outside that window.
     */
    private RefreshListView listView;

    /**
     * The last view given to addHeader; showHeader and hideHeader toggle its visibility.
     */
    private View headerView;

    private View footerView;

    /**
     * Mirrors setEnableRefresh and defaults to false. showRefreshingHint shows its hint only while
     * this is false.
     */
    private boolean refreshEnabled;

    /**
     * 列数，为 1 时是单列列表，点击位置要减去页头。
     */
    private int columnNum = 1;

    /**
     * The progress bar and text shown over an empty list. Both must exist for the hint and hide
     * code to act.
     */
    private ProgressBar progressBar;

    private TextView emptyText;

    @Override
    public void inflateLayout() {
        addContentView(R.layout.refreshable_listview);
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter and child views, then dropping the reference, makes later
        // callbacks find a null list and do nothing instead of touching a destroyed view.
        if (listView != null) {
            if (listView.getAdapter() != null) {
                listView.setAdapter((ListAdapter) null);
            }
            if (listView.getChildCount() > 0) {
                listView.removeAllViews();
            }
            listView = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RefreshListView) view.findViewById(R.id.BaseRefreshView);
        progressBar = (ProgressBar) view.findViewById(R.id.empty_list_progress);
        emptyText = (TextView) view.findViewById(R.id.empty_list_text);
        // A layout without BaseRefreshView only logs an error. No listeners are set, and the list
        // stays null.
        if (listView == null) {
            LogHelper.Logger2.error(this,
                    "布局文件弄错了，对比一下"
                            + "RefreshableListActivity 中的 "
                            + "addContentView(R.layout.refreshable_listview)");
        } else {
            listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The hint is shown before refresh2, so progress appears on an empty list even
                    // while a subclass load is slow.
                    showRefreshingHint();
                    refresh2();
                }

                @Override
                public void onQueryMore() {
                    onQueryMore2();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single-column positions are shifted down by one. For example, a tap at
                    // position 3 reaches onListItemClick as 2. Position 0, and positions past
                    // getGroupCount(), are dropped. Multi-column mode passes positions unchanged.
                    if (columnNum == 1) {// 单列
                        if (position > 0 && position - 1 < listView.getGroupCount()) {
                            onListItemClick(parent, view, position - 1, id);
                        }
                    } else {// 多列
                        onListItemClick(parent, view, position, id);
                    }
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (columnNum == 1) {// 单列
                        if (position > 0 && position - 1 < listView.getGroupCount()) {
                            return onListItemLongClick(parent, view, position - 1, id);
                        } else {
                            // Returning false leaves the long press unconsumed for rows outside
                            // the item range.
                            return false;
                        }
                    } else {// 多列
                        return onListItemLongClick(parent, view, position, id);
                    }
                }
            });
        }
    }

    /**
     * 下拉刷新时调用，子类重载它来加载数据。
     */
    public void refresh2() {
        if (LogHelper.logEnabled) {
            Log.d("RefreshViewActivity", "execute method refresh()");
        }
    }

    /**
     * Called when the list asks for the next page. Subclasses override it to load that page and
     * then report through onDataLoaded or onLoadComplete; the base version only logs.
     */
    public void onQueryMore2() {
        if (LogHelper.logEnabled) {
            Log.d("RefreshViewActivity", "execute method queryMore()");
        }
    }

    /**
     * Receives the item index already corrected for row 0 in single-column mode.
     */
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returning true consumes the long press; the default false lets it pass on.
     */
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 显示地址条
     * @param addressData
     */
    public void showAddress(AddressData addressData) {
        // Parts are joined with no separator, and null ones are skipped. For example, city "A",
        // district null and street "B" give "AB". If every part is null the joined text is empty
        // and the bar is left unchanged.
        if (addressData != null) {
            StringBuffer sb = new StringBuffer();
            String temp = addressData.getCity();
            if (temp != null) {
                sb.append(temp);// + 市
            }
            temp = addressData.getDistrict();
            if (temp != null) {
                sb.append(temp);// + 区
            }
            temp = addressData.getStreet();
            if (temp != null) {
                sb.append(temp);// + 街道
            }

            temp = sb.toString();
            if (temp.length() > 0) {
                listView.setAddress(temp);
            }
        }
    }

    /**
     * 当发生错误时，调用它
     * @param e
     */
    public void onLoadFailed(Exception e) {
        if (progressBar != null && emptyText != null) {
            // 隐藏进度条和空列表提示
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }

        if (listView != null) {
            // onLoadFailed and onLoadComplete differ only in the onTaskComplete overload they
            // call: one passes the exception, the other the flag.
            listView.onTaskComplete(e);
        }
    }

    /**
     * 当成功时调用
     * @param b
     */
    public void onLoadComplete(boolean b) {
        if (progressBar != null && emptyText != null) {
            // 隐藏进度条和空列表提示
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }

        if (listView != null) {
            listView.onTaskComplete(b);
        }
    }

    /**
     * 用布局资源生成页头并添加到列表
     * @param layoutResID 
     */
    public View inflateHeader(int layoutResID) {
        // Inflating with a null parent means the header root's layout parameters from XML are not
        // applied.
        return addHeader(LayoutInflater.from(getActivity()).inflate(layoutResID, null));
    }

    public View addHeader(View view) {
        // The header is stored even when no list exists yet. It is only added to a list that
        // exists at call time, so a list created later will not receive it.
        headerView = view;
        if (listView != null) {
            listView.addHeaderView(headerView);
        }
        return headerView;
    }

    public View addFooter(View view) {
        // Like addHeader, the footer is stored regardless but only attached to a list that already
        // exists.
        footerView = view;
        if (listView != null) {
            listView.addFooterView(footerView);
        }
        return footerView;
    }


    /**
     * 手动设置列表的刷新状态
     * @param isVisibleToUser
     */
    public final void manualRefresh2(boolean isVisibleToUser) {
        // Does nothing before the fragment is added or after its view has been destroyed.
        if (!isAdded() || listView == null) {
            return;
        }

        if (LogHelper.logEnabled) {
            Log.d("RefreshViewActivity", "execute method manualRefresh()");
        }

        listView.setRefresh(isVisibleToUser);

        // The hint appears only for false. refreshTimeCallback passes true, so that path skips it.
        if (!isVisibleToUser) {
            showRefreshingHint();
        }
    }

    private void showRefreshingHint() {
        // The hint needs the refresh flag off, an adapter present and zero rows. A list that
        // already shows items gets no hint.
        if (!refreshEnabled && getListView() != null && getListView().getAdapter() != null
                && getListView().getAdapter().getCount() == 0) {
            if (progressBar != null && emptyText != null) {
                progressBar.setVisibility(View.VISIBLE);
                emptyText.setText("正在刷新…");
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showEmptyText(String text) {
        if (emptyText != null) {
            // A null text hides the label rather than clearing it.
            if (text != null) {
                emptyText.setText(text);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    public void showHeader() {
        if (headerView != null) {

            // listView is used without a check, so a stored header requires a created view here.
            listView.setHeaderDividersEnabled(true);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideHeader() {
        if (headerView != null) {
            listView.setHeaderDividersEnabled(false);
            headerView.setVisibility(View.GONE);
        }
    }

    public void setColumnNum(int columnNum) {
        // listView is not checked, so call this only between onViewCreated and onDestroyView. The
        // stored value drives the click position shift.
        this.columnNum = columnNum;
        listView.setColumnNum(columnNum);
    }

    public void setEnableQueryMore(boolean enable) {
        if (listView != null) {
            listView.setEnableQueryMore(enable);
        }
    }

    /**
     * <p>列表滑到最开始, 并且顶部刷新。
     */
    @Override
    public void refreshTimeCallback() {
        // Scrolls to position 0 first, then sets the list refreshing; passing true skips the
        // empty-list hint.
        super.refreshTimeCallback();
        scrollToEdge(true);
        manualRefresh2(true);
    }

    public void setEnableRefresh(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        if (listView != null) {
            listView.setEnableRefresh(refreshEnabled);
        }
    }

    /**
     * @param toTop true 滑到顶部，false 滑到最后一个子视图
     */
    public void scrollToEdge(boolean toTop) {
        if (getListView() != null) {
            // false targets the last child view currently present, which is not necessarily the
            // last adapter item.
            scrollToPosition(toTop ? 0 : getListView().getChildCount() - 1);
        }
    }

    public void scrollToPosition(int position) {
        if (getListView() != null) {
            int count = getListView().getChildCount();
            if (count > 0) {
                // The target is clamped to the child count: with 5 children, position 8 becomes 4.
                // With no children nothing scrolls.
                if (position >= count) {
                    position = count - 1;
                }

                // smoothScrollToPosition exists from API 8 (Froyo); older systems jump with
                // setSelection instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    getListView().smoothScrollToPosition(position);
                } else {
                    getListView().setSelection(position);
                }
            }
        }
    }

    /**
     * Reports the load to the list, then decides whether the more row stays visible.
     */
    public void onDataLoaded(boolean ok) {
        if (listView != null) {
            onLoadComplete(ok);

            if (!ok) {
                listView.setMoreViewVisiable(false);
            }

            ListAdapter adapter = getListView().getAdapter();
            if (adapter != null) {
                int pageSize = 20;
                int count = adapter.getCount();
                // pageSize is fixed at 20, and --count turns the count into the last index. For
                // example, with 12 rows and row 11 the last visible, fewer than a page is loaded
                // and all of it is shown, so the more row is hidden.
                if (count < pageSize && getListView().getLastVisiblePosition() == --count)
                    listView.setMoreViewVisiable(false);
            }
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        // Ignored when the view has not been created.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }
}
