/*
 * One-wheel picker over a list of security questions. It starts on the question named by
 * province(...) and reports the chosen question's name and id.
 */
package com.zentevex.october.view.region_selection;

import android.content.Context;
import android.widget.NumberPicker;

import com.zentevex.october.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Each show() builds a fresh popup from the builder's current settings, so a TeamPicker can be
 * shown again after its builder has changed.
 */
public class TeamPicker {
    private final Builder builder;
    private OnCityItemClickListener listener;

    private TeamPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final List<QuestionBean.DataBean> team = builder.team;
        // A one-element array lets the confirm callback, which is created before the popup exists,
        // read the wheel that the popup adds afterwards.
        final NumberPicker[] wheel = new NumberPicker[1];
        PickerPopup popup = new PickerPopup(builder, new PickerPopup.Listener() {
            @Override
            public void onConfirm() {
                // With an empty list there is no row to read, so confirming reports nothing, not
                // even onCancel.
                if (listener == null || team.isEmpty()) return;
                // The wheel position indexes the list directly, because the names were filled in
                // list order.
                QuestionBean.DataBean item = team.get(wheel[0].getValue());
                // The vararg always carries two strings, the question's name first and its id
                // second.
                listener.onSelected(item.getName(), item.get_id());
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }
        });
        // The wheel must be assigned before the popup is shown, since onConfirm dereferences it.
        wheel[0] = popup.addWheel();
        String[] names = new String[team.size()];
        for (int i = 0; i < names.length; i++) names[i] = team.get(i).getName();
        // provinceCyclic comes from the shared PickerPopup.Builder, so the same flag decides
        // whether this wheel wraps around.
        PickerPopup.setValues(wheel[0], names, PickerPopup.indexOf(names, builder.province), builder.provinceCyclic);
        popup.show();
    }

    public static class Builder extends PickerPopup.Builder<Builder> {
        private String province = "";
        /**
         * An empty default list means show() works even when team(...) is never called.
         */
        private List<QuestionBean.DataBean> team = new ArrayList<>();

        public Builder(Context context) {
            super(context);
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder team(List<QuestionBean.DataBean> team) {
            // Passing null keeps the current list, so show() never sees a null team.
            if (team != null) this.team = team;
            return this;
        }

        public TeamPicker build() {
            return new TeamPicker(this);
        }
    }

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }
}
