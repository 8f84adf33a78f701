/*
 * Feeds a RecyclerView with auction rows held in an in-memory list of AuctionData.
 * onCreateViewHolder inflates each row and reports taps to the supplied listener with the row's
 * position, and onBindViewHolder copies one item's text and extra fields into the holder and
 * starts its thumbnail load. getFirstImage reads the item's picture-path JSON, expecting an array
 * whose first element is an object with an "img" array, and loads that array's first entry with
 * Glide, prefixed by CONST.ROOT_ADDRESS. clearData and appendData change the same list that
 * getItemCount and getAuctionModel read.
 */
package com.app.tmediaa.jahan_mashin.tab_1;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AuctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    AuctionData current;
    int currentPos = 0;
    /**
     * Backing list; RecyclerView positions index it directly, so its order is the on-screen order.
     */
    ArrayList<AuctionData> data = new ArrayList<>();
    CustomItemClickListener listener;
    private Context context;

    public AuctionAdapter(Context context, CustomItemClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void clearData()
    {
        // Removes from the front once per original element, then sends a single range-removed
        // notification for the old count; an empty list sends no notification.
        int size = data.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
               data.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    public void appendData(List<AuctionData> new_data)
    {
        // Appends in the given order after any existing items.
        data.addAll(new_data);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.auction_item, parent, false);
        final AuctionAdapter.MyHolder holder = new AuctionAdapter.MyHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the holder is created, so a
                // recycled holder reports the row it currently shows.
                listener.onItemClick(v, holder.getPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        AuctionData current = data.get(position);
        myHolder.auction_id.setText("کد محصول: "+current.getId());
        myHolder.auction_name.setText(current.getName());
        myHolder.auction_desc.setText(current.getDesc());
        myHolder.country = current.getCountry();
        myHolder.start_time = current.getStart_time();
        myHolder.end_time = current.getEnd_time();
        myHolder.ownerInfo = current.getOwner_info();
        // String.valueOf turns a null path into the text "null", which the tokenizer reads as JSON
        // null, matching neither branch, so the placeholder stays.
        getFirstImage(String.valueOf(current.getPicpath()), myHolder.auction_thumb);
    }

    private void getFirstImage(String paths,ImageView mImageView)
    {

        Object json = null;
        // Cancels any load still pending for this recycled view, so an earlier row's image cannot
        // land here; the placeholder is then set before parsing.
        Glide.clear(mImageView);
        mImageView.setImageResource(R.drawable.placholder);
        try {
            json = new JSONTokener(paths).nextValue();
            if (json instanceof JSONObject)
            {
                new JSONObject(paths);
            } else if (json instanceof JSONArray)
            {

                // get first image for main activity
                JSONArray json_array = null;
                try {
                    json_array = new JSONArray(paths);

                    // Classifies the first array element; for [{"img":["a.jpg"]}] it is an object
                    // and ROOT_ADDRESS + "a.jpg" is loaded, while "[]" throws on get(0) and leaves
                    // the placeholder.
                    final Object json_2 = new JSONTokener(String.valueOf(json_array.get(0))).nextValue();
                    if (json_2 instanceof JSONObject)
                    {

                        JSONArray json_array_2 = null;
                        try {
                            // An empty "img" array makes get(0) throw, caught below, and the
                            // placeholder remains.
                            json_array_2 = json_array.getJSONObject(0).getJSONArray("img");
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
                    }
                    else
                    {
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

    public AuctionData getAuctionModel(int position) {
        return data.get(position);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public TextView auction_id;
        public TextView auction_name;
        public TextView auction_desc;
        public ImageView auction_thumb;

        /**
         * Per-row values copied from the item on bind and kept beside the views; the constructor
         * starts them at empty strings and zero times.
         */
        public String picpath;
        public String country;
        public float start_time;
        public float end_time;
        public String ownerInfo;


        public MyHolder (View itemView) {
            super(itemView);
            auction_id = itemView.findViewById(R.id.auction_id);
            auction_name = itemView.findViewById(R.id.auction_title);
            auction_desc = itemView.findViewById(R.id.desc);
            auction_thumb = (ImageView)itemView.findViewById(R.id.auction_thumb);
            picpath = "";
            country = "";
            start_time = 0;
            end_time = 0;
            ownerInfo = "";

        }
    }
}
