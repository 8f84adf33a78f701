/*
 * Fetches pages of auction listings from the server with Ion, turns each JSON entry into an
 * AuctionData and hands the filled list to an onOrderLoad listener. The four loaders differ only
 * in the POST parameters they send and in which JSON fields they read for owner, user id, price
 * and status. All of them share one listData list and the is_end flag on the instance. A page that
 * comes back empty sets is_end to true so callers can stop paging. On a transport error or a body
 * that is not a JSON object, an error toast is shown and the listener is not called.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.content.Context;

import com.app.tmediaa.jahan_mashin.tab_1.AuctionData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state lives in instance fields, so listData and is_end are shared by every load started
 * on the same instance, whichever loader started it.
 */
public class ApiCallTools {


    public interface completeEvent {
        void onCompleted(Exception e, JsonObject result);
    }

    private static String android_id = "";

    int total_page = 0;

    /**
     * Reused by every load. Each successful response clears and refills it, while getSearchOrders
     * clears it when the request starts. The same instance is passed to the listener, so a
     * listener that keeps the reference will see it emptied and refilled by the next load.
     */
    private ArrayList<AuctionData> listData=new ArrayList<>();

    /**
     * True when the last parsed page held no entries. It is passed to the listener as the signal
     * that no further pages exist.
     */
    private boolean is_end=false;


    /**
     * Set by every loader, but each response callback uses the listener passed as that call's own
     * parameter, which shadows this field inside the callback.
     */
    private onOrderLoad orderLoad;

    /**
     * Receives the shared list and the end-of-data flag after a page has been parsed successfully;
     * it is never called on failure.
     */
    public interface onOrderLoad{
        void onOrdersLoad(ArrayList<AuctionData> list,boolean is_end);
    }


    //****************** GET ORDERS FOR USER ************************

    public void getUserOrders(Context context,String url,String logined_user_id,int page,onOrderLoad orderLoad){
        // Posts the page number as "var" and the user id. Each entry's user id is taken from
        // logined_user_id rather than from the response, so logined_user_id must be a decimal
        // integer string, or Integer.parseInt throws inside the callback.
        this.orderLoad=orderLoad;

        Ion.with(context)
                .load(url)
                .setBodyParameter("var",String.valueOf(page))
                .setBodyParameter("user_id",logined_user_id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        JsonParser jsonParser=new JsonParser();

                        if(e==null){

                            // Only a top-level JSON object is accepted; an array or primitive body
                            // gets the same error toast as a failed request. A body that is not
                            // valid JSON makes parse throw instead.
                            if(jsonParser.parse(result).isJsonObject()) {

                                // Clearing happens only after a usable body arrives, so a failed
                                // request leaves the previous page's entries in the list.
                                listData.clear();

                                // The object must contain a probid_auctions array; a missing key
                                // makes get return null, and the chained call throws.
                                JsonArray arr = jsonParser.parse(result).getAsJsonObject().get("probid_auctions").getAsJsonArray();

                                // For example, requesting page 5 of a four-page result returns an
                                // empty array and sets is_end to true; any non-empty page resets
                                // it to false.
                                is_end = arr.size() == 0;

                                for (int i = 0; i < arr.size(); i++) {
                                    JsonObject obj = arr.get(i).getAsJsonObject();

                                    AuctionData auctionData = new AuctionData();

                                    // Each field read here must be present and non-null. get
                                    // returns null for a missing key, and getAsString on a JSON
                                    // null throws, so one incomplete entry aborts the whole page
                                    // before the listener is called.
                                    auctionData.setPicpath(obj.get("picpath").getAsJsonArray());
                                    auctionData.setId(obj.get("auction_id").getAsString());
                                    // A JSON null name falls back to the description text, so such
                                    // entries show their description as the title.
                                    if (!obj.get("name").isJsonNull())
                                        auctionData.setName(obj.get("name").getAsString());
                                    else
                                        auctionData.setName(obj.get("description").getAsString());
                                    auctionData.setDesc(obj.get("description").getAsString());
                                    auctionData.setCountry(obj.get("country").getAsString());
                                    auctionData.setStart_time(obj.get("start_time").getAsInt());
                                    auctionData.setEnd_time(obj.get("end_time").getAsInt());
                                    auctionData.setOwner_info(obj.get("seller_details").getAsString());
                                    auctionData.setCategory_id(obj.get("category_id").getAsString());
                                    auctionData.setDuration(obj.get("duration").getAsString());
                                    auctionData.setUser_id(Integer.parseInt(logined_user_id));
                                    auctionData.setPhone(obj.get("phone").getAsString());
                                    auctionData.setUsername(obj.get("username").getAsString());
                                    // This loader reads price, while the other loaders read
                                    // start_price; it is also the only one that records approved
                                    // as the status.
                                    auctionData.setPrice(obj.get("price").getAsString());
                                    auctionData.setStatus(obj.get("approved").getAsString());


                                    listData.add(auctionData);

                                }

                                // The listener gets the shared listData, which the next load on
                                // this instance will clear.
                                if (orderLoad != null) {
                                    orderLoad.onOrdersLoad(listData, is_end);
                                }

                            }else{
                                Toasty.error(context, " خطا در برقرای ارتباط با سرور", CONST.TOTAL_TOAST_TIME).show();
                            }
                        }else{
                            Toasty.error(context, " خطا در برقرای ارتباط با سرور", CONST.TOTAL_TOAST_TIME).show();
                        }
                    }
                });
    }

    //****************** GET ORDERS ************************


    public void getOrders(Context context,String url, int page, onOrderLoad orderLoad) {

        // Posts only the page number. Each entry's user id is parsed from the response's user_id
        // string, which must hold a decimal integer.
        this.orderLoad = orderLoad;

        Ion.with(context)
                .load(url)
                .setBodyParameter("var", String.valueOf(page))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        JsonParser jsonParser = new JsonParser();

                        if (e == null) {

                            if(jsonParser.parse(result).isJsonObject()) {

                                listData.clear();

                                JsonArray arr = jsonParser.parse(result).getAsJsonObject().get("probid_auctions").getAsJsonArray();

                                if (arr.size() > 0) {
                                    is_end = false;

                                } else {
                                    is_end = true;

                                }

                                for (int i = 0; i < arr.size(); i++) {
                                    JsonObject obj = arr.get(i).getAsJsonObject();

                                    AuctionData auctionData = new AuctionData();

                                    auctionData.setPicpath(obj.get("picpath").getAsJsonArray());
                                    auctionData.setId(obj.get("auction_id").getAsString());
                                    if (!obj.get("name").isJsonNull())
                                        auctionData.setName(obj.get("name").getAsString());
                                    else
                                        auctionData.setName(obj.get("description").getAsString());
                                    auctionData.setDesc(obj.get("description").getAsString());
                                    auctionData.setCountry(obj.get("country").getAsString());
                                    auctionData.setStart_time(obj.get("start_time").getAsInt());
                                    auctionData.setEnd_time(obj.get("end_time").getAsInt());
                                    auctionData.setUser_id(Integer.parseInt(obj.get("user_id").getAsString()));
                                    auctionData.setDuration(obj.get("duration").getAsString());
                                    auctionData.setPhone(obj.get("phone").getAsString());
                                    auctionData.setOwner_info(obj.get("seller_details").getAsString());
                                    auctionData.setUsername(obj.get("username").getAsString());
                                    // The price comes from start_price, and no status is set on
                                    // these entries.
                                    auctionData.setPrice(obj.get("start_price").getAsString());


                                    listData.add(auctionData);

                                }

                                if (orderLoad != null) {
                                    orderLoad.onOrdersLoad(listData, is_end);
                                }

                            }else {
                                Toasty.error(context, " خطا در برقرای ارتباط با سرور", CONST.TOTAL_TOAST_TIME).show();
                            }
                        } else {
                            Toasty.error(context, " خطا در برقرای ارتباط با سرور", CONST.TOTAL_TOAST_TIME).show();
                        }
                    }
                });

    }

    //****************** GET ORDERS BY CAT ************************


    public void getOrdersByCat(Context context,String url, int page, String category_id, onOrderLoad orderLoad) {

        // Same flow as getOrders, with category_id added to the body. Its entries get no owner
        // info because seller_details is not read.
        this.orderLoad = orderLoad;

        Ion.with(context)
                .load(url)
                .setBodyParameter("category_id", category_id)
                .setBodyParameter("var", String.valueOf(page))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {


                        JsonParser jsonParser = new JsonParser();

                        if (e == null) {

                            if (jsonParser.parse(result).isJsonObject()) {
                                // The body is parsed once here and the object reused, unlike the
                                // other loaders, which parse the string twice.
                                JsonObject obj1=jsonParser.parse(result).getAsJsonObject();

                                listData.clear();

                                JsonArray arr = obj1.get("probid_auctions").getAsJsonArray();

                                if (arr.size() > 0) {
                                    is_end = false;

                                } else {
                                    is_end = true;

                                }

                                for (int i = 0; i < arr.size(); i++) {
                                    JsonObject obj = arr.get(i).getAsJsonObject();

                                    AuctionData auctionData = new AuctionData();

                                    auctionData.setPicpath(obj.get("picpath").getAsJsonArray());
                                    auctionData.setId(obj.get("auction_id").getAsString());
                                    if (!obj.get("name").isJsonNull())
                                        auctionData.setName(obj.get("name").getAsString());
                                    else
                                        auctionData.setName(obj.get("description").getAsString());
                                    auctionData.setDesc(obj.get("description").getAsString());
                                    auctionData.setCountry(obj.get("country").getAsString());
                                    auctionData.setStart_time(obj.get("start_time").getAsInt());
                                    auctionData.setEnd_time(obj.get("end_time").getAsInt());
                                    auctionData.setDuration(obj.get("duration").getAsString());
                                    auctionData.setUser_id(Integer.parseInt(obj.get("user_id").getAsString()));
                                    auctionData.setPhone(obj.get("phone").getAsString());
                                    auctionData.setUsername(obj.get("username").getAsString());
                                    auctionData.setPrice(obj.get("start_price").getAsString());


                                    listData.add(auctionData);

                                }

                                if (orderLoad != null) {
                                    orderLoad.onOrdersLoad(listData, is_end);
                                }


                            } else {
                                Toasty.error(context, " خطا در برقرای ارتباط با سرور", CONST.TOTAL_TOAST_TIME).show();
                            }

                        } else {
                            Toasty.error(context, " خطا در برقرای ارتباط با سرور", CONST.TOTAL_TOAST_TIME).show();
                        }
                    }
                });

    }



    /**
     * Unlike the other loaders, the list is cleared when the request starts, not when the response
     * arrives. After a failed search the list stays empty and the listener is not called.
     */
    public void getSearchOrders(Context context, List<NameValuePair> search_params, int page, onOrderLoad orderLoad) {

        listData.clear();

        this.orderLoad=orderLoad;



        // The request always goes to the fixed search endpoint, whatever URL the other loaders
        // were given.
        Builders.Any.B ionBuilder = Ion.with(context)
                .load("POST", CONST.SEARCH_WEBSERVICE);

        // Appends to the caller's list, so search_params must be modifiable. A list reused across
        // pages carries one var pair per call, for example var=1 and var=2 on the second call.
        search_params.add(new BasicNameValuePair("var", String.valueOf(page)));

        for (int i = 0; i < search_params.size(); i++) {
            // Every pair, including the page, is sent as a multipart form field rather than as a
            // urlencoded body parameter.
            ionBuilder.setMultipartParameter(search_params.get(i).getName(), search_params.get(i).getValue());

        }

        // withResponse wraps the body in a Response, so the string is read through getResult in
        // the callback.
        ionBuilder.asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {


                    @Override
                    public void onCompleted(Exception e, Response<String> result) {

                        if (e == null) {

                               JsonParser jsonParser = new JsonParser();

                               if(jsonParser.parse(result.getResult()).isJsonObject()) {

                                JsonArray arr = jsonParser.parse(result.getResult()).getAsJsonObject().get("probid_auctions").getAsJsonArray();

                                // As in the other loaders, an empty page marks the end of the
                                // results.
                                is_end = arr.size() == 0;

                                for (int i = 0; i < arr.size(); i++) {
                                    JsonObject obj = arr.get(i).getAsJsonObject();

                                    AuctionData auctionData = new AuctionData();

                                    auctionData.setPicpath(obj.get("picpath").getAsJsonArray());
                                    auctionData.setId(obj.get("auction_id").getAsString());
                                    if (!obj.get("name").isJsonNull())
                                        auctionData.setName(obj.get("name").getAsString());
                                    else
                                        auctionData.setName(obj.get("description").getAsString());
                                    auctionData.setDesc(obj.get("description").getAsString());
                                    auctionData.setCountry(obj.get("country").getAsString());
                                    auctionData.setStart_time(obj.get("start_time").getAsInt());
                                    auctionData.setEnd_time(obj.get("end_time").getAsInt());
                                    auctionData.setUser_id(Integer.parseInt(obj.get("user_id").getAsString()));
                                    auctionData.setPhone(obj.get("phone").getAsString());
                                    auctionData.setUsername(obj.get("username").getAsString());
                                    auctionData.setPrice(obj.get("start_price").getAsString());
                                    auctionData.setOwner_info(obj.get("seller_details").getAsString());


                                    listData.add(auctionData);


                                }

                                   if (orderLoad != null) {
                                       orderLoad.onOrdersLoad(listData, is_end);
                                   }

                            }else{
                                Toasty.error(context, "خطا در برفراری ارتباط با سرور", CONST.TOTAL_TOAST_TIME).show();

                            }
                        }else{
                            Toasty.error(context, "خطا در برفراری ارتباط با سرور", CONST.TOTAL_TOAST_TIME).show();

                        }

                    }

                });

    }


}
