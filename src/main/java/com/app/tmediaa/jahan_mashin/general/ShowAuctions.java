/*
 * Shows the auctions of one category as a paged list in an XRecyclerView. The category id and a
 * filter come from the starting intent, and the first page is fetched only when the filter is
 * "category". Pull-to-refresh resets the page counter to 1 and reloads, while load-more raises it
 * and appends until the service reports the end. Every fetch goes through
 * ApiCallTools.getOrdersByCat with the shared offset and fills listData, the list the adapter
 * displays. Tapping a row opens SingleAuction with the item's fields passed as intent extras.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.tab_1.AllItemAdapter;
import com.app.tmediaa.jahan_mashin.tab_1.AuctionData;
import com.app.tmediaa.jahan_mashin.tab_1.SingleAuction;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.koushikdutta.async.http.NameValuePair;
import com.santalu.emptyview.EmptyView;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShowAuctions extends AppCompatActivity {
    /**
     * Built in the constructor and reused for every page request.
     */
    private ApiCallTools apiCall;
    private EditText title_search;
    private Button mCodeDialog_btn;
    private Context mContext;

    private ProgressDialog pdLoading;
    /**
     * Page number sent to the service, starting at 1. For example, the first load asks for page 1,
     * two load-mores ask for pages 2 and 3, and a refresh goes back to 1.
     */
    private int offset = 1;

    private EmptyView error_view;
    /**
     * The same list object is handed to the adapter, so adding to it and then calling
     * notifyDataSetChanged updates the screen.
     */
    private ArrayList<AuctionData> listData;

    private List<NameValuePair> search_params;

    private AllItemAdapter item_adapter;
    private XRecyclerView recyclerView;
    private Drawable dividerDrawable;
    private SharedPreferences settings;

    private Button search_btn;

    /**
     * The activity has no context yet at construction time, so only plain objects are created
     * here.
     */
    public ShowAuctions() {
        search_params = new ArrayList<>();
        apiCall = new ApiCallTools();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_auction_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.category_auctions));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorHint));
        setSupportActionBar(toolbar);

        mContext = this;
        settings = this.getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
        // The up arrow set here is handled in onOptionsItemSelected, which finishes the activity.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(this.getResources().getDrawable(R.drawable.home_back_icon));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // If the extra is absent this is null, and it is passed unchanged to every getOrdersByCat
        // call.
        final String ID = getIntent().getStringExtra("category_id");
        // Decides below whether the first page is fetched at all.
        String target_filter = getIntent().getStringExtra("filter");

        error_view = (EmptyView) findViewById(R.id.error_view);

        pdLoading = new ProgressDialog(mContext);
        pdLoading.setMessage(mContext.getResources().getString(R.string.search_loading_message));
        pdLoading.setCancelable(true);

        listData = new ArrayList<>();

        recyclerView = (XRecyclerView) findViewById(R.id.orders_recyclerview);
        // use LinearLayoutManager for recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Both branches load the same divider drawable. ResourcesCompat is used on API 21 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.item_row_drawable, null);
        } else {
            dividerDrawable = this.getResources().getDrawable(R.drawable.item_row_drawable);
        }
        // DividerItemDecoration is an inner class of XRecyclerView, so it is created through the
        // recyclerView instance.
        recyclerView.addItemDecoration(recyclerView.new DividerItemDecoration(dividerDrawable));
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setLoadingMoreProgressStyle(0);

        // use ItemAdapter to create adapter for recycleview
        item_adapter = new AllItemAdapter(mContext, listData);
        recyclerView.setAdapter(item_adapter);
        // The loading state stays up until getData's callback switches it to content or empty. If
        // no initial fetch runs, it stays in the loading state.
        error_view.showLoading();

        item_adapter.setOnItemClickListener(new AllItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, AuctionData feedItem) {

                // Each field of the tapped item travels as an extra, so the detail screen is built
                // from this item.
                Intent i = new Intent(mContext, SingleAuction.class);

                i.putExtra("TITLE", feedItem.getName());
                i.putExtra("ID", feedItem.getId());
                i.putExtra("COUNTRY", feedItem.getCountry());
                i.putExtra("DESC", feedItem.getDesc());
                i.putExtra("END_TIME", feedItem.getEnd_time());
                i.putExtra("START_TIME", feedItem.getStart_time());

                i.putExtra("PIC_PATH", String.valueOf(feedItem.getPicpath()));
                i.putExtra("OWNER_INFO", feedItem.getOwner_info());
                i.putExtra("USER_ID", feedItem.getUser_id());
                i.putExtra("USER_NAME", feedItem.getUsername());
                i.putExtra("PHONE", feedItem.getPhone());
                i.putExtra("PRICE", feedItem.getPrice());

                startActivity(i);


            }
        });


        //Implement load more and refresh for recycleview//
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // Clearing before the fetch keeps the reloaded first page from appearing twice.
                offset = 1;

                listData.clear();
                item_adapter.notifyDataSetChanged();

                apiCall.getOrdersByCat(mContext, CONST.AUCTIONS_WEBSERVICE, offset, ID, new ApiCallTools.onOrderLoad() {
                    @Override
                    public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {
                        listData.addAll(items);
                        item_adapter.notifyDataSetChanged();
                        // Stops the pull-to-refresh indicator once the new page is in.
                        recyclerView.refreshComplete();
                    }
                });
            }

            @Override
            public void onLoadMore() {

                // Incremented before the request, so the first load-more after the initial page
                // asks for page 2.
                offset += 1;

                apiCall.getOrdersByCat(mContext, CONST.AUCTIONS_WEBSERVICE, offset, ID, new ApiCallTools.onOrderLoad() {
                    @Override
                    public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {

                        // On the end signal the returned items are not added, and setNoMore stops
                        // further load-more triggers. The offset stays at the raised value until a
                        // refresh resets it.
                        if (is_end) {
                            recyclerView.setNoMore(true);
                            item_adapter.notifyDataSetChanged();

                        } else {
                            listData.addAll(items);
                            item_adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                        }
                    }
                });
            }
        });

        // The null check avoids calling equals on a missing extra. Any value other than "category"
        // fetches nothing.
        if (target_filter != null) {
            if (target_filter.equals("category")) {
                getData("cats", ID);
            }

        }

        // Sets the shared default font configuration that the Calligraphy-wrapped context uses for
        // inflation.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.fontpath))
                .setFontAttrId(R.attr.fontPath)
                .build());
        // Right-to-left layout is applied only where the API supports it.
        forceRTLIfSupported();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Requests the page at the current offset for the given category id, appends the results, and
     * then switches the empty view according to whether that page had items.
     */
    private void getData(String target, String data) {

        apiCall.getOrdersByCat(mContext, CONST.AUCTIONS_WEBSERVICE, offset, data, new ApiCallTools.onOrderLoad() {
            @Override
            public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {
                listData.addAll(items);
                item_adapter.notifyDataSetChanged();

                pdLoading.dismiss();
                error_view.showContent();
                // An empty first page shows the empty state instead of the list.
                if (items.size() > 0) {
                    error_view.showContent();
                } else {
                    error_view.showEmpty();

                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. The event is still passed on to the
        // superclass, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
