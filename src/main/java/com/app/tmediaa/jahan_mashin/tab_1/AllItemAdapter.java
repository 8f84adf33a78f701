/*
 * Adapts a list of AuctionData to auction_item rows in a RecyclerView, showing each item's id, a
 * single-line ellipsized name, a description, a thumbnail and an optional status badge. The
 * adapter keeps the list reference it is given, so a caller that changes that list and calls
 * notifyDataSetChanged updates the rows. One click listener, the adapter itself, is attached to
 * every row view. Each bind stores the row's item as the view tag, and onClick forwards that
 * tagged item to the registered OnRecyclerViewItemClickListener.
 */
package com.app.tmediaa.jahan_mashin.tab_1;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class AllItemAdapter extends RecyclerView.Adapter<AllItemAdapter.ViewHolder> implements
        View.OnClickListener{

        /**
         * Receives the tapped row view together with the item last bound to it.
         */
        public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, AuctionData data);
        }

        private Context mContext;
        /**
         * The same list object the caller passed in, not a copy; getItemCount and every bind read
         * it directly.
         */
        public ArrayList<AuctionData> datas = null;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

public AllItemAdapter(Context mContext, ArrayList<AuctionData> datas) {
        this.mContext = mContext;
        this.datas = datas;
        }

@Override
public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).
        inflate(R.layout.auction_item, viewGroup, false);

        // Set once per created view; which item a click refers to is decided at click time from
        // the view's tag.
        view.setOnClickListener(this);

        return new ViewHolder(view);
        }

@Override
public void onBindViewHolder(ViewHolder viewHolder, int position) {
        AuctionData current = datas.get(position);

        viewHolder.auction_id.setText("کد محصول: " + current.getId());
        viewHolder.auction_name.setText(current.getName());
        viewHolder.auction_name.setSingleLine(true);
        viewHolder.auction_name.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.auction_desc.setText(current.getDesc());
        // These holder fields are filled on each bind but are not shown by this adapter.
        viewHolder.country = current.getCountry();
        viewHolder.start_time = current.getStart_time();
        viewHolder.end_time = current.getEnd_time();
        viewHolder.ownerInfo = current.getOwner_info();

        getFirstImage(current.getPicpath(),viewHolder.auction_thumb);

        // A null status hides the badge. "NOT_APPROVED_YET" shows the primary-colour badge with
        // the first label, and any other non-null value shows the green badge with the second
        // label.
        if(current.getStatus() != null) {

                viewHolder.auction_status.setVisibility(View.VISIBLE);

                if(current.getStatus().equals("NOT_APPROVED_YET")) {

                viewHolder.auction_status.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                viewHolder.auction_status.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.auction_status.setText("در انتظار تایید");
                }
                else
                {
                        viewHolder.auction_status.setBackgroundColor(mContext.getResources().getColor(R.color.pdlg_color_green));
                        viewHolder.auction_status.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.auction_status.setText("تایید شده");
                }
        }
        else
        {
                viewHolder.auction_status.setVisibility(View.GONE);
        }


        // Re-tagged on every bind, so a recycled view always reports the item it currently
        // displays.
        viewHolder.itemView.setTag(datas.get(position));
        }

        /**
         * Expects the first element of paths to be an object whose "img" array holds relative
         * paths, and loads the first path after CONST.ROOT_ADDRESS with disk and memory caching
         * off, so each bind fetches again. For example, {"img":["a.jpg","b.jpg"]} loads
         * ROOT_ADDRESS + "a.jpg", while {"img":[]} or a non-object first element shows the
         * placeholder.
         */
        private void getFirstImage(JsonArray paths,ImageView mImageView)
        {
                // load the first image, or the placeholder if there is none
                if(paths.get(0).isJsonObject())
                {
                        JsonArray img_paths = paths.get(0).getAsJsonObject().get("img").getAsJsonArray();

                        if(img_paths.size() > 0)
                        {
                                String imgpath = img_paths.get(0).getAsString();

                                Glide.with(mContext).load(CONST.ROOT_ADDRESS + imgpath)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .placeholder(R.drawable.placholder)
                                        .error(R.drawable.ic_img_error)
                                        .into(mImageView);
                        }
                        else
                        {
                                mImageView.setImageResource(R.drawable.placholder);
                        }
                }
                else
                {
                        mImageView.setImageResource(R.drawable.placholder);
                }
        }

        /**
         * Indexes the same shared list that the rows are bound from.
         */
        public AuctionData getAuctionModel(int position)
        {
                return datas.get(position);
        }

@Override
public void onClick(View v) {
        // With no listener registered, row clicks are ignored.
        if (mOnItemClickListener != null) {
        mOnItemClickListener.onItemClick(v, (AuctionData) v.getTag());
        }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
        }

@Override
public int getItemCount() {
        return datas.size();
        }

/**
 * Besides the view references, it carries per-row values with empty or zero defaults; picpath
 * keeps its default because the adapter never assigns it.
 */
public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView auction_name, auction_desc,auction_id,auction_status;
        public ImageView auction_thumb;
        public String picpath;
        public String country;
        public float start_time,end_time;
        public String ownerInfo;
        public ViewHolder(View convertView) {
                super(convertView);

                auction_id = (TextView) convertView.findViewById(R.id.auction_id);
                auction_name = (TextView) convertView.findViewById(R.id.auction_title);
                auction_desc = (TextView) convertView.findViewById(R.id.desc);
                auction_thumb = (ImageView) convertView.findViewById(R.id.auction_thumb);
                auction_status = (TextView) convertView.findViewById(R.id.auction_status);

                picpath = "";
                country = "";
                start_time = 0.0f;
                end_time = 0.0f;
                ownerInfo = "";

        }
}
}
