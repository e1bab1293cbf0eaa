/*
 * Shows the user agreement in a single AgreementFragment. The fragment reads the raw agreement
 * resource as UTF-8, replaces the fixed placeholder word with Anywhered.APP_NAME, puts the result
 * in a text view and sets the logo icon.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.IconHelper;

public class UserAgreementActivity extends MyFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        context.startActivity(intent);
    }

    /**
     * The screen content is only the fragment; the activity adds no layout of its own.
     */
    @Override
    protected void inflateLayout() {
        AgreementFragment fragment = new AgreementFragment();
        addDefaultFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户协议");
    }

    @SuppressLint("ValidFragment")
    public static class AgreementFragment extends BaseFragment {

        private TextView agreementView;

        @Override
        public void inflateLayout() {
            addContentView(R.layout.user_agreement_activity_layout);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            loadAgreement(view);
        }

        /**
         * Reads the whole raw resource on each view creation. Empty content leaves the text view
         * as it is, but the logo is still set.
         */
        private void loadAgreement(View view){
            agreementView = (TextView) view.findViewById(R.id.AgreementTextView);
            ImageView logoView = (ImageView) view.findViewById(R.id.icon_iv);
            String content = CommonUtil.readStreamAsString(getActivity().getResources()
                    .openRawResource(R.raw.agreement), "UTF-8");
            if(!TextUtils.isEmpty(content)){
                // String.replace changes every occurrence of the placeholder, not just the first.
                content = content.replace("陪聊",Anywhered.APP_NAME);
                agreementView.setText(content);
            }
            IconHelper.setLogoIcon(logoView);

        }
    }
}
