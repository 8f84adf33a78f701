/*
 * Lets a user edit an existing auction listing and send the changes back to a webservice. onCreate
 * fills the form from intent extras and downloads the listing's current pictures into a local
 * folder. getData checks the fields, then posts them on a background thread as a multipart
 * request, with every local picture file attached. Downloaded pictures and newly picked or
 * photographed ones appear in one horizontal thumbnail strip, and pathList holds the local file
 * for each one that will be uploaded. The category comes back from CategorySelector through
 * onActivityResult. On a success answer the activity posts an "ok" message on the event bus, which
 * it is registered on between onStart and onStop, and then finishes; onDestroy empties the
 * download folder.
 */
package com.app.tmediaa.jahan_mashin.tab_4;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.general.CategorySelector;
import com.app.tmediaa.jahan_mashin.general.MultipartUtility;
import com.app.tmediaa.jahan_mashin.otto.AppEvents;
import com.app.tmediaa.jahan_mashin.otto.GlobalBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.marcoscg.dialogsheet.DialogSheet;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import th.in.lordgift.widget.EditTextIntegerComma;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Also acts as the duration spinner's selection listener, though onItemSelected only records the
 * chosen value in selectedVal.
 */
public class EditAuctionActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    private Context context;
    private LinearLayout progress_con;
    private TextView message_txt;
    private Button save_btn;
    private Button cancle_btn;
    private EditText auction_title;
    private EditTextIntegerComma auction_price;
    private EditText auction_tel;
    private EditText auction_ownner;
    private EditText auction_desc;
    /**
     * Intent extras describing the listing being edited; null when the activity is started without
     * extras, in which case fillFiled leaves the form empty.
     */
    Bundle extras;
    /**
     * Server id of the listing, taken from the "ID" extra and sent back as the "auction_id" form
     * field.
     */
    String auction_id;

    private SharedPreferences settings;
    private static final int CATEGORY_REQUEST = 250;
    private String target_category = "";
    /**
     * Starts as the listing's "CATEGORY_ID" extra and is replaced only when CategorySelector
     * returns RESULT_OK with data; it is sent as the "categorie" field.
     */
    private String cat_id;
    private Button category_btn;

    private LinearLayout layoutListItemSelect;
    /**
     * Most recently inflated thumbnail view; it is reassigned for every item, so callbacks capture
     * their own final copy instead of reading this field later.
     */
    private View viewItemSelected;
    private BitmapFactory.Options options;
    private FrameLayout.LayoutParams imageView_lp;
    /**
     * Absolute paths of local image files that getData uploads, in order, as pic1, pic2 and so on.
     * It holds both cropped picks and downloaded server images once saveImage has written them.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private Button loadGallery;
    private ImagePicker imagePicker = new ImagePicker();
    private HorizontalScrollView horizontalScrollView;
    private ProgressDialog progressDialog;
    /**
     * Delete button of the item inflated last. setBtnDeleteListener reads this field, so it must
     * be called right after the field is set for each new item.
     */
    private ImageView btnDelete;
    /**
     * Server-relative paths of the listing's existing pictures, as given in PIC_PATH; entries are
     * removed when their thumbnail is deleted before its download has replaced the tag.
     */
    private ArrayList<String> web_pathList = new ArrayList<>();

    private Spinner spinner;
    /**
     * Integer from the auction_date_value resource array at the spinner's position; getData sends
     * its own fixed duration table instead of this value.
     */
    private int selectedVal;

    // InsertAuction sends the same form to the insert webservice under its own title and answer.
    protected int title_res = R.string.edit_auctions;
    /**
     * Read only inside getData's background thread, together with answer_key and answer_ok, to
     * choose the endpoint and recognise success.
     */
    protected String webservice_url = CONST.AUCTION_EDIT;
    protected String answer_key = "probid_auctions_edit";
    protected String answer_ok = "UPDATED_SUCCESSFULL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_auction);
        context = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // title_res lets a subclass change only the toolbar text while reusing this whole layout
        // and flow.
        toolbar.setTitle(getResources().getString(title_res));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorHint));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.home_back_icon));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//for back button
            getSupportActionBar().setDisplayShowHomeEnabled(true);//for back button
        }
        // Private preferences file read in getData for the logged-in "user_id".
        settings = getSharedPreferences(CONST.PREF, MODE_PRIVATE);

        progress_con = (LinearLayout) findViewById(R.id.progressCon);

        save_btn = (Button) findViewById(R.id.save);
        cancle_btn = (Button) findViewById(R.id.cancle);
        category_btn = (Button) findViewById(R.id.category_btn);
        loadGallery = (Button) findViewById(R.id.loadGallery);
        message_txt = (TextView) findViewById(R.id.message_txt);

        auction_title = (EditText) findViewById(R.id.auction_title);
        auction_price = (EditTextIntegerComma)findViewById(R.id.auction_price);
        auction_tel = (EditText) findViewById(R.id.auction_tel);
        auction_ownner = (EditText) findViewById(R.id.auction_ownner);
        auction_desc = (EditText) findViewById(R.id.auction_desc);
        spinner = (Spinner) findViewById(R.id.spinner);

        extras  = getIntent().getExtras();

        // Saving validates first; nothing is sent unless every check in getData passes.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getData();
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //start category select window
        category_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cat_intent = new Intent(EditAuctionActivity.this, CategorySelector.class);
                startActivityForResult(cat_intent, CATEGORY_REQUEST);
            }
        });

        // Decoding options with a sample size of 8, which would shrink a 1600x1000 bitmap to
        // 200x125.
        options = new BitmapFactory.Options();
        options.inSampleSize = 8;

        // One shared square size from img_size is used for every thumbnail, with a 10 px margin on
        // each side.
        imageView_lp = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.img_size),
                getResources().getDimensionPixelSize(R.dimen.img_size));
        imageView_lp.setMargins(10, 10, 10, 10);

        layoutListItemSelect = findViewById(R.id.layoutListItemSelect);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        // The strip starts hidden and is shown again only once an item is added, either by
        // fillFiled or by onCropImage.
        horizontalScrollView.setVisibility(View.GONE);
        // Runs after every form view and the thumbnail strip are looked up, because it writes into
        // them and adds thumbnails to layoutListItemSelect.
        fillFiled(extras);

        auction_title = (EditText) findViewById(R.id.auction_title);
        auction_price = (EditTextIntegerComma)findViewById(R.id.auction_price);
        auction_tel = (EditText) findViewById(R.id.auction_tel);
        auction_ownner = (EditText) findViewById(R.id.auction_ownner);
        auction_desc = (EditText) findViewById(R.id.auction_desc);
        category_btn = (Button) findViewById(R.id.category_btn);
        loadGallery = (Button) findViewById(R.id.loadGallery);

        loadGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pathList counts downloaded and picked images alike, so with 0 to 2 paths the
                // picker opens and with 3 or more an error toast is shown, giving at most three
                // images.
                if (pathList.size() <= 2){
                    openMedia();
                }else {
                    Toasty.error(EditAuctionActivity.this, "حداکثر 3 تصویر میتوان برای یک آگهی انتخاب کرد", CONST.TOTAL_TOAST_TIME,false).show();
                }

            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال بارگذاری");
        progressDialog.setCancelable(false);

        // Sets the app-wide default font path; attachBaseContext wraps the context so inflated
        // text views pick it up.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath(getString(R.string.fontpath)).setFontAttrId(R.attr.fontPath).build());
        forceRTLIfSupported();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the image picker first so camera, gallery and crop results
        // reach its callback; the category branch then handles only its own request code.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == CATEGORY_REQUEST) {
            // A cancelled selection, or one without data, keeps the previous cat_id and button
            // text.
            if (resultCode == RESULT_OK && data != null) {
                cat_id = data.getStringExtra("category_id");
                String cat_name = data.getStringExtra("category_name");
                category_btn.setText(cat_name);
                target_category = cat_id;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        // Layout direction on views exists only from API 17, so older devices keep the default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void openMedia(){
        imagePicker.setTitle("تصویر مورد نظر را انتخاب کنید.");
        // With cropping on, a chosen image goes through the crop screen before it reaches
        // onCropImage.
        imagePicker.setCropImage(true);
        startCameraOrGallery();
    }

    private void startCameraOrGallery() {
        final ImagePicker.Callback callback = new ImagePicker.Callback() {
            @Override
            public void cropConfig(CropImage.ActivityBuilder activityBuilder) {

                activityBuilder.setMultiTouchEnabled(true);
                activityBuilder.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
                activityBuilder.setCropShape(CropImageView.CropShape.RECTANGLE);
                activityBuilder.setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
                // Crops are saved as JPEG at quality 60 with a fixed 16:10 frame, for example
                // 1600x1000.
                activityBuilder.setOutputCompressQuality(60);
                activityBuilder.setFixAspectRatio(true);
                activityBuilder.setAspectRatio(16, 10);

            }

            @Override
            public void onPickImage(Uri imageUri) {

            }

            @Override
            public void onCropImage(Uri imageUri) {

                horizontalScrollView.setVisibility(View.VISIBLE);
                viewItemSelected = getLayoutInflater().inflate(R.layout.piclist_item_selected,
                        layoutListItemSelect, false);
                // The tag holds the local file path so the delete listener can find and remove the
                // same entry from pathList.
                viewItemSelected.setTag(imageUri.getPath());
                btnDelete = viewItemSelected.findViewById(R.id.btnDelete);
                pathList.add(imageUri.getPath());
                setBtnDeleteListener();
                // Every picked item gets id 0, whereas downloaded items get their index in
                // fillFiled.
                viewItemSelected.setId(0);
                ImageView imageItem = viewItemSelected.findViewById(R.id.imageItem);
                imageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageItem.setLayoutParams(imageView_lp);
                imageItem.setImageURI(imageUri);

                layoutListItemSelect.addView(viewItemSelected);
            }

        };

        new DialogSheet(this)
                .setTitle("انتخاب تصویر")
                .setMessage("لطفا توجه داشته باشید در صورتی که تصویر شما شرایط لازم جهت انتشار را نداشته باشد حذف خواهد شد.")
                .setCancelable(true)
                .setPositiveButton("گالری", new DialogSheet.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {

                        imagePicker.startGallery(EditAuctionActivity.this, callback);

                    }
                })
                .setNegativeButton("دوربین", new DialogSheet.OnNegativeClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePicker.startCamera(EditAuctionActivity.this, callback);

                    }
                })
                .setButtonsColorRes(R.color.colorPrimary)
                .show();
    }

    private void setBtnDeleteListener() {
        if (btnDelete != null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Walks up from the button: its grandparent is the item view and the next
                    // level up is the strip container, so this depends on piclist_item_selected
                    // nesting the button two levels deep.
                    ViewGroup parent = (ViewGroup) v.getParent().getParent().getParent();
                    View viewItem = (View) v.getParent().getParent();
                    String imPath = (String) viewItem.getTag();
                    parent.removeView(viewItem);
                    //this detemine the path exist in web_PathList or local folder and delete it
                    if (imPath.substring(0,6).equals("images")){
                        web_pathList.remove(imPath);
                    }else {
                        pathList.remove(imPath);
                    }

                    // Hides the strip once its last thumbnail is removed, matching the hidden
                    // state it starts in.
                    if (parent.getChildCount() < 1) {
                        horizontalScrollView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void fillFiled(Bundle extras) {
        if (extras != null) {
            auction_title.setText(extras.getString("TITLE"));
            // The description arrives as HTML and is converted to styled text before display.
            auction_desc.setText(Html.fromHtml(extras.getString("DESC")));
            // The price arrives with two decimals, so "250000.00" is shown as "250000"; this extra
            // must be present, or replace fails.
            auction_price.setText(extras.getString("PRICE").replace(".00", ""));
            auction_tel.setText(extras.getString("PHONE"));
            auction_ownner.setText(extras.getString("OWNER_INFO"));
            auction_desc.setText(Html.fromHtml(extras.getString("DESC")));
            auction_id = extras.getString("ID");
            cat_id = extras.getString("CATEGORY_ID");
            // DURATION must be an integer string, or parseInt throws and the activity fails to
            // start.
            int dur = Integer.parseInt(extras.getString("DURATION"));

            Log.d(CONST.APP_LOG, "dur: " + dur);
            //spinner change position
            if (dur < 2 && dur > 0) {
                spinner.setSelection(0, true);
            } else if (dur < 3 && dur > 1) {
                spinner.setSelection(1, true);
            } else if (dur < 8 && dur > 2) {
                spinner.setSelection(2, true);
            } else if (dur < 15 && dur > 7) {
                spinner.setSelection(3, true);
            } else if (dur < 31 && dur > 14) {
                spinner.setSelection(4, true);
            } else if (dur > 30) {
                spinner.setSelection(5, true);
            }

            JsonParser parser = new JsonParser();
            //Border style
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE); //white background
            // Context.getColor(int) exists only from API 23, so older versions read the colour
            // through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                border.setStroke(3, getColor(R.color.colorPrimary));
            } else {
                border.setStroke(3, getResources().getColor(R.color.colorPrimary));
            }
            //check if the PIC attatchment exist.
            if (!parser.parse(extras.getString("PIC_PATH")).isJsonNull()) {
                JsonArray array = parser.parse(extras.getString("PIC_PATH")).getAsJsonArray();
                //check if this json tree is valid.
                if (array.get(0).isJsonObject()) {
                    JsonArray attachments = array.get(0).getAsJsonObject().get("img").getAsJsonArray();
                    for (int i=0 ; i<attachments.size() ; i++) {
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        // The raw element is stored while the tag gets the same text with double
                        // quotes removed.
                        web_pathList.add(attachments.get(i).getAsString());
                        viewItemSelected = getLayoutInflater().inflate(R.layout.piclist_item_selected,
                                layoutListItemSelect, false);
                        btnDelete = viewItemSelected.findViewById(R.id.btnDelete);
                        setBtnDeleteListener();
                        viewItemSelected.setId(i);
                        String name = attachments.get(i).getAsString().replace("\"","");
                        viewItemSelected.setTag(name);

                        ImageView imageItem = viewItemSelected.findViewById(R.id.imageItem);
                        final int finalI = i;
                        final View finalView = viewItemSelected;
                        // Each image URL is ROOT_ADDRESS plus the stored path. The memory cache is
                        // skipped, so every load decodes a fresh bitmap for saveImage, while the
                        // disk cache keeps both source and result.
                        Glide.with(this).load(CONST.ROOT_ADDRESS+attachments.get(i).getAsString()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                        // Assumes Glide delivered a bitmap-backed drawable; an
                                        // animated result would not cast.
                                        GlideBitmapDrawable glideBitmapDrawable = (GlideBitmapDrawable) resource;
                                        Bitmap bm = glideBitmapDrawable.getBitmap();
                                        // Saving the downloaded bitmap to a file is what puts
                                        // existing pictures into pathList, so they are uploaded
                                        // again with the form.
                                        saveImage(finalView,finalI,bm);
                                        // Returning false lets Glide still place the image into
                                        // imageItem.
                                        return false;
                                    }
                                }).
                                into(imageItem);
                        imageItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // View.setBackground exists only from API 16; older devices use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            imageItem.setBackgroundDrawable(border);
                        } else {
                            imageItem.setBackground(border);
                        }
                        imageItem.setLayoutParams(imageView_lp);

                        layoutListItemSelect.addView(viewItemSelected);
                    }

                }

            }

        }

    }

    /**
     * Writes the bitmap to a file named by index under the external storage folder "jahanmashin",
     * so item 1 becomes myfile1.jpg. It replaces the item's tag with that local path and appends
     * the path to pathList. Writing the same index again overwrites the earlier file.
     */
    private void saveImage(View itemView, int index, final Bitmap bitmap) {

        String extr = Environment.getExternalStorageDirectory().toString();
        File mFolder = new File(extr + "/jahanmashin");
        if(!mFolder.exists())
        {
            mFolder.mkdir();
        }
        String strF = mFolder.getAbsolutePath();
        File mSubFolder = new File(strF);
        if(!mSubFolder.exists()){
            mSubFolder.mkdir();
        }
        String s="myfile" + index + ".jpg";
        File f = new File(mSubFolder.getAbsolutePath(), s);
        String strMyImagePath = f.getAbsolutePath();
        // After this, the item's delete button removes the local path from pathList instead of the
        // server path from web_pathList.
        itemView.setTag(strMyImagePath);
        pathList.add(strMyImagePath);
        try{
            FileOutputStream fos = new FileOutputStream(f);
            // Quality 100 keeps the full JPEG quality of the downloaded image when it is written
            // back out.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e){
            e.printStackTrace();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private void getData() {

        // Checks run in order and the first failure shows its toast and stops. Phone and owner
        // details also need at least 11 characters, so a 10-digit phone is rejected.
        if (auction_title.getText().toString().matches("")) {
            Toasty.error(getBaseContext(), "لطفا عنوان حراجی را وارد نمایید.", CONST.TOTAL_TOAST_TIME).show();

        } else if (auction_price.getText().toString().matches("")) {
            Toasty.error(getBaseContext(), "لطفا قیمت پیشنهادی خود را وارد نمایید.", CONST.TOTAL_TOAST_TIME).show();
        } else if (auction_tel.getText().toString().matches("") || auction_tel.getText().length() < 11) {
            Toasty.error(getBaseContext(), "لطفا شماره تماس خود را بصورت صحیح وارد کنید", CONST.TOTAL_TOAST_TIME).show();
        }else if (auction_ownner.getText().toString().matches("") || auction_ownner.getText().length() < 11) {
            Toasty.error(getBaseContext(), "لطفا اطلاعات شخصی اگهی دهنده را وارد نمایید.", CONST.TOTAL_TOAST_TIME).show();
        } else if (auction_desc.getText().toString().matches("")) {
            Toasty.error(getBaseContext(), "لطفا توضیحات حراجی را وارد نمایید.", CONST.TOTAL_TOAST_TIME).show();
        } else {

            // Network I/O runs off the main thread; all UI work after the reply is posted back
            // with runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String charset = "UTF-8";

                        String requestURL = webservice_url;
                        try {
                            MultipartUtility multipart = new MultipartUtility(requestURL, charset);

                            multipart.addFormField("name", auction_title.getText().toString());
                            // Removes the thousands separators shown in the field, so "250,000" is
                            // sent as "250000".
                            multipart.addFormField("price", auction_price.getText().toString().replace(",", ""));
                            multipart.addFormField("postcode", "1111111111");
                            multipart.addFormField("phone", auction_tel.getText().toString());
                            multipart.addFormField("description", auction_desc.getText().toString());
                            multipart.addFormField("details", auction_ownner.getText().toString());
                            multipart.addFormField("categorie", cat_id);
                            // Spinner slots map to fixed day counts 1, 2, 6, 13, 29 and 59. Any
                            // other position adds no duration field.
                            switch (spinner.getSelectedItemPosition()){
                                case 0:
                                    multipart.addFormField("duration", "1");
                                    break;
                                case 1:
                                    multipart.addFormField("duration", "2");
                                    break;
                                case 2:
                                    multipart.addFormField("duration", "6");
                                    break;
                                case 3:
                                    multipart.addFormField("duration", "13");
                                    break;
                                case 4:
                                    multipart.addFormField("duration", "29");
                                    break;
                                case 5:
                                    multipart.addFormField("duration", "59");
                                    break;

                            }
                            multipart.addFormField("user_id", settings.getString("user_id", ""));
                            multipart.addFormField("auction_id", auction_id);

                            //uploading the pictures
                            for(int i=0; i<pathList.size(); i++){
                                //extracting file form Folder
                                final File imges = new File(pathList.get(i));
                                multipart.addFilePart("pic"+(i+1), imges);

                            }

                            // Completes the request and returns the response body line by line;
                            // each line is then parsed as its own JSON object.
                            final List<String> response = multipart.finish();

                            for (String line : response) {
                                JSONObject json = new JSONObject(line);
                                // Only an answer_key value equal to answer_ok counts as success.
                                // Any other answer, or an exception, is just logged and the form
                                // stays open.
                                if (json.getString(answer_key).equals(answer_ok)) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toasty.success(getBaseContext(), "تفییرات با موفقیت ذخیره شد.", CONST.TOTAL_TOAST_TIME).show();

                                            // Posts "ok" on the shared bus so the auctions list
                                            // can reload; finish then returns to it.
                                            AppEvents.FragmentActivityMessage edit_ok = new AppEvents.FragmentActivityMessage("ok");
                                            GlobalBus.getBus().post(edit_ok);
                                            EditAuctionActivity.this.finish();
                                            //return from this activity and load fragment again auctions
                                        }
                                    });

                                }

                            }
                        } catch (IOException ex) {
                            System.err.println(ex);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });


            thread.start();

        }
    }

    /**
     * Recursively adds up file lengths: a directory sums its children and a plain file returns its
     * length, so an empty directory gives 0.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                size += getFolderSize(file);
            }
        } else {
            size=f.length();
        }
        return size;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes the form without saving, the same as the cancel button.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // Looks up the value by the spinner's current position in the auction_date_value array, so
        // the array needs at least as many entries as the spinner.
        selectedVal = getResources().getIntArray(R.array.auction_date_value)[spinner.getSelectedItemPosition()];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every entry directly inside the folder saveImage writes to. File.delete does not
        // recurse, so only files and empty subfolders go.
        File dir = new File(Environment.getExternalStorageDirectory() + "/jahanmashin");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while the activity is started and is undone in onStop, keeping
        // the two calls paired.
        GlobalBus.getBus().register(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        GlobalBus.getBus().unregister(this);
    }
}
