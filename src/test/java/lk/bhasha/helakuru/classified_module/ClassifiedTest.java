package lk.bhasha.helakuru.classified_module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedDetailActivity;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.classified_module.activity.ImageViewActivity;
import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;
import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;
import stubstart.GoogleAccountChooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Classified ads, each job from where the app starts it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rLK-w400dp-h1600dp")
public class ClassifiedTest {
    private ReplacementServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        // the networks named as the app's network checks read them
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        server.stop();
    }

    @Test
    public void browseFilterSearchAndOpenAnAd() {
        ClassifiedMainActivity main = openTile();
        RecyclerView ads = main.findViewById(R.id.recycler_view_main_content);
        idleUntil(() -> ads.getChildCount() == 4);
        assertTrue(texts(ads).startsWith("Old books for free\n"));
        assertTrue(texts(ads).contains("Free"));

        // a category of the row at the top: only its ads
        RecyclerView categories = main.findViewById(R.id.recycle_view_list_category);
        idleUntil(() -> categories.getChildCount() == 5);
        categories.getChildAt(1).performClick();
        idleUntil(() -> texts(ads).startsWith("Toyota Aqua 2015\n") && ads.getChildCount() == 1);

        categories.getChildAt(0).performClick();
        idleUntil(() -> ads.getChildCount() == 4);

        // words, then an area chosen on the filter screen
        main.findViewById(R.id.img_search_toolbar).performClick();
        EditText search = main.findViewById(R.id.tv_top_search);
        search.setText("galaxy");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> texts(ads).startsWith("Samsung Galaxy A52\n") && ads.getChildCount() == 1);
        search.setText("");
        main.findViewById(R.id.location_constraint_lay).performClick();
        Intent pick = next(main);
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class, pick).setup().get();
        ExpandableListView areas = filter.findViewById(R.id.filterListView);
        idleUntil(() -> areas.getChildCount() == 3);
        areas.getChildAt(2).performClick();
        shadowOf(main).receiveResult(pick, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idleUntil(() -> texts(ads).startsWith("Land in Galle, 20 perches\n") && ads.getChildCount() == 1);

        // the ad's page, counted as viewed, and its photos full screen
        ads.getChildAt(0).performClick();
        ClassifiedDetailActivity detail = Robolectric.buildActivity(ClassifiedDetailActivity.class, next(main)).setup().get();
        assertEquals("Land in Galle, 20 perches", text(detail, R.id.tv_title_classified_detail));
        assertEquals("Rs 3000000", text(detail, R.id.tv_price_classified_detail));
        idleUntil(() -> server.store.find("classified_ads", "id", "3").get("views").getAsInt() == 3);
        RecyclerView photos = detail.findViewById(R.id.recycler_classified_detail_images);
        photos.getChildAt(0).performClick();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, next(detail)).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }


    @Test
    public void signInPostAnAdWithAPhotoEditAndDeleteIt() throws Exception {
        ClassifiedMainActivity main = openTile();
        View account = tab(main, 2);
        account.findViewById(R.id.tv_logout).performClick();
        Intent login = next(main);
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        signIn.findViewById(R.id.btn_google_login).performClick();
        GoogleAccountChooser.signIn(signIn, "Nimal Perera", "nimal@mail.example", "+94771234567");
        idleUntil(signIn::isFinishing);
        shadowOf(main).receiveResult(login, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idleUntil(() -> server.store.find("classified_users", "name", "Nimal Perera") != null);
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals("nimal@mail.example", server.store.find("auth_users", "fuid", uid).get("email").getAsString());
        assertEquals("Nimal Perera", text(account, R.id.tv_user_name));

        // the form refuses an ad without a photo, a title or a price
        View form = tab(main, 1);
        form.findViewById(R.id.post_ad_btn).performClick();
        assertEquals(app.getString(R.string.text_error_no_image_select), dialogText());
        addPhoto(main, form);
        idleUntil(() -> server.store.all("classified_images").size() == 1);
        type(form, R.id.edt_desc_value, "Blue, 2019, 12000 km");
        type(form, R.id.edt_phone_value, "0771234567");
        form.findViewById(R.id.post_ad_btn).performClick();
        assertEquals(app.getString(R.string.text_error_no_title), dialogText());
        type(form, R.id.edt_title_value, "Yamaha FZ 2019");
        form.findViewById(R.id.post_ad_btn).performClick();
        assertEquals(app.getString(R.string.text_error_no_price), dialogText());
        type(form, R.id.edt_price_value, "450000");
        form.findViewById(R.id.category_layout).performClick();
        pickFilter(main, true);
        form.findViewById(R.id.district_layout).performClick();
        pickFilter(main, false);
        form.findViewById(R.id.post_ad_btn).performClick();

        // the user's ads: the new one waits for review
        RecyclerView mine = account.findViewById(R.id.recycler_history_list);
        idleUntil(() -> texts(mine).startsWith("Yamaha FZ 2019\n"));
        assertTrue(texts(mine).contains("Pending"));
        JsonObject ad = server.store.find("classified_ads", "title", "Yamaha FZ 2019");
        assertEquals(uid, ad.get("owner_fuid").getAsString());
        assertEquals("[\"ad_1.jpg\"]", ad.get("image_ids").toString());
        assertEquals("Cars / Kandy", ad.get("sub_category_name_en").getAsString() + " / " + ad.get("area_en").getAsString());

        // edited on the post page, then deleted
        mine.getChildAt(0).findViewById(R.id.view_edit_ads_overlay).performClick();
        idleUntil(() -> main.viewPager.getCurrentItem() == 1);
        assertEquals("Yamaha FZ 2019", field(form, R.id.edt_title_value).getText().toString());
        type(form, R.id.edt_price_value, "425000");
        form.findViewById(R.id.post_ad_btn).performClick();
        idleUntil(() -> texts(mine).contains("Rs 425000"));
        assertEquals(5 + 1, server.store.all("classified_ads").size());
        mine.getChildAt(0).findViewById(R.id.img_delete_ad).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        idleUntil(() -> account.findViewById(R.id.post_not_found_text).getVisibility() == View.VISIBLE);
        assertNull(server.store.find("classified_ads", "title", "Yamaha FZ 2019"));
    }

    // ---- the user's part

    /** The classified tile (module 19) opened from the home screen through ModuleLoader. */
    private ClassifiedMainActivity openTile() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module tile = new Module();
        tile.setId(19);
        tile.setColor("#5C3FD0");
        ModuleLoader.getInstance(home).openModule(tile, home, null);
        return Robolectric.buildActivity(ClassifiedMainActivity.class, next(home)).setup().get();
    }

    /** Taps the classified home's tab and returns its page. */
    private View tab(ClassifiedMainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout_classified_main)).getTabAt(position).select();
        idleUntil(() -> main.pagerAdapter.getFragmentMap().get(position).getView() != null);
        return main.pagerAdapter.getFragmentMap().get(position).requireView();
    }

    private static void type(View form, int id, String text) {
        field(form, id).setText(text);
    }

    /** The form's field (EditTextPlus shows its text in a view of the same id laid over it). */
    private static EditText field(View form, int id) {
        ViewGroup box = (ViewGroup) form.findViewById(id).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) return (EditText) box.getChildAt(i);
        }
        throw new AssertionError("no field");
    }

    /** The message of the alert the screen shows. */
    private static String dialogText() {
        ShadowLooper.idleMainLooper();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString();
    }

    /** Adds a photo from the gallery: picked, cropped (handed back as it is), then uploaded. */
    private void addPhoto(ClassifiedMainActivity main, View form) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "bike.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Uri picked = Uri.parse("content://gallery.example/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{photo.getPath()}});
        shadowOf(app.getContentResolver()).setCursor(picked, cursor);
        form.findViewById(R.id.btn_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery_get_photo).performClick();
        Intent gallery = next(main);
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = next(main);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** On the filter screen the form opened, taps the second row (after opening the first group) and hands the choice back. */
    private void pickFilter(ClassifiedMainActivity main, boolean openFirstGroup) {
        Intent open = next(main);
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class, open).setup().get();
        ExpandableListView list = filter.findViewById(R.id.filterListView);
        idleUntil(() -> list.getChildCount() > 1);
        if (openFirstGroup) {
            filter.findViewById(R.id.expandIcon).performClick();
            idleUntil(() -> list.getChildAt(1).findViewById(R.id.sub_group) != null);
        }
        list.getChildAt(1).performClick();
        shadowOf(main).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private Intent next(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) { System.out.println("DBG " + server.received.stream().map(r -> r.host + r.path + " " + r.query).collect(java.util.stream.Collectors.toList())); fail("timed out"); }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
