/*
 * Binds a user's activities into rows of activity_item. Each row has a cover image and an
 * organizer avatar loaded by Glide, plus the title, distance, location, joined-versus-recruited
 * count and a status label built from the finish flag and review status. Rows are recycled through
 * a ViewHolder in the view tag, and a click opens ActivityDetailActivity for the row's id.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.bean.MyActivityBean;

import java.text.DecimalFormat;

public class MyActivityAdapter extends ListAdapter<MyActivityBean.DataBean> {

    public MyActivityAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_item, null);
            holder = new ViewHolder();
            holder.avatar_iv=convertView.findViewById(R.id.avatar_iv);
            holder.imageView1 = convertView.findViewById(R.id.imageView1);
            holder.title = convertView.findViewById(R.id.title);
            holder.distance = convertView.findViewById(R.id.distance);
            holder.address = convertView.findViewById(R.id.address);
            holder.number = convertView.findViewById(R.id.number);
            holder.activity_stu =  convertView.findViewById(R.id.activity_stu);
            holder.isConfirm = convertView.findViewById(R.id.confirm_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cover images fall back to default_error. Avatars fall back to org_head_icon and are
        // cropped to a circle.
        final RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_error)
                .error(R.drawable.default_error);
        final RequestOptions options1 = new RequestOptions()
                .placeholder(R.drawable.org_head_icon)
                .error(R.drawable.org_head_icon)
                .circleCrop();

        Glide.with(App.me)
                .load(mList.get(position).getThumb())
                .apply(options)
                .into(holder.imageView1);
        // When the item has no department_url, the avatar URL comes from
        // UIHelper.getRandomUrlFromId using the department id.
        if(!TextUtils.isEmpty(mList.get(position).getDepartment_url())){
            Glide.with(App.me)
                    .load(mList.get(position).getDepartment_url())
                    .apply(options1)
                    .into(holder.avatar_iv);
        }else {
            Glide.with(App.me)
                    .load(UIHelper.getRandomUrlFromId(mList.get(position).getDepartment_id()))
                    .apply(options1)
                    .into(holder.avatar_iv);
        }
        holder.title.setText(mList.get(position).getTitle());

        // The listener reads mList when the click happens, using the captured position, so it
        // follows a list that was replaced after the bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityDetailActivity.go(mContext,mList.get(position).getId());
            }
        });
        // The confirm marker is always hidden in this list.
        holder.isConfirm.setVisibility(View.GONE);

        //距离位置
        if(TextUtils.isEmpty(mList.get(position).getDistance())||mList.get(position).getDistance().equals("null")){
            // An empty distance, or the literal text "null", shows the ">50km" fallback.
            holder.distance.setText(">50km");
        }else {
            // The value is parsed as a double and truncated to whole meters. Below 1000 it shows
            // in meters, so "850.9" gives "850m". Otherwise it shows in kilometers with two
            // decimals, so "1234.7" becomes 1234, then "1.23km". A non-numeric string makes
            // Double.valueOf throw NumberFormatException.
            int meters = Double.valueOf(mList.get(position).getDistance()).intValue() ;
            if(meters<1000){
                holder.distance.setText(meters+"m");
            }
            else {
                DecimalFormat df=new DecimalFormat("######0.00");
                String km=df.format(meters / 1000.0);
                holder.distance.setText(km+"km");
            }

        }


        holder.address.setText(mList.get(position).getLocation());

        // Shows joined over recruited: 3 joined out of 10 gives "3/10".
        holder.number.setText(mList.get(position).getJoin_num()+"/"+mList.get(position).getRecruit_people());
        // is_finish is joined with "" so it compares as text. "1" means finished. "0" falls
        // through to the review status, where "1" and "3" share the approved label, "2" gives the
        // rejected label and anything else clears the label.
        if("0".equals(mList.get(position).getIs_finish()+"")){
            if("0".equals(mList.get(position).getCheck_status())){
                //待审核
                holder.activity_stu.setText("待审核");

            }else if("1".equals(mList.get(position).getCheck_status())){
                holder.activity_stu.setText("已审核");

            }else if("3".equals(mList.get(position).getCheck_status())){

                holder.activity_stu.setText("已审核");

            }else if("2".equals(mList.get(position).getCheck_status())){
                holder.activity_stu.setText("已驳回");

            }else {
                //暂无
                holder.activity_stu.setText("");
            }

        }else if("1".equals(mList.get(position).getIs_finish()+"")){
            //已结束
            holder.activity_stu.setText("已结束");
        }else {
            //暂无
            holder.activity_stu.setText("");
        }




        return convertView;
    }

    class ViewHolder {
        ImageView avatar_iv;
        RoundedImageView imageView1;
        TextView title;
        TextView distance;
        TextView address;
        TextView number;
        SuperTextView activity_stu;
        ImageView isConfirm;
    }
}
