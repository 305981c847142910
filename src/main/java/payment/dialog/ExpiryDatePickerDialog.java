/*
 * A month and year picker for a card expiry date, offering months 1–12 and the current year
 * through ten years ahead. initContent reads the clock to build the year range. It preselects the
 * values given to setSelection, or today's month and year when either is zero. On submit the
 * dialog closes and reports a 1-based month and an absolute year derived from the wheel positions.
 */
package payment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenvolin.payment.R;
import com.fenvolin.payment.util.ThemeUtils;
import payment.wheel.NumericWheelAdapter;

import java.util.Calendar;

public class ExpiryDatePickerDialog extends WheelPickerDialog {
    private int monthIndex;
    private int dayIndex;
    private int currentMonth;
    private int currentYear;

    private OnExpiryDatePickedListener pickedListener;

    public interface OnExpiryDatePickedListener {
        public void onPicked(int month, int year);
    }

    public void setPickedListener(OnExpiryDatePickedListener pickedListener) {
        this.pickedListener = pickedListener;
    }

    public static ExpiryDatePickerDialog create(Context context) {
        int styleRes = ThemeUtils.getPickDialogStyle(context.getTheme());
        ExpiryDatePickerDialog dialog = new ExpiryDatePickerDialog(context, styleRes);
        return dialog;
    }

    public ExpiryDatePickerDialog(Context context, int theme){
        super(context, theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(pickedListener != null) {
                    // Month position 0 becomes month 1, so position 4 reports 5. The year position
                    // is an offset from currentYear as captured in initContent, so position 2
                    // reports currentYear + 2.
                    pickedListener.onPicked(monthWheel.getCurrentItem() + 1, currentYear + yearWheel.getCurrentItem());
                }
            }
        });
    }

    public void setSelection(int month, int year) {
        // initContent matches monthIndex against the years and uses dayIndex as the month.
        this.monthIndex = year;
        this.dayIndex = month;
    }

    @Override
    protected void initContent() {
        Calendar calendar = Calendar.getInstance();
        currentMonth = 1 + calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        // A zero in either field counts as no selection, and both fall back to the current month
        // and year.
        if(monthIndex == 0 || dayIndex == 0) {
            monthIndex = currentYear;
            dayIndex = currentMonth;
        }
        //月
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(getContext(), 1, 12,"%d月");
        monthAdapter.setItemResource(R.layout.pay_item_wheel_text);
        monthAdapter.setItemTextResource(R.id.text);

        //年
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(getContext(), currentYear, currentYear + 10, "%d年");
        yearAdapter.setItemResource(R.layout.pay_item_wheel_text);
        yearAdapter.setItemTextResource(R.id.text);

        monthWheel.setViewAdapter(monthAdapter);
        yearWheel.setViewAdapter(yearAdapter);

        // A stored year outside currentYear..currentYear + 10 matches no position, so the year
        // wheel keeps its default item.
        for(int i = 0; i <= 10; i++) {
            if(monthIndex == currentYear + i) {
                yearWheel.setCurrentItem(i);
            }
        }
        // The stored month is 1-based, so month 1 selects wheel position 0.
        monthWheel.setCurrentItem(dayIndex - 1);
    }

}
