/*
 * Static data only, built once, plus the small builders at the end: per-key code arrays for each
 * layout, code and label arrays for the 4 x 4 keypad, the sets and maps that Sinhala and Tamil
 * composition look letters up in, emoji and GIF lists, and endpoint, extra and preference names.
 * Everything is filled during class initialization in textual order, so a derived field such as
 * the number-row layouts, KEYCODES_SMALL or a key-set view must come after its source. The arrays
 * and collections are public and mutable, and some names share one object, so a change through one
 * name shows through the other.
 */
package lk.bhasha.helakuru;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Key tables of the keyboards and the letter tables the input method composes with.
 *
 * Every KEYCODES_* array is applied to its keyboard XML key by key, in XML order
 * ({@link SinhalaKeyboard#applyKeyLayout}), so each array holds one code per key of that XML and in
 * the rows {@link SinhalaKeyboard#adjustHeight} places keys in. Letters are standard Unicode: Sinhala
 * U+0D80-0DFF, Tamil U+0B80-0BFF. Negative codes are the keyboard's actions (-1 shift, -2 symbols,
 * -5 delete, -8 language, -9 back to letters, -37/-38 previous/next page, -39/-40 scroll, -41..-44
 * emoji/GIF tabs, -11..-35 smileys). 3687/3688 (the c and C keys, typed as ක්), 3692 (the z key, a
 * prefix that changes the next letter) and 3694-3697 (Wijesekara yansaya, ළු, rakaransaya, repaya)
 * are the keyboard's own codes outside Unicode.
 */
public class Constants {

    /**
     * ENTER and SPACE are plain character codes 10 and 32, so those keys type their character,
     * while the other four are negative action codes. Being constant ints, they are inlined
     * wherever they are used.
     */
    private static final int SHIFT = -1, MODE = -2, DELETE = -5, LANGUAGE = -8, ENTER = 10, SPACE = 32;

    // ---------------------------------------------------------------- phone layouts (keyboard_qwerty)
    // rows of 10 / 9 / 9 / rest: q..p | a..l | shift z..m delete | ?123 language , space . enter

    public static final int[] KEYCODES_QWERTY = {
            'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p',
            'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l',
            SHIFT, 'z', 'x', 'c', 'v', 'b', 'n', 'm', DELETE,
            MODE, LANGUAGE, ',', SPACE, '.', ENTER};

    /**
     * Phonetic Sinhala on the same keys: q ද, w ව, e එ, r ර, t ට, y ය, u උ, i ඉ, o ඔ, p ප, a අ, s ස,
     * d ඩ, f ෆ, g ග, h හ, j ජ, k ක, l ල, z (prefix 3692), x ං, c (3687, ක), v ව, b බ, n න, m ම.
     * Aspirates come from h after the letter (th ත, dh ද, kh ඛ, ch ච, sh ශ ...), shift gives the
     * letters of {@link #SHIFT_MAP}.
     */
    public static final int[] KEYCODES_SINHALA = {
            3503, 3520, 3473, 3515, 3495, 3514, 3467, 3465, 3476, 3508,
            3461, 3523, 3497, 3526, 3484, 3524, 3490, 3482, 3517,
            SHIFT, 3692, 3458, 3687, 3520, 3510, 3505, 3512, DELETE,
            MODE, LANGUAGE, ',', SPACE, '.', ENTER};

    /**
     * Tamil on the same keys: q ங, w ந, e எ, r ர, t ட, y ய, u உ, i இ, o ஒ, p ப, a அ, s ச, d த, f ஃ,
     * g க, h ஹ, j ஜ, k க, l ல, z ழ, x ஷ, c ச, v வ, b ப, n ன, m ம; shift gives {@link #TAMIL_SHIFTED_CHARS}.
     */
    public static final int[] KEYCODES_TAMIL = {
            2969, 2984, 2958, 2992, 2975, 2991, 2953, 2951, 2962, 2986,
            2949, 2970, 2980, 2947, 2965, 3001, 2972, 2965, 2994,
            SHIFT, 2996, 2999, 2970, 2997, 2986, 2985, 2990, DELETE,
            MODE, LANGUAGE, ',', SPACE, '.', ENTER};

    /**
     * Must stay above the *_WITH_NUMBERS fields. Static fields initialize in textual order, so
     * otherwise withNumberRow would copy from a null array and class initialization would fail.
     */
    private static final int[] NUMBER_ROW = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};

    // keyboard_qwerty_with_numbers: the number row, then the same keys
    public static final int[] KEYCODES_QWERTY_WITH_NUMBERS = withNumberRow(KEYCODES_QWERTY);
    /**
     * The Sinhala letters follow the ten digits in KEYCODES_SINHALA's key order, 44 codes in all,
     * so key i of the plain layout is key i + 10 here.
     */
    public static final int[] KEYCODES_SINHALA_WITH_NUMBERS = withNumberRow(KEYCODES_SINHALA);
    /**
     * The same shift by ten for Tamil. withNumberRow returns a new array, so this table and
     * KEYCODES_TAMIL don't share storage.
     */
    public static final int[] KEYCODES_TAMIL_WITH_NUMBERS = withNumberRow(KEYCODES_TAMIL);

    // ---------------------------------------------------------------- symbols (keyboard_symbols)
    // rows of 10 / 10 / 9 / rest; the unshifted table keeps the XML's labels, so they match it

    public static final int[] KEYCODES_SYMBOLS = {
            '1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
            '@', '#', '$', '%', '&', '-', '+', '(', ')', '/',
            SHIFT, '*', '"', '\'', ':', ';', '!', '?', DELETE,
            MODE, ',', '_', SPACE, '.', ENTER};

    /**
     * Has the same 35 positions as KEYCODES_SYMBOLS, so index i of either table belongs to the
     * same XML key. The shift, delete and bottom-row keys sit at the same places in both.
     */
    public static final int[] KEYCODES_SYMBOLS_SHIFTED = {
            '~', '`', '|', 8226, 8730, 960, 247, 215, 182, 8710,
            163, 8364, 165, '^', 176, '=', '{', '}', '\\', 169,
            SHIFT, 174, 8482, '[', ']', '<', '>', 8230, DELETE,
            MODE, ',', '_', SPACE, '.', ENTER};

    // ---------------------------------------------------------------- Wijesekara (keyboard_wijesekara*)
    // rows of 10 keys; these keyboards keep the XML's labels, so the XML files show the same letters

    public static final int[] KEYCODES_WIJESEKARA = {
            3540, 3461, 3536, 3515, 3473, 3524, 3512, 3523, 3503, 3488,
            3530, 3538, 3535, 3545, 3495, 3514, 3520, 3505, 3482, 3501,
            SHIFT, 3458, 3490, 3497, 3465, 3510, 3508, 3517, 3484, DELETE,
            MODE, LANGUAGE, 3696, 3492, SPACE, 3507, ',', '.', ENTER};

    /**
     * Keeps the 39-key shape of KEYCODES_WIJESEKARA: three rows of ten, then nine. SHIFT, DELETE,
     * MODE, LANGUAGE, SPACE and ENTER are at the same indices, so toggling shift swaps only the
     * letter codes.
     */
    public static final int[] KEYCODES_WIJESEKARA_SHIFTED = {
            3542, 3467, 3537, 3469, 3476, 3521, 3513, 3522, 3504, 3489,
            3551, 3539, 3544, 3526, 3496, 3694, 3695, 3499, 3483, 3502,
            SHIFT, 3486, 3491, 3498, 3466, 3511, 3509, 3525, 3485, DELETE,
            MODE, LANGUAGE, 3697, 3493, SPACE, 3487, 3500, 8205, ENTER};

    /**
     * Both Wijesekara layouts with the digits in front come to 10 + 39 = 49 codes each.
     */
    public static final int[] KEYCODES_WIJESEKARA_WITH_NUMBERS = withNumberRow(KEYCODES_WIJESEKARA);
    /**
     * Gets the same number row as the unshifted table, so the digits stay put when shift toggles.
     */
    public static final int[] KEYCODES_WIJESEKARA_SHIFTED_WITH_NUMBERS = withNumberRow(KEYCODES_WIJESEKARA_SHIFTED);

    // ---------------------------------------------------------------- number pads (keyboard_numpad, 4 x 4)

    public static final int[] KEYCODES_NUMPAD = {
            '1', '2', '3', '-',
            '4', '5', '6', SPACE,
            '7', '8', '9', DELETE,
            '+', '0', '.', ENTER};

    /** The small keypad's number page: -38 goes on to the symbol pages, ?123 back to the letters. */
    public static final int[] KEYCODES_SMALL_NUMBERS = {
            '1', '2', '3', DELETE,
            '4', '5', '6', SPACE,
            '7', '8', '9', ENTER,
            MODE, '0', '.', -38};

    // ---------------------------------------------------------------- small phone keypad (keyboard_small, 4 x 4)
    // Each letter key of types 10 to 13 holds several codes: the keyboard view's multi-tap cycles
    // through them. The key order is the one of keyboard_small.xml.

    public static final int[][] TWO_ROW_CODES = {
            {'.', ',', '?', '!', '1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {DELETE},
            {'g', 'h', 'i', '4'}, {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {SPACE},
            {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'}, {'w', 'x', 'y', 'z', '9'}, {ENTER},
            {SHIFT}, {MODE}, {'0'}, {LANGUAGE}};

    /**
     * The same 16 keys as TWO_ROW_CODES with capital letters. Punctuation, digits and the action
     * keys are unchanged, and each letter key still ends on its digit.
     */
    public static final int[][] TWO_ROW_SHIFTED_CODES = {
            {'.', ',', '?', '!', '1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {DELETE},
            {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {SPACE},
            {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}, {ENTER},
            {SHIFT}, {MODE}, {'0'}, {LANGUAGE}};

    /** Phonetic Sinhala on the keypad: each letter of a key gives the letter of KEYCODES_SINHALA. */
    public static final int[][] TWO_ROW_ALT_CODES = {
            {'.', ',', '?', '!', '1'}, {3461, 3510, 3687}, {3497, 3473, 3526}, {DELETE},
            {3484, 3524, 3465}, {3490, 3482, 3517}, {3512, 3505, 3476}, {SPACE},
            {3508, 3503, 3515, 3523}, {3495, 3467, 3520}, {3520, 3458, 3514, 3692}, {ENTER},
            {SHIFT}, {MODE}, {'0'}, {LANGUAGE}};

    /** The shifted letters of {@link #TWO_ROW_ALT_CODES} ({@link #SHIFT_MAP}). */
    public static final int[][] TWO_ROW_ALT_SHIFTED_CODES = {
            {'.', ',', '?', '!', '1'}, {3463, 3513, 3688}, {3498, 3475, 3526}, {DELETE},
            {3485, 3459, 3466}, {3491, 3482, 3525}, {3512, 3499, 3477}, {SPACE},
            {3509, 3504, 3469, 3522}, {3496, 3468, 3520}, {3520, 3486, 3514, 3692}, {ENTER},
            {SHIFT}, {MODE}, {'0'}, {LANGUAGE}};

    // keys with an icon (shift, delete, space, enter, ?123, language) have no label
    public static final String[] TWO_ROW_LABELS = {
            ".,?!", "abc", "def", null, "ghi", "jkl", "mno", null,
            "pqrs", "tuv", "wxyz", null, null, null, "0", null};

    /**
     * Parallel to TWO_ROW_LABELS entry by entry, including the nulls for keys that show an icon.
     */
    public static final String[] TWO_ROW_SHIFTED_LABELS = {
            ".,?!", "ABC", "DEF", null, "GHI", "JKL", "MNO", null,
            "PQRS", "TUV", "WXYZ", null, null, null, "0", null};

    /** Applied to keyboard_small before the TWO_ROW tables replace its codes (types 10 to 13). */
    public static final int[] KEYCODES_SMALL = firstCodes(TWO_ROW_CODES);

    // The keypad's symbol pages: -37/-38 page back/forward, ?123 back to the letters.
    public static final int[] KEYCODES_SMALL_SYMBOLS_1 = {
            '!', '@', '#', DELETE, '$', '%', '&', SPACE, '*', '(', ')', ENTER, -37, MODE, -38, '?'};
    /**
     * All five symbol pages keep delete at index 3, space at 7, enter at 11, and -37, ?123 and -38
     * at 12 to 14; only the other ten keys change from page to page.
     */
    public static final int[] KEYCODES_SMALL_SYMBOLS_2 = {
            '-', '+', '=', DELETE, '/', '\\', '_', SPACE, '"', '\'', ':', ENTER, -37, MODE, -38, ';'};
    public static final int[] KEYCODES_SMALL_SYMBOLS_3 = {
            '[', ']', '{', DELETE, '}', '<', '>', SPACE, '|', '~', '`', ENTER, -37, MODE, -38, '^'};
    /** Smileys: -11 - i types smiley i; this page keeps keyboard_small.xml's labels, which show them. */
    public static final int[] KEYCODES_SMALL_SYMBOLS_4 = {
            -11, -12, -13, DELETE, -14, -15, -16, SPACE, -17, -18, -19, ENTER, -37, MODE, -38, -20};
    public static final int[] KEYCODES_SMALL_SYMBOLS_5 = {
            8364, 163, 165, DELETE, 162, 176, 8226, SPACE, 169, 174, 8482, ENTER, -37, MODE, -38, 167};

    // ---------------------------------------------------------------- one-row keyboards

    /** Under the emoji pages: letters, emoji (on), GIF (off), scroll left, space, scroll right, delete. */
    public static final int[] KEYCODES_EMOJI = {-9, -43, -42, -39, SPACE, -40, DELETE};
    /** Under the GIFs: letters, emoji (off), GIF (on), scroll left, space, scroll right, delete. */
    public static final int[] KEYCODES_GIF = {-9, -41, -44, -39, SPACE, -40, DELETE};
    public static final int[] KEYCODES_BLANK = {-100};

    // ---------------------------------------------------------------- Sinhala letters

    /** Every Sinhala consonant, U+0D9A to U+0DC6. */
    public static final Set<Integer> SINHALA_CONSONANTS = range(3482, 3526, 3506, 3516, 3518, 3519);

    /** The consonants that phonetic typing writes with a hal kirima (්) after them. */
    public static final Set<Integer> CONSONANTS = SINHALA_CONSONANTS;

    /** The independent vowels that phonetic typing turns into signs (අ, ඇ and උ have rules of their own). */
    public static final Set<Integer> VOWELS = set(3462, 3464, 3465, 3466, 3468, 3469, 3470, 3471, 3472,
            3473, 3474, 3475, 3476, 3477, 3478);

    /** Every dependent vowel sign (pili). */
    public static final Set<Integer> VOWEL_SIGNS = set(3535, 3536, 3537, 3538, 3539, 3540, 3542, 3544,
            3545, 3546, 3547, 3548, 3549, 3550, 3551, 3570, 3571);

    /** Vowel -> its sign, written in place of the hal kirima after a consonant. */
    public static final Map<Integer, Integer> VOWEL_SIGN_MAP = map(
            3462, 3535, 3463, 3536, 3464, 3537, 3465, 3538, 3466, 3539, 3467, 3540, 3468, 3542,
            3469, 3544, 3470, 3570, 3471, 3551, 3472, 3571, 3473, 3545, 3474, 3546, 3475, 3547,
            3476, 3548, 3477, 3549, 3478, 3550);

    /** Vowel typed again after its own sign -> the long sign (ි + i = ී); long vowels keep theirs. */
    public static final Map<Integer, Integer> LONG_VOWEL_SIGN_MAP = map(
            3462, 3535, 3464, 3537, 3465, 3539, 3466, 3539, 3468, 3542, 3469, 3570, 3470, 3570,
            3471, 3571, 3472, 3571, 3473, 3546, 3474, 3546, 3475, 3547, 3476, 3549, 3477, 3549,
            3478, 3550);

    /** Vowel typed twice -> the long vowel (ඉ + i = ඊ); long vowels stay. */
    public static final Map<Integer, Integer> LONG_VOWEL_MAP = map(
            3462, 3462, 3464, 3464, 3465, 3466, 3466, 3466, 3468, 3468, 3469, 3470, 3470, 3470,
            3471, 3472, 3472, 3472, 3473, 3474, 3474, 3474, 3475, 3475, 3476, 3477, 3477, 3477,
            3478, 3478);

    /** Shifted phonetic keys: q ධ, e ඓ, r ඍ, t ඨ, u ඌ, i ඊ, o ඕ, p ඵ, a ඇ, s ෂ, d ඪ, g ඝ, h ඃ, j ඣ, l ළ, x ඞ, c (3688), b ඹ, n ණ. */
    public static final Map<Integer, Integer> SHIFT_MAP = map(
            3503, 3504, 3473, 3475, 3515, 3469, 3495, 3496, 3467, 3468, 3465, 3466, 3476, 3477,
            3508, 3509, 3461, 3463, 3523, 3522, 3497, 3498, 3484, 3485, 3524, 3459, 3490, 3491,
            3517, 3525, 3458, 3486, 3687, 3688, 3510, 3513, 3505, 3499);

    /** Consonant (or the c keys) + h -> the aspirate: kh ඛ, gh ඝ, jh ඣ, th ත, dh ද, thh ථ, dhh ධ, ph ඵ, bh භ, sh ශ, shh ෂ, ch ච, Ch ඡ. */
    public static final Map<Integer, Integer> YANSAYA_MAP = map(
            3482, 3483, 3484, 3485, 3490, 3491, 3495, 3501, 3497, 3503, 3501, 3502, 3503, 3504,
            3508, 3509, 3510, 3511, 3523, 3521, 3521, 3522, 3687, 3488, 3688, 3489, 3488, 3489);

    /**
     * A live key-set view of YANSAYA_MAP, not a copy: it always holds exactly the map's keys, and
     * removing an element from it removes the mapping too. It must follow YANSAYA_MAP, since it
     * would otherwise be read from a null map.
     */
    public static final Set<Integer> YANSAYA_BASES = YANSAYA_MAP.keySet();

    /** After the z prefix (3692): g ඟ, d ඬ, q ඳ, j ඦ, n ඤ, k ඥ, b ඹ. */
    public static final Map<Integer, Integer> MODIFIER_MAP = map(
            3484, 3487, 3497, 3500, 3503, 3507, 3490, 3494, 3505, 3492, 3482, 3493, 3510, 3513);

    /**
     * Likewise a view of MODIFIER_MAP's keys, so a membership check and a lookup in the map can
     * never disagree.
     */
    public static final Set<Integer> MODIFIER_TARGETS = MODIFIER_MAP.keySet();

    /** Signs that one delete takes off a consonant before its hal kirima comes back (multi-tap undo). */
    public static final Set<Integer> SINGLE_DELETE_CHARS = VOWEL_SIGNS;

    // ---------------------------------------------------------------- Tamil letters

    public static final Set<Integer> TAMIL_CONSONANTS = set(2965, 2969, 2970, 2972, 2974, 2975, 2979,
            2980, 2984, 2985, 2986, 2990, 2991, 2992, 2993, 2994, 2995, 2996, 2997, 2998, 2999, 3000, 3001);

    /** The vowels other than அ (which has a rule of its own). */
    public static final Set<Integer> TAMIL_VOWELS = set(2950, 2951, 2952, 2953, 2954, 2958, 2959, 2960,
            2962, 2963, 2964);

    /**
     * Its keys are exactly the eleven codes of TAMIL_VOWELS, one sign for each.
     */
    public static final Map<Integer, Integer> TAMIL_VOWEL_SIGNS = map(
            2950, 3006, 2951, 3007, 2952, 3008, 2953, 3009, 2954, 3010, 2958, 3014, 2959, 3015,
            2960, 3016, 2962, 3018, 2963, 3019, 2964, 3020);

    /**
     * A copy of TAMIL_VOWEL_SIGNS' eleven values, taken when the class initializes, so it must
     * come after that map, and later changes to the map don't reach it.
     */
    public static final Set<Integer> TAMIL_VOWEL_SIGN_SET = new HashSet<>(TAMIL_VOWEL_SIGNS.values());

    /** Vowel typed again after its own sign -> the long sign (ி + i = ீ); long vowels keep theirs. */
    public static final Map<Integer, Integer> TAMIL_LONG_VOWEL_SIGNS = map(
            2950, 3006, 2951, 3008, 2952, 3008, 2953, 3010, 2954, 3010, 2958, 3015, 2959, 3015,
            2960, 3016, 2962, 3019, 2963, 3019, 2964, 3020);

    /** Vowel typed twice -> the long vowel (இ + i = ஈ); long vowels stay. */
    public static final Map<Integer, Integer> TAMIL_LONG_VOWELS = map(
            2950, 2950, 2951, 2952, 2952, 2952, 2953, 2954, 2954, 2954, 2958, 2959, 2959, 2959,
            2960, 2960, 2962, 2963, 2963, 2963, 2964, 2964);

    /** Shifted Tamil keys: a ஆ, i ஈ, u ஊ, e ஏ, o ஓ, n ண, l ள, r ற, s/c ஸ, q ஞ. */
    public static final Map<Integer, Integer> TAMIL_SHIFTED_CHARS = map(
            2949, 2950, 2951, 2952, 2953, 2954, 2958, 2959, 2962, 2963, 2985, 2979, 2994, 2995,
            2992, 2993, 2970, 3000, 2969, 2974);

    // ---------------------------------------------------------------- emoji and GIFs

    public static final String[] emoji_smileys = {
            "😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍", "😘", "🙂", "🤗",
            "🤔", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "😯", "😪", "😫", "😴", "😌", "😛", "😜",
            "😝", "😒", "😓", "😔", "😕", "🙃", "😲", "🙁", "😖", "😞", "😟", "😤", "😢", "😭", "😨", "😩",
            "😬", "😰", "😱", "😳", "😵", "😡", "😠", "😷", "🤒", "🤕", "😇", "🤠", "🤡", "🤥"};
    /**
     * Each entry is one emoji string. Some of them lie outside the Basic Multilingual Plane and
     * are two Java chars long, so an entry's length() isn't its count of symbols.
     */
    public static final String[] emoji_people = {
            "👶", "👦", "👧", "👨", "👩", "👴", "👵", "👮", "👷", "💂", "🙏", "👍", "👎", "👌", "✌", "👊",
            "✊", "👋", "👏", "🙌", "💪", "👀", "👂", "👃", "👄", "💋", "❤", "💔", "💕", "💖", "💗", "💙",
            "💚", "💛", "💜", "🙋", "🙅", "🙆", "💃", "🚶", "🏃", "👪", "💑", "👫"};
    public static final String[] emoji_nature = {
            "🐶", "🐱", "🐭", "🐹", "🐰", "🐻", "🐼", "🐨", "🐯", "🐮", "🐷", "🐸", "🐵", "🐔", "🐧", "🐦",
            "🐤", "🐝", "🐛", "🦋", "🐌", "🐞", "🐢", "🐍", "🐘", "🐬", "🐳", "🐟", "🌵", "🌲", "🌳", "🌴",
            "🌱", "🌿", "🍀", "🍁", "🍂", "🌷", "🌹", "🌺", "🌸", "🌼", "🌻", "🌞", "🌙", "⭐", "⛅", "🌈"};
    public static final String[] emoji_food = {
            "🍏", "🍎", "🍐", "🍊", "🍋", "🍌", "🍉", "🍇", "🍓", "🍈", "🍒", "🍑", "🍍", "🥥", "🥭", "🍅",
            "🍆", "🌽", "🌶", "🍞", "🧀", "🍳", "🍗", "🍖", "🍕", "🍔", "🍟", "🍜", "🍛", "🍚", "🍙", "🍤",
            "🍰", "🎂", "🍬", "🍭", "🍫", "🍿", "🍩", "🍪", "☕", "🍵", "🍺", "🥤", "🍼"};
    public static final String[] emoji_activity = {
            "⚽", "🏀", "🏈", "⚾", "🎾", "🏐", "🏉", "🎱", "🏓", "🏸", "🏏", "🏑", "⛳", "🏹", "🎣", "🥊",
            "🏆", "🏅", "🥇", "🥈", "🥉", "🎖", "🎫", "🎭", "🎨", "🎬", "🎤", "🎧", "🎼", "🎹", "🥁", "🎷",
            "🎺", "🎸", "🎻", "🎲", "🎯", "🎳", "🎮", "🧩"};
    public static final String[] emoji_travel = {
            "🚗", "🚕", "🚙", "🚌", "🚎", "🏎", "🚓", "🚑", "🚒", "🚐", "🚚", "🚛", "🚜", "🛵", "🚲", "🛴",
            "🚨", "🚔", "🚍", "🚘", "🚖", "🚡", "🚠", "🚟", "🚃", "🚋", "🚝", "🚄", "🚅", "🚈", "🚂", "🚆",
            "✈", "🛫", "🛬", "🚀", "🚁", "⛵", "🚤", "🛳", "🚢", "⚓", "🏠", "🏡", "🏢", "🏥", "🏦", "🏨"};
    public static final String[] emoji_objects = {
            "⌚", "📱", "💻", "⌨", "🖥", "🖨", "🖱", "💽", "💾", "💿", "📀", "📷", "📹", "🎥", "📞", "☎",
            "📺", "📻", "⏰", "⌛", "🔋", "🔌", "💡", "🔦", "🕯", "💵", "💳", "💎", "🔧", "🔨", "🔑", "🚪",
            "🎁", "🎈", "🎉", "✉", "📦", "📝", "📖", "📚", "✏", "📌", "📎", "✂"};
    /**
     * ❤ appears here as well as in emoji_people, so one emoji can belong to more than one
     * category.
     */
    public static final String[] emoji_symbols = {
            "❤", "🧡", "💛", "💚", "💙", "💜", "🖤", "💯", "✔", "❌", "❓", "❗", "⭕", "✅", "❎", "➕",
            "➖", "➗", "✖", "♻", "⚠", "🚫", "🔞", "📵", "🔴", "🔵", "⚪", "⚫", "🔶", "🔷", "🔺", "🔻",
            "▶", "◀", "🔼", "🔽", "⏩", "⏪", "🔀", "🔁", "🆗", "🆕", "🆓", "🆒", "🔝", "🔙", "🔛", "🔜"};

    /** Fills the extra emoji row after the most used ones (at least seven of them differ from any seven others). */
    public static final String[] extra_emoji_default = {
            "😂", "❤", "😍", "👍", "🙏", "😊", "😭", "😘", "👌", "😁", "🔥", "😢", "💕", "😎", "🤣", "🙂"};

    /** The GIF categories before the server's list arrives; each name is also its search tag. */
    public static final String[] gifCategories = {"Trending", "Love", "Happy", "Sad", "Funny", "Thank you",
            "Birthday", "Wow"};

    /** Where the keyboard fetches the GIF categories (POST, answered as a GifCategoryList). */
    public static final String GIF_CATEGORY_URL = "https://app.example/api/1.0/gif/categories";

    /** Where the home screen's categories, modules, bulletins and config come from (POST, util.HelakuruPreferenceSyncer). */
    public static final String URL_SYNC_STATIC_JSON = "https://app.example/api/1.0/sync";

    /** Preference (int): 1 once the learned words have been restored from the backup after the first extraction. */
    public static final String PREFERENCE_INITIAL_SYNC = "initial_sync";

    // ---------------------------------------------------------------- helpers

    private static int[] withNumberRow(int[] keys) {
        // Digits first: copyOf returns NUMBER_ROW padded with zeros to the full length, e.g. 10 +
        // 34 = 44 for KEYCODES_QWERTY. arraycopy then fills index 10 onward with the layout.
        int[] codes = Arrays.copyOf(NUMBER_ROW, NUMBER_ROW.length + keys.length);
        System.arraycopy(keys, 0, codes, NUMBER_ROW.length, keys.length);
        return codes;
    }

    private static int[] firstCodes(int[][] keys) {
        int[] codes = new int[keys.length];
        // Keeps each key's first code. For TWO_ROW_CODES that gives '.', 'a', 'd', DELETE, 'g',
        // 'j', 'm', SPACE, 'p', 't', 'w', ENTER, SHIFT, MODE, '0', LANGUAGE. A key with an empty
        // code array would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keys.length; i++) codes[i] = keys[i][0];
        return codes;
    }

    private static Set<Integer> set(int... codes) {
        Set<Integer> set = new HashSet<>();
        // Duplicates collapse, so the set can be smaller than the argument list.
        for (int code : codes) set.add(code);
        return set;
    }

    /** first..last, without the unassigned code points given after them. */
    private static Set<Integer> range(int first, int last, int... unassigned) {
        Set<Integer> set = new HashSet<>();
        // Inclusive at both ends: 3482 to 3526 gives 45 codes, and removing the four listed leaves
        // 41 in SINHALA_CONSONANTS. A listed code outside the range changes nothing.
        for (int code = first; code <= last; code++) set.add(code);
        for (int code : unassigned) set.remove(code);
        return set;
    }

    /** Pairs of key, value. */
    private static Map<Integer, Integer> map(int... pairs) {
        Map<Integer, Integer> map = new HashMap<>();
        // A later pair overwrites an earlier one with the same key. An odd number of arguments
        // makes the last pairs[i + 1] throw ArrayIndexOutOfBoundsException during class
        // initialization.
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    // ---- the Pro account server (AppUtil.updateStatus, ProApiUtils) ----
    public static final String STATUS_UPDATE_URL = "https://app.example/api/2.0/pro/status";
    public static final String REQUEST_OTP_URL = "https://app.example/api/2.0/pro/requestOtp";
    public static final String VALIDATE_OTP_URL = "https://app.example/api/2.0/pro/validateOtp";
    public static final String DEACTIVATE_URL = "https://app.example/api/2.0/pro/deactivate";
    public static final String UPDATE_CARD_PAYMENT_URL = "https://app.example/api/2.0/pro/updateCardPayment";
    public static final String MIGRATE_USER_URL = "https://app.example/api/2.0/pro/migrateUser";

    // ---- themes and wallpapers: the wallpaper viewer's page, the wallpaper activation's reply ----
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_ACTIVATION_STATUS = "activation_status";
    public static final String EXTRA_VALID_UNTIL = "valid_until";
    public static final String EXTRA_REGISTERED_PHONE = "registered_phone";

    // ---- the keyboard's GIF panel (adapter.GifAdapter): the GIF search, by tag, a page at a time ----
    public static final String GIF_SEARCH_URL = "https://gif.example/v1/gifs/search";
    /** The search's key, sent as HelakuruClient.getGifList's header says (a placeholder, as there). */
    public static final String GIF_API_KEY = "YOUR_API_KEY";

    // ---- election results (election_module): the module's Room database, the last result push's time ----
    public static final String ELECTION_2020_GENERAL_DB = "election_2020_general_db";
    public static final String SHARED_PREFERENCE_LAST_UPDATE = "election_last_update";
}
