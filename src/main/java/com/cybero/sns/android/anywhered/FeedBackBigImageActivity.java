/*
 * Shows one image full screen: the image address comes from the FeedBackBigImageActivity.IMAGE
 * extra and is loaded through ImageLoader with a loading placeholder and a failure placeholder.
 * The activity finishes when that extra is absent, and also when the address is empty.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.util.ImageLoader;

public class FeedBackBigImageActivity extends MyFragmentActivity {
    private ImageView imageView;

    protected void inflateLayout() {
        addContentView(R.layout.activity_feedback_bigimage);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageView = (ImageView) findViewById(R.id.centerImage);

        String url = null;
        Intent intent = this.getIntent();
        if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("FeedBackBigImageActivity.IMAGE")) {
            url = intent.getStringExtra("FeedBackBigImageActivity.IMAGE");
        } else {
            finish();
        }
        if(!TextUtils.isEmpty(url)) {
            ImageLoader.displayImage(this, url,
                    imageView,
                    R.drawable.pic_loading,
                    R.drawable.pic_loading_fail, 0, 0, null);
        } else {
            finish();
        }
    }

}
