/*
 * Lets the user search auctions by title text or by a numeric ad code, and shows the matches in a
 * paged XRecyclerView list. Each search replaces search_params with one name/value pair ("name" or
 * "id"), clears listData and fetches page 1 through ApiCallTools.getSearchOrders. The
 * pull-to-refresh and load-more listeners reuse the same search_params with the shared offset
 * counter, so paging always continues the last search. listData is shared with AllItemAdapter, so
 * each change to it is followed by notifyDataSetChanged. Tapping a result opens SingleAuction with
 * the item's fields as extras.
 */
package com.app.tmediaa.jahan_mashin.tab_3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.ApiCallTools;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.tab_1.AllItemAdapter;
import com.app.tmediaa.jahan_mashin.tab_1.AuctionData;
import com.app.tmediaa.jahan_mashin.tab_1.SingleAuction;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;
import com.santalu.emptyview.EmptyView;

import eltos.simpledialogfragment.SimpleDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both search buttons and as the SimpleDialog result listener.
 * The view fields are bound in onCreateView and are null until it runs.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, SimpleDialog.OnDialogResultListener {
    View rootView;
    Context mContext;
    EditText title_search;
    Button search_btn,mCodeDialog_btn;
    /**
     * Handed to AllItemAdapter by reference, so the fragment changes it in place and then notifies
     * the adapter; it is only reassigned in onCreateView, before the adapter is built.
     */
    private ArrayList<AuctionData> listData;
    private XRecyclerView recyclerView;
    private AllItemAdapter item_adapter;
    private Drawable dividerDrawable;
    private static final String SEARCH_DIALOG = "SEARCH_DIALOG_CONST";
    private ProgressDialog pdLoading;
    private EmptyView error_view;
    /**
     * Page number used by the list listeners. It starts at 1, goes back to 1 on refresh and on any
     * button click, and rises by one on each load-more call.
     */
    private int offset = 1;
    /**
     * Query sent with every request, including refresh and load-more. After a search it holds
     * exactly one pair (name or id); before the first search it is an empty list.
     */
    private List<NameValuePair> search_params = new ArrayList<>();
    private ApiCallTools apiCall = new ApiCallTools();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        rootView = inflater.inflate(R.layout.search_layout, container, false);
        //defining views
        error_view = (EmptyView) rootView.findViewById(R.id.error_view);
        title_search = (EditText) rootView.findViewById(R.id.title_search);
        search_btn = (Button) rootView.findViewById(R.id.search_btn);
        mCodeDialog_btn = (Button) rootView.findViewById(R.id.code_search_btn);
        // Must run after the two buttons are found, because initView registers this fragment as
        // their click listener; it does not use its argument.
        initView(container);//init view
        //loading dialog to defined
        pdLoading = new ProgressDialog(mContext);
        pdLoading.setMessage(getResources().getString(R.string.search_loading_message));
        pdLoading.setCancelable(true);
        //initialization
        listData = new ArrayList<>();
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.orders_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //set divider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.item_row_drawable, null);
        } else {
            dividerDrawable = getResources().getDrawable(R.drawable.item_row_drawable);
        }
        recyclerView.addItemDecoration(recyclerView.new DividerItemDecoration(dividerDrawable));
        //set refresh and load more progress styles
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setLoadingMoreProgressStyle(0);

        //init adapter
        item_adapter = new AllItemAdapter(mContext, listData);
        //set adapter to xrecycle
        recyclerView.setAdapter(item_adapter);
        //show empty initially
        error_view.showEmpty("جستجو را شروع کنید.");
        //handle item click
        item_adapter.setOnItemClickListener(new AllItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, AuctionData data) {
                // Copies each field of the tapped AuctionData into extras, so SingleAuction gets
                // its data from the intent. The picture path is converted to a String with
                // String.valueOf.
                Intent i = new Intent(getActivity(), SingleAuction.class);
                i.putExtra("TITLE", data.getName());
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
        //handle refresh and load more action
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //reset offset
                offset = 1;
                // Refresh restarts at page 1 and empties the list before sending the request, so
                // the list stays empty until page 1 arrives.
                listData.clear();
                item_adapter.notifyDataSetChanged();
                apiCall.getSearchOrders(getContext(), search_params, offset, new ApiCallTools.onOrderLoad() {
                    @Override
                    public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {
                        listData.addAll(items);
                        item_adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    }
                });
            }

            @Override
            public void onLoadMore() {
                //increment offset
                offset++;
                apiCall.getSearchOrders(getContext(), search_params, offset, new ApiCallTools.onOrderLoad() {
                    @Override
                    public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {
                        // When the server reports the end, this call's items are not appended and
                        // the footer switches to the no-more state. Otherwise the items are
                        // appended to the list.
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
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(ViewGroup view) {
        search_btn.setOnClickListener(this);
        mCodeDialog_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button click restarts paging, so the first load-more after a new search asks for
        // page 2.
        offset = 1;
        switch (v.getId()) {
            case R.id.search_btn:
                // An empty title shows an error toast and sends no request.
                if (!title_search.getText().toString().equals("")) {
                    searchByTitle(title_search.getText().toString());
                    pdLoading.show();
                } else {
                    Toasty.error(mContext, getResources().getString(R.string.search_title_empty_error), CONST.TOTAL_TOAST_TIME).show();
                }
                break;
            case R.id.code_search_btn:
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

                alert.setMessage("کد آگهی را وارد کنید");

// Set an EditText view to get user input
                final EditText input = new EditText(mContext);
                input.setHint("فقط عدد وارد کنید.");
                // Limits the keyboard to digits, but the value is still sent as text in the id
                // pair.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                alert.setView(input);
                alert.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        // An empty code shows a toast instead of starting a search.
                        if(!value.equals("")){
                            searchByCode(value);
                        }
                        else{
                            Toasty.error(mContext, "لطفا کد آگهی را وارد کنید", CONST.TOTAL_TOAST_TIME).show();

                        }
                    }
                });

                alert.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

                alert.show();
                break;
        }
    }

    @Override
    public boolean onResult(@NonNull String dialogTag, int which, @NonNull Bundle extras) {
        // Takes the "code" entry from the SimpleDialog result extras and runs it as an id search.
        searchByCode(extras.getString("code"));
        return false;
    }
    private void searchByCode(String codeName) {
        // Replaces the query with an id filter and empties the visible list before the request, so
        // old results disappear at once; page 1 is then fetched.
        search_params.clear();
        listData.clear();
        item_adapter.notifyDataSetChanged();
        search_params.add(new BasicNameValuePair("id", codeName));
        pdLoading.show();
        getData(1);
    }
    private void searchByTitle(String title) {
        // Same steps as searchByCode, but the query is a name filter built from the typed title.
        search_params.clear();
        listData.clear();
        item_adapter.notifyDataSetChanged();
        search_params.add(new BasicNameValuePair("name", title));
        pdLoading.show();
        getData(1);
    }

    // get data from server
    private void getData(int page_number) {
        // The progress dialog is dismissed on every response. A null items list leaves the list
        // and the empty view unchanged; an empty list shows the not-found message; otherwise the
        // items are appended and the content is shown. is_end is not read here.
        apiCall.getSearchOrders(getContext(), search_params, page_number, new ApiCallTools.onOrderLoad() {
            @Override
            public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {
                pdLoading.dismiss();
                if (items != null) {
                    if (items.size() > 0) {
                        error_view.showContent();
                        listData.addAll(items);
                        item_adapter.notifyDataSetChanged();
                    } else {
                        error_view.showEmpty("آگهی پیدا نشد.");
                    }
                }
            }
        });
    }
}
