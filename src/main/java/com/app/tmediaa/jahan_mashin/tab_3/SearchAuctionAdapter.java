/*
 * RecyclerView adapter over a list of AuctionData that can be cleared and appended to. Each change
 * sends a range notification rather than a full refresh. Each item view shows the id, name and
 * description, and stores extra auction values in its holder. Clicks go to the listener passed in,
 * with the holder's position.
 */
package com.app.tmediaa.jahan_mashin.tab_3;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchAuctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<AuctionData> data = new ArrayList<>();
    AuctionData current;
    int currentPos = 0;
    private LayoutInflater inflater;
    CustomItemClickListener listener;
    private Context context;

    public SearchAuctionAdapter(Context context, CustomItemClickListener listener) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Removes from index 0 once per item, then sends one notification for the whole range. An
     * empty list sends nothing.
     */
    public void clearData() {
        int size = this.data.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.data.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }

    public void appendData(List<AuctionData> new_data) {
        int size = this.data.size();
        this.data.addAll(new_data);
        // The size read before addAll is where the new rows start. For example, 10 items plus 5
        // new ones gives notifyItemRangeInserted(10, 5).
        this.notifyItemRangeInserted(size, new_data.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.auction_item, parent, false);
        final MyHolder holder = new MyHolder(view);
        // The listener is attached once per holder. The position is read when the click happens,
        // so a recycled holder reports the row it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        AuctionData current = data.get(position);


        myHolder.auction_id.setText("کد محصول: " + current.getId());
        myHolder.auction_name.setText(current.getName());
        myHolder.auction_desc.setText(current.getDesc());
        myHolder.country = current.getCountry();
        myHolder.start_time = current.getStart_time();
        myHolder.end_time=current.getEnd_time();
        myHolder.ownerInfo=current.getOwner_info();
    }


    /**
     * Accepts JSON text. A top-level object leads to no image change. For an array whose first
     * element is an object, the first entry of its "img" array is added after CONST.ROOT_ADDRESS
     * and loaded with Glide. For example, [{"img":["a.jpg"]}] loads ROOT_ADDRESS + "a.jpg". Any
     * other first element shows the placeholder drawable.
     */
    private void getFirstImage(String paths, ImageView mImageView) {
        Object json;
        try {
            json = new JSONTokener(paths).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jb = new JSONObject(paths);
            } else if (json instanceof JSONArray) {
                JSONArray json_array = new JSONArray(paths);
                try {
                    // The first element is turned back into text and tokenized again to learn
                    // whether it is an object before getJSONObject is called.
                    Object json_2 = new JSONTokener(String.valueOf(json_array.get(0))).nextValue();
                    if (json_2 instanceof JSONObject) {
                        try {
                            JSONArray json_array_2 = json_array.getJSONObject(0).getJSONArray("img");
                            Glide.with(context).load(CONST.ROOT_ADDRESS + json_array_2.get(0))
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


    /**
     * Uses the same index as the adapter positions. An index outside 0 to getItemCount() - 1
     * throws IndexOutOfBoundsException.
     */
    public AuctionData getAuctionModel(int position) {
        return data.get(position);
    }


    /**
     * Views are looked up once per holder. The string and time fields stay empty or 0 until
     * onBindViewHolder copies them.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public TextView auction_id;
        public TextView auction_name;
        public TextView auction_desc;
        public String picpath;
        public ImageView auction_thumb;
        public String country;
        public float start_time;
        public float end_time;
        public String ownerInfo;


        public MyHolder(View itemView) {
            super(itemView);
            auction_id = (TextView) itemView.findViewById(R.id.auction_id);
            auction_name = (TextView) itemView.findViewById(R.id.auction_title);
            auction_desc = (TextView) itemView.findViewById(R.id.desc);
            auction_thumb = (ImageView) itemView.findViewById(R.id.auction_thumb);
            picpath = "";
            country = "";
            start_time = 0;
            end_time = 0;
            ownerInfo="";

        }
    }


}
