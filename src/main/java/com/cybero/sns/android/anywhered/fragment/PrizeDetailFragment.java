/*
 * Shows one prize and starts its exchange. The prize from the launching intent is bound first
 * without its picture. A request then fetches fresh data, and the callback rebinds with the
 * picture and stores the result in the controller. The exchange button compares the user's points
 * with the prize's cost, using the controller's copy. Enough points opens the address screen; too
 * few offers a jump to the recharge screen.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreGiftAddressActivity;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserPointsTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.PrizeData;

public class PrizeDetailFragment extends BaseFragment {

    private PrizeDetailController controller;

    private ImageView pictureView;
    private TextView nameView;
    private Button exchangeButton;
    private TextView priceView;
    private TextView scorePriceView;
    private TextView providerView;
    private TextView countView;
    private TextView dateView;
    private TextView introView;

    @Override
    public void inflateLayout() {
        addContentView(R.layout.score_detail_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new PrizeDetailController();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PrizeData prize = (PrizeData) getActivity().getIntent().getSerializableExtra("SCOREDETAIL");
        // With no prize or id there is nothing to load, so the activity is closed before any view
        // lookup; the id is unboxed for loadPrize.
        if (prize == null || prize.getId() == null) {
        	getActivity().finish();
        	return;
        }
        
        pictureView = (ImageView) view.findViewById(R.id.ScoreGiftDetailImageView);
        nameView = (TextView) view.findViewById(R.id.GiftNameTextView);
        exchangeButton = (Button) view.findViewById(R.id.GiftExChangeButton);
        priceView = (TextView) view.findViewById(R.id.GiftPriceTextView);
        scorePriceView = (TextView) view.findViewById(R.id.GiftScorePriceTextView);
        providerView = (TextView) view.findViewById(R.id.GiftProvidedTextView);
        countView = (TextView) view.findViewById(R.id.GiftCountTextView);
        dateView = (TextView) view.findViewById(R.id.GiftDateTextView);
        introView = (TextView) view.findViewById(R.id.GiftIntroductionTextView);

        // The listener reads controller.getPrize(); setPrize runs later in this method, but before
        // any click can be dispatched.
        exchangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A negative user point count always leads to the dialog. Example: 800 points
                // against a 500-point prize opens the address screen, while 300 points shows the
                // dialog.
                if ( controller.getPrize().getUserPoints() >= 0
                        && controller.getPrize().getUserPoints() >=controller.getPrize().getPoints() ) {

                    Intent intent = new Intent(getActivity(), ScoreGiftAddressActivity.class);
                    intent.putExtra("SCOREDETAIL", controller.getPrize());
                    // Address type 0 is passed under ExchangeAddressFragment's own key.
                    intent.putExtra(ExchangeAddressFragment.addressTypeKey, 0);
                    startActivity(intent);
                } else {
                    DialogHelper.showConfirmDialog(getActivity(), "",
                            "积分不足，去赚取积分吗？", -1, "取消", "确定",
                            new DialogHelper.ButtonCallback() {

                                // The second button, labelled confirm, opens recharge; the first,
                                // labelled cancel, does nothing here.
                                @Override
                                public void onButton2Clicked() {
                                    Intent intent = new Intent(getActivity(),
                                            ScoreRechargeActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onButton1Clicked() {
                                }
                            });
                }
            }
        });

        controller.setPrize(prize);
        // The first bind skips the picture, which loads only once the fetched prize arrives.
        bindPrize(prize, false);
        controller.loadPrize(prize.getId());
    }

    /**
     * Null or negative fields are skipped, so their views keep earlier text.
     */
    private void bindPrize(PrizeData prize, boolean loadPicture) {
        if (loadPicture && prize.getPicture() != null) {
            ImageLoader.displayImage(getActivity(), prize.getPicture(),
                    pictureView, null);
        }
        
        // The picture spans the screen width, and its height is one fifth of that width taken as
        // dp and converted. Example: a 1080-pixel-wide screen gives 216, which dpToPx turns into
        // pixels.
        pictureView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenSize(getActivity())[0], CommonUtil.dpToPx(getActivity(), (float)(CommonUtil.getScreenSize(getActivity())[0] * 1 / 5))));
        
        if (prize.getName() != null) {
            nameView.setText(prize.getName());
        }

        if (prize.getPrice() >= 0) {
            priceView.setText(prize.getPrice() + "元");
        }

        // Costs of 10000 or more are shown in units of ten thousand using integer division, e.g.
        // 25000 shows "2万"; smaller costs show as they are.
        if (prize.getPoints() >= 10000) {
            scorePriceView.setText(prize.getPoints() / 10000 + "万");
        } else if (prize.getPoints() >= 0) {
            scorePriceView.setText(prize.getPoints() + "");
        }

        if (prize.getProvider() != null) {
            providerView.setText(prize.getProvider());
        }

        if (prize.getQty() >= 0) {
            // Quantity is followed by the prize's unit text.
            countView.setText(prize.getQty() + prize.getUnits());
        }

        // Both start and end times must be non-negative for the range to show.
        if (prize.getStartTime() >= 0 && prize.getEndTime() >= 0) {
            dateView.setText(CommonUtil.formatDate(prize.getStartTime())
                    + "至"
                    + CommonUtil.formatDate(prize.getEndTime()));
        }

        if (prize.getDetails() != null) {
            introView.setText(prize.getDetails());
        }
    }

    private TaskCallback prizeCallback = new TaskCallback() {
        @Override
        public void onResult(int resultCode, Object object, Exception exception)
                throws Exception {
            // A null result leaves the intent copy in place.
            PrizeData prize = (PrizeData) object;
            if (prize != null) {
                controller.setPrize(prize);
                bindPrize(prize, true);
            }
        }
    };

    private class PrizeDetailController {

        private UserPointsTask prizeTask;
        private PrizeData prize;

        public PrizeDetailController() {
        }

        public PrizeData getPrize() {
            return prize;
        }

        /**
         * A new fetch starts only when isTaskFinished accepts the previous task.
         */
        public void loadPrize(int prizeId) {
            if (CommonUtil.isTaskFinished(prizeTask)) {
                prizeTask = new UserPointsTask(getActivity(), prizeId,
                        prizeCallback);
                prizeTask.executeN();
            }
        }

        public void setPrize(PrizeData prize) {
            this.prize = prize;
        }
    }
}
