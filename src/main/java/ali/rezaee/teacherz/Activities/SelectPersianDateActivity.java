/*
 * Shows day, month and year pickers preset from the LastBirthDate extra and returns the picked
 * date in the BirthDate extra with RESULT_OK. The date comes back as a year/month/day string with
 * month and day padded to two digits. The year bounds come from the year part of
 * Global.dateHolder.persianNowDateShort. The day picker's upper bound follows the month through
 * updateDayRange, which runs once after presetting and again on every month change.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SelectPersianDateActivity extends AppCompatActivity {
    public static final int defaultIndex = 0;
    public TextView selectButton, returnButton;
    public NumberPicker dayPicker, monthPicker, yearPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_persian_date);

        String birthDate;
        // Display names for month picker indices 0 to 11; the picker holds the index, not the
        // month number.
        String[] monthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

        // Expects the launching intent to carry LastBirthDate as a string, either in
        // year/month/day form or as text the fallback below replaces.
        birthDate = getIntent().getExtras().getString("LastBirthDate");
        dayPicker = findViewById(R.id.pickerRegisterBirthDateDay);
        monthPicker = findViewById(R.id.pickerRegisterBirthDateMonth);
        yearPicker = findViewById(R.id.pickerRegisterBirthDateYear);
        selectButton = findViewById(R.id.btnSelectPersianDateSelect);
        returnButton = findViewById(R.id.btnSelectPersianDateReturn);

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setWrapSelectorWheel(true);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setWrapSelectorWheel(true);
        // Allowed birth years range from 95 to 15 years before the stored date's year
        yearPicker.setMinValue(Integer.parseInt(Global.dateHolder.persianNowDateShort.split("/")[0]) - 95);
        yearPicker.setMaxValue(Integer.parseInt(Global.dateHolder.persianNowDateShort.split("/")[0]) - 15);
        yearPicker.setWrapSelectorWheel(true);

        // A LastBirthDate that is no date (empty, or the prompt text) falls back to a fixed starting date.
        if (!birthDate.matches("\\d+/\\d+/\\d+")) {
            birthDate = "1358/06/30";
        }

        // The month is turned from 1-based text into the picker's 0-based index, so the fallback
        // 1358/06/30 gives year 1358, index 5 and day 30.
        yearPicker.setValue(Integer.parseInt(birthDate.split("/")[0]));
        monthPicker.setValue(Integer.parseInt(birthDate.split("/")[1]) - 1);
        dayPicker.setValue(Integer.parseInt(birthDate.split("/")[2]));

        // Runs after the day is set, so a preset day of 31 in a 30-day month is lowered by the new
        // maximum.
        updateDayRange();
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultData;
                // Builds an unpadded string such as 1370/3/5 from month index 2 and day 5, then
                // splits it back so month and day can be padded.
                String year, month, day, temp = yearPicker.getValue() + "/" + (monthPicker.getValue() + 1) + "/" + dayPicker.getValue();

                resultData = new Intent();
                year = temp.split("/")[0];
                month = temp.split("/")[1];
                day = temp.split("/")[2];
                // Pads only one-digit parts, turning 1370/3/5 into 1370/03/05; the year is kept
                // exactly as the picker value.
                resultData.putExtra("BirthDate", year + "/" + (month.length() != 2 ? "0" + month : month) + "/" + (day.length() != 2 ? "0" + day : day));
                setResult(RESULT_OK, resultData);
                finish();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller receives RESULT_CANCELED and no
                // BirthDate.
                finish();
            }
        });
    }

    // The first six Persian months have 31 days, the rest 30
    public final void updateDayRange() {
        // Uses the 0-based index, so index 5 still gets 31 and index 6 gets 30; lowering the
        // maximum also lowers a current day above it.
        dayPicker.setMaxValue(monthPicker.getValue() <= 5 ? 31 : 30);
    }
}
