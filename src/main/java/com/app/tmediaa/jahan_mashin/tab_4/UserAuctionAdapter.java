/*
 * Shows a list of UserAuctionData rows in a RecyclerView, each with id, name and description text,
 * an approval badge picked from the item's status, and a thumbnail loaded with Glide from the
 * picture JSON. Callers fill the backing list with appendData and empty it with clearData. A row
 * tap goes to the CustomItemClickListener passed to the constructor, with the row's adapter
 * position, and getAuctionModel maps that position back to its item. The data list is the single
 * store read by binding, counting and lookup.
 */
package com.app.tmediaa.jahan_mashin.tab_4;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.general.CustomItemClickListener;
import com.app.tmediaa.jahan_mashin.tab_1.AuctionData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserAuctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Backing list, where row i of the RecyclerView shows data.get(i); appendData adds to it
     * without a notify call, so callers must refresh the view themselves.
     */
    ArrayList<UserAuctionData> data = new ArrayList<>();
    AuctionData current;
    int currentPos = 0;
    private Context context;
    CustomItemClickListener listener;

    public UserAuctionAdapter(Context mContext, CustomItemClickListener listener) {
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
        this.listener = listener;
    }

    /**
     * Removes from the front size times, then sends one range notification; for example, three
     * items give three remove(0) calls and notifyItemRangeRemoved(0, 3). An empty list sends no
     * notification.
     */
    public void clearData() {
        int size = this.data.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                data.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void appendData(List<UserAuctionData> new_data) {
        data.addAll(new_data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.user_auction_item, parent, false);
        final MyHolder holder = new MyHolder(view);

        // Set once per created holder; the position is read at click time, so a recycled holder
        // reports the row it currently shows, not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        // This local shadows the field of the same name, so the field is not touched by binding.
        final UserAuctionData current = data.get(position);
        myHolder.auction_id.setText("کد محصول: " + current.getId());
        myHolder.auction_name.setText(current.getName());
        myHolder.auction_desc.setText(current.getDesc());
        myHolder.picpath = current.getPicpath();
        myHolder.country = current.getCountry();
        myHolder.start_time = current.getStart_time();
        myHolder.end_time = current.getEnd_time();
        myHolder.ownerInfo = current.getOwner_info();
        // Only the exact string IS_APPROVED shows the approved badge, and any other status shows
        // the other one. Both visibilities are set on every bind because reused holders keep the
        // previous row's state.
        if (current.getStatus().equals("IS_APPROVED")) {
            myHolder.auction_status_aprroved.setVisibility(View.VISIBLE);
            myHolder.auction_status_no_approved.setVisibility(View.GONE);
        } else {
            myHolder.auction_status_no_approved.setVisibility(View.VISIBLE);
            myHolder.auction_status_aprroved.setVisibility(View.GONE);

        }
        getFirstImage(current.getPicpath(), myHolder.auction_thumb);
    }


    /**
     * Loads the thumbnail only when paths is a JSON array whose first element is an object with an
     * img array. For example, [{"img":["a.jpg","b.jpg"]}] loads CONST.ROOT_ADDRESS + "a.jpg". A
     * top-level object, an array of plain strings, or unparsable text leaves the placeholder
     * shown, and parse errors are only printed.
     */
    private void getFirstImage(String paths, ImageView mImageView) {
        // Cancels any pending Glide load on this reused view so an earlier row's image cannot
        // arrive here, then shows the placeholder until the new load finishes.
        Glide.clear(mImageView);
        mImageView.setImageResource(R.drawable.placholder);
        try {
            Object json = new JSONTokener(paths).nextValue();
            if (json instanceof JSONObject) {
                JSONObject json_obj = new JSONObject(paths);
            } else if (json instanceof JSONArray) {
                JSONArray json_array = new JSONArray(paths);
                try {
                    Object json_2 = new JSONTokener(String.valueOf(json_array.get(0))).nextValue();
                    if (json_2 instanceof JSONObject) {
                        try {
                            JSONArray json_array_2 = json_array.getJSONObject(0).getJSONArray("img");
                            // Disk and memory caching are both turned off, so every bind fetches
                            // the image again.
                            Glide.with(context)
                                    .load(CONST.ROOT_ADDRESS + json_array_2.get(0))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .placeholder(R.drawable.placholder)
                                    .error(R.drawable.ic_img_error)
                                    .into(mImageView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mImageView.setImageResource(R.drawable.placholder);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public UserAuctionData getAuctionModel(int position) {
        return data.get(position);
    }

    /**
     * Looks up the row's views once per holder; the extra fields start empty or zero and are
     * overwritten on each bind.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public TextView auction_id;
        public TextView auction_name;
        public TextView auction_desc;
        public TextView auction_status_aprroved;
        public TextView auction_status_no_approved;
        public ImageView auction_thumb;
        public String picpath;
        public String country;
        public float start_time;
        public float end_time;
        public String ownerInfo;

        public MyHolder(View itemView) {
            super(itemView);

            auction_id = (TextView) itemView.findViewById(R.id.auction_id);
            auction_name = (TextView) itemView.findViewById(R.id.auction_title);
            auction_desc = (TextView) itemView.findViewById(R.id.desc);
            auction_status_aprroved = (TextView) itemView.findViewById(R.id.approved);
            auction_status_no_approved = (TextView) itemView.findViewById(R.id.no_approved);
            auction_thumb = ((ImageView) itemView.findViewById(R.id.auction_thumb));
            picpath = "";
            country = "";
            start_time = 0;
            end_time = 0;
            ownerInfo = "";
        }
    }
}
