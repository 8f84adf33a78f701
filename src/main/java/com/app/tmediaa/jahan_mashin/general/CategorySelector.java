/*
 * Shows a category tree up to three levels deep and returns the chosen leaf category to the
 * activity that started this one. The top-level list comes either from a cached JSON file or from
 * a POST request, and the request's response is written to that cache. Each entry carries its
 * sub-categories as JSON text, which is parsed only when the entry is tapped. The list views are
 * pages of a non-swipeable pager, so moving between levels happens only through setCurrentItem
 * calls in the show-level methods and the back key. Picking a leaf sets an OK result with the
 * category id and name and finishes the activity.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.tab_2.CategoryItem;
import com.app.tmediaa.jahan_mashin.tab_2.CategoryListAdapter;
import com.app.tmediaa.jahan_mashin.tab_2.CategoryPagerAdapter;
import com.app.tmediaa.jahan_mashin.tab_2.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CategorySelector extends AppCompatActivity
{
    /**
     * Pager pages in level order: listview1 holds the top level, and listview2 and listview3 are
     * filled by showLevel2 and showLevel3.
     */
    ListView listview1;
    ListView listview2;
    ListView listview3;
    ListView listview4;
    LinearLayout rootView;
    /**
     * Reads and writes "cats.txt", which holds the whole server response as text.
     */
    FileUtilities fw;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.category_selector_activity );
        // The lists are built in code rather than inflated, because they are handed straight to
        // the pager adapter as its pages.
        listview1 = new ListView( getBaseContext() );
        listview2 = new ListView( getBaseContext() );
        listview3 = new ListView( getBaseContext() );
        listview4 = new ListView( getBaseContext() );
        rootView = (LinearLayout) findViewById( R.id.rootView );

        // The order of this vector fixes the pager index used by setCurrentItem: 0 is the top
        // level, 1 the second level and 2 the third.
        Vector<View> pages = new Vector<View>();
        pages.add( listview1 );
        pages.add( listview2 );
        pages.add( listview3 );
        pages.add( listview4 );

        // A single placeholder row shown in the top list until fillList replaces its adapter.
        String[] data = { "در حال بارگزاری دسته بندی ها" };

        listview1.setAdapter( new ArrayAdapter<String>( getBaseContext(), android.R.layout.simple_list_item_1, data ) );
        loadData();
        fw = new FileUtilities( this );
        // Without a cached category list, fetch it; otherwise show the cached one
        if( fw.readFromFile( "cats.txt" ) == null )
            loadData();
        else
        {
            JSONArray jArray;
            try
            {
                // The cache stores the full response object, so the array has to be taken from the
                // "probid_categories" key, just as in the network callback.
                jArray = new JSONObject( fw.readFromFile( "cats.txt" ) ).getJSONArray( "probid_categories" );
                fillList( jArray );
            }
            catch( JSONException e )
            {
                // A cache that does not parse is only logged, and the placeholder row stays.
                e.printStackTrace();
            }
        }

        vp = (NonSwipeableViewPager) findViewById( R.id.wrapContentHeightViewPager );
        CategoryPagerAdapter adapter = new CategoryPagerAdapter( this, pages );
        vp.setAdapter( adapter );

        // Sets the default font that the Calligraphy wrapper installed in attachBaseContext
        // applies to inflated views.
        CalligraphyConfig.initDefault( new CalligraphyConfig.Builder()
                .setDefaultFontPath( getString( R.string.fontpath ) )
                .setFontAttrId( R.attr.fontPath )
                .build() );

        forceRTLIfSupported();
    }

    /**
     * The layout direction API exists only from API 17, so older devices keep their default
     * direction.
     */
    @TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR1 )
    private void forceRTLIfSupported()
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
        {
            getWindow().getDecorView().setLayoutDirection( View.LAYOUT_DIRECTION_RTL );
        }
    }

    @Override
    protected void attachBaseContext( Context newBase )
    {
        // Wrapping the base context is what lets Calligraphy apply the configured font path to
        // this activity's views.
        super.attachBaseContext( CalligraphyContextWrapper.wrap( newBase ) );
    }

    /**
     * Swiping is disabled, so the page changes only through code.
     */
    private NonSwipeableViewPager vp;

    /**
     * Fetches the category list with a POST request that has a null body, through the app's shared
     * Volley queue; the result arrives later in onResponse.
     */
    private void loadData()
    {
        String url = CONST.AUCTION_DIRECTORY_WEBSERVICE;
        CustomRequest jsObjRequest = new CustomRequest( Request.Method.POST, url, null, new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse( JSONObject response )
            {
                // The raw response is cached before it is parsed, so the next launch can show it
                // without the network, even if parsing fails here.
                fw.writeToFile( "cats.txt", String.valueOf( response ) );
                try
                {
                    JSONArray jArray = response.getJSONArray( "probid_categories" );
                    fillList( jArray );
                }
                catch( JSONException e )
                {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener()
        {

            // Errors are ignored, and the list keeps whatever it was already showing.
            @Override
            public void onErrorResponse( VolleyError response )
            {
            }
        }

        );

        // Access the RequestQueue through the singleton application class.
        VolleyApplication.getInstance().addToRequestQueue( jsObjRequest );
    }

    /**
     * Builds the top-level rows. An element that lacks name, category_id or parent_id throws, and
     * only that element is skipped. For example, three elements where the second has no parent_id
     * give two rows.
     */
    private void fillList( JSONArray data )
    {
        ArrayList<CategoryItem> array_cats = new ArrayList<>();
        for( int i = 0; i < data.length(); ++i )
        {
            JSONObject obj = null;
            try
            {
                obj = data.getJSONObject( i );

                String cat_name = obj.getString( "name" );

                String cat_id = obj.getString( "category_id" );

                String cat_parent_id = obj.getString( "parent_id" );

                // An empty string marks a leaf. Otherwise the nested array is kept as its JSON
                // text until the row is tapped.
                String sub_list = "";
                if( obj.has( "sub_categories" ) )
                    sub_list = obj.getString( "sub_categories" );
                array_cats.add( new CategoryItem( cat_name, cat_id, cat_parent_id, sub_list ) );

            }
            catch( JSONException e )
            {
                e.printStackTrace();
            }

        }
        CategoryListAdapter adapter = new CategoryListAdapter( getBaseContext(), array_cats );
        listview1.setAdapter( adapter );
        listview1.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                CategoryItem items = (CategoryItem) parent.getAdapter().getItem( position );
                // A leaf ends the selection, and any other entry opens the next level with its
                // sub-category text.
                if( items.sub_list.equals( "" ) )
                {
                    sendCategoryID( items.category_id, items.name );
                }
                else
                {
                    showLevel2( items.sub_list );
                }
            }
        } );
    }

    /**
     * Parses the tapped entry's sub-category text into listview2 and moves the pager to page 1. If
     * the text is not a JSON array, the outer catch leaves the list empty, but the page still
     * switches.
     */
    private void showLevel2( String data )
    {
        JSONArray jArray;
        ArrayList<CategoryItem> array_cats = new ArrayList<>();
        try
        {
            jArray = new JSONArray( data );
            for( int i = 0; i < jArray.length(); ++i )
            {
                JSONObject obj = null;
                try
                {
                    obj = jArray.getJSONObject( i );

                    String cat_name = obj.getString( "name" );

                    String cat_id = obj.getString( "category_id" );

                    String cat_parent_id = obj.getString( "parent_id" );

                    String sub_list = "";
                    if( obj.has( "sub_categories" ) )
                        sub_list = obj.getString( "sub_categories" );
                    array_cats.add( new CategoryItem( cat_name, cat_id, cat_parent_id, sub_list ) );

                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }

            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }


        CategoryListAdapter adapter = new CategoryListAdapter( getBaseContext(), array_cats );
        listview2.setAdapter( adapter );
        listview2.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                CategoryItem items = (CategoryItem) parent.getAdapter().getItem( position );
                if( items.sub_list.equals( "" ) )
                {
                    sendCategoryID( items.category_id, items.name );
                }
                else
                {

                    showLevel3( items.sub_list );
                }
            }
        } );
        // The page switches only after the adapter is set, so the new level is already filled when
        // it appears.
        vp.setCurrentItem( 1 );

    }

    /**
     * Does the same as showLevel2 for the third level and shows page 2. This is the deepest level
     * handled.
     */
    private void showLevel3( String data )
    {
        JSONArray jArray;
        ArrayList<CategoryItem> array_cats = new ArrayList<>();
        try
        {
            jArray = new JSONArray( data );
            for( int i = 0; i < jArray.length(); ++i )
            {
                JSONObject obj = null;
                try
                {
                    obj = jArray.getJSONObject( i );

                    String cat_name = obj.getString( "name" );

                    String cat_id = obj.getString( "category_id" );

                    String cat_parent_id = obj.getString( "parent_id" );

                    String sub_list = "";
                    if( obj.has( "sub_categories" ) )
                        sub_list = obj.getString( "sub_categories" );
                    array_cats.add( new CategoryItem( cat_name, cat_id, cat_parent_id, sub_list ) );

                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }

            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }


        CategoryListAdapter adapter = new CategoryListAdapter( getBaseContext(), array_cats );
        listview3.setAdapter( adapter );
        listview3.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                CategoryItem items = (CategoryItem) parent.getAdapter().getItem( position );
                // Taps on entries that still have sub-categories do nothing, because no deeper
                // page is filled.
                if( items.sub_list.equals( "" ) )
                {
                    sendCategoryID( items.category_id, items.name );
                }
            }
        } );
        vp.setCurrentItem( 2 );

    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Back from any level jumps to the top page. Returning true consumes the key, so the
        // default back handling does not run.
        switch( keyCode )
        {
            case KeyEvent.KEYCODE_BACK:
                vp.setCurrentItem( 0 );

                return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    /**
     * Hands the chosen leaf's id and name back to the starting activity through the result intent,
     * then closes this screen.
     */
    private void sendCategoryID( String id, String name )
    {
        Intent output = new Intent();
        output.putExtra( "category_id", id );
        output.putExtra( "category_name", name );
        setResult( RESULT_OK, output );
        finish();
    }
}
