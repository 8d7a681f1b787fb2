/*
 * Hour / minute picker. It starts on the time given as "HH时mm分" (or now, when that does not
 * parse) and reports the chosen time in the same form together with the hour and the minute.
 */
package com.zentevex.october.view.region_selection;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class TimePicker {
    private final Builder builder;
    private OnCityItemClickListener listener;

    private TimePicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // These are the fallbacks: the current hour and minute are used when time is unset or does
        // not match the pattern.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        // The pattern allows one or two digits on each side, so "9时5分" is accepted as well as
        // "09时05分".
        if (builder.time != null && builder.time.matches("\\d{1,2}时\\d{1,2}分")) {
            hour = Integer.parseInt(builder.time.substring(0, builder.time.indexOf('时')));
            // The minute is the text between 时 and 分; for "08时30分" parseInt turns "08" into 8 and
            // "30" into 30.
            minute = Integer.parseInt(builder.time.substring(builder.time.indexOf('时') + 1, builder.time.indexOf('分')));
        }
        // Both wheels go in an array so the confirm callback, created before the popup, can read
        // the wheels that the popup adds later.
        final NumberPicker[] wheels = new NumberPicker[2];
        PickerPopup popup = new PickerPopup(builder, new PickerPopup.Listener() {
            @Override
            public void onConfirm() {
                if (listener == null) return;
                // The wheel values are taken as the hour and minute themselves, matching the
                // labels from numbers(), where position i reads i.
                int h = wheels[0].getValue(), m = wheels[1].getValue();
                // The zero-padded format turns hour 9 and minute 5 into "09时05分", the same form
                // that show() parses.
                listener.onSelected(String.format(Locale.CHINA, "%02d时%02d分", h, m), h, m);
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }
        });
        wheels[0] = popup.addWheel();
        wheels[1] = popup.addWheel();
        // There are 24 labels, "00时" to "23时", and the wheel starts on the parsed or current hour.
        PickerPopup.setValues(wheels[0], numbers(24, "时"), hour, builder.provinceCyclic);
        PickerPopup.setValues(wheels[1], numbers(60, "分"), minute, builder.provinceCyclic);
        popup.show();
    }

    /**
     * Builds count labels, each being i padded to two digits plus the unit; numbers(60, "分") gives
     * "00分" through "59分".
     */
    private static String[] numbers(int count, String unit) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) values[i] = String.format(Locale.CHINA, "%02d%s", i, unit);
        return values;
    }

    public static class Builder extends PickerPopup.Builder<Builder> {
        /**
         * A null time starts the picker on the current time.
         */
        private String time;

        public Builder(Context context) {
            super(context);
        }

        public Builder time(String time) {
            this.time = time;
            return this;
        }

        public TimePicker build() {
            return new TimePicker(this);
        }
    }

    public interface OnCityItemClickListener {
        void onSelected(String timeStr, int hour, int min);

        void onCancel();
    }
}
