/*
 * One-wheel picker over a basic-data list (political status and the like). It reports the chosen
 * entry's name and then its value, the code the server keeps.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.view.region_selection.PickerPopup;

import java.util.ArrayList;
import java.util.List;

public class PoliticalPicker {
    /**
     * Holds the list plus the context and settings inherited from PickerPopup.Builder.
     */
    private final Builder builder;
    private OnCityItemClickListener listener;

    private PoliticalPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final List<BasicDataBean.DataBean> team = builder.team;
        // A one-element array, because the wheel is made after the popup listener and a captured
        // local must stay effectively final.
        final NumberPicker[] wheel = new NumberPicker[1];
        PickerPopup popup = new PickerPopup(builder, new PickerPopup.Listener() {
            @Override
            public void onConfirm() {
                // With no listener or an empty list, confirming does nothing.
                if (listener == null || team.isEmpty()) return;
                // The wheel value is the list index, because the names were set in list order
                // starting at 0.
                BasicDataBean.DataBean item = team.get(wheel[0].getValue());
                // Reports two entries, the name first and then the value.
                listener.onSelected(item.getName(), item.getValue());
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }
        });
        wheel[0] = popup.addWheel();
        String[] names = new String[team.size()];
        for (int i = 0; i < names.length; i++) names[i] = team.get(i).getName();
        // The first entry is selected at the start; wrap-around comes from the builder's
        // provinceCyclic setting.
        PickerPopup.setValues(wheel[0], names, 0, builder.provinceCyclic);
        popup.show();
    }

    public static class Builder extends PickerPopup.Builder<Builder> {
        /**
         * Never null: team(null) keeps this empty list.
         */
        private List<BasicDataBean.DataBean> team = new ArrayList<>();

        public Builder(Context context) {
            super(context);
        }

        public Builder team(List<BasicDataBean.DataBean> team) {
            if (team != null) this.team = team;
            return this;
        }

        public PoliticalPicker build() {
            return new PoliticalPicker(this);
        }
    }

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }
}
