/*
 * Binds sign-in activity entries to rows. Each row shows the department head image, or a fallback
 * URL derived from the department id, plus a confirmed badge and the title. When sign points
 * exist, it also shows the department name and the distance to the nearest point. Views are cached
 * in a ViewHolder kept as the row tag.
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
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.bean.SignActivityListBean;

import java.util.Collections;

public class SignActivityListAdapter extends ListAdapter<SignActivityListBean.DataBean> {

    public SignActivityListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.signactivity_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SignActivityListBean.DataBean ac = mList.get(position);

        if (!TextUtils.isEmpty(ac.getDeptHeadImageUrl())) {
            Glide.with(mContext).load(ac.getDeptHeadImageUrl()).into(holder.img);
        } else {
            Glide.with(mContext).load(UIHelper.getRandomUrlFromId(ac.getDeptid())).into(holder.img);
        }
        // The badge shows only when getDeptIsConfirm returns exactly 1; any other value hides it.
        holder.confrim.setVisibility(1==ac.getDeptIsConfirm()?View.VISIBLE:View.GONE);
        if (!TextUtils.isEmpty(ac.getTitle())) {
            holder.tvName.setText(ac.getTitle());
        } else {
            holder.tvName.setText("");
        }
        // Sorting happens in place on the bean's own sign list, so the new order stays in the data
        // and index 0 is then the closest point, whose distance UIHelper.getTwoPiontBackNo
        // formats. Address and distance are cleared when there are no sign points.
        if(ac.getSign()!=null&&ac.getSign().size()>0){
            // nearest sign point first
            Collections.sort(ac.getSign(), (point, point1) -> {
                return Double.compare(Double.valueOf(point.getDistance()), Double.valueOf(point1.getDistance()));
            });
            holder.tvAddress.setText(ac.getDeptname());
            holder.tvDistance.setText(UIHelper.getTwoPiontBackNo(ac.getSign().get(0).getDistance()));
        } else {
            holder.tvAddress.setText("");
            holder.tvDistance.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvDistance;
        TextView tvAddress;
        ImageView img;
        ImageView confrim;

        /**
         * Looks up each child view once per inflated row.
         */
        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            img = (ImageView) view.findViewById(R.id.img_sign);
            confrim = view.findViewById(R.id.img_confirmed);
        }
    }
}
