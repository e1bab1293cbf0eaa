/*
 * Shows an about screen: the activity hosts a single fragment that inflates its layout, then fills
 * in the app name with its version and sets the logo icon. The views are looked up only in
 * onViewCreated, once the layout's view hierarchy exists.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.IconHelper;

public class AboutUsActivity extends MyFragmentActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("关于我们");
  }

  @Override protected void inflateLayout() {
    addDefaultFragment(new AboutFragment());
  }

  @SuppressLint("ValidFragment")
  public static class AboutFragment extends BaseFragment{
    private TextView versionText;
    @Override
    public void inflateLayout() {
      addContentView(R.layout.about_us_layout);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // bindViews needs the inflated root view, so it runs here after super.onViewCreated rather
      // than in inflateLayout.
      bindViews(view);
    }

    private void bindViews(View rootView) {
      versionText = (TextView) rootView.findViewById(R.id.VelTextView);
      ImageView iconView = (ImageView) rootView.findViewById(
              R.id.icon_iv);
      String versionName = CommonUtil.getVersionNameWithSuffix(getActivity());
      // When no version name is available, the text view keeps whatever text the layout defines.
      if (versionName != null) {
        versionText.setText(Anywhered.APP_NAME + versionName);
      }
      IconHelper.setLogoIcon(iconView);
    }
  }
}
