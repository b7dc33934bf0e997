/*
 * Adapter that feeds StationTypeModel items into a grid. Each cell shows the model's name and a
 * local drawable chosen from its memo, and forwards taps to the listener given at construction.
 * setData only swaps the list reference, so the caller must call notifyDataSetChanged afterwards.
 * getView uses the inflater, which only the two-argument constructor sets.
 */
package com.dalvetra.ai.book.bookstory.lable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.ai.book.bookstory.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ImageLoderUtil;
import com.telravik.online.base.client.model.StationTypeModel;

import java.util.ArrayList;
import java.util.List;

public class BookTypeGrideAdapter extends BaseAdapter {
    private Context context;


    private  List<StationTypeModel> data;

    private OnClickLisetener<StationTypeModel>listener;
    private LayoutInflater inflater;
    /**
     * Leaves context, listener and inflater null; only data is initialised, so getCount works but
     * getView cannot inflate a cell.
     */
    public BookTypeGrideAdapter(){
        data= new ArrayList<>();
    }

    public BookTypeGrideAdapter(Context context , OnClickLisetener<StationTypeModel>listener ){
        this.context=context;
        this.listener=listener;
        inflater = LayoutInflater.from(context);
        data= new ArrayList<>();
    }

    public List<StationTypeModel> getData() {
        return data;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list appear in the grid
     * after the next notifyDataSetChanged.
     */
    public void setData(List<StationTypeModel> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its three child views are looked up only when there is no
        // recycled view; a recycled view brings back its holder through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_item_gride, null);
            holder.nameTextView = convertView
                    .findViewById(R.id.name);
            holder.imageView=convertView.findViewById(R.id.image);
            holder.layout=convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }
        final StationTypeModel bean=data.get(position);
        holder.nameTextView.setText(bean.getName());
        // The memo is turned into a drawable resource id, which ImageLoderUtil loads into the
        // cell's image.
        ImageLoderUtil.getInstance().loadImage(holder.imageView,getImage(bean.getMemo()));

        // The listener is set again on every bind because views are reused; it sends this row's
        // position and bean, with 1 and false for the other two arguments.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClicked(position,1,bean,false);
                }
            }
        });
        return convertView;
    }

    /**
     * Compares the literal against memo, so a null memo raises no exception and falls through.
     * Unmatched or null memos get ic_svg_shuo, the same drawable that "shuo" maps to.
     */
    private int getImage(String memo){
        if("shi".equals(memo)){
            return R.drawable.ic_svg_shi;
        }else if("ci".equals(memo)){
            return R.drawable.ic_svg_ci;
        }else if("shici".equals(memo)){
            return R.drawable.ic_svg_shici;
        }else if("gu".equals(memo)){
            return R.drawable.ic_svg_gu;
        }else if("kong".equals(memo)){
            return R.drawable.ic_svg_kong;
        }else if("lun".equals(memo)){
            return R.drawable.ic_svg_lun;
        }else if("mi".equals(memo)){
            return R.drawable.ic_svg_mi;
        }else if("ming".equals(memo)){
            return R.drawable.ic_svg_ming;
        }
        else if("shuo".equals(memo)){
            return R.drawable.ic_svg_shuo;
        }
        else if("xie".equals(memo)){
            return R.drawable.ic_svg_xie;
        }else if("yi".equals(memo)){
            return R.drawable.ic_svg_yi;
        }else {
            return R.drawable.ic_svg_shuo;
        }
    }

    /**
     * Holds the three child views of one cell so that rebinding a recycled cell skips
     * findViewById.
     */
    class ViewHolder {
        private TextView nameTextView;
        private ImageView imageView;
        private LinearLayout layout;
    }
}
