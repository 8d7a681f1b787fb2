/*
 * Binds each activity summary from mList into a card row: a banner scaled to the screen width, an
 * organisation avatar, title, distance, county, sign-up count, a status or remaining-time text, a
 * verification mark, a type label and an optional tag line. Child views are cached in a ViewHolder
 * stored in the row tag. The serviceType given to setServiceType is shared by all rows and decides
 * whether the service-type part of the tag line can appear.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.listviewdemo.DensityUtil;

import java.util.Date;

/**
 * 活动数据适配器  fragment
 */

public class ActivityAdapter extends ListAdapter<ActivityListBean.DataBean> {
    public ActivityAdapter(Activity contex) {
        super(contex);
    }
    /**
     * When non-empty, this hides the service-type part of every tag line; null or empty lets it
     * show.
     */
    private String serviceType;
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_item, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar_iv = (ImageView) view.findViewById(R.id.avatar_iv);
            viewHolder.confirm =  (ImageView) view.findViewById(R.id.confirm_v);
            viewHolder.imageView1 = (RoundedImageView) view.findViewById(R.id.imageView1);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.distance = (TextView) view.findViewById(R.id.distance);
            viewHolder.address = (TextView) view.findViewById(R.id.address);
            viewHolder.number = (TextView) view.findViewById(R.id.number);
            viewHolder.activity_stu = (SuperTextView) view.findViewById(R.id.activity_stu);
            viewHolder.acWeType = (TextView) view.findViewById(R.id.act_we_type);
            viewHolder.llTag = view.findViewById(R.id.ll_tag);
            //标签
            viewHolder.tvTagType = view.findViewById(R.id.tv_tag_type);
            viewHolder.tvTagTitle = view.findViewById(R.id.tv_tag_title);
            viewHolder.tvTagDesc = view.findViewById(R.id.tv_tag_desc);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The banner height keeps a 661:314 width-to-height ratio against App.width, using integer
        // division. For a width of 1080 it is 1080*314/661 = 512 pixels.
        if (viewHolder.imageView1 != null) {
            ViewGroup.LayoutParams lp = viewHolder.imageView1.getLayoutParams();
            lp.height = 314 * App.width / 661;
            viewHolder.imageView1.setLayoutParams(lp);
        }
        // The avatar top margin is the banner height minus 22.5dp converted by DensityUtil. With a
        // 512-pixel banner and dip2px returning 62, the margin is 450.
        if (viewHolder.avatar_iv != null){
            RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) viewHolder.avatar_iv.getLayoutParams();
            lp.topMargin = 314 * App.width / 661 - DensityUtil.dip2px(mContext,22.5f);
            viewHolder.avatar_iv.setLayoutParams(lp);
        }
        // The banner uses asv as its placeholder and default_error on failure. The avatar uses
        // org_head_icon for both and is cropped to a circle.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        RequestOptions myOptions1 = new RequestOptions()
                .placeholder(R.drawable.org_head_icon)
                .error(R.drawable.org_head_icon).circleCrop();

        Glide.with(App.me).load(mList.get(position).getThumb()).apply(myOptions).into(viewHolder.imageView1);
        // Without a department head URL, an image URL chosen by UIHelper from the department id is
        // loaded instead, so the avatar slot always gets a request.
        if(TextUtils.isEmpty(mList.get(position).getDeptheadurl())){
            Glide.with(App.me).load(UIHelper.getRandomUrlFromId(mList.get(position).getDeptid())).apply(myOptions1).into(viewHolder.avatar_iv);
        }else{
            Glide.with(App.me).load(mList.get(position).getDeptheadurl()).apply(myOptions1).into(viewHolder.avatar_iv);
        }
        viewHolder.title.setText(mList.get(position).getTitle());
        viewHolder.distance.setText(UIHelper.getTwoPiontBackNo(mList.get(position).getDistance()));
        viewHolder.address.setText(mList.get(position).getCounty());
        // Shown as signed-up/recruit count followed by 人, for example 12/30人.
        viewHolder.number.setText(mList.get(position).getSignup_people()+"/"+mList.get(position).getRecruit_people()+"人");
        viewHolder.activity_stu.setText(mList.get(position).getDistance());
                  //给剩余时间赋值
         Date StartDate =new Date(mList.get(position).getRecruit_start_time());
         Date endDat =new Date(mList.get(position).getRecruit_finish_time());
         Date curDate =new Date();
         if (curDate.after(endDat)){//已结束
             viewHolder.activity_stu.setText("已结束");
         }else {//未结束
             if (curDate.before(StartDate)){//即将开始
                 viewHolder.activity_stu.setText("即将开始");
             }else {//召募中
                 // Remaining time is split into whole days and leftover hours: 2 days 5 hours 30
                 // minutes gives days 2, hours 5 and the text 2天5小时. More than 99 days shows 99+天,
                 // exact days leave out the hours, and under one hour leaves the text empty.
                 long diff = endDat.getTime() - curDate.getTime();
                 long hours=diff / (1000 * 60 * 60) % 24;
                 long days=diff / (1000 * 60 * 60 * 24);
                 StringBuilder sb=new StringBuilder();
                 if (days>99){
                     sb.append(String.valueOf(99));
                     sb.append("+");
                     sb.append("天");
                 }else if(days>0){
                    sb.append(String.valueOf(days));
                    sb.append("天");
                    if (hours>0){
                        sb.append(String.valueOf(hours));
                        sb.append("小时");
                    }

                }else if(hours>0){
                    sb.append(String.valueOf(hours));
                    sb.append("小时");
                 }
                 viewHolder.activity_stu.setText(sb.toString());
             }
         }



        // The verification mark shows only when getDeptIsConfirm returns 1.
        viewHolder.confirm.setVisibility( 1 == mList.get(position).getDeptIsConfirm() ? View.VISIBLE: View.GONE );

        // No type hides the label. Empty values are filtered out first, so "1".endsWith only
        // matches the value "1", shown as 活动; any other value shows 岗位.
        String actWeType = mList.get(position).getActWeType();
        if(TextUtils.isEmpty(actWeType)){
            viewHolder.acWeType.setVisibility(View.GONE);
        }else {
            viewHolder.acWeType.setVisibility(View.VISIBLE);
            viewHolder.acWeType.setText(  "1".endsWith(actWeType) ? "活动" : "岗位");
        }
        //标签
        if (mList.get(position).getTagInfo() != null){
            viewHolder.llTag.setVisibility(View.VISIBLE);
            viewHolder.tvTagTitle.setText(mList.get(position).getTagInfo().getName());
            viewHolder.tvTagDesc.setText(mList.get(position).getTagInfo().getDesc());
            if (TextUtils.isEmpty(serviceType) && !TextUtils.isEmpty(mList.get(position).getActtypeName())){
                viewHolder.tvTagType.setVisibility(View.VISIBLE);
                int tagTitleLength = TextUtils.isEmpty(mList.get(position).getTagInfo().getName())?0:mList.get(position).getTagInfo().getName().length();
                int tagDescLength = TextUtils.isEmpty(mList.get(position).getTagInfo().getDesc())?0:mList.get(position).getTagInfo().getDesc().length();
                int tagServiceTypeLength =  mList.get(position).getActtypeName().length() ;
                // The lengths of the title, the description and the type name are summed, with an
                // empty title or description counted as zero, and compared against a 25-character
                // budget.
                int tagLength = tagTitleLength + tagDescLength + tagServiceTypeLength;
                // 标签总长度超过25时截短服务类型
                if (tagLength > 25) {
                    int tempStart =  mList.get(position).getActtypeName().length() ;
                    int substring = tagLength - 25;
                    if (substring <= tagServiceTypeLength) {
                        tempStart = tempStart - substring;
                    }
                    viewHolder.tvTagType.setText( mList.get(position).getActtypeName().substring(0,tempStart) + "...");
                } else {
                    viewHolder.tvTagType.setText(mList.get(position).getActtypeName());
                }
            }else {
                // Hidden explicitly so a recycled row does not keep a type label from an earlier
                // item.
                viewHolder.tvTagType.setVisibility(View.GONE);
            }
        }else {
            // Hidden explicitly so a row without tag info does not show a recycled tag line.
            viewHolder.llTag.setVisibility(View.GONE);
        }

        return view;
    }

   class ViewHolder {
        ImageView avatar_iv;
        ImageView confirm;
        RoundedImageView imageView1;
        TextView title;
        TextView distance;
        TextView address;
        TextView number;
        SuperTextView activity_stu;
        TextView acWeType;
       LinearLayout llTag;
       //标签
       TextView tvTagType;
       TextView tvTagTitle;
       TextView tvTagDesc;
    }

    /**
     * Stores the filter shared by all rows. Rows already bound keep their tag line until they are
     * bound again.
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
