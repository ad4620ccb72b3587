/*
 * Runs a full-screen dialog where the user types a caption and styles it with a color, a font,
 * bold, italic, underline and a cycling alignment, then passes the result to a TextEditor callback
 * when the done icon is pressed. show() packs the starting text and color into arguments, and
 * onViewCreated posts initView, which reads them and wires every picker. Fonts come from a
 * resource list of names plus any files found in the app's external Font directory;
 * getFontFromFile merges those files into the list. A multi-choice dialog can fetch more fonts
 * through FontDownloader, whose completion callback rescans the directory. The field tf holds the
 * current typeface, and each style toggle rebuilds it from its previous value.
 */
package lk.bhasha.helakuru.photo_editor_module.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lk.bhasha.helakuru.listener.OnFileDownloadListener;
import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.activity.PhotoEditActivity;
import lk.bhasha.helakuru.photo_editor_module.adapter.TextEditorColorPickerAdapter;
import lk.bhasha.helakuru.photo_editor_module.adapter.TextEditorFontSelectAdapter;
import lk.bhasha.helakuru.photo_editor_module.config.PhotoEditConstants;
import lk.bhasha.helakuru.photo_editor_module.model.FontItem;
import lk.bhasha.helakuru.photo_editor_module.util.FontDownloader;
import lk.bhasha.helakuru.util.Utils;

/**
 * Dialog fragment that edits one text item and downloads fonts, receiving download results through
 * OnFileDownloadListener.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions", "unused"})
public class PhotoEditTextEditorDialogFragment extends DialogFragment implements OnFileDownloadListener {
    // Used both as the fragment manager tag in show() and as the log tag.
    public static final String TAG = "PhotoEditTextEditorDialogFragment";
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";

    // Every view and helper field below stays null until the posted initView call runs, so
    // callbacks that touch them depend on that call having happened.
    private InputMethodManager mInputMethodManager;
    private EditText mAddTextEditText;
    private TextView tvBold;
    private TextView tvItalic;
    private TextView tvUnderline;
    private Activity mActivity;
    private ImageView imgFontSelect;
    private ImageView imgColorSelect;
    private ImageView imgAddTextDone, imgAlignment;
    private ConstraintLayout viewFontSelect;
    private ConstraintLayout viewColorPicker;
    // Current bold, italic and underline states; each tap on a style button flips one of them and
    // updates that button's highlight.
    private boolean isBold = false;
    private boolean isItalic = false;
    private boolean isUnderline = false;
    // Last color picked, or the one passed in through arguments; sent to onDone.
    private int mColorCode;
    // Typeface shown in the edit field and sent to onDone; null if the default asset and the
    // picked font both fail to load.
    private Typeface tf;
    private TextEditorFontSelectAdapter fontAdapter;
    // Font file names shown by the font adapter; downloaded fonts found on disk are inserted at
    // the front.
    private List<String> fonts;
    // Holds one unselected FontItem per entry of fonts, in the same order, and is rebuilt whenever
    // fonts grows.
    private List<FontItem> fontModelList;
    // Values for gravityValue, passed to onDone as the gravity argument; setAlignment cycles
    // CENTER, END, START and back to CENTER.
    public static final int GRAVITY_START = 1;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_END = 3;
    private int gravityValue = GRAVITY_CENTER;
    private ImageView imgTextEditIcon;
    // True when the dialog opened with non-empty text, so the caller can tell an edit from a new
    // item.
    private boolean isEdit;

    private TextEditor mTextEditor;

    // One flag per downloadable font, set by setBooleanDownloadedFontForDialog when a matching
    // file is found on disk.
    private boolean bMalithi, bGanganee, bDerana, bBindumathi, bAbhayaBold, bAbhaya;
    private boolean bArjuna, bBaron, bBasuru, bGemunu;
    private boolean bNotoSansRegular, bNotoSansBold, bNotoSerifRegular, bNotoSerifBold;
    private boolean bRajantha, bSamantha;
    // Copies the flag values at the end of initView in the download dialog order; the dialog
    // writes the user's ticks into it.
    private boolean[] checkedFont;
    // Snapshot of checkedFont taken at the same moment, marking fonts that were already on disk,
    // which downloadFonts skips.
    private boolean[] alreadyCheckedFont;
    // Typeface taken from the host activity and applied once, 200 ms into initView, then cleared.
    private Typeface typefaceFromActivity;

    @Override
    public void onFileDownloaded() {
        Utils.showToast(mActivity, R.string.text_font_download_success, null);
        Log.d("PhotoEditTextEditorDialogFragment", "Font Download Success");
        getFontFromFile();
    }

    @Override
    public void onFileDownloadFailed() {
        Log.d("PhotoEditTextEditorDialogFragment", "Font Download fail");
        Utils.showToast(mActivity, R.string.text_font_download_fail, null);
    }

    @Override
    public void onFileDownloadUpdate(int percentage) {
        Log.d("PhotoEditTextEditorDialogFragment", "Font Download update");
    }

    // Callback that receives the finished text with its color, typeface, underline flag, edit flag
    // and one of the GRAVITY_ values.
    public interface TextEditor {
        void onDone(String inputText, int colorCode, Typeface typeface, boolean isUnderline, boolean isEdit, int gravity);
    }

    // Builds the argument bundle and shows the dialog under TAG; a listener must still be set on
    // the returned fragment, or done produces no callback.
    public static PhotoEditTextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity,
                                                  @NonNull String inputText, @ColorInt int colorCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        PhotoEditTextEditorDialogFragment fragment = new PhotoEditTextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    // Opens with empty text, which makes isEdit false, and white as the starting color.
    public static PhotoEditTextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity) {
        return show(appCompatActivity, "", ContextCompat.getColor(appCompatActivity, lk.bhasha.helakuru.R.color.white));
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);

        // Puts the plain text icon back on the caller's view, if one was given, when the dialog
        // closes for any reason.
        if(imgTextEditIcon != null) {
            imgTextEditIcon.setImageResource(R.drawable.photoedit_ico_text);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = getActivity();
    }

    @Override
    public void onStart() {
        // Resizes the window to the whole screen with a transparent background each time the
        // fragment starts, after the dialog exists.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler uses the main looper, so initView runs on a later pass of the UI message
        // loop, about 10 ms after the view is created.
        new Handler().postDelayed(() -> initView(view), 10);

    }

    private void initView(@NonNull View view) {

        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        // The cast below requires the host to be a PhotoEditActivity; any other host throws
        // ClassCastException.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgAddTextDone = view.findViewById(R.id.img_done_button);
        ImageView imgClose = view.findViewById(R.id.icon_close_text_editor);
        imgClose.setOnClickListener((v) -> dismiss());

        RecyclerView addTextColorPickerRecyclerView = view.findViewById(R.id.add_text_color_picker_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        addTextColorPickerRecyclerView.setLayoutManager(layoutManager);
        addTextColorPickerRecyclerView.setHasFixedSize(true);
        TextEditorColorPickerAdapter colorPickerAdapter = new TextEditorColorPickerAdapter(mActivity);

        colorPickerAdapter.setOnColorPickerClickListener(colorCode -> {
            Utils.sendViewToAnalytics(mActivity, "photo_editor_select_color_in_text_edit");
            mColorCode = colorCode;
            mAddTextEditText.setTextColor(colorCode);
        });

        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);

        Bundle arguments = getArguments();
        String inputText = arguments.getString(EXTRA_INPUT_TEXT);
        // Null and empty text both count as a new item.
        if(inputText != null && !inputText.isEmpty() ){
            isEdit = true;
        }else{
            isEdit = false;
        }
        mAddTextEditText.setText(inputText);
        mColorCode = arguments.getInt(EXTRA_COLOR_CODE);
        // Shows the keyboard at once so the user can type without tapping the field.
        mAddTextEditText.setTextColor(mColorCode); // apply the already selected color
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // The keyboard is hidden and the dialog dismissed before the text is read; empty text, or
        // no listener, closes the dialog without a callback.
        imgAddTextDone.setOnClickListener(v -> {
            Utils.sendViewToAnalytics(mActivity, "photo_editor_add_text_done_in_text_edit");
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            dismiss();
            String enteredText = mAddTextEditText.getText().toString();
            if (!TextUtils.isEmpty(enteredText) && mTextEditor != null) {
                mTextEditor.onDone(enteredText, mColorCode, tf, isUnderline, isEdit, gravityValue);
            }
        });
        typefaceFromActivity = ((PhotoEditActivity)mActivity).getTypefaceText();

        imgFontSelect = view.findViewById(R.id.img_font_select_button);
        imgColorSelect = view.findViewById(R.id.img_color_select_button);
        imgAlignment = view.findViewById(R.id.img_alignment);
        // viewFontSelect and viewColorPicker are assigned further down, which is still before any
        // click can run these lambdas.
        imgFontSelect.setOnClickListener(v -> {
            viewFontSelect.setVisibility(View.VISIBLE);
            viewColorPicker.setVisibility(View.GONE);
            imgFontSelect.setImageResource(R.drawable.selected_font);
            imgColorSelect.setImageResource(R.drawable.img_color_select);
        });

        imgColorSelect.setOnClickListener(v -> {
            viewFontSelect.setVisibility(View.GONE);
            viewColorPicker.setVisibility(View.VISIBLE);
            imgColorSelect.setImageResource(R.drawable.selected_color);
            imgFontSelect.setImageResource(R.drawable.img_font_select);
        });

        // The alignment button hides both pickers and resets their icons before advancing the
        // alignment.
        imgAlignment.setOnClickListener(v -> {
            viewFontSelect.setVisibility(View.GONE);
            viewColorPicker.setVisibility(View.GONE);
            imgColorSelect.setImageResource(R.drawable.img_color_select);
            imgFontSelect.setImageResource(R.drawable.img_font_select);

            setAlignment();
        });

        viewColorPicker = view.findViewById(R.id.add_text_color_picker_relative_layout);
        viewFontSelect = view.findViewById(R.id.layout_select_font);

        RecyclerView fontRecyclerView = view.findViewById(R.id.rv_list_font);
        LinearLayoutManager layoutManagerFonts = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        fontRecyclerView.setLayoutManager(layoutManagerFonts);
        fontRecyclerView.setHasFixedSize(true);

        String[] fontsFromResource = mActivity.getResources().getStringArray(R.array.font_face);
        fonts = new ArrayList<>(Arrays.asList(fontsFromResource));

        fontModelList = new ArrayList<>();
        fontAddedToTheFontModelList(fonts);

        fontAdapter = new TextEditorFontSelectAdapter(mActivity, this, fontModelList);

        // A picked font is first looked up in the app assets, then in the downloaded Font folder;
        // if both fail, tf becomes null and the field keeps its last typeface.
        fontAdapter.setFontSelectListener(font -> {
                try {
                    tf = Typeface.createFromAsset(mActivity.getAssets(), font);
                } catch(Exception ex) {
                    Log.e("FontChange", "Could not get typeface: " + ex.getMessage());
                    tf = createTypeFaceFromFile(font);
                }

                if(tf != null) {
                    mAddTextEditText.setTypeface(tf);
                }
        });
        fontRecyclerView.setAdapter(fontAdapter);


        // Runs after the adapter exists because getFontFromFile notifies it; it also sets the font
        // flags that feed checkedFont below.
        getFontFromFile();

        try {
            // Default typeface; if the asset cannot be loaded, tf stays null until a font or style
            // is chosen.
            tf = Typeface.createFromAsset(mActivity.getAssets(), "product_sans_bold.ttf");
        } catch(Exception ex) {
            Log.e("FontChange", "Could not get typeface: " + ex.getMessage());


        }

        tvBold = view.findViewById(R.id.tv_bold);
        tvBold.setOnClickListener(v -> {
            Utils.sendViewToAnalytics(mActivity, "photo_editor_bold_font_in_text_edit");
            // Passing the current state makes the helper flip it: when isBold is true the helper
            // turns bold off.
            setOptionViewWithBoldText(isBold);

        });

        tvItalic = view.findViewById(R.id.tv_italic);

        tvItalic.setOnClickListener(v -> {
            Utils.sendViewToAnalytics(mActivity, "photo_editor_italic_font_in_text_edit");

            // Rebuilds tf from itself with the new style, keeping bold if it is on; for example,
            // italic on while bold gives BOLD_ITALIC.
            if (isItalic) {
                isItalic = false;

                tvItalic.setBackgroundColor(mActivity.getResources().getColor(lk.bhasha.helakuru.R.color.white));
                tvItalic.setTextColor(mActivity.getResources().getColor(lk.bhasha.helakuru.R.color.black));
                if (isBold)
                    tf = Typeface.create(tf, Typeface.BOLD);
                else
                    tf = Typeface.create(tf, Typeface.NORMAL);
            } else {
                isItalic = true;

                tvItalic.setBackground(mActivity.getResources().getDrawable(R.drawable.photo_edit_ovel_black));
                tvItalic.setTextColor(mActivity.getResources().getColor(lk.bhasha.helakuru.R.color.white));
                if (isBold)
                    tf = Typeface.create(tf, Typeface.BOLD_ITALIC);
                else
                    tf = Typeface.create(tf, Typeface.ITALIC);
            }
            mAddTextEditText.setTypeface(tf);
        });

        tvUnderline = view.findViewById(R.id.tv_underline);

        tvUnderline.setOnClickListener(v -> {
            Utils.sendViewToAnalytics(mActivity, "photo_editor_underline_font_in_text_edit");

            // Turning underline off resets the paint flags to 0, so any other flag on the field is
            // cleared too; turning it on adds only the underline bit.
            if (isUnderline) {
                isUnderline = false;

                tvUnderline.setBackgroundColor(mActivity.getResources().getColor(lk.bhasha.helakuru.R.color.white));
                tvUnderline.setTextColor(mActivity.getResources().getColor(lk.bhasha.helakuru.R.color.black));

                mAddTextEditText.setPaintFlags(0);
            } else {
                isUnderline = true;

                tvUnderline.setBackground(mActivity.getResources().getDrawable(R.drawable.photo_edit_ovel_black));
                tvUnderline.setTextColor(mActivity.getResources().getColor(lk.bhasha.helakuru.R.color.white));

                mAddTextEditText.setPaintFlags(mAddTextEditText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        });

        if (typefaceFromActivity != null){
            // Applies the activity's typeface 200 ms later, reads its bold and italic state, and
            // passes the opposite of isBold so the helper flips it back; a bold typeface gives
            // false, the else branch, isBold true and a highlighted bold button.
            new Handler().postDelayed(() -> {
                tf = typefaceFromActivity;
                mAddTextEditText.setTypeface(tf);
                typefaceFromActivity = null;
                isBold = tf.isBold();
                isItalic = tf.isItalic();
                setOptionViewWithBoldText(!isBold);
            },200);
        }
        mAddTextEditText.requestFocus();

        // Array order must match the download_font and font_url resources, since downloadFonts
        // uses one index i for all three arrays; it holds copies of the flag values, so later flag
        // changes do not reach it.
        checkedFont = new boolean[]{bMalithi, bDerana, bGanganee, bBindumathi, bAbhaya, bAbhayaBold, bArjuna, bBaron, bBasuru, bGemunu,
        bNotoSansRegular, bNotoSansBold, bNotoSerifRegular, bNotoSerifBold, bRajantha, bSamantha};

        alreadyCheckedFont = new boolean[checkedFont.length];
        for (int i = 0; i <checkedFont.length ; i++) {
            alreadyCheckedFont[i] = checkedFont[i];
        }
    }

    // Rebuilds the model list from scratch, so every entry starts unselected again.
    private void fontAddedToTheFontModelList(List<String> fonts){
        fontModelList.clear();
        for (String font: fonts){
            FontItem fontItem = new FontItem(font, false);
            fontModelList.add(fontItem);
        }
    }

    // Advances one step per tap; a value outside the three constants changes nothing.
    private void setAlignment() {

        if(gravityValue == GRAVITY_CENTER){
            //Horizontal End aligned
            mAddTextEditText.setGravity(Gravity.END);
            gravityValue = GRAVITY_END;
        }else if(gravityValue == GRAVITY_END) {
            //Horizontal Start aligned
            mAddTextEditText.setGravity(Gravity.START);
            gravityValue = GRAVITY_START;
        }else if(gravityValue == GRAVITY_START){
            //Horizontal Center aligned
            mAddTextEditText.setGravity(Gravity.CENTER);
            gravityValue = GRAVITY_CENTER;
        }
    }

    private static final int PERMISSIONS_REQUEST_READ_MEDIA_GET_FONT = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Read permission only rescans the font folder; write permission downloads the fonts
        // ticked in checkedFont. Only the first grant result is checked.
        if (requestCode == PERMISSIONS_REQUEST_READ_MEDIA_GET_FONT) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getFontFromFile();
            }
        } else if (requestCode == PhotoEditConstants.PERMISSIONS_REQUEST_WRITE_MEDIA_FONT_DOWNLOAD) { //Download Fonts in a File
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String[] download = mActivity.getResources().getStringArray(R.array.download_font);
                //download File Name
                String[] downloadURL = mActivity.getResources().getStringArray(R.array.font_url);
                //URL
                downloadFonts(checkedFont, downloadURL, download);
            }
        }
    }

    // Four fifths of the screen height in pixels, multiplied before dividing; a 2000 px display
    // gives 1600.
    private int getListHeight() {
        int height;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = (displayMetrics.heightPixels * 4) / 5;
        return height;
    }

    // The argument is the state being left: true turns bold off and keeps italic if set, false
    // turns bold on, giving BOLD_ITALIC when italic is on.
    private void setOptionViewWithBoldText(boolean isBold1) {
        if (isBold1) {
            isBold = false;

            tvBold.setBackgroundColor(mActivity.getResources().getColor(lk.bhasha.helakuru.R.color.white));
            tvBold.setTextColor(mActivity.getResources().getColor(lk.bhasha.helakuru.R.color.black));

            if(isItalic)
                tf = Typeface.create(tf, Typeface.ITALIC);
            else
                tf = Typeface.create(tf, Typeface.NORMAL);
        } else {
            isBold = true;

            tvBold.setBackground(mActivity.getResources().getDrawable(R.drawable.photo_edit_ovel_black));
            tvBold.setTextColor(mActivity.getResources().getColor(lk.bhasha.helakuru.R.color.white));

            if(isItalic)
                tf = Typeface.create(tf, Typeface.BOLD_ITALIC);
            else
                tf = Typeface.create(tf, Typeface.BOLD);
        }
        mAddTextEditText.setTypeface(tf);

    }

    // Returns the app-specific external Font directory, creating it if it is not yet a directory.
    public File getFontFile() {
        File fontDir = mActivity.getExternalFilesDir("Font");
        if (!fontDir.isDirectory()) {
            fontDir.mkdirs();
        }
        fontDir.mkdir();
        return fontDir;
    }


    // Takes the last path segment of each file and adds it only when no entry of fonts contains
    // it. For example, with fonts holding a.ttf and b.ttf, Gemunu.ttf misses at i 0 and 1, reaches
    // the last index, and is added and flagged. A file already merged on an earlier scan matches
    // and is skipped, so repeated scans add nothing twice. An empty fonts list runs no inner loop,
    // so nothing is added.
    private void getFontFromFile() {

        File[] files = getFontFile().listFiles();

        if(files != null) {
            List<String> newFonts = new ArrayList<>();

            for (File file: files) {
                String sArr[] = file.getPath().split("/");
                String path = sArr[sArr.length-1];

                for (int i = 0; i < fonts.size(); i++) {
                    String string = fonts.get(i);
                    if (string.contains(path)) {
                        break;
                    }

                    if(i == fonts.size()-1)
                    {
                        newFonts.add(path);
                        setBooleanDownloadedFontForDialog(path);
                    }

                }
            }
            if(!newFonts.isEmpty()) {
                // New names go to the front in the order listFiles returned them.
                fonts.addAll(0,newFonts);
                fontAddedToTheFontModelList(fonts);
            }
        }
        // The adapter is notified even when nothing changed.
        fontAdapter.notifyWithCheckList();
    }


    // Loads a font by file name from the Font folder, returning null instead of throwing when it
    // cannot be read.
    public Typeface createTypeFaceFromFile(String fileName) {

        Typeface t = null;
        try {
            t = Typeface.createFromFile(new File(getFontFile(), fileName));
        } catch (Exception ex) {
            Log.e("FontChange", "Could not get typeface: " + ex.getMessage());
        }

        return t;

    }

    // The first match wins, so "Abhaya Bold" must be tested before "Abhaya", which it also
    // contains; a name matching no font sets no flag.
    private void setBooleanDownloadedFontForDialog(String path){
        if(path.contains("Malithi")){
            bMalithi = true;
        }else  if(path.contains("Derana")){
            bDerana = true;
        }else  if(path.contains("Ganganee")){
            bGanganee = true;
        }else  if(path.contains("Bindumathi")){
            bBindumathi = true;
        }else  if(path.contains("Abhaya Bold")){
            bAbhayaBold = true;
        }else  if(path.contains("Abhaya")){
            bAbhaya = true;
        }else  if(path.contains("Arjuna")){
            bArjuna = true;
        }else  if(path.contains("Baron")){
            bBaron = true;
        }else  if(path.contains("Basuru")){
            bBasuru = true;
        }else  if(path.contains("Gemunu")){
            bGemunu = true;
        }else  if(path.contains("Noto Sans Regular")){
            bNotoSansRegular = true;
        }else  if(path.contains("Noto Sans Bold")){
            bNotoSansBold = true;
        }else  if(path.contains("Noto Serif Regular")){
            bNotoSerifRegular = true;
        }else  if(path.contains("Noto Serif Bold")){
            bNotoSerifBold = true;
        }else  if(path.contains("Rajantha")){
            bRajantha = true;
        }else  if(path.contains("Samantha")){
            bSamantha = true;
        }

    }


    // The dialog starts with fonts already on disk ticked and writes each tick into checkedFont as
    // it happens, so changes remain even after Cancel; OK starts the downloads.
    public void openFontDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String[] download = mActivity.getResources().getStringArray(R.array.download_font);
        //download File Name
        String[] downloadURL = mActivity.getResources().getStringArray(R.array.font_url);
        //URL
        builder.setMultiChoiceItems(download, checkedFont, (dialog, which, isChecked) -> {
            //Check selected
            checkedFont[which] = isChecked;
        });
        builder.setCancelable(false);
        builder.setTitle(mActivity.getResources().getString(R.string.text_title_download_font_dialog));
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            downloadFonts(checkedFont, downloadURL, download);

        });
        builder.setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Starts one FontDownloader per font ticked now but not on disk at init, saving it as the
    // display name plus ".ttf"; unticking a font already on disk deletes nothing. Without a
    // network, only a toast is shown.
    private void downloadFonts(boolean[] checkedFont, String[] downloadURL, String[] download) {

        if(Utils.isNetworkAvailable(mActivity)) {
            for (int i = 0; i < checkedFont.length; i++) {
                if (checkedFont[i] && !alreadyCheckedFont[i]){
                    new FontDownloader(this, mActivity).execute(downloadURL[i], download[i] + ".ttf");
                }
            }
        }else{
            Utils.showToast(getActivity(), lk.bhasha.helakuru.R.string.msg_no_internet, null);
        }
    }

    // Must be set before the user presses done; otherwise the text is discarded.
    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }

    // The view given here is reset to the plain text icon in onDismiss.
    public void setImgTextEditIcon(ImageView textEditIcon){
        imgTextEditIcon = textEditIcon;
    }

}
