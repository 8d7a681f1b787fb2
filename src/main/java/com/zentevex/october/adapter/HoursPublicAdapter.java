/*
 * Renders one card per sign-in date, each holding two nested ListViews: credit-duration entries
 * through HoursPublicCreditdurationAdapter and Hisduration entries through
 * HoursPublicHisdurationAdapter. The nested lists sit inside an outer row, so
 * setListViewHeightBasedOnChildren measures every child and fixes each inner list's height so all
 * entries show without inner scrolling. The id given to the constructor is shared by every row. It
 * is sent, with the row's sign date and a type of "1" or "2", to the activities opened from the
 * two more-links. Each card also shows a summary line built as colored HTML from the row's sign
 * count and both durations.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;
import com.zentevex.october.activity.VolunteerHisMoreListActivity;
import com.zentevex.october.activity.VolunteerMoreListActivity;
import com.zentevex.october.bean.HoursPublicBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 列表template
 */
public class HoursPublicAdapter extends BaseAdapter {
    Context context;
    private SimpleDateFormat forDay;
    /**
     * Row data for the outer list; the constructor replaces this initial empty list with the
     * caller's list by reference, without copying it.
     */
    List<HoursPublicBean.ResultBean> firstListData = new ArrayList<>();
    /**
     * One id shared by every row; both more-link intents send it unchanged.
     */
    String id;

    public HoursPublicAdapter(Context mContext, List<HoursPublicBean.ResultBean> list, String id) {
        super();
        this.context = mContext;
        this.firstListData = list;
        this.id = id;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor fails here.
        return firstListData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FirstList holder = null;
        // Rows are recycled: the holder is built and its views looked up only when inflating, then
        // kept in the view's tag for later binds.
        if (convertView == null) {
            holder = new FirstList();
            convertView = LayoutInflater.from(context).inflate(R.layout.join_volunteer_item, null);
            holder.secondList = (ListView) convertView.findViewById(R.id.listView1);
            holder.secondList1 = (ListView) convertView.findViewById(R.id.listView2);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.sign_num = (SuperTextView) convertView.findViewById(R.id.sign_num);
            holder.hour_more = (TextView) convertView.findViewById(R.id.hour_more);
            holder.his_more = (TextView) convertView.findViewById(R.id.his_more);
            holder.list_name = (TextView) convertView.findViewById(R.id.list_name);

            convertView.setTag(holder);
        } else {
            holder = (FirstList) convertView.getTag();
        }

        forDay = new SimpleDateFormat("yyyy-MM-dd");
        // Both child lists are used without null checks, so each getter must return a non-null
        // list.
        final List<HoursPublicBean.ResultBean.CreditdurationBean> secondListData = firstListData.get(position).getCreditItems();
        final List<HoursPublicBean.ResultBean.HisdurationBean> secondListData1 =firstListData.get(position).getHisItems();

        // Only an exact count of 10 sets the link text; with 9 or 11 entries it is cleared, but
        // the click listener is still attached below.
        if (secondListData.size()== 10){
            holder.hour_more.setText("\u66f4\u591a");
        }else{
            holder.hour_more.setText("");
        }

        if (secondListData1.size()==10){
            holder.his_more.setText("\u66f4\u591a");
        }else{
            holder .his_more.setText("");
        }

        //更多
        holder.hour_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, VolunteerMoreListActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                // Type "1" goes with the credit list and VolunteerMoreListActivity; the
                // Hisduration link below sends "2".
                bundle.putString("type","1");
                bundle.putString("time",firstListData.get(position).getSignDate());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.his_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, VolunteerHisMoreListActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                bundle.putString("type","2");
                bundle.putString("time",firstListData.get(position).getSignDate());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // A new child adapter is built on every bind; the height is recomputed only after
        // setAdapter because the sizing method reads the list's current adapter.
        HoursPublicCreditdurationAdapter secondListAdapter = new HoursPublicCreditdurationAdapter(context, secondListData);
        holder.secondList.setAdapter(secondListAdapter);
        secondListAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(holder.secondList);

        // The section title depends only on whether the Hisduration list is empty.
        if (secondListData1.size()==0){
            holder.list_name.setText("- \u6682\u672a\u76f8\u5173\u8363\u8a89\u65f6\u6570\u6dfb\u52a0 -");
        }else{
            holder.list_name.setText("- \u8363\u8a89\u65f6\u6570 -");
        }
        HoursPublicHisdurationAdapter secondListAdapter1 = new HoursPublicHisdurationAdapter(context, secondListData1);
        holder.secondList1.setAdapter(secondListAdapter1);
        secondListAdapter1.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(holder.secondList1);

        holder.time.setText(firstListData.get(position).getSignDate());

        //设置数字颜色
        String html = "<font color=\"#98A0A7\">\u7b7e\u5230\u4eba\u6b21:</font><font color=\"#222222\">" + firstListData.get(position).getSignCount() + "</font><font color=\"#98A0A7\">" + "&emsp &emsp \u4fe1\u7528\u65f6\u6570\uff1a" + "</font><font color=\"#222222\">" + firstListData.get(position).getCreditDuration() + "</font><font color=\"#98A0A7\">" + "&emsp &emsp \u8363\u8a89\u65f6\u6570\uff1a" + "</font><font color=\"#222222\">" + firstListData.get(position).getHisDuration() + "</font>";
        // Html.fromHtml turns the font tags into spans, so the grey labels and the dark sign
        // count, credit and Hisduration values share one SuperTextView.
        holder.sign_num.setText(Html.fromHtml(html));

        return convertView;
    }

    /**
     * Sums each child's measured height plus dividers so the ListView can be sized to show every
     * row. For example, three 60px children with a 1px divider give 60*3 + 1*2 = 182. Children are
     * measured with unspecified specs, so wrapping that depends on width is not taken into
     * account.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        // Nothing is resized when no adapter is set.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each child is inflated fresh, with a null convertView, only so it can be measured.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, hence count - 1.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    class FirstList {
        TextView firstName;
        TextView firstName1;
        ListView secondList;
        ListView secondList1;
        SuperTextView sign_num;
        TextView time;
        TextView hour_more;       //更多签到详情
        TextView his_more;
        TextView list_name;
    }
}
