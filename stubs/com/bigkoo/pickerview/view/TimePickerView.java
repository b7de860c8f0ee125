// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView: a dialog with one NumberPicker per field.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.zzlzd.lizhidian.R;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final Calendar current = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        if (options.date != null) current.setTimeInMillis(options.date.getTimeInMillis());
        LinearLayout container;
        View root;
        if (options.layoutRes != 0) {
            root = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
            container = root.findViewById(R.id.timepicker);
            if (options.customListener != null) options.customListener.customLayout(root);
        } else {
            container = new LinearLayout(options.context);
            root = container;
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) continue;
            NumberPicker picker = new NumberPicker(options.context);
            final int field = FIELDS[i];
            picker.setOnValueChangedListener((p, oldValue, newValue) -> {
                // months are shown 1..12; a day past the new month's end becomes its last day
                int day = current.get(Calendar.DAY_OF_MONTH);
                current.set(Calendar.DAY_OF_MONTH, 1);
                current.set(field, field == Calendar.MONTH ? newValue - 1 : newValue);
                if (field != Calendar.DAY_OF_MONTH) {
                    current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                refresh();
            });
            container.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }
        refresh();
        // The picker always opens in a Dialog here, so outSideCancelable becomes the dialog's
        // cancel-on-touch-outside flag. By default, Android-PickerView instead adds its view to
        // the activity's decor view and only uses a dialog when dialog mode is set.
        dialog = new Dialog(options.context);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
    }

    /** Keeps the date inside the range and shows it on the pickers. */
    private void refresh() {
        if (options.startDate != null && current.before(options.startDate)) {
            current.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && current.after(options.endDate)) {
            current.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) continue;
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            if (field == Calendar.YEAR) {
                picker.setMinValue(options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900);
                picker.setMaxValue(options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100);
            } else {
                picker.setMinValue(current.getActualMinimum(field) + offset);
                picker.setMaxValue(current.getActualMaximum(field) + offset);
            }
            picker.setValue(current.get(field) + offset);
        }
    }

    /** Hands the chosen date to the OnTimeSelectListener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
