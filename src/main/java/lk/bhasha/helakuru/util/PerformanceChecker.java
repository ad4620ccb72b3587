/*
 * Benchmarks the Sinhala keyboard's character handling by typing a fixed romanised corpus through
 * a fresh SinhalaSoftKeyboard into the given InputConnection. runWordTestingProgram records a
 * static start time and maps each Latin character to a code through the unshifted tables in
 * Constants or the shifted tables here. It feeds the result to handleCharacter and adds a space
 * after each word. printPerformance adds up the letter counts passed to it and logs the average
 * milliseconds per letter once the total reaches 708. Both fields are static, so
 * runWordTestingProgram must run before the counts arrive, and the letter total is only ever added
 * to.
 */
package lk.bhasha.helakuru.util;

import android.util.Log;
import android.view.inputmethod.InputConnection;

import java.util.Arrays;
import java.util.List;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;

public class PerformanceChecker {

    private static long startTime;

    private static int letterCount = 0;

    // handle caps or symbols.
    public static final int KEY_CAPS = -1;
    public static final int KEY_BACKSPACE = -5;
    public static final int KEY_SYMBOLS = -2;
    public static final int KEY_ACTION = 10;
    public static final int KEY_EMPTY = -32;
    public static final int KEY_LANGUAGE = -8;

    public static final int KEY_NEWLINE = 10;
    public static final int KEY_SPACE = 32;
    public static final int KEY_DOT = 46;
    public static final int KEY_DASH = 45;
    public static final int KEY_HASH = 42;
    public static final int KEY_COMMA = 44;
    public static final int KEY_QUESTION = 63;

    /**
     * Characters whose mapped code lands in this list are typed as the original character rather
     * than the mapped one; KEY_NEWLINE and KEY_ACTION share the value 10.
     */
    public static final List<Integer>
            KEYCODES_WHITESPACES = Arrays.asList(KEY_NEWLINE, KEY_SPACE, KEY_DOT,
            KEY_DASH, KEY_DASH, KEY_HASH, KEY_COMMA, KEY_QUESTION);

    public static void runWordTestingProgram(InputConnection inputConnection) {

        startTime = System.currentTimeMillis();

        SinhalaSoftKeyboard inputMethodService = new SinhalaSoftKeyboard();

        String textCorpus = "Vahallu keti kathaava asuren thirisan sathekuta uvadha karuNaaven " +
                "sAlakiya yuthuyi. kaarzyaalayee.yakoo ithin dhAnumdhiimakin thorawa yanawaa nam " +
                "meekee dhaannee. qAn mee kaatadha kiyannee enawaa kiyalaa? apita vitharayine. ehenam " +
                "kamak nA.qukayi eth leda hAdhenna eka, minissu aakaalee mArenna eka api kaatawath" +
                " nawaththanna bA. monawaa karannadha. ena dheekata sathutin muuNa dhenawaa. dhAn ithin" +
                " budhu haamadhuruwoo mee tika weyi kiyalaa kivwanee. dhAnwath budhu dhahamata nABuru " +
                "wemu. issarahaata miita wadaa dhewal wenawaa. eka thamayi Aththa, inna kaalee pinak" +
                " dhahaamak karalaa sathutin jiiwath wenna dhAn.Oka hadhanna hAti igenaganna kiyapu " +
                "kathaawa harima rasawath. Mama dhethun paarakma kiyewwaa. dhAn ithin roti nAthath " +
                "kamak nAa. thawa thawa liyanna kiyawiime ruchi ayata rasa widhinna.";

        // Splits on single whitespace characters, so consecutive spaces give empty words that type
        // nothing but still receive a trailing space.
        for (String word : textCorpus.split("\\s")) {

            for (int wordIndex = 0; wordIndex < word.length(); wordIndex++) {

                int letterIntValue = word.charAt(wordIndex);

                int letterUnicode = -1;

                // Lookup order is the unshifted table, then the shifted table, then the character
                // itself. Example: if 'Q' (81) is absent from Constants.KEYCODES_QWERTY, it is
                // found at index 0 of the shifted table and becomes KEYCODES_SINHALA_SHIFTED[0],
                // which is 3504.
                int index = indexOf(Constants.KEYCODES_QWERTY, letterIntValue);

                if (index == -1) {
                    index = indexOf(KEYCODES_QWERTY_SHIFTED, letterIntValue);
                    if (index == -1) {
                        letterUnicode = letterIntValue;
                    } else {
                        letterUnicode = KEYCODES_SINHALA_SHIFTED[index];
                    }
                } else {
                    letterUnicode = Constants.KEYCODES_SINHALA[index];
                }

                // Example: '.' (46) maps to KEY_DOT in the shifted table, which is in the list, so
                // the raw 46 is sent.
                if (!KEYCODES_WHITESPACES.contains(letterUnicode)) {
                    inputMethodService.handleCharacter(inputConnection, letterUnicode, new int[]{});
                } else {
                    inputMethodService.handleCharacter(inputConnection, letterIntValue, new int[]{});
                }
            }
            inputMethodService.handleCharacter(inputConnection, KEY_SPACE, new int[]{});
        }
    }

    /**
     * Linear scan that returns the first matching index, or -1 when the value is absent.
     */
    private static int indexOf(int[] ascList, int letterIntValue) {
        for (int ascIndex = 0; ascIndex < ascList.length; ascIndex++) {
            if (ascList[ascIndex] == letterIntValue) {
                return ascIndex;
            }
        }
        return -1;
    }

    /**
     * Parallel to KEYCODES_SINHALA_SHIFTED: both hold 36 entries, and the same index pairs a
     * shifted Latin key with its output. Control codes sit at the same positions in both, so they
     * map to themselves.
     */
    public static final int[] KEYCODES_QWERTY_SHIFTED = new int[]{
            81, 87, 69, 82, 84, 89, 85, 73, 79, 80, KEY_EMPTY,
            65, 83, 68, 70, 71, 72, 74, 75, 76, KEY_EMPTY, KEY_CAPS,
            90, 88, 67, 86, 66, 78, 77, KEY_BACKSPACE,
            KEY_SYMBOLS, KEY_LANGUAGE, KEY_COMMA, KEY_SPACE, KEY_DOT, KEY_ACTION
    };

    public static final int[] KEYCODES_SINHALA_SHIFTED = new int[]{
            3504, 3520, 3475,
            3469, 3496, 3514,
            3468, 3466, 3477,
            3509, KEY_EMPTY,
            3463, 3522, 3498,
            3526, 3485, 3459,
            3491, 3482, 3525,
            KEY_EMPTY, KEY_CAPS,
            3692, 3486, 3688,
            3520, 3513, 3499,
            3512, KEY_BACKSPACE,
            KEY_SYMBOLS, KEY_LANGUAGE, KEY_COMMA, KEY_SPACE, KEY_DOT, KEY_ACTION
    };

    /* pass the amount of letters written, to this, after writing the word
     */
    public static void printPerformance(int leterCount) {
        letterCount += leterCount;

        // Example: if 1416 ms have passed since startTime when the total reaches 708, the log
        // shows 2.0 ms per letter; every later call logs again with the larger total.
        if (letterCount >= 708) {
            long endTime = System.currentTimeMillis();
            long timeSpent = endTime - startTime;
            // Multiplying by 1.0f forces float division, so the average keeps its fraction.
            float timePerLetter = timeSpent / (letterCount * 1.0f);
            Log.d("PerformanceChecker", "No of letters = " + letterCount + ", time spent on letter (average) = " + timePerLetter);
        }
    }
}
