/*
 * Shows a full-screen drop-down popup below a tab for choosing a list filter. For orderType 1 it
 * lists the districts of the currently selected city, read from a bundled JSON file. For types 2
 * to 4 it lists the FilterBean options passed in. Each choice is posted as an event on the bus and
 * then close dismisses the popup. show and close swap the optional tab icon between its
 * highlighted and normal images.
 */
package com.zentevex.october.pages.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter place dialog.
 */
public class FilterDialog extends PopupWindow {

    private Context context;
    private View parent;// 基于哪个view
    private TextView tvTab;
    private ImageView ivTab;
    /**
     * Set as a side effect of the adapter's getData. It decides the wording of the "all" entry.
     */
    private String relation;

    /**
     * Without tab views, show and close skip the icon changes.
     */
    public FilterDialog(Context context, View parent, int orderType, List<?> datas) {
        this(context, parent, orderType, datas, null, null);
    }

    public FilterDialog(Context context, View parent, int orderType, List<?> datas,
                        TextView tvTab, ImageView ivTab) {
        super(context);
        this.parent = parent;
        this.context = context;
        this.tvTab = tvTab;
        this.ivTab = ivTab;

        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);

        if (orderType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_location_filter, null);
            setContentView(view);

            TextView quanbu = (TextView) view.findViewById(R.id.all);

            // Posts an event with no district set to mean the whole area.
            quanbu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterCountySelectedEvent mEvent = new FilterCountySelectedEvent();
                    BusProvider.getInstance().post(mEvent);
                    close();
                }
            });

            // The adapter field is initialized after super(context) and before this body runs, so
            // getData has already set relation here. "1" gives the province label, "2" the city
            // label, and anything else the generic one.
            if ("1".equals(relation)) {
                quanbu.setText("全省");
            } else if ("2".equals(relation)) {
                quanbu.setText("全市");
            } else {
                quanbu.setText("全部");
            }

            ListView listView = (ListView) view.findViewById(R.id.list_view);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Posts the tapped district in the event's sub field.
                    Area.Sub district = (Area.Sub) adapter.getItem(position);
                    Log.d("dialog", "district:" + district.name);
                    FilterCountySelectedEvent selectedEvent = new FilterCountySelectedEvent();
                    selectedEvent.sub = district;
                    BusProvider.getInstance().post(selectedEvent);
                    close();
                }

            });
        } else if ((orderType == 2) || (orderType == 3) || (orderType == 4)) {
            View orderTypeView = LayoutInflater.from(context).inflate(R.layout.view_ordertype_filter, null);
            setContentView(orderTypeView);
            LinearLayout llContent = (LinearLayout) orderTypeView.findViewById(R.id.llContent);
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    // Only the first element is type-checked. When it is a FilterBean every
                    // element is cast, otherwise no rows are added.
                    if ((datas.get(0) instanceof FilterBean)) {
                        final FilterBean type = (FilterBean) datas.get(i);
                        View itemView = LayoutInflater.from(context).inflate(R.layout.string_text_item2, null);
                        TextView tvText = (TextView) itemView.findViewById(R.id.tvText);
                        LinearLayout llBottom = (LinearLayout) itemView.findViewById(R.id.llBottom);
                        // The divider is hidden only under the last row.
                        if (i == datas.size() - 1) {
                            llBottom.setVisibility(View.GONE);
                        } else {
                            llBottom.setVisibility(View.VISIBLE);
                        }
                        tvText.setText(type.getName());
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FilterOrderTypeEvent event = new FilterOrderTypeEvent();
                                event.orderType = type.getValue();
                                event.name = type.getName();
                                // Lets subscribers tell which of types 2 to 4 produced the choice.
                                event.type = orderType;
                                BusProvider.getInstance().post(event);
                                close();
                            }
                        });
                        llContent.addView(itemView);
                    }
                }
            }
        }
    }

    public void show() {
        if (ivTab != null) {
            ivTab.setImageResource(R.mipmap.icon_navlist_hover);
        }
        showAsDropDown(parent);
    }

    /**
     * On Android 7.0 and later, the height is set to the space between the anchor's bottom and the
     * screen's bottom. For example, a screen 1920px tall with the anchor ending at 400px gives
     * 1520px.
     */
    @Override
    public void showAsDropDown(View anchor) {
        // android7.0以上系统需要处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    public void close() {
        if (ivTab != null) {
            ivTab.setImageResource(R.mipmap.icon_navlist);
        }
        this.dismiss();
    }

    /**
     * Loads the district list once, when the dialog is built, for every orderType.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        List<Area.Sub> list;

        int itemHeight = (int) (50 * App.me.getResources().getDisplayMetrics().scaledDensity + 0.5);

        {
            list = getData();
        }

        @Override
        public int getCount() {
            // A null list, which occurs when the matched city has no sub entries, counts as zero
            // rows.
            try {
                return list.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Area.Sub getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.string_text_item2, null);
                holder = new ViewHolder();
                holder.tvText = (TextView) view.findViewById(R.id.tvText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvText.setText(getItem(position).name);
            return view;
        }

        /**
         * 根据城市id获得县区列表
         */
        private List<Area.Sub> getData() {
            // Empty file content is replaced with "{}", so Gson yields a model with no area and
            // the method returns an empty list.
            String jsonData = FileUtils.readFileData(App.me, "area-mobile.json");
            if (TextUtils.isEmpty(jsonData)) {
                jsonData = "{}";
            }
            Area.ResponseModel response = new Gson().fromJson(jsonData, Area.ResponseModel.class);
            if (response != null && response.area != null) {
                for (Area.Province p : response.area) {
                    if (p.city != null) {
                        for (Area.City city : p.city) {
                            // The first city whose id equals the app's selected city wins. Its
                            // relation level is recorded and its districts are returned.
                            if (city.id.equals(App.me.select_city.id)) {
                                relation = city.relation_arealevel;
                                return city.sub;
                            }
                        }
                    }
                }
            }
            return new ArrayList<>(0);
        }

        class ViewHolder {
            TextView tvText;
        }
    };
}
