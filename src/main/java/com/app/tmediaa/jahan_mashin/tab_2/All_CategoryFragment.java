/*
 * Shows a category tree from a web service as drill-down lists inside a pager that the user cannot
 * swipe, so only code changes the page. onViewCreated builds four ListView pages, starts loadData
 * and puts a loading line on the first page. A successful response goes to fillList for the top
 * level. Tapping an item whose sub_categories text is not empty passes that text to showLevel2 or
 * showLevel3, which parse it and move the pager forward. Tapping an item with no sub-list opens
 * ShowAuctions for its id. The pager field vp is shared by every level, and both
 * setUserVisibleHint and onBackPressed send it back to page 0.
 */
package com.app.tmediaa.jahan_mashin.tab_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.general.CustomRequest;
import com.app.tmediaa.jahan_mashin.general.FileUtilities;
import com.app.tmediaa.jahan_mashin.general.ShowAuctions;
import com.app.tmediaa.jahan_mashin.general.VolleyApplication;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_CategoryFragment extends Fragment {

    public All_CategoryFragment() {
    }

    View CategoryFragment;
    ListView listview1,listview2,listview3,listview4;
    private NonSwipeableViewPager vp;
    Vector<View> pages;
    private LinearLayout progress_page;
    private LinearLayout rootView;
    private TextView messageText;
    private int CATEGORY_REQUEST=101;
    LinearLayout mLinearLayout;
    Context mContext;
    FileUtilities fw;
    Button retryLoad;



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CategoryFragment = inflater.inflate(R.layout.all_category_layout,container,false);
        mContext=CategoryFragment.getContext();


        return CategoryFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the tab becomes visible, the pager returns to the top level, so a deeper level
        // left open earlier is not shown again. A tab whose view is not built yet starts there.
        if(isVisibleToUser && vp != null)
        {
            vp.setCurrentItem(0);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ViewGroup mView=(ViewGroup) getView();

        rootView=(LinearLayout)mView.findViewById(R.id.linearLayout);
        // The pager is created in code and added to the layout's container, which mLinearLayout
        // below also points to.
        vp=new NonSwipeableViewPager(mContext);
        vp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(vp);

        mLinearLayout = (LinearLayout)mView.findViewById(R.id.linearLayout);
        progress_page = (LinearLayout) mView.findViewById(R.id.progress_page);
        messageText = (TextView) mView.findViewById(R.id.message_txt);

        // The progress page stays visible until a response arrives. It is hidden only on success,
        // so on error it stays up and holds the message and retry button.
        progress_page.setVisibility(View.VISIBLE);
        retryLoad = (Button) mView.findViewById(R.id.retryLoad);
        retryLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the same request again, and the response replaces the top-level
                // list.
                loadData();
            }
        });

        listview1 = new ListView(mContext);
        listview2 = new ListView(mContext);
        listview3 = new ListView(mContext);
        listview4 = new ListView(mContext);

        // Page order is the drill-down depth: index 0 is the top level, 1 and 2 are the levels
        // opened by showLevel2 and showLevel3. fillList and the two showLevel methods fill only
        // those three pages.
        pages = new Vector<View>();
        pages.add(listview1);
        pages.add(listview2);
        pages.add(listview3);
        pages.add(listview4);


        loadData();

        final CategoryPagerAdapter adapter=new CategoryPagerAdapter(mContext,pages);
        vp.setAdapter(adapter);

        // This loading line is shown until the response listener runs later and fillList swaps in
        // the real adapter.
        listview1.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, new String[]{"در حال بارگزاری دسته بندی ها"}));
    }

    private void loadData() {
        String url = CONST.AUCTION_DIRECTORY_WEBSERVICE;

        // The request is a POST with no body. Both listeners touch this fragment's views.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress_page.setVisibility(View.GONE);
                JSONArray jArray = null;
                try {
                    // If the key is missing, JSONException is caught here. The progress page is
                    // already hidden, so the loading line stays as the only row.
                    jArray = response.getJSONArray("probid_categories");
                    fillList(jArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onErrorResponse(VolleyError error) {
                messageText.setText("خطا در برقراری ارتباط با سرور");
                retryLoad.setVisibility(View.VISIBLE);
            }
        });
        VolleyApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Builds the top-level items. Each array element is parsed in its own try, so one bad element
     * is skipped and the rest still show. For example,
     * {"name":"A","category_id":"5","parent_id":"0"} with no sub_categories becomes a leaf with
     * sub_list "".
     */
    private void fillList(JSONArray data) {
        ArrayList<CategoryItem> array_cats = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject obj = data.getJSONObject(i);

                String cat_name = obj.getString("name");
                String cat_id = obj.getString("category_id");
                String cat_parent_id = obj.getString("parent_id");
                String sub_list = "";

                if (obj.has("sub_categories"))
                    sub_list = obj.getString("sub_categories");

                CategoryItem myItem = new CategoryItem(cat_name, cat_id, cat_parent_id, sub_list);
                array_cats.add(myItem);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CategoryListAdapter adapter = new CategoryListAdapter(mContext, array_cats);

        listview1.setAdapter(adapter);

        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getAdapter().getItem(position) != null) {

                    CategoryItem items = (CategoryItem) parent.getAdapter().getItem(position);
                    // An empty sub_list marks a leaf. A leaf opens its auctions, and any other
                    // item opens the next level. For the example above, a tap sends "5" to
                    // sendCategoryID.
                    if (items.sub_list.equals("")) {
                        sendCategoryID(items.category_id);
                    } else {
                        showLevel2(items.sub_list);
                    }
                }
            }
        });

    }

    /**
     * Parses a sub-list into page 1 and switches to it. If the whole text is not a JSON array, the
     * outer catch leaves the list empty, yet the pager still moves to page 1. Each call replaces
     * the page's adapter and click listener.
     */
    private void showLevel2(String data) {
        ArrayList<CategoryItem> array_cats = new ArrayList<>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(data);

            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject obj = jArray.getJSONObject(i);

                    String cat_name = obj.getString("name");
                    String cat_id = obj.getString("category_id");
                    String cat_parent_id = obj.getString("parent_id");
                    String sub_list = "";

                    if (obj.has("sub_categories"))
                        sub_list = obj.getString("sub_categories");

                    CategoryItem myItem = new CategoryItem(cat_name, cat_id, cat_parent_id, sub_list);
                    array_cats.add(myItem);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        CategoryListAdapter adapter = new CategoryListAdapter(mContext, array_cats);
        listview2.setAdapter(adapter);
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryItem items = (CategoryItem) parent.getAdapter().getItem(position);
                if (items.sub_list.equals("")) {
                    sendCategoryID(items.category_id);
                } else {
                    showLevel3(items.sub_list);
                }
            }
        });
        // The page switch happens after the adapter is set, so the page shows the new items as
        // soon as it appears.
        vp.setCurrentItem(1);

    }

    /**
     * Works the same as showLevel2 for page 2. Its listener only handles leaves, so a tapped item
     * that still has a sub-list does nothing.
     */
    private void showLevel3(String data) {
        ArrayList<CategoryItem> array_cats = new ArrayList<>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(data);

            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject obj = jArray.getJSONObject(i);

                    String cat_name = obj.getString("name");
                    String cat_id = obj.getString("category_id");
                    String cat_parent_id = obj.getString("parent_id");
                    String sub_list = "";

                    if (obj.has("sub_categories"))
                        sub_list = obj.getString("sub_categories");

                    CategoryItem myItem = new CategoryItem(cat_name, cat_id, cat_parent_id, sub_list);
                    array_cats.add(myItem);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        CategoryListAdapter adapter = new CategoryListAdapter(mContext, array_cats);
        listview3.setAdapter(adapter);
        listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryItem items = (CategoryItem) parent.getAdapter().getItem(position);
                if (items.sub_list.equals("")) {
                    sendCategoryID(items.category_id);
                }
            }
        });

        vp.setCurrentItem(2);
    }


    /**
     * Jumps straight to the top level from any depth, not one level back.
     */
    public void onBackPressed() {

        vp.setCurrentItem(0);

    }

    /**
     * ShowAuctions gets the id under "category_id" together with the filter "category".
     */
    private void sendCategoryID(String id) {
        Intent cat_intent=new Intent(mContext,ShowAuctions.class);
        cat_intent.putExtra("category_id", id);
        cat_intent.putExtra("filter","category");
        startActivity(cat_intent);
    }
}
