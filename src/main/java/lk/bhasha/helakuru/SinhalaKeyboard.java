/*
 * Builds an Android soft-keyboard layout from an XML resource, then reshapes it according to a
 * numeric keyboardType. For each key, the primary code comes from a per-index override table, and
 * for some types so does the label. Icons follow the text colour and global settings. Key heights
 * and vertical positions are recomputed, in portrait from dp tables and in landscape from a share
 * of the display height. The constructor runs a fixed sequence (metrics, layout flags,
 * applyKeyLayout, adjustIcons, adjustHeight), and many choices read static fields of
 * SinhalaSoftKeyboard such as additionalRow, keyboardHeight, keyBoarder and optimize. adjustIcons
 * and adjustHeight are public and reread those fields on every call, and getHeight derives the
 * total height from the same metrics.
 */
package lk.bhasha.helakuru;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Point;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import java.util.List;

public class SinhalaKeyboard extends Keyboard
{
    /**
     * Layout resource id passed to the constructor, kept so the keyboard can be matched to the XML
     * it was parsed from.
     */
    public int resID;
    private Context context;
    /**
     * Filled once from the default display in the full constructor. updateKeyMetrics uses it for
     * dp-to-pixel conversion.
     */
    private DisplayMetrics displayMetrics;
    private Resources resources;

    /**
     * Pixel metrics written by updateKeyMetrics, either from the dp tables below or from the
     * display height. They stay zero until the first successful computation.
     */
    int normalKeyHeight;
    int numpadKeyHeight;
    int normalVerticalGap ;
    int numpadVerticalGap;

    /**
     * Numeric type chosen by the caller. The flags below are derived from it once, in the
     * constructor.
     */
    int keyboardType;
    boolean isEmbedded;
    boolean isNumpad;
    boolean isPortrait;
    /**
     * When true and no extra row is configured, the keyboard reports a single key height and
     * adjustHeight puts every key on y = 0.
     */
    boolean isCompact;

    /**
     * Last display height in pixels read by getDisplayHeight. It stays -1 if the window service
     * was unavailable, and scaleByRowFactor passes -1 through unchanged.
     */
    int displayHeight = -1;

    /**
     * Remembers which space icon variant applyImeOptionIcons last set: 2 for optimized without
     * border, 0 otherwise. Starting at 0 means the first call with state 0 keeps the icon from
     * adjustIcons.
     */
    private int spaceIconState = 0;
    private int imeOptionsState = 0;

    /**
     * The flags overlap: every symbol type is also a Sinhala type, and every Sinhala type is also
     * an English type. Branches that test several flags must therefore test isSinhalaLayout before
     * isEnglishLayout.
     */
    boolean isSymbolLayout;
    boolean isSinhalaLayout;
    boolean isEnglishLayout;
    boolean isTwoRowLayout;
    boolean isTamilLayout;
    boolean isPhoneLayout;
    boolean isSpecialLayout;
    boolean isNumericLayout;
    boolean isStandardLayout;

    /**
     * True when the configured key text colour is black, which selects the _black icon variants.
     */
    boolean isDarkTheme = false;
    /**
     * One entry per key in getKeys order. applyKeyLayout writes entry i into key i's first code,
     * so the array must be at least as long as the key list.
     */
    int[] keyCodeOverrides = null;

    /**
     * Portrait key heights in dp, indexed by SinhalaSoftKeyboard.keyboardHeight. Only indices 0 to
     * 4 exist; for example, index 2 gives 49 dp for normal keys and 52 dp for numpad keys.
     */
    public static final int[] normalKeyHeights = {41,45,49,53,57};
    public static final int[] numpadKeyHeights = {44,48,52,56,60};

    /**
     * Plain constructor that only parses the XML. It leaves context, resources, metrics and
     * overrides unset, so the adjusting methods that need them cannot be used on such an instance.
     */
    public SinhalaKeyboard(Context context, int xmlLayoutResId)
    {
        super(context, xmlLayoutResId);
        resID = xmlLayoutResId;
    }

    public SinhalaKeyboard(Context context, int xmlLayoutResId, boolean isNumpad, boolean isEmbedded, boolean isCompact, int keyboardType, int[] keyCodeOverrides)
    {
        super(context, xmlLayoutResId);
        resID = xmlLayoutResId;
        this.context = context;
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The metrics must be filled before updateKeyMetrics, because its portrait branch converts
        // dp through them.
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // At this point isNumpad still has its default false, so the key height and gap set inside
        // this call are the normal ones.
        updateKeyMetrics();

        this.resources = context.getResources();

        this.keyboardType = keyboardType;
        this.keyCodeOverrides = keyCodeOverrides;
        this.isNumpad = isNumpad;
        this.isEmbedded = isEmbedded;

        // Types 5, 6, 22 and 23 are symbol layouts. Through the next two lines they also count as
        // Sinhala and English layouts.
        isSymbolLayout = (keyboardType == 5 || keyboardType == 6 ||
                keyboardType == 22 || keyboardType == 23);

        isSinhalaLayout  = (isSymbolLayout || keyboardType == 3 || keyboardType == 4 || keyboardType == 12 || keyboardType == 13);

        isEnglishLayout  = (isSinhalaLayout || keyboardType == 1 || keyboardType == 2 || keyboardType == 10 || keyboardType == 11);

        isTwoRowLayout = (keyboardType == 12 || keyboardType == 13 || keyboardType == 10 || keyboardType == 11);

        isTamilLayout = (keyboardType == 24 || keyboardType == 25);

        isPhoneLayout   = (keyboardType == 1 || keyboardType == 2 || keyboardType == 3 || keyboardType == 4 || keyboardType == 24 || keyboardType == 25);

        isSpecialLayout = (keyboardType == 9 || keyboardType == 14);

        // Type 18 is numeric and standard at once. adjustHeight gives it its own row split of 9,
        // 9, 8 keys and then the rest.
        isNumericLayout  = (keyboardType == 7 || keyboardType == 8 || keyboardType == 15 || keyboardType == 16 || keyboardType == 17 || keyboardType == 18 || keyboardType == 19);

        isStandardLayout = (keyboardType == 1 || keyboardType == 2 || keyboardType == 3 || keyboardType == 4 || keyboardType == 5 || keyboardType == 6 || keyboardType == 22 || keyboardType == 23 || keyboardType == 7 || keyboardType == 9 || keyboardType == 18 || keyboardType == 24 || keyboardType == 25);

        this.isCompact = isCompact;

        // Now that isNumpad is assigned, select the numpad or normal metrics computed above as the
        // keyboard defaults.
        setKeyHeight(isNumpad?numpadKeyHeight:normalKeyHeight);
        setVerticalGap(isNumpad?numpadVerticalGap:normalVerticalGap);

        // Order matters here. Codes must be overridden before adjustIcons switches on codes[0],
        // and adjustHeight relies on the final key order and the layout flags.
        applyKeyLayout();
        adjustIcons();
        adjustHeight();
    }

    public SinhalaKeyboard(Context context, int xmlLayoutResId, boolean isNumpad, boolean isEmbedded, int keyboardType, int[] keyCodeOverrides)
    {
        this(context, xmlLayoutResId, isNumpad, isEmbedded, false, keyboardType, keyCodeOverrides);
    }

    public int getKeyboardType()
    {
        return keyboardType;
    }

    /**
     * Walks the parsed keys by index and replaces each primary code with the matching override.
     * For the two-row types 10 to 13 it then swaps in the whole code array and label from fixed
     * tables indexed the same way. A null or short override array throws here.
     */
    private void applyKeyLayout()
    {
        List<Key> keys = getKeys();

        for(int i=0; i<keys.size(); i++)
        {
            Key key = keys.get(i);

            //Overwrite default key code with required

            key.codes[0] = keyCodeOverrides[i];

            // Types 10 and 12 share unshifted labels but use different code tables, and types 11
            // and 13 likewise share shifted labels. The whole codes array is replaced, so the
            // override written just above is lost for these types.
            if(keyboardType == 10)
            {
                key.codes = Constants.TWO_ROW_CODES[i];
                key.label = Constants.TWO_ROW_LABELS[i];
            }
            else if(keyboardType == 11)
            {
                key.codes = Constants.TWO_ROW_SHIFTED_CODES[i];
                key.label = Constants.TWO_ROW_SHIFTED_LABELS[i];
            }
            else if(keyboardType == 12)
            {
                key.codes = Constants.TWO_ROW_ALT_CODES[i];
                key.label = Constants.TWO_ROW_LABELS[i];
            }
            else if(keyboardType == 13)
            {
                key.codes = Constants.TWO_ROW_ALT_SHIFTED_CODES[i];
                key.label = Constants.TWO_ROW_SHIFTED_LABELS[i];
            }
            else if(!isStandardLayout && keyCodeOverrides[i] > 32)
            {
                key.label = String.valueOf((char) keyCodeOverrides[i]);
            }
        }
    }

    /**
     * Assigns an icon to each key by its primary code, choosing the black or white variant from
     * the text colour. Keys whose code has no case keep whatever icon they already have.
     */
    public void adjustIcons()
    {
        isDarkTheme = SinhalaSoftKeyboard.keyTextColor == Color.BLACK;

        List<Key> keys = getKeys();
        for(int i=0; i<keys.size(); i++)
        {
            Key key = keys.get(i);

            switch(key.codes[0])
            {
                // Code -9 and KEYCODE_DONE both show the "abc" icon.
                case -9:
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_abc_black):resources.getDrawable(R.drawable.ic_key_abc_white);
                    break;

                case Keyboard.KEYCODE_DELETE:
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_del_black):resources.getDrawable(R.drawable.ic_key_del_white);
                    break;

                case Keyboard.KEYCODE_SHIFT:
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_shift_narrow_off_black):resources.getDrawable(R.drawable.ic_key_shift_narrow_off_white);
                    break;

                case Keyboard.KEYCODE_DONE:
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_abc_black):resources.getDrawable(R.drawable.ic_key_abc_white);
                    break;

                case 10: //enter
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_enter_lollipop_black):resources.getDrawable(R.drawable.ic_key_enter_lollipop_white);
                    break;

                // With a Sinhala layout, the toggle shows Tamil if Tamil is enabled, otherwise
                // English. A Tamil layout always shows English. Any other layout shows the plain
                // toggle icon if Sinhala is enabled, then Tamil, then English.
                case -8: //language toggle
                    if(isSinhalaLayout)
                    {
                        if(isDarkTheme)
                            key.icon = SinhalaSoftKeyboard.isTamilEnabled?resources.getDrawable(R.drawable.language_toggle_ta_black):resources.getDrawable(R.drawable.language_toggle_en_black);
                        else
                            key.icon = SinhalaSoftKeyboard.isTamilEnabled?resources.getDrawable(R.drawable.language_toggle_ta_white):resources.getDrawable(R.drawable.language_toggle_en_white);
                    }
                    else if(isTamilLayout)
                    {
                        if(isDarkTheme)
                            key.icon = resources.getDrawable(R.drawable.language_toggle_en_black);
                        else
                            key.icon = resources.getDrawable(R.drawable.language_toggle_en_white);
                    }
                    else if(isDarkTheme)
                        key.icon = SinhalaSoftKeyboard.isSinhalaEnabled?resources.getDrawable(R.drawable.language_toggle_black):SinhalaSoftKeyboard.isTamilEnabled?resources.getDrawable(R.drawable.language_toggle_ta_black):resources.getDrawable(R.drawable.language_toggle_en_black);
                    else
                        key.icon = SinhalaSoftKeyboard.isSinhalaEnabled?resources.getDrawable(R.drawable.language_toggle_white):SinhalaSoftKeyboard.isTamilEnabled?resources.getDrawable(R.drawable.language_toggle_ta_white):resources.getDrawable(R.drawable.language_toggle_en_white);

                    break;

                case Keyboard.KEYCODE_MODE_CHANGE:
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_numbers_black):resources.getDrawable(R.drawable.ic_key_numbers_white);
                    break;

                // Codes -40 and -38 share the right-arrow icons, and -39 and -37 share the
                // left-arrow icons.
                case -40: //right arrow
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_right_black):resources.getDrawable(R.drawable.ic_key_right_white);
                    break;

                case -39: //left arrow
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_left_black):resources.getDrawable(R.drawable.ic_key_left_white);
                    break;

                case -38:
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_right_black):resources.getDrawable(R.drawable.ic_key_right_white);
                    break;

                case -37:
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_left_black):resources.getDrawable(R.drawable.ic_key_left_white);
                    break;

                case -43:
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.emoji_on_black):resources.getDrawable(R.drawable.emoji_on_white);
                    break;

                // Below API 21 (Lollipop) both GIF keys, -44 and -42, show a disabled icon instead
                // of the on or off icon.
                case -44:
                    if(isDarkTheme)
                        key.icon = Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP?resources.getDrawable(R.drawable.gif_disabled_black):resources.getDrawable(R.drawable.gif_on_black);
                    else
                        key.icon = Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP?resources.getDrawable(R.drawable.gif_disabled_white):resources.getDrawable(R.drawable.gif_on_white);
                    break;

                case -41:
                    key.icon = isDarkTheme?resources.getDrawable(R.drawable.emoji_off_black):resources.getDrawable(R.drawable.emoji_off_white);
                    break;

                case -42:
                    if(isDarkTheme)
                        key.icon = Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP?resources.getDrawable(R.drawable.gif_disabled_black):resources.getDrawable(R.drawable.gif_off_black);
                    else
                        key.icon = Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP?resources.getDrawable(R.drawable.gif_disabled_white):resources.getDrawable(R.drawable.gif_off_white);
                    break;

                case 32: //space
                {
                    // The optimized space icon is used when either the optimize setting or the
                    // low-end flag is set, but only while key borders are off. The symbol branch
                    // at the end ignores the border setting.
                    boolean optimize = (SinhalaSoftKeyboard.optimize || SinhalaSoftKeyboard.lowEndDevice);
                    if(isSinhalaLayout)
                    {
                        if(optimize && !SinhalaSoftKeyboard.keyBoarder)
                            key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_space_lollipop_si_black_optimized):resources.getDrawable(R.drawable.ic_key_space_lollipop_si_white_optimized);
                        else
                            key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_space_lollipop_si_black):resources.getDrawable(R.drawable.ic_key_space_lollipop_si_white);
                    }
                    else if(isTamilLayout)
                    {
                        if(optimize && !SinhalaSoftKeyboard.keyBoarder)
                            key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_space_lollipop_ta_black_optimized):resources.getDrawable(R.drawable.ic_key_space_lollipop_ta_white_optimized);
                        else
                            key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_space_lollipop_ta_black):resources.getDrawable(R.drawable.ic_key_space_lollipop_ta_white);
                    }
                    else if(isEnglishLayout)
                    {
                        if(optimize && !SinhalaSoftKeyboard.keyBoarder)
                            key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_space_lollipop_en_black_optimized):resources.getDrawable(R.drawable.ic_key_space_lollipop_en_white_optimized);
                        else
                            key.icon = isDarkTheme?resources.getDrawable(R.drawable.ic_key_space_lollipop_en_black):resources.getDrawable(R.drawable.ic_key_space_lollipop_en_white);
                    }
                    else
                    {
                        if(optimize)
                            key.icon = resources.getDrawable(R.drawable.ic_key_space_lollipop_sym_optimized);
                        else
                            key.icon = resources.getDrawable(R.drawable.ic_key_space_lollipop_sym);
                    }
                    break;
                }
            }
        }
    }

    
    /**
     * Reports the keyboard's total pixel height from the current metrics, adding three quarters of
     * a key height for a short top row when extra rows are configured. For example, with one extra
     * row on a special layout, key height 130 and gap 5: 520 + 20 + 97 = 637, since 130*3/4 is
     * 390/4 = 97 in integer math.
     */
    @Override
    public int getHeight() {

        // An embedded keyboard is one key tall.
        if(isEmbedded)
            return getKeyHeight();

        // Type 26 takes no vertical space.
        if(keyboardType == 26)
            return 0;

        // Special, numeric and two-row layouts use the normal metrics even when built as a numpad.
        // Other layouts use whatever key height and gap are currently set.
        if(SinhalaSoftKeyboard.additionalRow ==1)
        {
            //1 extra row
            if(isSpecialLayout || isNumericLayout || isTwoRowLayout)
                return normalKeyHeight*4 +normalVerticalGap*4 + ( normalKeyHeight * 3/4);
            else
                return getKeyHeight() * 4 + getVerticalGap() * 4 + ( normalKeyHeight * 3/4);
        }
        else if(SinhalaSoftKeyboard.additionalRow ==2)
        {
            //2 extra rows
            if(isSpecialLayout || isTwoRowLayout)
                return normalKeyHeight*4 +normalVerticalGap*4 + ( normalKeyHeight * 3/4);
            else
                return getKeyHeight() * 4 + getVerticalGap() * 3;
        }
        else
        {
            //No extra row
            if(isCompact)
                return getKeyHeight();
            else
                return getKeyHeight() * 4 + getVerticalGap() * 3;
        }
    }

    /**
     * Reads the default display's height in pixels and caches it in the field. If the window
     * service is null, it returns the previous value, which is -1 on the first call.
     */
    private int getDisplayHeight()
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(wm!=null)
        {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            displayHeight = size.y;
        }
        return  displayHeight;
    }

    /**
     * Turns a display height into the keyboard's share of it, picking a fraction from the
     * keyboardHeight setting and raising it when exactly one extra row is configured. The compound
     * assignment truncates back to int. For example, 1080 with setting 2 and no extra row gives
     * 540; with one extra row it gives 594.
     */
    private static int scaleByRowFactor(int vicT)
    {
        if(vicT == -1) return vicT;

        // extraRow && singleExtraRow is true exactly when additionalRow is 1. Two extra rows get
        // the same fraction as none.
        boolean extraRow = SinhalaSoftKeyboard.additionalRow !=0;
        boolean singleExtraRow = SinhalaSoftKeyboard.additionalRow ==1;

        if(SinhalaSoftKeyboard.keyboardHeight == 0) {
            vicT *= ((extraRow && singleExtraRow) ? 0.5 : 0.45);
        }
        else if(SinhalaSoftKeyboard.keyboardHeight == 1) {
            vicT *= ((extraRow && singleExtraRow) ? 0.52 : 0.47);
        }
        else if(SinhalaSoftKeyboard.keyboardHeight == 3) {
            vicT *= ((extraRow && singleExtraRow) ? 0.58 : 0.53);
        }
        else if(SinhalaSoftKeyboard.keyboardHeight == 4) {
            vicT *= ((extraRow && singleExtraRow) ? 0.60 : 0.55);
        }
        else {
            vicT *= ((extraRow && singleExtraRow) ? 0.55 : 0.5);
        }

        return vicT;
    }

    /**
     * Recomputes the normal and numpad key heights and gaps for the current orientation, then
     * makes the one matching isNumpad the keyboard default. Portrait indexes the dp tables by
     * keyboardHeight, so a setting outside 0 to 4 throws.
     */
    private void updateKeyMetrics()
    {
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (isPortrait) {
            normalKeyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, normalKeyHeights[SinhalaSoftKeyboard.keyboardHeight], displayMetrics);
            numpadKeyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, numpadKeyHeights[SinhalaSoftKeyboard.keyboardHeight], displayMetrics);
            // Portrait gaps are fixed at 6 dp for normal keys and 2 dp for numpad keys. At density
            // 2.0 that is 12 and 4 pixels.
            normalVerticalGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
            numpadVerticalGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
        }
        else
            computeKeyMetricsFromDisplay();

        setKeyHeight(isNumpad ? numpadKeyHeight : normalKeyHeight);
        setVerticalGap(isNumpad ? numpadVerticalGap : normalVerticalGap);
    }

    /**
     * Landscape metrics. It takes the scaled display height, gives 97% of it to the key rows and
     * splits the remainder among the gaps. A single extra row counts as a fifth full row with a
     * fourth gap.
     */
    private void computeKeyMetricsFromDisplay()
    {
        int displayHeight = getDisplayHeight();

        int requiredHeight = scaleByRowFactor(displayHeight);
        // Without a display height the fields keep their previous values, which are zero on the
        // first call.
        if(requiredHeight==-1)
            return;

        boolean extraRow = SinhalaSoftKeyboard.additionalRow !=0;
        boolean singleExtraRow = SinhalaSoftKeyboard.additionalRow ==1;

        int totalRows, totalVerticalGaps;

        if(extraRow && singleExtraRow)
        {
            totalRows = 5;
            totalVerticalGaps = 4;
        }
        else
        {
            totalRows = 4;
            totalVerticalGaps = 3;
        }

        // 97% of the height goes to the keys, the rest to the gaps
        int keysHeight = (int) (requiredHeight*0.97);
        // With 540 pixels and no extra row: keysHeight is 523 (from 523.8), the key height is
        // 523/4 = 130, and the gap is 17/3 = 5.
        normalKeyHeight = keysHeight/totalRows;
        normalVerticalGap = (requiredHeight - keysHeight)/totalVerticalGaps;

        // Numpad keys match normal keys in landscape but use a third of the gap; 5 becomes 1 in
        // integer division.
        numpadKeyHeight = normalKeyHeight;
        numpadVerticalGap = normalVerticalGap/3;    //reduce vertical gap
    }


    /**
     * Refreshes the metrics, then sets each key's height and y position from its index in getKeys.
     * This relies on the XML listing keys row by row with fixed counts per row for each layout
     * family. Horizontal positions are not touched. Nothing is repositioned when keyCodeOverrides
     * is null.
     */
    public void adjustHeight()
    {
        List<Key> keys;
        updateKeyMetrics();

        //assigned Y is calculated from the keyHeight

        int singleKeyBottomPadding = normalKeyHeight*3/4;

        boolean extraRow = SinhalaSoftKeyboard.additionalRow !=0;
        boolean singleExtraRow = SinhalaSoftKeyboard.additionalRow ==1;

        if(keyCodeOverrides!=null)
        {
            keys = getKeys();
            if(isNumpad)
            {
                setKeyHeight(numpadKeyHeight);
                // Numpad rows hold four keys each. With any extra row, each row's stride grows by
                // a third of the short row plus one gap, so a taller keyboard is filled. For
                // example, with padding 97 and gap 5 the extra is 34, and with numpad height 130
                // and gap 1 row 2 sits at y = 2*165 = 330.
                int rowWithExtraHeight = (extraRow)?(singleKeyBottomPadding+normalVerticalGap)/3:0;
                for(int i=0; i<keys.size(); i++)
                {
                    Key key = keys.get(i);
                    int row = i/4;
                    key.height = numpadKeyHeight;
                    key.y = row*(numpadKeyHeight+numpadVerticalGap+rowWithExtraHeight);
                }
            }
            else
            {
                setKeyHeight(normalKeyHeight);
                for(int i=0; i<keys.size(); i++)
                {
                    Key key = keys.get(i);
                    key.height = normalKeyHeight;

                    if(isPhoneLayout)
                    {
                        // This branch also handles additionalRow 2. Phone layouts use rows of 10,
                        // 9 and 9 keys, then the rest.
                        if(!singleExtraRow)
                        {
                            if(i<10)
                                key.y = 0;
                            else if(i<19)
                                key.y = normalKeyHeight+normalVerticalGap;
                            else if(i<28)
                                key.y = (normalKeyHeight+normalVerticalGap)*2;
                            else
                                key.y = (normalKeyHeight+normalVerticalGap)*3;
                        }
                        else
                        {
                            // With one extra row, the first ten keys form the short top row with
                            // reduced height, and the four rows of 10, 9, 9 and the rest follow
                            // below it, each offset by the short row and one more gap.
                            if(i<10)
                            {
                                key.y = 0;
                                key.height = singleKeyBottomPadding;
                            }
                            else if(i<20)
                                key.y = singleKeyBottomPadding+normalVerticalGap;
                            else if(i<29)
                                key.y = singleKeyBottomPadding+normalKeyHeight+normalVerticalGap*2;
                            else if(i<38)
                                key.y = singleKeyBottomPadding+normalKeyHeight*2+normalVerticalGap*3;
                            else
                                key.y = singleKeyBottomPadding+normalKeyHeight*3+normalVerticalGap*4;
                        }
                    }
                    else if (isNumericLayout && keyboardType != 18)
                    {
                        // Numeric layouts have no keys in the short band: the first row starts at
                        // padding plus gap, for example 97 + 5 = 102. Rows hold 10, 10 and 9 keys,
                        // then the rest.
                        if(extraRow && singleExtraRow)
                        {
                            // With one extra row the numeric layouts leave a short top band empty and
                            // start below it.
                            if(i<10)
                                key.y = singleKeyBottomPadding+normalVerticalGap;
                            else if(i<20)
                                key.y = singleKeyBottomPadding+normalKeyHeight+normalVerticalGap*2;
                            else if(i<29)
                                key.y = singleKeyBottomPadding+normalKeyHeight*2+normalVerticalGap*3;
                            else
                                key.y = singleKeyBottomPadding+normalKeyHeight*3+normalVerticalGap*4;
                        }
                        else {
                            if(i<10)
                                key.y = 0;
                            else if(i<20)
                                key.y = normalKeyHeight+normalVerticalGap;
                            else if(i<29)
                                key.y = (normalKeyHeight+normalVerticalGap)*2;
                            else
                                key.y = (normalKeyHeight+normalVerticalGap)*3;
                        }
                    }
                    else if(keyboardType == 18)
                    {
                        //1st row
                        if (i<9)
                            key.y = 0;
                        else if(i<18)
                            key.y = normalKeyHeight + normalVerticalGap;
                        else if(i<26)
                            key.y = (normalKeyHeight + normalVerticalGap)*2;
                        else
                            key.y = (normalKeyHeight + normalVerticalGap)*3;
                    }
                    else if(isEmbedded || isCompact)
                    {
                        key.y = 0;
                    }
                    else
                    {
                        if(extraRow && !singleExtraRow)
                        {
                            // With two extra rows every row holds ten keys. i/10 is integer
                            // division, so key 23 lands on row 2, at y = 2*(130+5) = 270 with the
                            // sample metrics.
                            key.y = i/10 * (normalKeyHeight + normalVerticalGap);
                        }
                        else if(extraRow && singleExtraRow) {
                            // Same row sizes of ten, but row 0 is the short top row, and every
                            // later row is shifted down by the short height plus one extra gap.
                            if(i<10)
                            {
                                key.y = 0;
                                key.height = singleKeyBottomPadding;
                            }
                            else if(i<20)
                                key.y = singleKeyBottomPadding+normalVerticalGap;
                            else if(i<30)
                                key.y = singleKeyBottomPadding+normalKeyHeight+normalVerticalGap*2;
                            else if(i<40)
                                key.y = singleKeyBottomPadding+normalKeyHeight*2+normalVerticalGap*3;
                            else
                                key.y = singleKeyBottomPadding+normalKeyHeight*3+normalVerticalGap*4;
                        }
                        else {
                            key.y = ( i/10 )*(normalKeyHeight+normalVerticalGap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the Keyboard parser for each key element while the super constructor runs, before
     * this class's fields are assigned, so it must not read them. It makes every key a
     * StateAwareKey.
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser)
    {
        return new StateAwareKey(res, parent, x, y, parser);
    }

    /**
     * Updates the space and enter keys for the current editor's imeOptions. The space icon changes
     * only when its variant state differs from the last call, while the enter key is relabelled on
     * every call with non-zero options.
     */
    final void applyImeOptionIcons(Resources res, int imeOptions)
    {
        Log.d("PERF", "helakuru - ime option 1 : " + imeOptions);

        Key enterKey = null;
        Key spaceKey = null;

        boolean optimize;
        int newState =0;
        int imeOptionsType = 0;

        List<Key> keys = getKeys();
        // No break, so if several keys share code 10 or 32, the last one in the list is used.
        for(Key key: keys)
        {
            if(key.codes[0] == 10)
            {
                enterKey = key;
            }
            else if(key.codes[0] == ' ')
            {
                spaceKey = key;
            }
        }

        if(spaceKey != null)
        {
            optimize = (SinhalaSoftKeyboard.optimize || SinhalaSoftKeyboard.lowEndDevice);
            newState = (optimize && !SinhalaSoftKeyboard.keyBoarder)?1:0;
            newState = newState<<1;
            if(spaceIconState != newState) {
                spaceIconState = newState;

                // This chain has no Tamil branch, so Tamil types 24 and 25 reach the final else
                // and get the symbol-style space icon.
                if (isSinhalaLayout) {
                    if (optimize && !SinhalaSoftKeyboard.keyBoarder)
                        spaceKey.icon = isDarkTheme ? res.getDrawable(R.drawable.ic_key_space_lollipop_si_black_optimized) : res.getDrawable(R.drawable.ic_key_space_lollipop_si_white_optimized);
                    else if (isDarkTheme)
                        spaceKey.icon = res.getDrawable(R.drawable.ic_key_space_lollipop_si_black);
                    else
                        spaceKey.icon = res.getDrawable(R.drawable.ic_key_space_lollipop_si_white);
                } else if (isEnglishLayout) {
                    if (optimize && !SinhalaSoftKeyboard.keyBoarder)
                        spaceKey.icon = isDarkTheme ? res.getDrawable(R.drawable.ic_key_space_lollipop_en_black_optimized) : res.getDrawable(R.drawable.ic_key_space_lollipop_en_white_optimized);
                    else if (isDarkTheme)
                        spaceKey.icon = res.getDrawable(R.drawable.ic_key_space_lollipop_en_black);
                    else
                        spaceKey.icon = res.getDrawable(R.drawable.ic_key_space_lollipop_en_white);
                } else {
                    if (optimize && !SinhalaSoftKeyboard.keyBoarder)
                        spaceKey.icon = res.getDrawable(R.drawable.ic_key_space_lollipop_sym_optimized);
                    else
                        spaceKey.icon = res.getDrawable(R.drawable.ic_key_space_lollipop_sym);
                }
            }
        }

        if (enterKey == null) {
            return;
        }

        // Packs the border flag, the optimize flag twice, and the options masked with
        // IME_MASK_ACTION (0xff) and IME_FLAG_NO_ENTER_ACTION (0x40000000) into imeOptionsState,
        // shifting left between steps.
        optimize = (SinhalaSoftKeyboard.optimize || SinhalaSoftKeyboard.lowEndDevice);
        newState = SinhalaSoftKeyboard.keyBoarder?0:1;
        newState = newState<<1 | (optimize?0:1);
        newState = newState<<1 | (optimize?0:1);
        newState = newState<<1 | (0x400000ff & imeOptions); //action and no-enter-action flag
        newState = newState<<1;

        // Zero options leave the enter key and the stored state as they were.
        if(imeOptions == 0)
            return;

        imeOptionsState = newState;

        // Keeping IME_FLAG_NO_ENTER_ACTION in the switch value means an editor that sets it never
        // matches an action case. For example, search with that flag is 0x40000003, which falls to
        // the default enter icon.
        imeOptionsType = imeOptions & 0x400000ff;

        Log.d("SinhalaKeyboard", "helakuru - ime option 2 : " + imeOptionsType);
        switch (imeOptionsType)
        {
            case EditorInfo.IME_ACTION_GO:
                // With key borders on, GO and NEXT show a text label and drop the icon and its
                // preview. Without borders they show the next-arrow icon.
                if(SinhalaSoftKeyboard.keyBoarder)
                {
                    enterKey.iconPreview = null;
                    enterKey.icon = null;
                    enterKey.label = res.getText(R.string.label_go_key);
                }
                else
                {
                    enterKey.icon = isDarkTheme?res.getDrawable(R.drawable.ic_key_next_lollipop_black):res.getDrawable(R.drawable.ic_key_next_lollipop_white);
                    enterKey.label = null;
                }
                break;

            case EditorInfo.IME_ACTION_NEXT:
                if(SinhalaSoftKeyboard.keyBoarder)
                {
                    enterKey.iconPreview = null;
                    enterKey.icon = null;
                    enterKey.label = res.getText(R.string.label_next_key);
                }
                else
                {
                    enterKey.icon = isDarkTheme?res.getDrawable(R.drawable.ic_key_next_lollipop_black):res.getDrawable(R.drawable.ic_key_next_lollipop_white);
                    enterKey.label = null;
                }
                break;

            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
                // SEND and DONE share a case. With borders on they use the white send icon
                // whatever the theme.
                if(SinhalaSoftKeyboard.keyBoarder)
                    enterKey.icon = res.getDrawable(R.drawable.ic_key_send_white);
                else
                    enterKey.icon = isDarkTheme?res.getDrawable(R.drawable.ic_key_next_lollipop_black):res.getDrawable(R.drawable.ic_key_next_lollipop_white);
                enterKey.label = null;
                break;

            case EditorInfo.IME_ACTION_SEARCH:
                if(SinhalaSoftKeyboard.keyBoarder)
                    enterKey.icon = isDarkTheme?res.getDrawable(R.drawable.ic_key_search_black):res.getDrawable(R.drawable.ic_key_search_white);
                else
                    enterKey.icon = isDarkTheme?res.getDrawable(R.drawable.ic_key_search_lollipop_black):res.getDrawable(R.drawable.ic_key_search_white);
                enterKey.label = null;
                break;

            default:
                // IME_ACTION_NONE, unspecified actions and anything flagged no-enter-action end
                // here with the enter icon, using the optimized variant only when borders are off.
                if(SinhalaSoftKeyboard.keyBoarder)
                {
                    enterKey.icon = isDarkTheme? this.resources.getDrawable(R.drawable.ic_key_enter_lollipop_black):this.resources.getDrawable(R.drawable.ic_key_enter_lollipop_white);
                    enterKey.label = null;
                }
                else if(optimize)
                {
                    enterKey.icon = isDarkTheme?res.getDrawable(R.drawable.ic_key_enter_lollipop_black_optimized):res.getDrawable(R.drawable.ic_key_enter_lollipop_white_optimized);
                    enterKey.label = null;
                }
                else
                {
                    enterKey.icon = isDarkTheme?res.getDrawable(R.drawable.ic_key_enter_lollipop_black):res.getDrawable(R.drawable.ic_key_enter_lollipop_white);
                    enterKey.label = null;
                }
                break;
        }
    }

    /**
     * Key subclass that moves the cancel key's hit area and reports the drawable states its
     * background should use.
     */
    static final class StateAwareKey extends Key
    {
        private static final int[] CHECKABLE_CHECKED_STATE ={
                android.R.attr.state_checkable, android.R.attr.state_checked};
        private static final int[] PRESSED_CHECKABLE_CHECKED_STATE = {
                android.R.attr.state_pressed, android.R.attr.state_checkable,
                android.R.attr.state_checked};
        private static final int[] CHECKABLE_STATE ={
                android.R.attr.state_checkable};
        private static final int[] PRESSED_CHECKABLE_STATE = {
                android.R.attr.state_pressed, android.R.attr.state_checkable};
        private static final int[] SINGLE_STATE = {
                android.R.attr.state_single};
        private static final int[] PRESSED_SINGLE_STATE = {
                android.R.attr.state_pressed, android.R.attr.state_single};
        private static final int[] EMPTY_STATE = {};
        private static final int[] PRESSED_STATE = {
                android.R.attr.state_pressed};


        public StateAwareKey(Resources res, Row parent, int x, int y, XmlResourceParser parser)
        {
            super(res, parent, x, y, parser);
        }

        /**
         * Shifts the touch point by 10 pixels for the cancel key.
         */
        @Override
        public final boolean isInside(int x, int y)
        {
            // For KEYCODE_CANCEL, the point is tested 10 pixels higher, so the key's touch area
            // sits 10 pixels below its drawn bounds. For example, a touch 5 pixels under the key's
            // bottom edge still counts.
            return super.isInside(x, codes[0] ==KEYCODE_CANCEL ? y - 10 : y);
        }

        @Override
        public final int[] getCurrentDrawableState()
        {
            // States are chosen by priority: on, then sticky, then modifier, then pressed. A key
            // that is both on and sticky reports the checked states. Modifier keys report
            // state_single so the background state list can style them apart from ordinary keys.
            int[] states = EMPTY_STATE;
            if (on)
            {
                states = pressed?PRESSED_CHECKABLE_CHECKED_STATE:CHECKABLE_CHECKED_STATE;
            }
            else if (sticky)
            {
                states = pressed?PRESSED_CHECKABLE_STATE:CHECKABLE_STATE;
            }
            else if (modifier)
            {
                states = pressed?PRESSED_SINGLE_STATE:SINGLE_STATE;
            }
            else if (pressed)
            {
                states = PRESSED_STATE;
            }
            return states;
        }
    }


}
