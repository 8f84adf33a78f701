/*
 * Shows the auction list in an XRecyclerView, loading pages through ApiCallTools.getOrders from
 * CONST.AUCTIONS_WEBSERVICE, with offSet as the page number starting at 1. listData is the same
 * list object the AllItemAdapter reads, so the callbacks only append to it and call
 * notifyDataSetChanged. getData does the first load and hides the progress page. Pull-to-refresh
 * resets to page 1 and clears the list, and load-more requests the next page. Tapping a row opens
 * SingleAuction with the item's fields as extras.
 */
package com.app.tmediaa.jahan_mashin.tab_1;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.general.ApiCallTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class All_ProductsFragment extends Fragment {

    private Context mContext;
    private ViewGroup mViewGroup;
    protected LinearLayout linearContainer;
    private XRecyclerView recyclerView;
    private AllItemAdapter item_adapter;
    private TextView messageText;
    private LinearLayout progress_page;
    Button retryLoad;

    private Drawable dividerDrawable;

    private ApiCallTools apiCall = new ApiCallTools();
    private ArrayList<AuctionData> listData;
    /**
     * Refresh sets it back to 1, load-more raises it before each request, and getData sends
     * whatever value it holds at that moment.
     */
    private int offSet = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the parent container and is used later for the layout manager,
        // the adapter and every getOrders call.
        mContext = container.getContext();
        return inflater.inflate(R.layout.all_products_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewGroup = (ViewGroup) getView();

        linearContainer = (LinearLayout) mViewGroup.findViewById(R.id.linearLayout);
        progress_page = (LinearLayout) mViewGroup.findViewById(R.id.progress_page);
        messageText = (TextView) mViewGroup.findViewById(R.id.message_txt);
        // Shown from view creation until the first getData response arrives.
        progress_page.setVisibility(View.VISIBLE);
        retryLoad = (Button) mViewGroup.findViewById(R.id.retryLoad);
        // Retry reuses getData, so it requests the current offSet and appends the result to what
        // is already listed.
        retryLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        listData = new ArrayList<AuctionData>();

        recyclerView = (XRecyclerView) mViewGroup.findViewById(R.id.auction_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // From Lollipop, the drawable is read through ResourcesCompat with no theme; older
        // versions use the plain resources lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.item_row_drawable, null);
        } else {
            dividerDrawable = getResources().getDrawable(R.drawable.item_row_drawable);
        }

        recyclerView.addItemDecoration(recyclerView.new DividerItemDecoration(dividerDrawable));
        // Both the refresh and load-more spinners use progress style 0.
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setLoadingMoreProgressStyle(0);

        // The adapter holds listData itself, so later appends reach the rows after
        // notifyDataSetChanged.
        item_adapter = new AllItemAdapter(mContext,listData);
        recyclerView.setAdapter(item_adapter);
        recyclerView.refresh();

        item_adapter.setOnItemClickListener(new AllItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, AuctionData data) {

                // Passes the tapped item's fields one by one. PIC_PATH is the JSON text of the
                // image array produced by String.valueOf, not the array itself.
                Intent i = new Intent(getActivity(),SingleAuction.class);
                i.putExtra("TITLE",data.getName());
                i.putExtra("ID",data.getId());
                i.putExtra("COUNTRY",data.getCountry());
                i.putExtra("DESC",data.getDesc());
                i.putExtra("END_TIME",data.getEnd_time());
                i.putExtra("START_TIME",data.getStart_time());
                i.putExtra("PIC_PATH",String.valueOf(data.getPicpath()));
                i.putExtra("OWNER_INFO",data.getOwner_info());
                i.putExtra("USER_ID",data.getUser_id());
                i.putExtra("USER_NAME",data.getUsername());
                i.putExtra("PHONE",data.getPhone());
                i.putExtra("PRICE",data.getPrice());
                startActivity(i);
            }
        });

        // Runs with offSet still 1, so the first page fills the list.
        getData();

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // Clears and notifies before the request, so the old rows disappear immediately
                // and the response fills page 1 from empty.
                offSet = 1;
                listData.clear();
                item_adapter.notifyDataSetChanged();

                apiCall.getOrders(mContext, CONST.AUCTIONS_WEBSERVICE, offSet, new ApiCallTools.onOrderLoad() {
                    @Override
                    public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {

                        // is_end is not checked here; the returned items are always appended.
                        listData.addAll(items);

                        item_adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    }
                });

            }

            @Override
            public void onLoadMore() {

                // Raised before the request, so after the first page the next call asks for page
                // 2.
                offSet += 1;

                apiCall.getOrders(mContext, CONST.AUCTIONS_WEBSERVICE, offSet, new ApiCallTools.onOrderLoad() {
                    @Override
                    public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {

                        // A true is_end is taken as the end of the data: no further load-more
                        // calls. That response's items are not added, and refreshComplete is not
                        // called on this path.
                        if(is_end) {
                            recyclerView.setNoMore(true);

                            item_adapter.notifyDataSetChanged();

                        }
                        else
                        {
                            listData.addAll(items);

                            item_adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                        }


                    }
                });
            }
        });
    }

    /**
     * Appends the items of the current offSet page and hides the loading page.
     */
    private void getData()
    {
        apiCall.getOrders(mContext, CONST.AUCTIONS_WEBSERVICE, offSet, new ApiCallTools.onOrderLoad() {
            @Override
            public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {

                listData.addAll(items);
                item_adapter.notifyDataSetChanged();
                // The loading page is hidden whenever a response arrives, whatever its is_end.
                progress_page.setVisibility(View.GONE);
            }
        });
    }

}
