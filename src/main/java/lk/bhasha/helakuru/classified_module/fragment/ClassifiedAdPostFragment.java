/*
 * Runs the screen for creating or editing a classified ad. Photos come from the camera or the
 * gallery and are cropped before they join the image list; each one is uploaded on its own, and
 * the server's file name is added to imageNames. The post button checks the form and sends one
 * post request with the uploaded names joined by commas. Category and area are picked in
 * SearchFilterActivity and come back through onActivityResult. For an edit, setEditInfoToView
 * fills the form from an existing item and reuses that item's image ids, so the photos do not have
 * to be uploaded again.
 */
package lk.bhasha.helakuru.classified_module.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;
import lk.bhasha.helakuru.classified_module.adapter.AdPostImageAdapter;
import lk.bhasha.helakuru.classified_module.api.ClassifiedClient;
import lk.bhasha.helakuru.classified_module.listener.ImageUploadListener;
import lk.bhasha.helakuru.classified_module.listener.OnImageDownloadListener;
import lk.bhasha.helakuru.classified_module.listener.OnLoginStateListner;
import lk.bhasha.helakuru.classified_module.model.CategoryList;
import lk.bhasha.helakuru.classified_module.model.ClassifiedArea;
import lk.bhasha.helakuru.classified_module.model.ImageUploadResponse;
import lk.bhasha.helakuru.classified_module.model.ImageUriModel;
import lk.bhasha.helakuru.classified_module.model.SellingItemList;
import lk.bhasha.helakuru.classified_module.util.ProgressRequestBody;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.listener.OnAuthenticateListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.EditTextPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AdPostCallback;
import unnamed.AdPostHandler;
import unnamed.AddPhotoClickListener;
import unnamed.GooglePhotoDownloadTask;

/**
 * The host activity must implement AdPostListener, or onAttach throws. The fragment also acts as
 * its own listener for uploads, upload progress, Google Photos downloads and login results, so all
 * of those callbacks come back into the fields below.
 */
public class ClassifiedAdPostFragment extends Fragment implements ImageUploadListener, ProgressRequestBody.UploadCallbacks,OnImageDownloadListener, OnLoginStateListner, OnAuthenticateListener {

    /**
     * This index is passed to addItemArray whenever a placeholder tile is added.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds the server file names of uploaded images, one per entry of selectedImages. The post
     * can go out only when both lists are the same size.
     */
    public ArrayList<String> imageNames;
    /**
     * Backs the image RecyclerView in the normal flow. When it has no real image, it holds a
     * single placeholder item flagged as default.
     */
    public final List<ImageUriModel> imageList = new ArrayList<>();
    /**
     * Holds only the real images the user chose or that were loaded for editing, never
     * placeholders. uploadImages checks this list to decide whether any photo was chosen.
     */
    public List<ImageUriModel> selectedImages;
    public AdPostImageAdapter imageAdapter;
    public RecyclerView imageRecyclerView;
    public AdPostListener mAdPostListener;
    public Button postAdButton;
    public EditTextPlus titleInput;
    public EditTextPlus descriptionInput;
    public EditTextPlus priceInput;
    public EditTextPlus phoneInput;
    public EditText categoryInput;
    public ConstraintLayout categoryLayout;
    public EditText districtInput;
    public ConstraintLayout districtLayout;
    public ImageUploadListener imageUploadListener;
    public ProgressBar fullProgressBar;
    public ProgressBar uploadProgressBar;
    public Activity activity;
    /**
     * Holds the path of the camera output file made by createImageFile. onActivityResult crops
     * from this path once the camera returns.
     */
    public String imagePath;
    public Bitmap bitmap;
    public HelakuruUser currentUser;
    public Handler handler;
    public TextViewPlus toolbarTitle;
    public SettRenderingEngine renderingEngine;
    public View rootView;
    public ArrayList<CategoryList.Category> categories;
    public ArrayList<ClassifiedArea.Area> areas;
    public String categoryName;
    public String categoryCode;
    /**
     * The area code and sub-category code stay null until a filter result or edit data sets them.
     * They are sent to the post request as they are.
     */
    public String areaCode = null;
    public String subCategoryCode = null;
    public String areaName;
    /**
     * Holds the id of the ad being edited. It is zero unless setEditInfoToView has run, and it is
     * always sent with the post request.
     */
    public int editItemId;


    /**
     * A module set through setModule takes priority over the one in the fragment arguments.
     * onCreateView reads the arguments only while this field is still null.
     */
    public Module module = null;

    /**
     * Set to true whenever startCropImage starts a camera or gallery pick.
     */
    public boolean cropRequested = false;

    /**
     * Request codes for permissions and activity results. onActivityResult and
     * onRequestPermissionsResult tell the flows apart with these codes.
     */
    private static final int REQUEST_CODE_REQUIRE_SDCARD_FOR_IMAGE = 201;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 222;
    private static final int REQUEST_CODE_REQUIRE_CAMERA_FOR_IMAGE = 2011;
    private static final int GALLERY_REQUEST = 333;

    private static final int CROP_RESULT_FRAGMENT = 203;
    private static final int REQ_FILTER = 100;
    private static final int CATE_REQ_CODE = 101;
    private static final int FILE_SAVE_PERMISSION_FOR_PATH = 123;


    /**
     * Stores the module in the arguments under "selected_module", so it is kept across fragment
     * re-creation. A null module leaves the fragment with no arguments at all.
     */
    public static ClassifiedAdPostFragment getInstance(Module module) {
        ClassifiedAdPostFragment fragment = new ClassifiedAdPostFragment();
        if (module != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_module", module);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Call this before onCreateView if it should win over the module passed in the arguments.
     */
    public void setModule(Module module) {
        this.module = module;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on activity, which onAttach has already set because onAttach runs before
        // onCreate.
        renderingEngine = new SettRenderingEngine(activity);
        // Loads the category and area lists once for the whole fragment. If there is no network, a
        // toast is shown and both lists stay null, so the lookups in setEditInfoToView find
        // nothing.
        if (Utils.isNetworkAvailable(activity)) {
            ClassifiedClient client = ServiceGenerator.createService(activity,
                ClassifiedClient.class, true);
            Call<CategoryList> call = client.getCategories(
                "https://classifieds.example/modules/classifieds/api/1.0/addata/categories");
            call.enqueue(new Callback<CategoryList>() {
                @Override
                public void onResponse(@NonNull Call<CategoryList> call,
                    @NonNull Response<CategoryList> response) {
                    // A null body or a network failure leaves categories and areas unset without
                    // any message. A body whose status code is not 200 shows a toast. Lists are
                    // stored only while the fragment still has an activity.
                    CategoryList categoryList = (CategoryList) response.body();
                    if (categoryList != null) {
                        if (activity != null && categoryList.getStatus().getCode() == 200) {
                            categories = categoryList.getCategoryList();
                            areas = categoryList.getAreas();
                        } else {
                            Utils.showToast(activity, R.string.msg_api_call_fail, null);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CategoryList> call, @NonNull Throwable t) {
                }
            });
        } else {
            Utils.showToast(activity, R.string.msg_no_internet, null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host activity. The rest of the fragment uses this field instead of calling
        // getActivity again.
        activity = getActivity();
        try {
            mAdPostListener = (AdPostListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AdPostListener");
        }

        try {
            imageUploadListener = this;
        } catch (ClassCastException e) {
            throw new ClassCastException(toString() + " must implement ImageUploadListener");
        }
    }

    /**
     * Appends one placeholder item flagged as default and refreshes the adapter if it exists. The
     * argument is not used.
     */
    public void addItemArray(int i) {
        ImageUriModel item = new ImageUriModel();
        item.setDefault(true);
        imageList.add(item);

        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the form. Order matters here: the placeholder is added to imageList before the
        // adapter is created around that same list.
        rootView = inflater.inflate(R.layout.activity_post_ad, container, false);
        Utils.setStatusBarColor(activity.getWindow(), getResources().getColor(R.color.color_classified_primary));
        renderingEngine = new SettRenderingEngine(activity);

        // The module from the arguments is used only when setModule has not already supplied one.
        Bundle bundle = getArguments();
        if (bundle != null && module == null) {
            module = (Module) bundle.getSerializable("selected_module");
        }

        imageRecyclerView = rootView.findViewById(R.id.recycler_ad_post_image);
        // Lays the image tiles out in a horizontal row. Nested scrolling is turned off below so
        // the row does not take over vertical scrolling.
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        addItemArray(DEFAULT_INDEX);
        imageAdapter = new AdPostImageAdapter(activity, this, imageList);
        imageRecyclerView.setAdapter(imageAdapter);
        ViewCompat.setNestedScrollingEnabled(imageRecyclerView, false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar_activity_post_ad);

        // Uses the module's colour when a module is present. Otherwise the colour comes from the
        // bundled "modules.txt" asset.
        if (module != null) {
            toolbar.setBackgroundColor(Color.parseColor(module.getColor()));
        } else {
            String moduleColor;
            if (module == null) {
                // Fall back to the classifieds module colour from the bundled module list
                moduleColor = "#5c3fd0";
                String jsonString = Utils.getJsonStringFromAssets(activity, "modules.txt");
                if (!jsonString.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONArray jsonArray = jsonObject.getJSONArray("modules");

                        // Takes the colour of the first module entry whose id is 10. If no entry
                        // matches, or the JSON cannot be parsed, the hard-coded default colour
                        // above is used.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject menuObject = (JSONObject) jsonArray.get(i);
                            if (menuObject.getInt("id") == 10) {
                                moduleColor = menuObject.getString("color");
                                break;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                moduleColor = module.getColor();
            }
            toolbar.setBackgroundColor(Color.parseColor(moduleColor));
        }
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setGravity(Gravity.CENTER);
        renderingEngine.setSettStringTextView(activity.getResources(), R.string.text_toolbar_title_post_ad, toolbarTitle);

        ImageView backButton = toolbar.findViewById(R.id.img_back);
        // The back arrow pops the fragment back stack instead of finishing the activity.
        backButton.setOnClickListener(v -> {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        });

        ImageView saveAdPost = toolbar.findViewById(R.id.img_save_ad_post);
        saveAdPost.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        TextViewPlus tvSave = toolbar.findViewById(R.id.tv_save);
        tvSave.setVisibility(View.GONE);
        saveAdPost.setVisibility(View.GONE);

        // The post button goes straight to uploadImages, which does the validation and sends the
        // post.
        postAdButton = rootView.findViewById(R.id.post_ad_btn);
        postAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImages();
            }
        });

        titleInput = rootView.findViewById(R.id.edt_title_value);
        titleInput.getTextView().setText("");
        titleInput.getTextView().setHint(renderingEngine.getSettString(activity.getResources().getString(R.string.text_title)));
        titleInput.setTextColor(ContextCompat.getColor(activity, R.color.Ad_Post_TextColor_black));

        descriptionInput = rootView.findViewById(R.id.edt_desc_value);
        // The description hint is built as HTML, so the max-limit note shows in smaller text after
        // the label.
        descriptionInput.getTextView().setHint(Html.fromHtml(this.renderingEngine.getSettString(getString(R.string.text_Description))+"<small><small> "+this.renderingEngine.getSettString(getString(R.string.text_max_limit))+ "</small></small>"));
        descriptionInput.getTextView().setText("");
        descriptionInput.setTextColor(ContextCompat.getColor(activity, R.color.Ad_Post_TextColor_black));

        priceInput = rootView.findViewById(R.id.edt_price_value);
        priceInput.getTextView().setHint(renderingEngine.getSettString(activity.getResources().getString(R.string.text_price)));
        priceInput.getTextView().setText("");
        priceInput.setTextColor(ContextCompat.getColor(activity, R.color.Ad_Post_TextColor_black));

        phoneInput = rootView.findViewById(R.id.edt_phone_value);
        phoneInput.getTextView().setText("");
        phoneInput.getTextView().setHint(renderingEngine.getSettString(activity.getResources().getString(R.string.text_phone)));
        phoneInput.setTextColor(ContextCompat.getColor(activity, R.color.Ad_Post_TextColor_black));

        Button btnPhoto = rootView.findViewById(R.id.btn_add_photo);
        TextViewPlus tvAddPhotoDes = rootView.findViewById(R.id.tv_add_photo_desc);
        tvAddPhotoDes.setText(renderingEngine.getSettString(activity.getResources().getString(R.string.text_add_photo_desc)));

        // AddPhotoClickListener is given this fragment, so it can start the photo flow.
        btnPhoto.setOnClickListener(new AddPhotoClickListener(this));
        selectedImages = new ArrayList<>();
        imageNames = new ArrayList<>();
        fullProgressBar = rootView.findViewById(R.id.prg_full_ad_post);

        ConstraintLayout adPostLayout = rootView.findViewById(R.id.layout_content_post_ad);
        adPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(activity);
            }
        });

        categoryInput = rootView.findViewById(R.id.spinner_category);
        categoryLayout = rootView.findViewById(R.id.category_layout);
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryFilter();
            }
        });
        categoryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryFilter();
            }
        });

        districtInput = rootView.findViewById(R.id.spinner_district);
        districtLayout = rootView.findViewById(R.id.district_layout);
        districtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAreaFilter();
            }
        });
        districtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAreaFilter();
            }
        });

        currentUser = Utils.getHelakuruUser(activity);
        // AdPostHandler is given this fragment.
        handler = new AdPostHandler(this);

        /** Dark theme set */
        if(Utils.getDarkModeStatus(activity.getApplicationContext())==AppCompatDelegate.MODE_NIGHT_YES){
            // Picks the theme from the stored dark mode setting. This runs after the views above
            // have already been inflated.
            getActivity().setTheme(R.style.DarkTheme);
        }
        else{
            getActivity().setTheme(R.style.AppTheme);
        }
        /** Dark theme set -end*/

        return rootView;
    }

    /**
     * Puts the form back to its empty state: a single placeholder tile and blank text fields.
     * selectedImages and imageNames are left as they are.
     */
    public void resetInputField() {
        if (imageAdapter != null) {
            // The list is cleared before the placeholder is added back, so only one placeholder is
            // left.
            imageList.clear();
            addItemArray(DEFAULT_INDEX);
            imageAdapter.setImgList(imageList);
            imageAdapter.notifyDataSetChanged();
        }

        if (titleInput != null) titleInput.setText("");
        if (descriptionInput != null) descriptionInput.setText("");
        if (priceInput != null) priceInput.setText("");
        if (phoneInput != null) phoneInput.setText("");
        if (categoryInput != null) categoryInput.setText("");
        if (districtInput != null) districtInput.setText("");
    }

    /**
     * With byCamera true, the camera writes into a file made by createImageFile. Otherwise the
     * gallery picker is opened. Both results come back in onActivityResult.
     */
    public void startCropImage(boolean byCamera) {
        cropRequested = true;
        if (byCamera) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // If the file cannot be created, the error is only logged and the camera is
                    // not started.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.e(ClassifiedAdPostFragment.class.getSimpleName(), ex.toString());
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The file is shared through a FileProvider content URI, so the camera app can
                    // write to it.
                    Uri photoURI = FileProvider.getUriForFile(activity,
                        "lk.bhasha.helakuru.fileprovider",
                        photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Every activity that can handle the capture intent is given read and write
                    // access to the URI. This lets whichever camera app the user picks save the
                    // photo.
                    List<ResolveInfo> resolvedIntentActivities = activity.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                        String packageName = resolvedIntentInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // When the crop library says camera permission is needed, the permission is
                    // requested instead. If it is granted, onRequestPermissionsResult calls this
                    // method again with byCamera true.
                    if (CropImage.isExplicitCameraPermissionRequired(activity)) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_REQUIRE_CAMERA_FOR_IMAGE);
                    } else {
                        startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                    }
                }
            }
        } else {
            // The gallery result is handled under GALLERY_REQUEST in onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
        }
    }

    /**
     * Creates a temporary JPEG file in the app's pictures directory
     */
    public final File createImageFile() throws IOException {
        // The prefix is built from a timestamp in the pattern yyyyMMdd_HHmmss. createTempFile adds
        // a unique suffix before ".jpg", so two photos taken in the same second still get
        // different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file goes in the app's external pictures folder, which this app can write to.
        File image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        );

        // Remember the path for the camera result
        imagePath = image.getAbsolutePath();
        return image;
    }

    /*
     * Called when the user has authenticated successfully
     */
    @Override
    public void onAuthenticated(HelakuruUser helakuruUser) {
        // Only a ClassifiedMainActivity host is told to show its account screen as logged in. Any
        // other host skips that step, and posting is retried in either case.
        if(activity instanceof ClassifiedMainActivity){
            ((ClassifiedMainActivity) activity).setMyAccountFragmentAsLogged();
        }

        loginSuccess();
    }

    @Override
    public void onAuthenticationFailed(int statusCode) {

        loginFailed();

    }

    /**
     * Makes sure there is a user before posting. With no user, the stored classified user is
     * cleared and the login screen opens. With a user but no stored classified user, the auth
     * details are sent on a background thread. If both are present, nothing happens.
     */
    public void checkUserLogin() {
        SharedPreferences pref = Utils.getSharedPreference(activity,
            "72d016bc-e62a-11eb-ba80-0242ac130004");
        currentUser = Utils.getHelakuruUser(activity);
        Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set check user login ");

        // Writing null to the key removes the stored classified user.
        if (currentUser == null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("classified_user", null);
            editor.apply();

            lk.bhasha.helakuru.classified_module.util.Utils.openLoginActivity(activity);
            Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set Open fire base auth activity.");
        }else{

            String user = pref.getString("classified_user", null);
            Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set check preference classified user");

            if (user == null) {
                // ApiUtil gets this fragment as its listener. A successful result goes through
                // onAuthenticated and loginSuccess, and then uploadImages runs again.
                Thread trd = new Thread(new Runnable() {
                    public void run() {

                        ApiUtil.sendAuthDetailsToServer(activity, currentUser, ClassifiedAdPostFragment.this);

                    }
                });

                trd.start();

                Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "Set check preference classified user  null");
            }
        }
    }

    @Override
    public void loginSuccess() {
        // After a successful login, the post is attempted again with the current form.
        uploadImages();
    }

    @Override
    public void loginFailed() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * GooglePhotoDownloadTask calls this from a background thread. The progress bar is hidden on
     * the UI thread.
     */
    @Override
    public void imageDownloadSuccess() {
        //hide full progress
        activity.runOnUiThread(new Runnable() {
            public void run() {
                fullProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The progress bar is hidden and the error toast is shown on the UI thread, because this is
     * called from the download thread.
     */
    @Override
    public void imageDownloadFailed() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                fullProgressBar.setVisibility(View.GONE);
                Utils.showToast(activity, R.string.text_error_image_download, null);
            }
        });
    }

    // Removes the image at the given position from the image lists.
    public void removeItemFromArray(int i) {
        // Removes the same index from selectedImages and imageList. This assumes the two lists
        // line up, which holds once the placeholder has been replaced by real images. If the list
        // becomes empty, a placeholder is added back.
        if (imageList != null && imageList.size() > i) {
            selectedImages.remove(i);
            imageList.remove(i);
            if (imageList.size() == 0) {
                addItemArray(DEFAULT_INDEX);
            }

            if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A crop result adds the cropped image to both imageList and selectedImages and turns on
        // uploads in the adapter.
        if (requestCode == CROP_RESULT_FRAGMENT) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri image = result.getUri();
                ImageUriModel item = new ImageUriModel(image, false);

                // When the only item is the placeholder, it is removed first. For example,
                // [placeholder] becomes [image], not [placeholder, image].
                if (imageList.size() == 1 && imageList.get(0).isDefault()) {
                    imageList.remove(0);
                }
                imageList.add(item);
                selectedImages.add(item);
                imageAdapter.setImageUploadEnable(true);
                imageAdapter.notifyDataSetChanged();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e(ClassifiedMainActivity.class.getSimpleName(), "Image Crop Fail" + result.getError());
            }
        }

        // After a camera capture, the file written to imagePath is cropped. If the file is
        // missing, nothing happens.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (imagePath != null) {
                File imgFile = new File(imagePath);
                if (imgFile.exists()) {
                    startCrop(Uri.fromFile(imgFile));
                }
            }
        }
        // Gallery URIs that do not contain the Google Photos package are turned into a file path
        // through the DATA column. If the cursor is null, the path is "", which is not an existing
        // file, so cropImageFromPath does nothing.
        if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            String imgPath;
            if (!selectedImage.toString().contains("com.google.android.apps.photos")) {
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = activity.getContentResolver().query(selectedImage, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    imgPath = cursor.getString(columnIndex);
                } else{
                    imgPath = "";
                }
                cropImageFromPath(imgPath);
            } else {
                //Downloading google photo
                fullProgressBar.setVisibility(View.VISIBLE);
                // A Google Photos image is downloaded on a separate thread. The full-screen
                // progress bar stays visible until imageDownloadSuccess or imageDownloadFailed
                // hides it.
                Thread trd = new Thread(new GooglePhotoDownloadTask(this, selectedImage));
                trd.start();
            }
        }

        // A filter reply is recognised by a result code equal to CATE_REQ_CODE. An "fType" of
        // "Category" sets the category; any other value is treated as an area.
        if (resultCode == CATE_REQ_CODE && data != null) {
            String filterType = data.getStringExtra("fType");

            if (filterType != null) {

                if (filterType.equals("Category")) {
                    String mCType = data.getStringExtra("mCType");
                    String fMainCatCode = data.getStringExtra("fMainCatCode");
                    String sCType = data.getStringExtra("subCType");
                    String fSubCatCode = data.getStringExtra("fSubCatCode");

                    setCategory(mCType, fMainCatCode, sCType, fSubCatCode);
                } else {
                    String mCType = data.getStringExtra("mCType");
                    String fMainCatCode = data.getStringExtra("fMainCatCode");

                    setArea(mCType, fMainCatCode);
                }
            }
        }

        // A successful result for request code 1 reloads the user and sends the auth details to
        // the server from the main thread, with this fragment as the listener.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(ClassifiedMyAccountFragment.class.getSimpleName(), "OnActivity firebase auth success.");
                currentUser = Utils.getHelakuruUser(activity);

                if (currentUser != null) {
                    ApiUtil.sendAuthDetailsToServer(activity, currentUser, this);
                }
            }
        }

    }

    /**
     * Crops only when the path points to an existing file. A null path makes the File constructor
     * throw NullPointerException, which is caught here and shown as a "Download Failed" toast.
     */
    public final void cropImageFromPath(String imgPath) {
        try {
            File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                Uri imgUri = Uri.fromFile(imgFile);
                startCrop(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Download Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the crop screen with guidelines turned on. Its result comes back under
     * CROP_RESULT_FRAGMENT.
     */
    public final void startCrop(Uri imageUri) {
        startActivityForResult(CropImage.activity(imageUri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .getIntent(activity), CROP_RESULT_FRAGMENT);
    }

    public ArrayList<String> getImgNameList() {
        return imageNames;
    }

    /**
     * Returns true only on API 23 and above when read storage permission has not been granted.
     * Older versions give permissions at install time, so this returns false there.
     */
    public static boolean isReadExternalStoragePermissionsRequired(@NonNull Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED);
    }


    @Override
    public void onUploadSuccess(Uri imageUri, String name) {
        // Records the server name first, so imageNames grows toward the size of selectedImages
        // even if deleting the local file fails.
        imageNames.add(name);

        String imagePath = imageUri.toString();
        // Only URIs whose string contains the app's package name are deleted, which matches local
        // copies such as the cropped output. Deletion is tried on the plain path, then on the
        // canonical file, then through deleteFile using the bare file name.
        if (imagePath.contains("lk.bhasha.helakuru")) {
            File file = new File(imageUri.getPath());
            file.delete();
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    activity.deleteFile(file.getName());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each granted permission starts the flow it was requested for. A denied or empty result
        // does nothing.
        if (requestCode == REQUEST_CODE_REQUIRE_CAMERA_FOR_IMAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImage(true);
            }
        }

        if (requestCode == REQUEST_CODE_REQUIRE_SDCARD_FOR_IMAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImage(false);
            }
        }
        // Once write permission is granted, the bitmap is saved and the saved file is cropped. If
        // saving fails, the path is null and cropImageFromPath catches the resulting exception.
        if (requestCode == FILE_SAVE_PERMISSION_FOR_PATH) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imagePath = saveBitmapToFile();
                cropImageFromPath(imagePath);
            }
        }
    }

    public final String saveBitmapToFile() {

        // Without write permission, this asks for it and returns null. The save happens again from
        // onRequestPermissionsResult, so the caller must handle a null result here.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                FILE_SAVE_PERMISSION_FOR_PATH);
        } else {
            // Saves into a "PhotoEditor" folder under the public pictures directory, creating the
            // folder if needed.
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "PhotoEditor/";
            File myDir = new File(root);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // The file name is the current time in milliseconds, so each save goes to a new file.
            // Passing false to the stream below overwrites rather than appends. The bitmap field
            // must be set before this runs.
            String imageFileName = root + System.currentTimeMillis() + ".jpeg";
            File file = new File(imageFileName);
            try {
                FileOutputStream out = new FileOutputStream(file, false);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    out);
                out.flush();
                out.close();
                Log.d(ClassifiedAdPostFragment.class.getSimpleName(), "Filed Saved Successfully");
                return imageFileName;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(ClassifiedAdPostFragment.class.getSimpleName(), "Failed to save File");
                return null;

            }

        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Opens SearchFilterActivity in category mode. The mode is passed as the string "Category"
     * inside a bundle stored under the "category" extra.
     */
    public final void openCategoryFilter() {

        Intent intent = new Intent(activity, SearchFilterActivity.class);

        Bundle b = new Bundle();
        b.putString("category", "Category");
        b.putInt("filterReqFrag", REQ_FILTER);
        intent.putExtra("category", b);
        startActivityForResult(intent, REQ_FILTER);
    }

    /**
     * Same as openCategoryFilter but with the mode "Area". The reply comes back through the same
     * onActivityResult branch.
     */
    public final void openAreaFilter() {

        Intent intent = new Intent(activity, SearchFilterActivity.class);

        Bundle b = new Bundle();
        b.putString("category", "Area");
        b.putInt("filterReqFrag", REQ_FILTER);
        intent.putExtra("category", b);

        startActivityForResult(intent, REQ_FILTER);
    }

    public TextViewPlus getTvToolbarTitle() {
        return toolbarTitle;
    }

    @Override
    public void onProgressUpdate(final int progress) {
        // Upload progress arrives off the UI thread, so the bar is updated on the UI thread. Only
        // the bar given to the most recent uploadImage call is updated.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uploadProgressBar != null) {
                    // setProgress with animation exists only from API 24. Older devices jump
                    // straight to the new value.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        uploadProgressBar.setProgress(progress, true);
                    } else {
                        uploadProgressBar.setProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * Uploads one image as multipart form data and reports the result. On success, onUploadSuccess
     * adds the server name; on any failure, an error dialog is shown and the last image tile is
     * marked as failed.
     */
    public void uploadImage(final Uri uri, ProgressBar progressBar) {

        // Replaces the shared progress bar. onProgressUpdate and both callbacks use this field,
        // not the argument.
        this.uploadProgressBar = progressBar;

        ClassifiedClient service =
            ServiceGenerator.createService(activity,
                ClassifiedClient.class, true);

        // The file is read from uri.getPath(), so the URI must point to a local file path.
        final File file = new File(uri.getPath());
        final ProgressRequestBody fileBody = new ProgressRequestBody(file, "image/jpg", this);
        // The server reads the file from the "image" form field. ProgressRequestBody reports bytes
        // sent through onProgressUpdate.
        final MultipartBody.Part requestPart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);

        Call<ImageUploadResponse> call = service.sendUploadImageCall("https://classifieds.example/modules/classifieds/api/1.0/addata/upload", requestPart);

        call.enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(@NonNull Call<ImageUploadResponse> call, @NonNull Response<ImageUploadResponse> response) {
                // Counts as success only when the body and status are present and the status code
                // is 200. Anything else is handled as a failure.
                if (response.body() != null && response.body().getStatus() != null && response.body().getStatus().getCode() == 200) {
                    String name = response.body().getImage_name();
                    imageUploadListener.onUploadSuccess(uri, name);
                } else {
                    showErrorDialog(activity, activity.getResources().getString(R.string.text_image_upload_fail));

                    markLastImageFailed(ClassifiedAdPostFragment.this);
                }
                if (uploadProgressBar != null) uploadProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<ImageUploadResponse> call, @NonNull Throwable t) {
                Log.e(ClassifiedAdPostFragment.class.getSimpleName(), "Recent Selling List Download Fail" + t.getMessage());

                // A failure whose message is exactly "timeout" gets the session timeout text. Any
                // other failure gets the general upload error.
                if (t.getMessage().equals("timeout")) {
                    showErrorDialog(activity, activity.getResources().getString(R.string.text_image_upload_session_time_out));
                } else {
                    showErrorDialog(activity, activity.getResources().getString(R.string.text_image_upload_fail));
                }
                if (uploadProgressBar != null) uploadProgressBar.setVisibility(View.GONE);

                markLastImageFailed(ClassifiedAdPostFragment.this);
            }
        });
    }

    /**
     * Marks the last item in the adapter's current list as failed and redraws only that row.
     */
    public static void markLastImageFailed(ClassifiedAdPostFragment classifiedAdPostFragment) {

        classifiedAdPostFragment.imageAdapter.getImgList().get(classifiedAdPostFragment.imageAdapter.getImgList().size() - 1).setFail(true);
        classifiedAdPostFragment.imageAdapter.notifyItemChanged(classifiedAdPostFragment.imageAdapter.getImgList().size() - 1);
    }


    /**
     * Checks in this order: network, at least one image, title, description, price, a phone number
     * of exactly 10 characters, category, then area. The first check that fails shows its message
     * and stops.
     */
    public void uploadImages() {

        if (Utils.isNetworkAvailable(activity)) {

            // Checks selectedImages rather than imageList, because imageList always has at least a
            // placeholder.
            if (!selectedImages.isEmpty()) {

                String title = Objects.requireNonNull(titleInput.getText()).toString();
                String desc = Objects.requireNonNull(descriptionInput.getText()).toString();
                String price = Objects.requireNonNull(priceInput.getText()).toString();
                String phone = Objects.requireNonNull(phoneInput.getText()).toString();

                boolean isValidAd;
                if (title.isEmpty()) {
                    isValidAd = false;
                    String msg = activity.getResources().getString(R.string.text_error_no_title);
                    showErrorDialog(activity, msg);
                } else if (desc.isEmpty()) {
                    isValidAd = false;
                    String msg = activity.getResources().getString(R.string.text_error_no_description);
                    showErrorDialog(activity, msg);
                } else if (price.isEmpty()) {
                    isValidAd = false;
                    String msg = activity.getResources().getString(R.string.text_error_no_price);
                    showErrorDialog(activity, msg);
                } else if (phone.isEmpty() || phone.length() != 10) {
                    isValidAd = false;
                    String msg = activity.getResources().getString(R.string.text_error_invalid_phone_number);
                    showErrorDialog(activity, msg);
                } else {

                    // Category and area are checked by name, which is set only by setCategory,
                    // setArea or setEditInfoToView.
                    if (categoryName == null) {
                        // show error dialog
                        isValidAd = false;
                        String msg = activity.getResources().getString(R.string.text_error_no_category);
                        showErrorDialog(activity, msg);
                    } else if (areaName == null) {
                        // show error dialog
                        isValidAd = false;
                        String msg = activity.getResources().getString(R.string.text_error_no_district);
                        showErrorDialog(activity, msg);
                    } else {
                        isValidAd = true;
                    }
                }
                if (isValidAd) {
                    // Equal sizes mean every chosen image has a server name. Otherwise a toast
                    // asks the user to wait. For example, 3 selected images with 2 names so far
                    // blocks the post.
                    if (imageNames.size() == selectedImages.size()) {
                        fullProgressBar.setVisibility(View.VISIBLE);
                        final String titleS = titleInput.getText().toString();
                        final String descS = descriptionInput.getText().toString();
                        final String priceS = priceInput.getText().toString();
                        final String phoneS = phoneInput.getText().toString();

                        // With imageNames empty, this branch is reached only when selectedImages
                        // is also empty, which the earlier check already rules out.
                        if (imageNames != null && !imageNames.isEmpty()) {
                            fullProgressBar.setVisibility(View.VISIBLE);
                            StringBuilder nameList = new StringBuilder();
                            for (String s : imageNames) {
                                nameList.append(s);
                                nameList.append(",");
                            }
                            // Drops the trailing comma. For example, names "a.jpg" and "b.jpg"
                            // become "a.jpg,"+"b.jpg," and then "a.jpg,b.jpg".
                            StringBuilder builder = new StringBuilder(nameList.substring(0, nameList.length() - 1));

                            final String catCode = categoryCode;
                            final String subCatCode = subCategoryCode;
                            final String distCode = areaCode;
                            final String imageName = builder.toString();
                            // The Firebase uid is null when no one is signed in, and it is sent as
                            // it is.
                            final String uid = FirebaseAuth.getInstance().getUid();
                            ClassifiedClient service =
                                ServiceGenerator.createService(activity,
                                    ClassifiedClient.class, true);

                            HelakuruUser helakuruUser = Utils.getHelakuruUser(activity);
                            // Text fields are trimmed only here, so the validation above counts
                            // the untrimmed text. The user's phone is sent with every "+" removed;
                            // for example, "+123456" becomes "123456".
                            service.sendAddPostCall("https://classifieds.example/modules/classifieds/api/1.0/addata/postAdd",
                                titleS.trim(), priceS.trim(), descS.trim(), phoneS.trim(), helakuruUser!=null?helakuruUser.getPhone().replace("+",""):null, uid, catCode, subCatCode, distCode, imageName, editItemId)
                                .enqueue(new AdPostCallback(this));

                        } else {

                            String msg = activity.getResources().getString(R.string.text_error_no_image_select);
                            showErrorDialog(activity, msg);
                            fullProgressBar.setVisibility(View.GONE);

                        }
                    } else {
                        Utils.showToast(activity, R.string.text_wait_msg_when_photo_uploading, null);
                    }
                }
            } else {

                String msg = activity.getResources().getString(R.string.text_error_no_image_select);
                showErrorDialog(activity, msg);

            }
        } else {
            Utils.showToast(activity, R.string.msg_no_internet, null);
        }
    }


    /**
     * Shows a dialog that cannot be cancelled and has a single OK button. Only that button can
     * close it.
     */
    public final void showErrorDialog(Context context,
                                 String msg) {
        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(context);
        builder.setTitle(Utils.getString(activity,R.string.str_error))
                .setCancelable(false)
                .setMessage(msg);


        builder.setNegativeButton(Utils.getString(activity, lk.bhasha.helakuru.R.string.btn_label_ok), dialog -> dialog.dismiss());

        builder.create().show();

    }

    /**
     * Shows the reject reason in a custom layout with a fixed title. The dialog can be cancelled.
     */
    public final void showRejectDialog(Context context,
                                  String msg) {

        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(context, R.style.ClassifiedCustomAlertDialogStyleLight);

        LayoutInflater inflater = getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.custom_layout, null);

        dialog.setView(dialogLayout);

        TextView tvReason = dialogLayout.findViewById(R.id.reason);
        TextView tvTitle = dialogLayout.findViewById(R.id.alert_title);
        tvTitle.setText(this.renderingEngine.getSettString(activity.getResources().getString(R.string.reject_alert_title)));

        tvReason.setText(msg);

        // The "Edit Ad" button has an empty handler, so pressing it only closes the dialog.
        dialog.setPositiveButton("Edit Ad", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        Dialog rejectDialog = dialog.create();
        rejectDialog.setCancelable(true);
        rejectDialog.show();
    }

    /**
     * Shows "main,sub" in the field. For example, "Vehicles" and "Cars" become "Vehicles,Cars".
     * The names and codes used by the post request are stored in fields.
     */
    public void setCategory(String mCType, String fMainCatCode, String sCType, String fSubCatCode) {
        categoryInput.setText(mCType + "," + sCType);

        categoryName = mCType;
        categoryCode = fMainCatCode;
        subCategoryCode = fSubCatCode;
    }

    /**
     * Stores the area name and code for the post request and shows the name in the district field.
     */
    public void setArea(String sCType, String fSubCatCode) {
        areaName = sCType;
        areaCode = fSubCatCode;

        districtInput.setText("" + areaName);
    }

    /**
     * RecyclerView rejects change notifications while it is computing layout. Callers can check
     * this first and delay their notify.
     */
    public boolean isRecyclerViewComputing() {
        return imageRecyclerView.isComputingLayout();
    }

    public void setEditInfoToView(SellingItemList.SellingItem itemModel) {

        // Fills the form for editing an existing ad. A rejected ad shows its reject reason first.
        int adStatus = itemModel.getStatus();
        // Status 3 marks a rejected ad
        if (adStatus == 3) {
            String msg = getString(R.string.reject_alert_title);
            String edtAd = itemModel.getReject_reason();
            String yes = activity.getResources().getString(lk.bhasha.helakuru.R.string.btn_label_ok);
            String no = activity.getResources().getString(lk.bhasha.helakuru.R.string.btn_label_no);
            showRejectDialog(activity, edtAd);
        }

        ArrayList<String> images = itemModel.getImages();
        // Uses the item's existing image ids as the uploaded names. Their count then matches the
        // images added below, so uploadImages can post without uploading again.
        imageNames = itemModel.getImage_ids();
        if (selectedImages != null && !selectedImages.isEmpty()) {
            selectedImages.clear();
        } else {
            selectedImages = new ArrayList<>();
        }

        // Each URL becomes an ImageUriModel. A malformed URL is skipped and only logged.
        for (String url : images) {
            try {
                URL imageUrl = new URL(url);
                selectedImages.add(new ImageUriModel(Uri.parse(imageUrl.toString()), false));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // From here on, the adapter shows selectedImages instead of imageList, and new uploads are
        // turned off.
        imageAdapter.setFromEdit(true);
        imageAdapter.setImgList(selectedImages);
        imageAdapter.setImageUploadEnable(false);
        imageAdapter.notifyDataSetChanged();

        titleInput.setText(itemModel.getTitle());
        descriptionInput.setText(itemModel.getDescription());
        priceInput.setText(itemModel.getPrice());
        phoneInput.setText(itemModel.getPhone());

        CategoryList.Category categoryList = null;
        // Finds the category by id and fills in the name and code used by the post checks. This
        // works only if the category list from onCreate has arrived.
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId()
                    == itemModel.getCategory_id()) {
                    categoryList = categories.get(i);
                    categoryName = categories.get(i).getName_si();
                    categoryCode = String.valueOf(categories.get(i).getId());

                    break;
                }
            }
        }

        // Searches the matching category's sub-categories for the item's sub-category id. The
        // break leaves only the inner loop.
        CategoryList.Category.SubCategory subList = null;
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId() == itemModel.getCategory_id()) {
                    for (int k = 0; k < categories.get(i).getSub_categories().size(); k++) {
                        if (categories.get(i).getSub_categories().get(k).getId() == itemModel.getSub_category_id()) {
                            subList = categories.get(i).getSub_categories().get(k);
                            subList.getName_si();
                            subCategoryCode = String.valueOf(subList.getId());
                            break;
                        }
                    }
                }
            }
        }

        ClassifiedArea.Area districtList = null;
        // With no break, the last area whose id matches is the one kept.
        if (areas != null) {
            for (int j = 0; j < areas.size(); j++) {
                if (areas.get(j).getId() == itemModel.getArea_id()) {
                    districtList = areas.get(j);
                    areaName = areas.get(j).getName_si();
                    areaCode = String.valueOf(areas.get(j).getId());
                }
            }
        }

        // The text uses the same "main,sub" shape as setCategory. The sub part is added only when
        // a matching sub-category was found.
        if (categoryList != null)
            categoryInput.setText(categoryList.getName_si() + (subList != null ? "," + subList.getName_si() : ""));

        if (districtList != null)
            districtInput.setText(districtList.getName_si());

        // A non-zero id is sent with the post request for this ad.
        editItemId = itemModel.getId();
    }

    /**
     * Implemented by the host activity and cast in onAttach, so the host can be told when an ad
     * post succeeds.
     */
    public interface AdPostListener {
        void onAdPostSuccess();
    }


}
