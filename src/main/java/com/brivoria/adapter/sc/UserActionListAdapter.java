/*
 * Binds LinkInfo entries to user action rows with an icon, a name, an intro and one of three
 * right-hand markers: an arrow, a tip image or a count. The marker is chosen from tiptype and
 * tipnum read out of the entry's plus data, and a tapped row passes its op to a CommandHelper
 * built with the caller's Handler. SetLinkList must run before the list asks for rows, as getCount
 * and getView read the stored list directly.
 */
package com.brivoria.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkInfo;
import com.brivoria.interfaces.ILinkListAdapter;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserActionListAdapter extends BaseAdapter implements ILinkListAdapter {

    private Context ctx;
    private List<LinkInfo> linkinfos = null;
    private Handler handler = null;
    private LayoutInflater inflater = null;
    private CommandHelper helper = null;

    public UserActionListAdapter(Context context, Handler handler) {
        super();
        ctx = context;
        this.handler = handler;
        helper = new CommandHelper(ctx, null, this.handler);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public List<LinkInfo> GetLinkList() {
        // An unset list yields a new empty list, not the stored field, so changes made to the
        // result are not seen by the adapter.
        return (linkinfos == null) ? new ArrayList() : linkinfos;
    }

    @Override
    public void SetLinkList(List<LinkInfo> list) {
        linkinfos = (list == null) ? new ArrayList<LinkInfo>() : list;
    }

    @Override
    public int getCount() {
        return linkinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return linkinfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.listitem_useractionlist, null);
            holder = new ViewHolder();
            holder.actionicon = ((ImageView) vi.findViewById(R.id.action_icon));
            holder.flag_arrow = ((ImageView) vi.findViewById(R.id.action_flag_arrow));
            holder.flag_tip = ((ImageView) vi.findViewById(R.id.action_flag_tip));
            holder.flag_tipnum = (TextView) vi.findViewById(R.id.action_flag_tipnum);
            holder.actionname = (TextView) vi.findViewById(R.id.action_name);
            holder.actionintro = (TextView) vi.findViewById(R.id.action_intro);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        LinkInfo info = linkinfos.get(position);
        if (!info.getLinkImage().equalsIgnoreCase(""))
            new ImageLoader(ctx, true)
                    .loadImage(info.getLinkImage(), holder.actionicon);
        else {
            // A recycled row drops the icon, and any load still on its way, of its last entry.
            holder.actionicon.setTag(null);
            holder.actionicon.setImageDrawable(null);
        }
        holder.actionname.setText(info.getLinkText());
        holder.actionintro.setText(info.getLinkIntro());

        //处理flag
        holder.flag_arrow.setVisibility(View.VISIBLE);
        holder.flag_tip.setVisibility(View.INVISIBLE);
        holder.flag_tipnum.setVisibility(View.INVISIBLE);
        if (!info.getLinkPlusData().equalsIgnoreCase("")) {
            HashMap<String, String> paras = LeDuUtil.GetPara(info.getLinkPlusData(), "&");
            // Plus data is split by LeDuUtil.GetPara on &; an empty or missing tiptype leaves the
            // arrow in place.
            String tiptype = LeDuUtil.GetParaValue(paras, "tiptype", "");
            if (!tiptype.equalsIgnoreCase("")) {
                // tipnum defaults to 0 and is read even for the tip type, where it goes unused.
                Integer tipnum = LeDuUtil.GetParaValue(paras, "tipnum", Integer.valueOf(0));
                // Types match without regard to case: tiptype tip shows the tip image alone;
                // tiptype tipnum with tipnum 3 shows the text 3; tipnum 0, or any other tiptype,
                // keeps the arrow.
                if (tiptype.equalsIgnoreCase("tip")) {
                    holder.flag_arrow.setVisibility(View.INVISIBLE);
                    holder.flag_tip.setVisibility(View.VISIBLE);
                    holder.flag_tipnum.setVisibility(View.INVISIBLE);
                } else if (tiptype.equalsIgnoreCase("tipnum") && tipnum > 0) {
                    holder.flag_arrow.setVisibility(View.INVISIBLE);
                    holder.flag_tip.setVisibility(View.INVISIBLE);
                    holder.flag_tipnum.setVisibility(View.VISIBLE);
                    holder.flag_tipnum.setText(String.valueOf(tipnum));
                }
            }
        }
        //事件
        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entry is looked up by the captured position in whatever list is stored when
                // the row is tapped.
                helper.HandleOp(linkinfos.get(position).getLinkOP());
            }
        });
        return vi;
    }

    private class ViewHolder {

        ImageView actionicon;
        ImageView flag_tip;
        ImageView flag_arrow;
        TextView flag_tipnum;
        TextView actionname;
        TextView actionintro;
    }

}
