/*
 * Lets the user search for other users in one of three modes, chosen by an int intent extra: 1
 * finds friends by email or account number, 2 finds colleagues by company, and 3 finds schoolmates
 * by college. In onViewCreated the fragment reads the mode and an optional initial name, then sets
 * the title, hint and tip for that mode. When modes 2 and 3 start without a non-blank initial
 * name, the first submission saves the typed text to the user's profile through UpdateProfileTask
 * before any search runs. Later submissions only search. The shared field searchName carries the
 * query from the button and keyboard handlers into fetchUsers, which picks the server search call
 * that matches the mode.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.UserListFragment;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.exception.BaseException;
import com.cybero.sns.android.rpc.exception.ServerException;
import com.ixvodex.hissian.params.SearchParam;
import com.ixvodex.hissian.params.UserFileParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.io.IOException;
import java.util.List;

/**
 * Hosts a single SearchFriendFragment, which holds all of the search behaviour.
 */
public class AddFriendActivity extends MyFragmentActivity {

    /**
     * Required int extra, valid from 1 to 3; if it is missing or out of range, the fragment
     * finishes the activity.
     */
    public static final String EXTRA_ADD_FRIENDS_TYPE = Anywhered.PACKAGE_NAME + ".AddFriendActivity.EXTRA_ADD_FRIENDS_TYPE";

    /**
     * Optional string extra. A non-blank value skips the profile-completion step in modes 2 and 3
     * and starts a search at once.
     */
    public static final String EXTRA_SEARCH_BY_NAME = Anywhered.PACKAGE_NAME + ".AddFriendActivity.EXTRA_SEARCH_BY_NAME";
    
    private static final boolean DEBUG = LogHelper.debugEnabled;

    @Override
    protected void inflateLayout() {
        SearchFriendFragment fragment = new SearchFriendFragment();
        addDefaultFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This generic title is replaced per mode when the fragment sets up its views.
        this.setTitle("查找好友");
    }
    
    @SuppressLint("ValidFragment")
	public static class SearchFriendFragment extends UserListFragment {

        /**
         * Search mode from the intent: 1 friends, 2 company, 3 college. It is set in onViewCreated
         * before initViews(View) runs.
         */
        private int searchType;
        private String initialName;
        /**
         * The query read by fetchUsers. It starts as initialName and is overwritten on each
         * submission.
         */
        private String searchName;
        /**
         * Stays true until a non-blank initial name arrives or the first submission in modes 2 or
         * 3. While true, a submission saves the profile instead of searching.
         */
        private boolean infoIncomplete = true;
        private TextView tipView;
        private EditText nameEdit;
        private Button searchButton;
        
        private InputMethodManager inputMethodManager;
        
        /**
         * Keeps the search button shown and enabled only while the field holds text; empty text
         * hides and disables it.
         */
        private TextWatcher nameWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)) {
					searchButton.setVisibility(View.VISIBLE);
					searchButton.setEnabled(true);
				} else {
					searchButton.setVisibility(View.GONE);
					searchButton.setEnabled(false);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
       
		/**
		 * Called from onViewCreated only after searchType and initialName are set, because the
		 * mode switch and the initial search depend on both.
		 */
		private void initViews(View view) {			
			searchButton = (Button)view.findViewById(R.id.SearchButton);
			tipView = (TextView)view.findViewById(R.id.TipTextView);
			nameEdit = (EditText)view.findViewById(R.id.NameEditText);
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			searchButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The button is enabled only for non-empty text, so a click normally submits a
					// non-empty query.
					searchName = nameEdit.getText().toString();
					
					switch (searchType) {
					case 1: // 查找好友
						nameEdit.setHint("邮件/"+Anywhered.APP_NAME+"号");
						loadUsers(false, 0);
						manualRefresh2(false);
						break;
					case 2: // 搜索同事
						// The flag is cleared before the task starts, so a second tap searches
						// instead of saving again. The task reloads the list itself when it
						// finishes.
						if (infoIncomplete) { // 设置单位
							infoIncomplete = false;
							tipView.setVisibility(View.GONE);
				            getActivity().setTitle("搜索同事");
				            new UpdateProfileTask().executeN(new Void[0]);
						} else {
							loadUsers(false, 0);
							manualRefresh2(false);
						}
						break;
					case 3: // 搜索同学
						if (infoIncomplete) { // 设置学校
							infoIncomplete = false;
							tipView.setVisibility(View.GONE);
				            getActivity().setTitle("搜索同学");
				            new UpdateProfileTask().executeN(new Void[0]);
						} else {
							loadUsers(false, 0);
							manualRefresh2(false);
						}
						break;
					}
					
			        // Hiding the keyboard is best effort; any exception is ignored.
			        try {
						inputMethodManager.hideSoftInputFromWindow(searchButton.getWindowToken(), 0);
					} catch (Exception e) {
					}
				}
			});
			
			nameEdit.addTextChangedListener(nameWatcher);
			// Starts disabled because the watcher fires only on later edits. In modes 2 and 3, the
			// setText with the initial name triggers the watcher and re-enables the button.
			searchButton.setEnabled(false);
			
			searchName = initialName;
			// Only a non-blank name counts. For example, "  " trims to "", so the mode still asks
			// the user to complete their profile.
			if (initialName != null && !initialName.trim().equals("")) {
				infoIncomplete = false;
			}
			
			// ARGB colour: alpha 0x99 (about 60% opacity) over grey 0x808080.
			nameEdit.setHintTextColor(0x99808080);
			switch (searchType) {
			case 1:
	            getActivity().setTitle("查找好友");
				nameEdit.setHint("邮件/"+Anywhered.APP_NAME+"号");
				break;
			case 2:
			    nameEdit.setHint("填写公司名称");
				if (infoIncomplete) {
		            getActivity().setTitle("完善信息");
					tipView.setVisibility(View.VISIBLE);
					tipView.setText("为使其他用户方便搜索到你，请完善你的公司信息，此信息将会存入你的个人资料！");
				} else {
		            getActivity().setTitle("搜索同事");
					tipView.setVisibility(View.GONE);
					// initialName is non-null here, because infoIncomplete can only be false at
					// this point through the non-blank check above. This makes the length() call
					// for the cursor position safe.
					nameEdit.setText(initialName);
					nameEdit.setPadding(CommonUtil.dpToPx(getActivity(), 25), 0, 0, 0);
					nameEdit.setSelection(initialName.length());
					loadUsers(false, 0);
					manualRefresh2(false);
				}
				break;
			case 3:
			    nameEdit.setHint("填写学校名称");
				if (infoIncomplete) {
		            getActivity().setTitle("完善信息");
					tipView.setVisibility(View.VISIBLE);
					tipView.setText("为使其他用户方便搜索到你，请完善你的学校信息，此信息将会存入你的个人资料！");
				} else {
		            getActivity().setTitle("搜索同学");
					tipView.setVisibility(View.GONE);
					nameEdit.setText(initialName);
					nameEdit.setPadding(CommonUtil.dpToPx(getActivity(), 25), 0, 0, 0);
					nameEdit.setSelection(initialName.length());
					loadUsers(false, 0);
					manualRefresh2(false);
				}
				break;
			}
			// Fetches the same input service again into a final local, so the anonymous listener
			// can capture it.
			final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			nameEdit.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			        try {
						imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
					} catch (Exception e) {
					}

					// The keyboard action acts only on non-empty text; empty input leaves
					// searchName and the list unchanged.
					String name = nameEdit.getText().toString();
					if(!TextUtils.isEmpty(name)) {
						searchName = name;
						switch (searchType) {
						case 1: // 查找好友
							nameEdit.setHint("邮件/"+Anywhered.APP_NAME+"号");
							loadUsers(false, 0);
							manualRefresh2(false);
							break;
						case 2: // 搜索同事
							if (infoIncomplete) { // 设置单位
								infoIncomplete = false;
								tipView.setVisibility(View.GONE);
					            getActivity().setTitle("搜索同事");
					            new UpdateProfileTask().executeN(new Void[0]);
							} else {
								loadUsers(false, 0);
								manualRefresh2(false);
							}
							break;
						case 3: // 搜索同学
							if (infoIncomplete) { // 设置学校
								infoIncomplete = false;
								tipView.setVisibility(View.GONE);
					            getActivity().setTitle("搜索同学");
					            new UpdateProfileTask().executeN(new Void[0]);
							} else {
								loadUsers(false, 0);
								manualRefresh2(false);
							}
							break;
						}
						
				        try {
							inputMethodManager.hideSoftInputFromWindow(searchButton.getWindowToken(), 0);
						} catch (Exception e) {
						}
					}
					// Returning false leaves the editor action unconsumed, so the default handling
					// still runs.
					return false;
				}
			});
			
		}
        
		/**
		 * Copies searchName and the paging window into a SearchParam; type 2 is set only for
		 * friend search. Returns the user list. When the list is null, the server's description is
		 * shown as a toast.
		 */
		@Override
		protected List<UserData> fetchUsers(int start, int limit) throws BaseException, ServerException , IOException {
            SearchParam param = new SearchParam();
            param.setName(searchName);
            param.setFirst(start);
            param.setLimit(limit);
            
            Pair<BaseData, List<UserData>> result = null;
        	switch (searchType) {
        	case 1: // 查找好友
        		param.setType(2);
                result = ActionClient.getInstance().getUserAction().searchUser(param);
        		break;
        	case 2: // 搜索同事
                result = ActionClient.getInstance().getUserAction().searchByCompany(param);
        		break;
        	case 3: // 搜索同学
                result = ActionClient.getInstance().getUserAction().searchByCollege(param);
        		break;
        	}
        	if (result != null) {
        		// A null list marks a failed search; the toast is posted to the UI thread because
        		// Toast must be shown there.
        		if (result.second == null) {
        			// Final copy, so the anonymous Runnable can capture the result.
        			final Pair<BaseData, List<UserData>> pairCopy = result;
                    getActivity().runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						// 显示错误消息
    			            Toast.makeText(getActivity(), "" + pairCopy.first.getDesc(), Toast.LENGTH_SHORT).show();
    					}
                    });
        		}
        		return result.second;
        	}
			return null;
		}
		
		/**
		 * Separate from initViews(View): it inflates add_friend_activity as the list header.
		 */
		@Override
        public void initViews() {
	        inflateHeader(R.layout.add_friend_activity);
        }
        
        @Override
        public void onViewCreated(View view,
        		Bundle savedInstanceState) {
				super.onViewCreated(view, savedInstanceState);
		        // Without the type extra, the activity finishes and initViews(View) is never
		        // called, so no listeners are attached.
		        if (getActivity().getIntent().getExtras() == null 
		                || !getActivity().getIntent().getExtras().containsKey(EXTRA_ADD_FRIENDS_TYPE)) {
		            if (DEBUG)
		                Log.d("AddFriendActivity", "AddFriendsActivity intent need a type param");
		            getActivity().finish();
		        } else {		            
		            this.searchType = getActivity().getIntent().getExtras().getInt(EXTRA_ADD_FRIENDS_TYPE);	
		            // Any mode outside 1..3 also finishes the activity.
		            if (this.searchType > 3 || this.searchType < 1) {
		                if (DEBUG)
		                    Log.d("AddFriendActivity", "AddFriendsActivity intent param is invalid");
		                getActivity().finish();
		            	
		            } else {
		            	// 搜索同事或搜索同学
			            if (getActivity().getIntent().getExtras() != null 
			                    && getActivity().getIntent().getExtras().containsKey(EXTRA_SEARCH_BY_NAME)) {
			                this.initialName = getActivity().getIntent().getExtras().getString(EXTRA_SEARCH_BY_NAME);
			            }
			            initViews(view);
		            }	
		        }	
		}

		/**
		 * Saves the typed text as the company (mode 2) or the college (mode 3) through
		 * editUserFile; the other field is sent as null.
		 */
		class UpdateProfileTask extends BaseTask {

			private Exception lastError;

			/**
			 * Any exception is kept in lastError and null is returned, so handleResult can report
			 * the failure.
			 */
			protected BaseData updateProfile(Void... params) {
				BaseData result = null;
				try {
					String company = null, college = null;
					if (searchType == 2) {
						company = nameEdit.getText().toString();
					} else if (searchType == 3) {
						college = nameEdit.getText().toString();
					}

					UserFileParam upParam = new UserFileParam();
					upParam.setCollege(college); // 学校
					upParam.setCompany(company); // 公司
					
					result = ActionClient.getInstance().getUserAction().editUserFile(upParam, null);
				} catch (Exception e) {
					lastError = e;
				}
				
				return result;
			}

			/**
			 * The result string must equal "success". On success, a UserData holding only the new
			 * company or college is written to the preference cache.
			 */
			protected void handleResult(BaseData result) {
				super.onPostExecute(result);
				if (result == null) {
					ErrorToaster.showToast(getActivity(), lastError);
				} else if (result.getResult().equals("success")) {
					Toast.makeText(getActivity(), "更新个人资料成功！", Toast.LENGTH_SHORT).show();
					
					UserData currentUser = new UserData();
					if (searchType == 2) {
						currentUser.setCompany(nameEdit.getText().toString());
					} else if (searchType == 3) {
						currentUser.setCollege(nameEdit.getText().toString());
					}
					PreferenceCacheHelper.saveUserData(getActivity(), currentUser);
				} else {
					ErrorToaster.showToast(getActivity(), lastError);
				}
				
				// 重新刷新用户信息列表
				manualRefresh2(false);
				loadUsers(false, 0);
			}

			@Override
			protected Object doInBackground(Object[] params) {
				// Runs the profile update off the UI thread.
				return updateProfile((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				// Back on the UI thread, the result is cast and handled.
				handleResult((BaseData) result);
			}

		}
		
    }
}
