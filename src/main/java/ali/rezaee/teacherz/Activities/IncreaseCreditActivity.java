/*
 * Works out four discounted subscription prices, shows them as selectable options, and hands the
 * chosen plan back to the caller. The monthly rate and the per-duration discount percentages come
 * from Global.settingsHolder, using the normal set for Normal-grade teachers and the special set
 * otherwise. Clicks on an option update selectedPlan and call highlightOption, which repaints the
 * options and copies that plan's price into selectedPrice. The payment button reads both fields,
 * writes the month count and price into Global, and finishes with RESULT_OK, so highlightOption
 * must have run for the current plan before payment.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.enums.ProfileType;

/**
 * Activity showing the payment plans for adding credit to this app account
 */
public class IncreaseCreditActivity extends AppCompatActivity
{
    /**
     * Prices stay 0 until onCreate computes them, and each one already has its discount
     * subtracted.
     */
    public long oneMonthPrice = 0, threeMonthPrice = 0, sixMonthPrice = 0, twelveMonthPrice = 0;
    /**
     * Plan numbers 1 to 4 stand for 1, 3, 6 and 12 months, and the default of 1 is highlighted
     * when the screen opens.
     */
    public int selectedPlan = 1;
    /**
     * Only highlightOption writes this value, so it always matches the most recently highlighted
     * plan.
     */
    public long selectedPrice = 0;
    public LinearLayout oneMonthOption, threeMonthOption, sixMonthOption, twelveMonthOption;
    public TextView oneMonthAmount, threeMonthAmount, sixMonthAmount, twelveMonthAmount,
             oneMonthDuration, threeMonthDuration, sixMonthDuration, twelveMonthDuration,
             returnButton, paymentButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_increase_credit);
        oneMonthOption = findViewById(R.id.radioIncreaseOneMonth);
        threeMonthOption = findViewById(R.id.radioIncreaseThreeMonth);
        sixMonthOption = findViewById(R.id.radioIncreaseSixMonth);
        twelveMonthOption = findViewById(R.id.radioIncreaseTwelveMonth);
        oneMonthAmount = findViewById(R.id.txtIncreaseOneMonthAmount);
        threeMonthAmount = findViewById(R.id.txtIncreaseThreeMonthAmount);
        sixMonthAmount = findViewById(R.id.txtIncreaseSixMonthAmount);
        twelveMonthAmount = findViewById(R.id.txtIncreaseTwelveMonthAmount);
        oneMonthDuration = findViewById(R.id.txtIncreaseOneMonthDuration);
        threeMonthDuration = findViewById(R.id.txtIncreaseThreeMonthDuration);
        sixMonthDuration = findViewById(R.id.txtIncreaseSixMonthDuration);
        twelveMonthDuration = findViewById(R.id.txtIncreaseTwelveMonthDuration);
        returnButton = findViewById(R.id.btnIncreaseReturn);
        paymentButton = findViewById(R.id.btnIncreasePayment);

        //calculating pay amounts
        if(Global.sessionHolder.teacherGrade == ProfileType.Normal.value)
        {
            // Discounted price = base - (long)(base * percent / 100.0), and the cast truncates the
            // discount. Example: a monthly rate of 33,333 over three months gives 99,999, and a 5
            // percent discount is 4,999.95, which truncates to 4,999, so the price is 95,000.
            // Dividing by 100.0 keeps the percentage fractional even if the setting is an integer.
            oneMonthPrice = Global.settingsHolder.normalTeacherAmountMonthly * 1;
            oneMonthPrice -= (long) (oneMonthPrice * (Global.settingsHolder.normalTeacherDiscountOneMonth / 100.0));

            threeMonthPrice = Global.settingsHolder.normalTeacherAmountMonthly * 3;
            threeMonthPrice -= (long) (threeMonthPrice * (Global.settingsHolder.normalTeacherDiscountThreeMonth / 100.0));

            sixMonthPrice = Global.settingsHolder.normalTeacherAmountMonthly * 6;
            sixMonthPrice -= (long) (sixMonthPrice * (Global.settingsHolder.normalTeacherDiscountSixMonth / 100.0));

            twelveMonthPrice = Global.settingsHolder.normalTeacherAmountMonthly * 12;
            twelveMonthPrice -= (long) (twelveMonthPrice * (Global.settingsHolder.normalTeacherDiscountTwelveMonth / 100.0));
        }
        else
        {
            // Any grade other than Normal falls through to the special-teacher rates, using the
            // same formula.
            oneMonthPrice = Global.settingsHolder.specialTeacherAmountMonthly * 1;
            oneMonthPrice -= (long) (oneMonthPrice * (Global.settingsHolder.specialTeacherDiscountOneMonth / 100.0));

            threeMonthPrice = Global.settingsHolder.specialTeacherAmountMonthly * 3;
            threeMonthPrice -= (long) (threeMonthPrice * (Global.settingsHolder.specialTeacherDiscountThreeMonth / 100.0));

            sixMonthPrice = Global.settingsHolder.specialTeacherAmountMonthly * 6;
            sixMonthPrice -= (long) (sixMonthPrice * (Global.settingsHolder.specialTeacherDiscountSixMonth / 100.0));

            twelveMonthPrice = Global.settingsHolder.specialTeacherAmountMonthly * 12;
            twelveMonthPrice -= (long) (twelveMonthPrice * (Global.settingsHolder.specialTeacherDiscountTwelveMonth / 100.0));
        }

        // "%,d" groups digits with the default locale's separator, so 95000 shows as 95,000 in an
        // English locale, followed by the currency label.
        oneMonthAmount.setText(String.format("%,d", oneMonthPrice) + " تومان");
        threeMonthAmount.setText(String.format("%,d", threeMonthPrice) + " تومان");
        sixMonthAmount.setText(String.format("%,d", sixMonthPrice) + " تومان");
        twelveMonthAmount.setText(String.format("%,d", twelveMonthPrice) + " تومان");

        //selecting default option
        highlightOption(selectedPlan);

        // Each option sets its plan number and re-highlights it, which also refreshes
        // selectedPrice for the payment button.
        oneMonthOption.setOnClickListener(
        new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPlan = 1;
                highlightOption(selectedPlan);
            }
        }
        );
        threeMonthOption.setOnClickListener(
        new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPlan = 2;
                highlightOption(selectedPlan);
            }
        }
        );
        sixMonthOption.setOnClickListener(
        new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPlan = 3;
                highlightOption(selectedPlan);
            }
        }
        );
        twelveMonthOption.setOnClickListener(
        new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPlan = 4;
                highlightOption(selectedPlan);
            }
        }
        );

        // Finishing without setResult leaves the caller with the default cancelled result, so the
        // Global credit fields stay untouched.
        returnButton.setOnClickListener(
        new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        }
        );

        paymentButton.setOnClickListener(
        new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //initializing payment parameters
                Global.creditMonthCount = (selectedPlan == 1) ? 1 :
                                      (selectedPlan == 2) ? 3 :
                                      (selectedPlan == 3) ? 6 : 12;
                // Global.creditMonthCount receives the month count (any plan outside 1 to 3 counts as
                // 12) and Global.creditPrice the price of the highlighted plan.
                Global.creditPrice = selectedPrice;

                // RESULT_OK tells the caller that Global.creditMonthCount and Global.creditPrice
                // now hold the chosen plan.
                setResult(RESULT_OK);
                finish();
            }
        }
        );
    }

    /**
     * Resets every amount and duration to gray and every background to deselected, then paints
     * only the chosen plan and stores its price. A plan number outside 1 to 4 leaves every option
     * deselected and selectedPrice unchanged.
     */
    public final void highlightOption(int planNumber)
    {
        oneMonthAmount.setTextColor(Color.parseColor("#555555"));
        threeMonthAmount.setTextColor(Color.parseColor("#555555"));
        sixMonthAmount.setTextColor(Color.parseColor("#555555"));
        twelveMonthAmount.setTextColor(Color.parseColor("#555555"));

        oneMonthDuration.setTextColor(Color.parseColor("#555555"));
        threeMonthDuration.setTextColor(Color.parseColor("#555555"));
        sixMonthDuration.setTextColor(Color.parseColor("#555555"));
        twelveMonthDuration.setTextColor(Color.parseColor("#555555"));

        oneMonthOption.setBackground(getDrawable(R.drawable.item_deselected));
        threeMonthOption.setBackground(getDrawable(R.drawable.item_deselected));
        sixMonthOption.setBackground(getDrawable(R.drawable.item_deselected));
        twelveMonthOption.setBackground(getDrawable(R.drawable.item_deselected));

        // The reset above must come first so that exactly one option looks selected after a new
        // choice.
        if(planNumber == 1)
        {
            selectedPrice = oneMonthPrice;
            oneMonthAmount.setTextColor(getResources().getColor(R.color.colorPrimary));
            oneMonthDuration.setTextColor(getResources().getColor(R.color.colorPrimary));
            oneMonthOption.setBackground(getDrawable(R.drawable.item_selected));
        }
        else if(planNumber == 2)
        {
            selectedPrice = threeMonthPrice;
            threeMonthAmount.setTextColor(getResources().getColor(R.color.colorPrimary));
            threeMonthDuration.setTextColor(getResources().getColor(R.color.colorPrimary));
            threeMonthOption.setBackground(getDrawable(R.drawable.item_selected));
        }
        else if(planNumber == 3)
        {
            selectedPrice = sixMonthPrice;
            sixMonthAmount.setTextColor(getResources().getColor(R.color.colorPrimary));
            sixMonthDuration.setTextColor(getResources().getColor(R.color.colorPrimary));
            sixMonthOption.setBackground(getDrawable(R.drawable.item_selected));
        }
        else if(planNumber == 4)
        {
            selectedPrice = twelveMonthPrice;
            twelveMonthAmount.setTextColor(getResources().getColor(R.color.colorPrimary));
            twelveMonthDuration.setTextColor(getResources().getColor(R.color.colorPrimary));
            twelveMonthOption.setBackground(getDrawable(R.drawable.item_selected));
        }
    }
}
