// Stand-in for Android-PickerView (com.contrarywind, package com.bigkoo.pickerview), which no registry serves:
// a date picker built in code - a bar with cancel, title and submit, and year / month / day wheels
// (android.widget.NumberPicker) kept within the given range. Shown as a dialog (isDialog) or at the bottom of
// the activity's content. Submit tells the OnTimeSelectListener the date picked.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    /** What TimePickerBuilder collected. */
    public static class Options {
        public Context context;
        public OnTimeSelectListener listener;
        public String submitText = "OK";
        public String titleText = "";
        public int cancelColor = Color.GRAY;
        public String[] labels;
        public boolean isDialog;
        public float lineSpacingMultiplier = 1.6f;
        public Calendar date;
        public Calendar startDate;
        public Calendar endDate;
    }

    private final Options options;
    private final FrameLayout dialogContainerLayout;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private Dialog dialog;

    public TimePickerView(Options options) {
        this.options = options;
        Context context = options.context;
        float density = context.getResources().getDisplayMetrics().density;
        dialogContainerLayout = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * density);
        TextView cancel = button(context, "Cancel", options.cancelColor, pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(context);
        title.setText(options.titleText);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView submit = button(context, options.submitText, Color.BLACK, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        year = wheel(context, wheels, label(0));
        month = wheel(context, wheels, label(1));
        day = wheel(context, wheels, label(2));
        content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * 18 * options.lineSpacingMultiplier * density) + pad));
        dialogContainerLayout.addView(content);

        Calendar start = options.startDate, end = options.endDate;
        year.setMinValue(start != null ? start.get(Calendar.YEAR) : 1900);
        year.setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
        NumberPicker.OnValueChangeListener relimit = (p, o, n) -> limitMonthAndDay();
        year.setOnValueChangedListener(relimit);
        month.setOnValueChangedListener(relimit);
        Calendar initial = options.date != null ? options.date : Calendar.getInstance();
        year.setValue(initial.get(Calendar.YEAR));
        limitMonthAndDay();
        month.setValue(initial.get(Calendar.MONTH) + 1);
        limitMonthAndDay();
        day.setValue(initial.get(Calendar.DAY_OF_MONTH));

        submit.setOnClickListener(v -> {
            if (options.listener != null) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year.getValue(), month.getValue() - 1, day.getValue());
                options.listener.onTimeSelect(picked.getTime(), v);
            }
            dismiss();
        });
        if (options.isDialog) {
            dialog = new Dialog(context);
            dialog.setContentView(dialogContainerLayout);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    private String label(int index) {
        return options.labels != null && options.labels.length > index ? options.labels[index] : null;
    }

    private static TextView button(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static NumberPicker wheel(Context context, LinearLayout row, String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        row.addView(picker);
        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            row.addView(text);
        }
        return picker;
    }

    /** Keeps month and day inside the range and the month's length. */
    private void limitMonthAndDay() {
        int y = year.getValue();
        Calendar start = options.startDate, end = options.endDate;
        int minMonth = start != null && y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = end != null && y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        month.setMinValue(minMonth);
        month.setMaxValue(maxMonth);
        int m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int minDay = start != null && y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1
                ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = end != null && y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setMinValue(minDay);
        day.setMaxValue(maxDay);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return dialogContainerLayout;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        if (dialogContainerLayout.getParent() == null && options.context instanceof Activity) {
            ViewGroup decor = ((Activity) options.context).findViewById(android.R.id.content);
            decor.addView(dialogContainerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (dialogContainerLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) dialogContainerLayout.getParent()).removeView(dialogContainerLayout);
        }
    }
}
