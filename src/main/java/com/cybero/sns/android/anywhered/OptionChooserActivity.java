/*
 * Shows a vertical list of options passed as a string array in the intent, each with an optional
 * second line, marks the current choice with a check image, and returns the chosen index to the
 * caller. inflateLayout builds one row per option through createOptionView. A tap on a row records
 * its index, moves the check and finishes. finish is overridden so every exit, including back,
 * sets RESULT_OK with EXTRA_CUR_SEL holding the current index, which is the starting one when
 * nothing was tapped.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.util.CommonUtil;

public class OptionChooserActivity extends CustomizedTitleActivity {
    /**
     * The extra keys are prefixed with the package name; EXTRA_CUR_SEL carries the starting index
     * in and the chosen index back out.
     */
    public static String EXTRA_TITLE = Anywhered.PACKAGE_NAME
            + ".OptionChooserActivity.EXTRA_TITLE";
    public static String EXTRA_OPTIONS = Anywhered.PACKAGE_NAME
            + ".OptionChooserActivity.EXTRA_OPTIONS";
    public static String EXTRA_OPTIONS2 = Anywhered.PACKAGE_NAME
            + ".OptionChooserActivity.EXTRA_OPTIONS2";
    public static String EXTRA_CUR_SEL = Anywhered.PACKAGE_NAME
            + ".OptionChooserActivity.EXTRA_CUR_SEL";

    /**
     * Row titles and optional subtitles; subOptions may be null or shorter than options.
     */
    private String[] options;
    private String[] subOptions;

    /**
     * Index of the checked row and that row's check image, which the click handler keeps in step.
     */
    private int selectedIndex;
    private View selectedView;

    @Override
    protected View inflateLayout() {
        LinearLayout ll = null;
        Bundle args = getIntent().getExtras();
        // Without an options array no rows are built, and inflateLayout returns null.
        if (args != null && args.containsKey(EXTRA_OPTIONS)) {
            options = args.getStringArray(EXTRA_OPTIONS);
            subOptions = args.getStringArray(EXTRA_OPTIONS2);
            if (args.containsKey(EXTRA_CUR_SEL)) {
                // The starting selection defaults to 0 when the caller sends none.
                selectedIndex = args.getInt(EXTRA_CUR_SEL);
            } else {
                selectedIndex = 0;
            }
            ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            int padding = CommonUtil.dpToPx(this, 10);
            ll.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams lppp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Adds one full-width row per option in array order, and each row keeps its index as
            // its tag.
            for (int i = 0; i < options.length; i++) {
                ll.addView(createOptionView(i), lppp);
            }
        }
        return ll;
    }

    private View createOptionView(int index) {
        if (options.length == 1) {
        } else if (index == 0) {
        } else if (index == options.length - 1) {
        } else {
        }
        // A horizontal row: a text column that takes the free width with weight 1, then a fixed
        // 25dp check image. The order matters because the click handler finds the image as child
        // 1.
        LinearLayout item = new LinearLayout(this);
        LinearLayout item1 = new LinearLayout(this);
        item1.setOrientation(LinearLayout.VERTICAL);
        item.setBackgroundResource(R.drawable.all_input);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int padding = CommonUtil.dpToPx(this, 10);
        item.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        int size = CommonUtil.dpToPx(this, 25);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(size,
                size);
        TextView title = new TextView(OptionChooserActivity.this);
        title.setTextColor(getResources()
                .getColorStateList(R.drawable.text_color_565752));
        title.setTextSize(15);
        title.setText(options[index]);
        item1.addView(title);
        // A subtitle is added only when subOptions has an entry at this index; with three options
        // and one subtitle, only the first row gets a second line.
        if (subOptions != null && subOptions.length > index) {
            TextView subTitle = new TextView(OptionChooserActivity.this);
            subTitle.setTextColor(getResources()
                    .getColorStateList(R.drawable.text_color_565752));
            subTitle.setTextSize(14);
            subTitle.setText(subOptions[index]);
            item1.addView(subTitle);
        }
        item.addView(item1, lp);
        ImageView selected = new ImageView(this);
        selected.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        selected.setImageResource(R.drawable.list_item_select);
        // Only the row matching selectedIndex shows its check and becomes selectedView.
        if (index == selectedIndex) {
            selected.setVisibility(View.VISIBLE);
            selectedView = selected;
        } else {
            selected.setVisibility(View.GONE);
        }
        item.addView(selected, lp2);
        item.setTag(index);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the row index from the tag and the check image as child 1, hides the old
                // check and shows the new one, then finishes, which returns the index.
                selectedIndex = (Integer) arg0.getTag();
                View selected = ((ViewGroup) arg0).getChildAt(1);
                if (selectedView != selected) {
                    selectedView.setVisibility(View.GONE);
                    selectedView = selected;
                    selectedView.setVisibility(View.VISIBLE);
                }
                finish();
            }
        });
        return item;
    }

    @Override
    public void finish() {
        // Every finish, from a tap or from back, returns RESULT_OK with the current index.
        Intent data = new Intent();
        data.putExtra(EXTRA_CUR_SEL, selectedIndex);
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from EXTRA_TITLE when present, otherwise from a default prompt.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey(EXTRA_TITLE)) {
            setTitle(getIntent().getExtras().getString(EXTRA_TITLE));
        } else {
            setTitle("请选择");
        }
    }
}
