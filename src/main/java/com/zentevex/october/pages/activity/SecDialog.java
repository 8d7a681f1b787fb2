/*
 * Shows a full-width drop-down filter panel below an anchor view. It is built in one of two forms
 * chosen by the constructor's type. Type 1 lists the counties of the currently selected city, read
 * from a bundled area JSON file. Types 2 to 4 list the given FilterBean items. A tap posts a
 * FilterCountySelectedEvent or a FilterOrderTypeEvent on the shared bus and then calls close().
 * show() and close() also flip the optional tab arrow icon up or down, so callers should open and
 * dismiss the panel through them rather than through the plain PopupWindow methods.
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

public class SecDialog extends PopupWindow {

	private View parent;
	private TextView tvTab;
	private ImageView ivTab;
	private Context context;
	/**
	 * Holds the selected city's relation_arealevel. getData() sets it while the adapter field is
	 * being initialized, which happens before the constructor body reads it to label the "all"
	 * row. It stays null when no city matches.
	 */
	private String relation;

	public SecDialog(Context context, View parent, int type, List<?> list) {
		this(context, parent, type, list, null, null);
	}

	public SecDialog(Context context, View parent, int type, List<?> list,
			TextView tvTab, ImageView ivTab) {
		super(context);
		this.parent = parent;
		this.context = context;
		this.tvTab = tvTab;
		this.ivTab = ivTab;
		// A non-null background drawable is set so the popup window reacts to the back key and to
		// outside touches.
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(false);
		// Type 1 builds the county list. The list rows come from the adapter field, whose data was
		// already loaded during field initialization.
		if (type == 1) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.view_location_filter, null);
			setContentView(view);

			TextView all = (TextView) view.findViewById(R.id.all);
			// The "all" row posts an event whose sub is left unset, meaning no single county was
			// chosen.
			all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FilterCountySelectedEvent e = new FilterCountySelectedEvent();
					BusProvider.getInstance().post(e);
					close();
				}
			});
			// 全省 全市 全部
			try{
				// A relation of "1" labels the row as the whole province and "2" as the whole
				// city; anything else falls through to "all". If relation is null, equals throws,
				// and the catch gives the same "all" label.
				if (relation.equals("1")){
					all.setText("全省");
				} else if (relation.equals("2")){
					all.setText("全市");
				} else {
					all.setText("全部");
				}
			} catch (Exception e){
				all.setText("全部");
			}

			ListView listView = (ListView) view.findViewById(R.id.list_view);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The adapter item at the tapped position is posted as the chosen county, and
					// then the panel closes.
					Area.Sub county = (Area.Sub) adapter.getItem(position);
					Log.d("dialog", "district:" + county.name);
					FilterCountySelectedEvent e = new FilterCountySelectedEvent();
					e.sub = county;
					BusProvider.getInstance().post(e);
					close();
				}
			});

		} else if (type == 2 || type == 3 || type == 4) {
			// Types 2 to 4 add one inflated row per FilterBean directly into llContent instead of
			// using a ListView.
			View view = LayoutInflater.from(context).inflate(
					R.layout.view_ordertype_filter, null);
			setContentView(view);
			LinearLayout llContent = (LinearLayout) view
					.findViewById(R.id.llContent);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// The type check looks at the first element only; once it passes, every
					// element is cast to FilterBean.
					if (list.get(0) instanceof FilterBean) {
						final FilterBean filterBean = (FilterBean) list.get(i);
						View v = LayoutInflater.from(context).inflate(
								R.layout.string_text_item2, null);
						TextView tvText = (TextView) v
								.findViewById(R.id.tvText);
						LinearLayout llBottom = (LinearLayout) v
								.findViewById(R.id.llBottom);
						// The bottom divider is hidden on the last row only. For a list of 3, rows
						// 0 and 1 show it and row 2 does not.
						if (i == list.size() - 1) {
							llBottom.setVisibility(View.GONE);
						} else {
							llBottom.setVisibility(View.VISIBLE);
						}
						tvText.setText(filterBean.getName());
						v.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								FilterOrderTypeEvent e = new FilterOrderTypeEvent();
								e.orderType = filterBean.getValue();
								// Type 2 reports the bean's _id as orderType, while types 3 and 4
								// report its value. The type is also copied into the event so
								// subscribers can tell which filter fired.
								if(type == 2){
									e.orderType = filterBean.get_id();
								}
								e.name = filterBean.getName();
								e.type = type;
								BusProvider.getInstance().post(e);
								close();
							}
						});
						llContent.addView(v);
					}
				}
			}
		}
	}

	/**
	 * The list field below calls getData() once, when this adapter is created. That makes the
	 * county data, and the relation field, a snapshot taken at dialog construction.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		int itemHeight = (int) (50 * App.me.getResources().getDisplayMetrics().scaledDensity + 0.5);

		List<Area.Sub> list = getData();

        class ViewHolder {
            TextView tvText;
        }

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.string_text_item2, null);
                holder = new ViewHolder();
                holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvText.setText(getItem(position).name);

            return convertView;
		}

		/**
		 * 获取区县数据data
		 */
		private List<Area.Sub> getData() {
			// A missing or empty file becomes "{}". Gson then yields a model with a null area, and
			// the method returns an empty list.
			String dataJson = FileUtils.readFileData(App.me, "area-mobile.json");
			if (TextUtils.isEmpty(dataJson)) {
				dataJson = "{}";
			}
			Area.ResponseModel result = new Gson().fromJson(dataJson,
					Area.ResponseModel.class);
			if (result != null && result.area!= null) {
				for (Area.Province province : result.area) {
					if (province.city != null) {
						for (Area.City city : province.city) {
							// The first city whose id equals the app's selected city id wins. Its
							// sub list is returned as is, and its area level is stored in
							// relation.
							if(city.id.equals(App.me.select_city.id)){
								relation = city.relation_arealevel;
								return city.sub;
							}
						}
					}
				}
			}
			return new ArrayList<Area.Sub>(0);
		}

	};

	public void show() {
		if (ivTab != null) {
			ivTab.setImageResource(R.mipmap.up_triangle);
		}
		showAsDropDown(parent);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// From API 24 on, the height is set to the space below the anchor. For example, a screen
		// 1920 pixels high with the anchor's bottom at 400 gives 1520.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels
					- rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor);
	}

	public void close() {
		if (ivTab != null) {
			ivTab.setImageResource(R.mipmap.down_triangle);
		}
		dismiss();
	}

}
