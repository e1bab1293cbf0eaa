/*
 * Walks a newly registered user through five multiple-choice questions, then submits the answers
 * and moves on to SlidingFragmentActivity. buildQuestions pairs five fixed prompts with option
 * lists from ItemDictionary. showNextQuestion advances step, updates the counter, head image and
 * prompt, and refills the shared answers list that QuestionAdapter displays. Each tap stores the
 * chosen option's level in the UserDetailParam field picked by step. The fifth tap, or the back
 * key once at least one answer exists, sends the collected details through SubmitUserDetailTask,
 * whose result reaches submitListener as type 122.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ItemDictionary;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.model.ItemGroup;
import com.cybero.sns.android.model.LevelTag;
import com.ixvodex.hissian.params.UserDetailParam;
import com.ixvodex.hissian.result.BaseData;

import java.util.ArrayList;
import java.util.List;

public class RegistQuestionFragment extends BaseFragment {

    private ImageView headImage;

    private TextView titleView;

    private TextView questionText;

    /**
     * Built once in onViewCreated. Its order fixes which UserDetailParam setter each step uses.
     */
    private List<ItemGroup> questions;

    /**
     * Number of questions shown so far, from 0 to 5. showNextQuestion increments it before the
     * user answers, so it reads 1 while the first question is on screen.
     */
    private int step = 0;

    private ListView listView;

    private QuestionAdapter adapter;

    /**
     * The same list instance is handed to QuestionAdapter, so it is refilled in place rather than
     * replaced.
     */
    private List<LevelTag> answers = new ArrayList<LevelTag>();

    /**
     * Null until the first answer. Step 1 creates it and later steps fill in more fields.
     */
    private UserDetailParam userDetail = null;

    /**
     * Shows the option names of the current question, one row per LevelTag.
     */
    public class QuestionAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * Holds the fragment's list by reference, so changes appear after notifyDataSetChanged.
         */
        private List<LevelTag> answers;

        class ViewHolder {
            TextView answerText;
        }

        public QuestionAdapter(Context c, List<LevelTag> answers) {
            this.answers = answers;
            this.mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return answers.size();
        }

        @Override
        public Object getItem(int position) {
            return answers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, not LevelTag values.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their TextView cached in a ViewHolder tag. Recycled rows
            // reuse that holder and only get new text.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.regist_question_item, null);
                holder.answerText = (TextView) convertView.findViewById(R.id.answerItem);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.answerText.setText(answers.get(position).getName());
            return convertView;
        }
    }

    /**
     * Handles only type 122, the code SubmitUserDetailTask sends. A success result stays silent,
     * and a failed one toasts the server's description if it is not empty. A null result, which
     * the task returns when the call throws, gives a connection-failure toast.
     */
    private TaskCallback submitListener = new TaskCallback() {

        @Override
        public void onResult(int type, Object result, Exception exception) throws Exception {
            switch (type) {
                case 122:
                    if (result != null) {
                        BaseData r = (BaseData) result;
                        if (!"success".equals(r.getResult())) {
                            if (!TextUtils.isEmpty(r.getDesc())) {
                                Toast.makeText(getActivity(), r.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "连接服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }

        }

    };

    /**
     * One image per question, indexed by step - 1. Its five entries must match the question count.
     */
    private int[] headIcons = new int[] {
    R.drawable.regist_boy_head1, R.drawable.regist_boy_head2, R.drawable.regist_boy_head3,
            R.drawable.regist_boy_head4, R.drawable.regist_boy_head5 };

    public void showNextQuestion() {
        // Stops after the fifth question so questions.get never goes past the list.
        if (step == 5) {
            return;
        }
        ItemGroup question = questions.get(step++);
        // step is already incremented here, so the first call shows "1/5" and headIcons[0].
        titleView.setText(step + "/5");
        headImage.setImageResource(headIcons[step - 1]);
        questionText.setText(question.getName());
        // Clearing and refilling the shared list, then notifying, updates the adapter without
        // creating a new one.
        this.answers.clear();
        this.answers.addAll(question.getSlots());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headImage = (ImageView) view.findViewById(R.id.headView);
        titleView = (TextView) view.findViewById(R.id.titleIndex);
        questionText = (TextView) view.findViewById(R.id.questionView);
        this.questions = buildQuestions();
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new QuestionAdapter(getActivity(), answers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the shared list in place, so position matches the row shown.
                LevelTag answer = (LevelTag) adapter.getItem(position);

                // step names the question just answered: 1 sets vocation, 2 education, 3 marital
                // status, 4 interest and 5 character.
                switch (step) {
                    case 1:
                        // The first answer starts a fresh UserDetailParam; steps 2 to 5 add to it.
                        userDetail = new UserDetailParam();
                        userDetail.setVocation(answer.getLevel());
                        break;
                    case 2:
                        userDetail.setEducation(answer.getLevel());
                        break;
                    case 3:
                        userDetail.setMarital(answer.getLevel());
                        break;
                    case 4:
                        userDetail.setInterest(answer.getLevel());
                        break;
                    case 5:
                        userDetail.setCharacter(answer.getLevel());

                        // The fifth answer submits in the background and leaves at once. The
                        // result reaches submitListener after the screen has been asked to finish.
                        new SubmitUserDetailTask(submitListener, userDetail).executeN();
                        Intent regist = new Intent(getActivity(), SlidingFragmentActivity.class);
                        regist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//把之前的Activity都销毁了
                        startActivity(regist);
                        finish();
                        // return skips showNextQuestion, which would stop at step 5 anyway.
                        return;
                }

                showNextQuestion();
            }

        });
        // Shows question 1 straight away, moving step from 0 to 1.
        showNextQuestion();
    }

    /**
     * Prompts come in the same order as dictionary keys 1 to 5 and the setters in onItemClick.
     * Reordering one without the others stores answers in the wrong fields.
     */
    public List<ItemGroup> buildQuestions() {
        List<ItemGroup> questions = new ArrayList<ItemGroup>();
        ItemGroup group = new ItemGroup();
        group.setName("我是企业职工，你是做什么的呀？");
        List<LevelTag> slots = ItemDictionary.getInstance(getMyApplication()).getItems(Integer.valueOf(1));
        group.setSlots(slots);
        questions.add(group);

        group = new ItemGroup();
        group.setName("我现在在广东，今年21岁，我能知道你是什么学历吗？");
        slots = ItemDictionary.getInstance(getMyApplication()).getItems(Integer.valueOf(2));
        group.setSlots(slots);
        questions.add(group);

        group = new ItemGroup();
        group.setName("我25岁，未婚，你结婚了么？");
        slots = ItemDictionary.getInstance(getMyApplication()).getItems(Integer.valueOf(3));
        group.setSlots(slots);
        questions.add(group);

        group = new ItemGroup();
        group.setName("我今年17岁，你平时有什么兴趣爱好吗？");
        slots = ItemDictionary.getInstance(getMyApplication()).getItems(Integer.valueOf(4));
        group.setSlots(slots);
        questions.add(group);

        group = new ItemGroup();
        group.setName("我是广东人，能说说你是个什么性格的人么？");
        slots = ItemDictionary.getInstance(getMyApplication()).getItems(Integer.valueOf(5));
        group.setSlots(slots);
        questions.add(group);

        return questions;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false when back is handled here; other keys take the base class's answer.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back submits whatever was answered so far, but only if the first question was
            // answered. Either way it then leaves for SlidingFragmentActivity.
            if (this.userDetail != null) {
                new SubmitUserDetailTask(this.submitListener, this.userDetail).executeN();
            }

            Intent regist = new Intent(getActivity(), SlidingFragmentActivity.class);
            regist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//把之前的Activity都销毁了
            startActivity(regist);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void inflateLayout() {
        addContentView(R.layout.regist_boy_question_acitivty);
    }

    /**
     * Sends the collected details in the background and hands the outcome to a TaskCallback as
     * type 122.
     */
    class SubmitUserDetailTask extends BaseTask<Void, Void, Object> {

        private Exception error;

        private TaskCallback listener;

        private UserDetailParam userDetail;

        public SubmitUserDetailTask(TaskCallback listener, UserDetailParam userDetail) {
            this.listener = listener;
            this.userDetail = userDetail;
        }

        @Override
        protected Object doInBackground(Void... params) {
            BaseData r = null;
            try {
                // Any exception is kept in error and null is returned, so the callback receives
                // either a result or a cause.
                r = ActionClient.getInstance().getUserNewAction().completeMale(this.userDetail);
            } catch (Exception ex) {
                this.error = ex;
            }
            return r;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread. Exceptions thrown by the listener are caught
            // here and go no further.
            try {
                this.listener.onResult(122, result, this.error);
            } catch (Exception e) {
            }
        }

    }

}
