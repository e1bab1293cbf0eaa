/*
 * Lays out nine image views as three rows of three, reports taps with the tapped image's index,
 * and lets callers show only the first few cells. Each image carries its row-major index (row * 3
 * + column) as a tag under ShareImageTag. The shared click listener reads that tag back before
 * calling the OnShareItemClickListener. showImages and setImageSize act on the same nine views,
 * created once in init.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareGridView extends LinearLayout {

    private Context context;
    private ImageView[] images;
    private LayoutParams imageParams;
    private OnShareItemClickListener itemClickListener;
    /**
     * Field initializers run before the constructor bodies, so this listener already exists when
     * init attaches it to each image.
     */
    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer index = (Integer) v.getTag(R.id.ShareImageTag);
            if (index != null && itemClickListener != null) {
                itemClickListener.onItemClick(ShareGridView.this, v, index.intValue());
            }
        }
    };

    public ShareGridView(Context context) {
        super(context);
        init(context);
    }

    public ShareGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
        this.imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        images = new ImageView[9];
        for (int i = 0; i < 3; i++) {
            LinearLayout row = new LinearLayout(this.context);
            row.setLayoutParams(rowParams);
            for (int j = 0; j < 3; j++) {
                // Index i * 3 + j fills row by row: row 1, column 2 is image 5.
                images[i * 3 + j] = new ImageView(this.context);
                images[i * 3 + j].setScaleType(ImageView.ScaleType.FIT_XY);
                images[i * 3 + j].setOnClickListener(imageClickListener);
                images[i * 3 + j].setTag(R.id.ShareImageTag, i * 3 + j);
                row.addView(images[i * 3 + j]);
            }
            this.addView(row, rowParams);
        }
    }

    public List<ImageView> showImages(int count) {
        List<ImageView> results = new ArrayList<ImageView>();
        // Counts above 9 are clamped, and zero or negative counts hide every image and return an
        // empty list; for a count of 4, the first row and the first cell of the second row stay
        // visible and images 4 to 8 become GONE, collapsing their space.
        if (count > 9) {
            count = 9;
        }
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                if (i < count) {
                    images[i].setVisibility(VISIBLE);
                    results.add(images[i]);
                } else {
                    images[i].setVisibility(GONE);
                }
            }
        }
        return results;
    }

    public void setImageSize(int imageSize, int imageMargin) {
        imageSize = CommonUtil.dpToPx(context, imageSize);
        imageMargin = CommonUtil.dpToPx(context, imageMargin);
        // One LayoutParams instance is shared by all nine images, so every cell gets the same
        // dp-converted size and equal margins on all sides.
        imageParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
        imageParams.height = imageSize;
        imageParams.width = imageSize;
        if (images != null) {
            for (ImageView imageView : images) {
                imageView.setLayoutParams(imageParams);
            }
        }
    }

    public void setItemClickListener(OnShareItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnShareItemClickListener {
        public void onItemClick(ShareGridView parent, View v, int index);
    }
}
