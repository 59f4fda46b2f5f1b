/*
 * Lists users as rows, each showing a round avatar loaded by Glide, the nickname, and a flag icon
 * whose visibility follows the user's selected value. The adapter reads the caller's list
 * directly, so selectAdmin sets the selected field on those same objects and then asks the view to
 * redraw, and getView turns that field into the flag's visibility.
 */
package com.xg.smartbed.client.adapter.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.util.image.CircleImageView;
import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.SysUser;

import java.util.List;

public class BabyMemberAdapter extends BaseAdapter {
    List<SysUser> list;
    Context context;
    LayoutInflater inflater;
    public BabyMemberAdapter(Context context,List<SysUser> list){
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SysUser getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView==null){
            vh = new ViewHolder();
            // The view is inflated with no parent, so layout attributes on the item layout's root
            // are not applied.
            convertView = inflater.inflate(R.layout.device_member_item,null);
            vh.img = (CircleImageView) convertView.findViewById(R.id.img);
            vh.text = (TextView) convertView.findViewById(R.id.text);
            vh.img_flag = (ImageView) convertView.findViewById(R.id.img_flag);
            // The holder rides on the row's tag so a recycled row skips the findViewById lookups.
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        SysUser user = getItem(position);
        // Only 0 hides and only 1 shows the flag; any other value leaves the visibility the
        // recycled row already had.
        if(user.getSelected()==0){
            vh.img_flag.setVisibility(View.GONE);
        }else if(user.getSelected()==1){
            vh.img_flag.setVisibility(View.VISIBLE);
        }

        // The placeholder shows until Glide loads the head portrait, which is then center-cropped
        // into the round view.
        Glide.with(context)
                .load(user.getHeadPortrait())
                .placeholder(R.drawable.xg_man_icon_favicon)
                .crossFade()
                .centerCrop()
                .into(vh.img);
        vh.text.setText(user.getNickname());
        return convertView;
    }
    /**
     * Sets selected to 1 on every user whose id equals userId and 0 on all others, so an unknown
     * id hides every flag. userId must not be null because equals is called on it.
     */
    public void selectAdmin(String userId){
        for(SysUser user:list){
            if(userId.equals(user.getSysUserid())){
                user.setSelected(1);
            }else{
                user.setSelected(0);
            }
        }
        this.notifyDataSetChanged();
    }
    class ViewHolder{
        CircleImageView img;
        TextView text;
        ImageView img_flag;
    }
}
