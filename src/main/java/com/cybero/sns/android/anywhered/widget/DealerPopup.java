/*
 * Lets the player pick one of five stake amounts and apply to become dealer, in a centred,
 * focusable popup. Tapping an option asks the BetListener whether the player can afford it. If so,
 * that option is highlighted and its amount is stored in selectedAmount; if not, a short centred
 * toast is shown. The apply button hands the stored amount to onBetPlaced and closes the popup,
 * and every dismiss resets the selection to none. The five amounts live in coinOptions, can be
 * replaced from a comma-separated string through loadCoinOptions, and are shown on the labels in
 * Chinese number units by formatCoinText.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.AppConfig;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;

public class DealerPopup extends PopupWindow {
    public Context context;
    private TextView tipText;
    private TextView dealerText;
    private TextView dealerCoinText;
    private ImageView wannaBeDealerButton;
    private ImageView closeButton;

    /**
     * 0 means nothing is selected; any other value is the amount of the last affordable option
     * tapped, or a value set through setSelectedAmount.
     */
    private long selectedAmount = 0;
    // default stake options, may be replaced by loadCoinOptions
    private long[] coinOptions = {10000000, 30000000, 50000000, 80000000, 100000000};

    private TextView option1Text;
    private TextView option2Text;
    private TextView option3Text;
    private TextView option4Text;
    private TextView option5Text;

    /**
     * Supplies the affordability check and receives the chosen amount; the click listener calls it
     * without a null check, so it must be non-null.
     */
    private BetListener callback;

    public DealerPopup(Context context, BetListener callback) {
        this.context = context;
        View v = LayoutInflater.from(this.context).inflate(R.layout.popup_goldflower_dealer_layout, null);
        this.setContentView(v);
        this.callback = callback;

        // option lines
        option1Text = (TextView) v.findViewById(R.id.coinSelecetText1);
        option2Text = (TextView) v.findViewById(R.id.coinSelecetText2);
        option3Text = (TextView) v.findViewById(R.id.coinSelecetText3);
        option4Text = (TextView) v.findViewById(R.id.coinSelecetText4);
        option5Text = (TextView) v.findViewById(R.id.coinSelecetText5);

        tipText = (TextView) v.findViewById(R.id.tipText2);
        dealerText = (TextView) v.findViewById(R.id.popDealerText);
        dealerCoinText = (TextView) v.findViewById(R.id.popDealerCoinText);
        wannaBeDealerButton = (ImageView) v.findViewById(R.id.wannaBedealerBt);
        closeButton = (ImageView) v.findViewById(R.id.closeImage);

        option1Text.setOnClickListener(clickListener);
        option2Text.setOnClickListener(clickListener);
        option3Text.setOnClickListener(clickListener);
        option4Text.setOnClickListener(clickListener);
        option5Text.setOnClickListener(clickListener);
        option1Text.setOnClickListener(clickListener);

        wannaBeDealerButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // The size is fixed at 330 by 340 dp and converted to pixels for the current screen.
        this.setWidth(CommonUtil.dpToPx(this.context, 330));
        this.setHeight(CommonUtil.dpToPx(this.context, 340));
        // Focusable, so the popup takes key and touch focus while it shows.
        this.setFocusable(true);

        this.setAnimationStyle(R.style.PopAnimBottom);

        this.setBackgroundDrawable(new ColorDrawable());

        // load options to text
        try {
            // The labels are filled from the default amounts so they show values before any
            // loadCoinOptions call; for example 10000000 reads as 1千万 and 100000000 as 1亿.
            formatCoinText(coinOptions[0], option1Text);
            formatCoinText(coinOptions[1], option2Text);
            formatCoinText(coinOptions[2], option3Text);
            formatCoinText(coinOptions[3], option4Text);
            formatCoinText(coinOptions[4], option5Text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 1 to 5 gives that option the on background and the other four the off background;
     * index 0 turns all five off.
     */
    private void highlightOption(int optionIndex) {
        // default
        option1Text.setBackgroundResource(R.drawable.bets_on_bt);

        switch (optionIndex) {
            case 0:// no selection
                option1Text.setBackgroundResource(R.drawable.bets_off_bt);
                option2Text.setBackgroundResource(R.drawable.bets_off_bt);
                option3Text.setBackgroundResource(R.drawable.bets_off_bt);
                option4Text.setBackgroundResource(R.drawable.bets_off_bt);
                option5Text.setBackgroundResource(R.drawable.bets_off_bt);
                break;
            case 1:// option1 selected
                option1Text.setBackgroundResource(R.drawable.bets_on_bt);
                option2Text.setBackgroundResource(R.drawable.bets_off_bt);
                option3Text.setBackgroundResource(R.drawable.bets_off_bt);
                option4Text.setBackgroundResource(R.drawable.bets_off_bt);
                option5Text.setBackgroundResource(R.drawable.bets_off_bt);
                break;
            case 2:// option 2 selected
                option1Text.setBackgroundResource(R.drawable.bets_off_bt);
                option2Text.setBackgroundResource(R.drawable.bets_on_bt);
                option3Text.setBackgroundResource(R.drawable.bets_off_bt);
                option4Text.setBackgroundResource(R.drawable.bets_off_bt);
                option5Text.setBackgroundResource(R.drawable.bets_off_bt);
                break;
            case 3:// option 3 selected
                option1Text.setBackgroundResource(R.drawable.bets_off_bt);
                option2Text.setBackgroundResource(R.drawable.bets_off_bt);
                option3Text.setBackgroundResource(R.drawable.bets_on_bt);
                option4Text.setBackgroundResource(R.drawable.bets_off_bt);
                option5Text.setBackgroundResource(R.drawable.bets_off_bt);
                break;
            case 4:// option 4 selected
                option1Text.setBackgroundResource(R.drawable.bets_off_bt);
                option2Text.setBackgroundResource(R.drawable.bets_off_bt);
                option3Text.setBackgroundResource(R.drawable.bets_off_bt);
                option4Text.setBackgroundResource(R.drawable.bets_on_bt);
                option5Text.setBackgroundResource(R.drawable.bets_off_bt);
                break;
            case 5:// option 5 selected
                option1Text.setBackgroundResource(R.drawable.bets_off_bt);
                option2Text.setBackgroundResource(R.drawable.bets_off_bt);
                option3Text.setBackgroundResource(R.drawable.bets_off_bt);
                option4Text.setBackgroundResource(R.drawable.bets_off_bt);
                option5Text.setBackgroundResource(R.drawable.bets_on_bt);
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toast is built on every click but shown only when an option cannot be afforded.
            String msg = "金币不足，请充值";
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (v == option1Text) {
                // An option the player cannot afford leaves both the highlight and selectedAmount
                // unchanged, so an earlier choice stays in effect.
                if (callback.canAfford(coinOptions[0])) {
                    highlightOption(1);
                    setSelectedAmount(coinOptions[0]);
                } else {
                    toast.show();
                }
            } else if (v == option2Text) {
                if (callback.canAfford(coinOptions[1])) {
                    highlightOption(2);
                    setSelectedAmount(coinOptions[1]);
                } else {
                    toast.show();
                }

            } else if (v == option3Text) {
                if (callback.canAfford(coinOptions[2])) {
                    highlightOption(3);
                    setSelectedAmount(coinOptions[2]);
                } else {
                    toast.show();
                }
            } else if (v == option4Text) {
                if (callback.canAfford(coinOptions[3])) {
                    highlightOption(4);
                    setSelectedAmount(coinOptions[3]);
                } else {
                    toast.show();
                }
            } else if (v == option5Text) {
                if (callback.canAfford(coinOptions[4])) {
                    highlightOption(5);
                    setSelectedAmount(coinOptions[4]);
                } else {
                    toast.show();
                }
            } else if (v == wannaBeDealerButton) {
                // With no option chosen, the apply button only shows a hint toast and the popup
                // stays open.
                if (selectedAmount == 0) {
                    String tip = "请选择上庄金币";
                    Toast t = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                } else {

                    // set selected amount
                    long selectedAmountTemp = selectedAmount;
                    // The amount reaches the listener before dismiss runs, because dismiss resets
                    // selectedAmount to 0.
                    callback.onBetPlaced(selectedAmountTemp);

                    // hide window
                    if (DealerPopup.this.isShowing())
                        DealerPopup.this.dismiss();
                }
            } else if (v == closeButton && DealerPopup.this.isShowing()) {
                DealerPopup.this.dismiss();
            }
        }
    };

    /**
     * Divides by 10000 to count in 万 units, then picks a unit: 10000 or more of those shows 亿,
     * 1000 or more shows 千万, and anything less shows 万. Integer division truncates, so 15000000
     * gives 1500, then 1500 / 1000 = 1, and the label reads 1千万; 5000 gives 0 and reads 0万. A null
     * or negative amount, or a null label, leaves the text unchanged.
     */
    private void formatCoinText(Long coin, TextView coinText) {
        if (coin != null && coin >= 0) {
            if (coinText != null) {
                try {
                    long temp = coin / 10000;
                    if (temp >= 10000) {
                        temp = temp / 10000;
                        coinText.setText(temp + "亿");
                    } else if (temp >= 1000) {
                        temp = temp / 1000;
                        coinText.setText(temp + "千万");
                    } else {
                        coinText.setText(temp + "万");
                    }
                } catch (Exception e) {
                    if (AppConfig.logEnabled) e.printStackTrace();
                    coinText.setText("0万");
                }
            }
        }
    }

    /**
     * set the amount selected
     */
    public void setSelectedAmount(long amount) {
        // Does not change the highlight; showWithDealerInfo works it out again from this value the
        // next time the popup shows.
        selectedAmount = amount;
    }

    /**
     * show popup with dealer information
     */
    public void showWithDealerInfo(View parent, String dealerName, Long myCoin, Long dealerCoin) {
        // set dealer info
        setDealerInfo(dealerName, dealerCoin + "", "上庄至少需要1000万金币，你当前金币" + myCoin + "，当前庄家金币" + dealerCoin);
        // update selection
        if (selectedAmount == 0) {
            // The highlight is rebuilt from selectedAmount on every show. 0, or an amount that
            // matches no option, clears all five; otherwise the matching index plus one is
            // highlighted, so an amount equal to coinOptions[2] highlights index 3.
            highlightOption(0);
        } else if (selectedAmount == coinOptions[0]) {
            highlightOption(1);
        } else if (selectedAmount == coinOptions[1]) {
            highlightOption(2);
        } else if (selectedAmount == coinOptions[2]) {
            highlightOption(3);
        } else if (selectedAmount == coinOptions[3]) {
            highlightOption(4);
        } else if (selectedAmount == coinOptions[4]) {
            highlightOption(5);
        } else {
            highlightOption(0);
        }
        // show popup
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Expects at least five comma-separated whole numbers and uses only the first five; with fewer
     * parts the current amounts stay. Whenever the string is non-empty the labels are refreshed.
     * Parts are parsed as they are, so a space or non-number throws NumberFormatException, which
     * is caught below. In that case the parts before it are already stored and the labels keep
     * their old text. Example: "1000,2000,3000,4000,5000,6000" sets the amounts to 1000 through
     * 5000 and ignores 6000.
     */
    public void loadCoinOptions(String options) {
        try {
            if (!TextUtils.isEmpty(options)) {
                String[] parts = options.split(",");
                if (parts != null && parts.length >= 5) {
                    for (int i = 0; i < 5; i++) {
                        coinOptions[i] = Long.parseLong(parts[i]);
                    }
                }
                // load options to text
                formatCoinText(coinOptions[0], option1Text);
                formatCoinText(coinOptions[1], option2Text);
                formatCoinText(coinOptions[2], option3Text);
                formatCoinText(coinOptions[3], option4Text);
                formatCoinText(coinOptions[4], option5Text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * display dealer information
     */
    public void setDealerInfo(String dealerUserName, String dealerCoin, String tip) {
        // Each argument is optional: null leaves that label's current text, so callers can update
        // only some fields.
        if (dealerUserName != null) {
            dealerText.setText(dealerUserName);
        }
        if (dealerCoin != null) {
            dealerCoinText.setText(dealerCoin);
        }
        if (tip != null) {
            tipText.setText(tip);
        }
    }

    @Override
    public void dismiss() {
        // After the window closes the selection is cleared, so each later showing starts with no
        // option chosen unless setSelectedAmount is called first.
        super.dismiss();
        selectedAmount = 0;
        highlightOption(0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only forwards to PopupWindow; showWithDealerInfo shows the popup through this.
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Implemented by the host: canAfford gates each option tap, and onBetPlaced receives the
     * chosen amount once the player applies.
     */
    public interface BetListener {
        boolean canAfford(long coins);
        void onBetPlaced(long value);
    }
}
