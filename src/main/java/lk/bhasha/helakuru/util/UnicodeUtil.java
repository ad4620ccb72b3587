/*
 * Converts a string by replacing listed character sequences with other sequences, using two
 * parallel tables of 161 patterns and replacements. generateRoot expands the tables into a
 * character trie, filling each '#' template with every char in a fixed range, and stores it in the
 * static rootMap. unicode2tsc then scans the input once and takes the longest sequence the trie
 * holds at each position. Until generateRoot has run, rootMap is null and unicode2tsc falls back
 * to unicode2tscOld, which applies the tables as 161 successive regex replaceAll passes, so later
 * patterns also see text produced by earlier ones.
 */
package lk.bhasha.helakuru.util;

import java.util.HashMap;

public class UnicodeUtil {

    /**
     * Root level of the trie: maps the first char of each sequence to its node. It stays null
     * until generateRoot stores a finished map, and unicode2tsc checks it for null to choose its
     * path; each generateRoot call builds and stores a fresh map rather than adding to the old
     * one.
     */
    public static HashMap<Character, TrieNode> rootMap;

    /**
     * Returns str with each trie sequence replaced, scanning left to right and preferring the
     * longest match at each position; chars that start no sequence are copied unchanged. When a
     * walk goes past the last complete match, it falls back to that match, emits it and resumes
     * right after it. Empty input returns an empty string, and null input throws
     * NullPointerException on either path.
     */
    public static String unicode2tsc(String str) {

        // Without a built trie, the whole conversion is done by the sequential regex passes.
        if(rootMap == null) {
            return unicode2tscOld(str);

        }

        String ans = "";

        int len = str.length();
        char ch;
        TrieNode trieNode;


        // Holds the last complete match seen on the current walk and the index of its final char;
        // it is emitted when the walk later misses or runs out of input. Each path that uses it
        // resets it to null, so it does not carry over to a later start position.
        String backUpRep = null;
        int idxBackUpRep = 0;

        for(int i = 0; i < len; i++) {
            ch = str.charAt(i);
            // A char with no root entry starts no sequence and is copied as is in the final else
            // branch.
            trieNode = rootMap.get(ch);

            if(trieNode != null) {
                // A root node without children is a one-char sequence with nothing longer to try,
                // so its replacement is final. generateRoot never leaves a node without both
                // children and replacement, so s is not null here.
                if(trieNode.children == null) {
                    String s = trieNode.replacement;
                    ans += s;
                    continue;
                }else {
                    // The single char is already a complete match; remember it in case no longer
                    // sequence follows.
                    if (trieNode.replacement != null) {
                        backUpRep = trieNode.replacement;
                        idxBackUpRep = i;
                    }
                }

                HashMap<Character, TrieNode> currentChildren = trieNode.children;

                int j;
                // Descends one char at a time; j is the position under test and currentChildren is
                // the level reached so far.
                for(j = i + 1; j < len; j++) {
                    TrieNode node=  currentChildren.get(str.charAt(j));

                    // No sequence continues with the char at j. Example: with AB and ABC in the
                    // trie and input ABD, backUpRep holds the replacement of AB and idxBackUpRep
                    // is 1; that replacement is emitted, i becomes 1, and after the loop's i++
                    // scanning resumes at D. With no complete match, only ch is copied and the
                    // next pass retries from i+1.
                    if(node == null) {
                        if(backUpRep != null) {
                            ans += backUpRep;
                            backUpRep = null;
                            i = idxBackUpRep;
                        }else {
                            ans += ch;
                        }
                        break;
                    }

                    // A leaf ends the longest possible match, so it wins over any backup; setting
                    // i to j makes the outer loop continue after the last consumed char.
                    if(node.children == null) {
                        ans += node.replacement;
                        backUpRep = null;
                        i = j;
                        break;
                    }

                    // Each deeper complete match replaces the backup, which is how the longest
                    // match is kept.
                    if (node.replacement != null) {
                        backUpRep = node.replacement;
                        idxBackUpRep = j;
                    }
                    currentChildren = node.children;
                }
                // j equal to len means the input ended mid-walk with no miss and no leaf, so the
                // same fallback as a miss applies. This also covers a root node with children at
                // the last position, where the inner loop does not run at all.
                if(j == len){
                    if(backUpRep != null) {
                        ans += backUpRep;
                        backUpRep = null;
                        i = idxBackUpRep;
                        continue;
                    }else{
                        ans += ch;
                    }
                }
            } else {
                ans += ch;
            }
        }
        return ans;

    }

    /**
     * Builds the trie from the table pairs and stores it in rootMap. The first loop inserts each
     * fixed sequence; the second expands the templates at indices 45 to 63 once per char from
     * START_CHAR up to END_CHAR, minus the skipped chars. Each insertion walks or creates one node
     * per char and sets replacement on the final node, so intermediate nodes always gain children
     * and every leaf carries a replacement.
     */
    public static void generateRoot(){

        // Unicode sequences and their replacements; '#' stands for a consonant filled in below
        final String[] regex = {"\u0dc1\u0dca\u200d\u0dbb\u0dd3", "\u0daf\u0dca\u200d\u0dbb", "\u0d9a\u0dca\u200d\u0dc2",
                "\u0dc5\u0dd4", "\u0dc5\u0dd6", "\u0db6\u0dca\u200d\u0dbb\u0dda", "\u0da9\u0dca\u200d\u0dbb\u0dda",
                "\u0db0\u0dca\u200d\u0dbb\u0dda", "\u0db9\u0dca\u200d\u0dbb\u0dda", "\u0d9b\u0dca\u200d\u0dbb\u0dda",
                "\u0da0\u0dca\u200d\u0dbb\u0dda", "\u0db8\u0dca\u200d\u0dbb\u0dda", "\u0da7\u0dca\u200d\u0dbb\u0dda",
                "\u0dc0\u0dca\u200d\u0dbb\u0dda", "\u0db6\u0dca\u200d\u0dbb\u0dd2", "\u0da9\u0dca\u200d\u0dbb\u0dd2",
                "\u0db0\u0dca\u200d\u0dbb\u0dd2", "\u0db9\u0dca\u200d\u0dbb\u0dd2", "\u0d9b\u0dca\u200d\u0dbb\u0dd2",
                "\u0da0\u0dca\u200d\u0dbb\u0dd2", "\u0db8\u0dca\u200d\u0dbb\u0dd2", "\u0da7\u0dca\u200d\u0dbb\u0dd2",
                "\u0dc0\u0dca\u200d\u0dbb\u0dd2", "\u0db6\u0dca\u200d\u0dbb\u0dd3", "\u0da9\u0dca\u200d\u0dbb\u0dd3",
                "\u0db0\u0dca\u200d\u0dbb\u0dd3", "\u0db9\u0dca\u200d\u0dbb\u0dd3", "\u0d9b\u0dca\u200d\u0dbb\u0dd3",
                "\u0da0\u0dca\u200d\u0dbb\u0dd3", "\u0db8\u0dca\u200d\u0dbb\u0dd3", "\u0da7\u0dca\u200d\u0dbb\u0dd3",
                "\u0dc0\u0dca\u200d\u0dbb\u0dd3", "\u0db9\u0dda", "\u0da1\u0dda", "\u0daa\u0dda", "\u0d9b\u0dda",
                "\u0dac\u0dda", "\u0db6\u0dda", "\u0da0\u0dda", "\u0da9\u0dda", "\u0db8\u0dda", "\u0da2\u0dda",
                "\u0da7\u0dda", "\u0dc0\u0dda", "\u0db0\u0dda", "\u0dbb\u0dca\u200d#", "#\u0dca\u200d\u0dbb\u0ddd",
                "#\u0dca\u200d\u0dbb\u0ddc", "#\u0dca\u200d\u0dbb\u0dda", "#\u0dca\u200d\u0dbb\u0dde",
                "#\u0dca\u200d\u0dbb\u0dd9", "#\u0dca\u200d\u0dbb\u0ddb", "#\u0dca\u200d\u0dba\u0ddd",
                "#\u0dca\u200d\u0dba\u0ddc", "#\u0dca\u200d\u0dba\u0dda", "#\u0dca\u200d\u0dba\u0dd9",
                "#\u0dca\u200d\u0dba", "#\u0ddb", "#\u0dde", "#\u0ddd", "#\u0ddc", "#\u0dda", "#\u0dd9",
                "#\u0dca\u200d\u0dbb", "\u0dbb\u0dda", "\u0dad\u0dd4", "\u0d9c\u0dd4", "\u0dc1\u0dd4", "\u0d9a\u0dd4",
                "\u0db7\u0dd4", "\u0d9f\u0dd4", "\u0dad\u0dd6", "\u0d9c\u0dd6", "\u0dc1\u0dd6", "\u0d9a\u0dd6",
                "\u0db7\u0dd6", "\u0d9f\u0dd6", "\u0dbb\u0dd4", "\u0dbb\u0dd6", "\u0db3\u0dd2", "\u0db3\u0dd3",
                "\u0daf\u0dd6", "\u0daf\u0dd3", "\u0db3\u0dd6", "\u0da8\u0dd2", "\u0da8\u0dd3", "\u0d9b\u0dca",
                "\u0d9b\u0dd2", "\u0dbd\u0dd4", "\u0d9b\u0dd3", "\u0daf\u0dd2", "\u0da0\u0dca", "\u0dbb\u0dca",
                "\u0dbb\u0dd3", "\u0daa\u0dd2", "\u0daa\u0dd3", "\u0da0\u0dd2", "\u0dae\u0dd2", "\u0dae\u0dd3",
                "\u0da2\u0dd3", "\u0da0\u0dd3", "\u0d9e\u0dca", "\u0db5\u0dd3", "\u0da7\u0dca", "\u0db5\u0dd2",
                "\u0dbb\u0dd2", "\u0da7\u0dd3", "\u0da7\u0dd2", "\u0da9\u0dca", "\u0da9\u0dd3", "\u0da9\u0dd2",
                "\u0dac\u0dca", "\u0dac\u0dd2", "\u0db0\u0dca", "\u0dac\u0dd3", "\u0db0\u0dd2", "\u0db0\u0dd3",
                "\u0db6\u0dd2", "\u0db6\u0dca", "\u0db6\u0dd3", "\u0db8\u0dca", "\u0da2\u0dd2", "\u0db8\u0dd2",
                "\u0db9\u0dca", "\u0db8\u0dd3", "\u0db9\u0dd2", "\u0dc0\u0dca", "\u0db9\u0dd3", "\u0db3\u0dd4",
                "\u0dc0\u0dd3", "\u0dc0\u0dd2", "\u0d9e\u0dca", "\u0da1\u0dd2", "\u0da1\u0dca", "\u0daf\u0dd4",
                "\u0da2\u0dca", "\u0dab\u0dd2", "\u0dab\u0dd3", "\u0da2\u0dd3", "\u0da1\u0dd3", "\u0da9\u0dd2",
                "\u0da4\u0dd4", "\u0dbb\u0dd0", "\u0dbb\u0dd1", "\u0d9a\u0dca\u200d\u0dc2", "\u0dbd\u0dd6", "\u0d82",
                "\u0d83", "\u0dd0", "\u0dd1", "\u0dd9", "\u0dd4", "\u0dd2", "\u0dd6", "\u0dd3", "\u0dd8", "\u0df2",
                "\u0ddf", "\u0dcf", "\u0dca", "\u25cc"};

        // replacement[i] is the output for regex[i]; the arrays are matched only by index, so
        // entries must be added or removed in pairs at the same position.
        final String[] replacement = {"\u0ef9", "\u0ebf", "\u0efa", "\u0ef8", "\u0ef8\u0e61", "\u0e67\u0ee3\u0e6b",
                "\u0e67\u0e8b\u0e6b", "\u0e67\u0ece\u0e6b", "\u0e67\u0ee9\u0e6b", "\u0e67\u0e73\u0e6b",
                "\u0e67\u0e77\u0e6b", "\u0e67\u0ee6\u0e6b", "\u0e67\u0e80\u0e6b", "\u0e67\u0ef5\u0e6b", "\u0ee4\u0e6b",
                "\u0e8c\u0e6b", "\u0ecf\u0e6b", "\u0eea\u0e6b", "\u0e74\u0e6b", "\u0e78\u0e6b", "\u0ee7\u0e6b",
                "\u0e83\u0e6b", "\u0ef6\u0e6b", "\u0ee5\u0e6b", "\u0e8e\u0e6b", "\u0eda\u0e6b", "\u0eeb\u0e6b",
                "\u0e75\u0e6b", "\u0e79\u0e6b", "\u0ee8\u0e6b", "\u0e85\u0e6b", "\u0ef7\u0e6b", "\u0e67\u0ee9",
                "\u0e67\u0e7a", "\u0e67\u0e91", "\u0e67\u0e73", "\u0e67\u0e98", "\u0e67\u0ee3", "\u0e67\u0e77",
                "\u0e67\u0e8b", "\u0e67\u0ee6", "\u0e67\u0e7d", "\u0e67\u0e80", "\u0e67\u0ef5", "\u0e67\u0ece",
                "#\u0e6d", "\u0e67#\u0e6b\u0e5f\u0e5e", "\u0e67#\u0e6b\u0e5f", "\u0e67#\u0e6b\u0e5e",
                "\u0e67#\u0e6b\u0e68", "\u0e67#\u0e6b", "\u0e67\u0e67#\u0e6b", "\u0e67#\u0e6f\u0e5f\u0e5e",
                "\u0e67#\u0e6f\u0e5f", "\u0e67#\u0e6f\u0e5e", "\u0e67#\u0e6f", "#\u0e6f", "\u0e67\u0e67#",
                "\u0e67#\u0e68", "\u0e67#\u0e5f\u0e5e", "\u0e67#\u0e5f", "\u0e67#\u0e5e", "\u0e67#", "#\u0e6b",
                "\u0e67\u0eee", "\u0dad\u0e69", "\u0d9c\u0e69", "\u0dc1\u0e69", "\u0d9a\u0e69", "\u0db7\u0e69",
                "\u0d9f\u0e69", "\u0dad\u0e6a", "\u0d9c\u0e6a", "\u0dc1\u0e6a", "\u0d9a\u0e6a", "\u0db7\u0e6a",
                "\u0d9f\u0e6a", "\u0dbb\u0e60", "\u0dbb\u0e61", "\u0edb", "\u0ede", "\u0ebe", "\u0eac", "\u0edf",
                "\u0e86", "\u0e89", "\u0e73", "\u0e74", "\u0ef3", "\u0e75", "\u0ea9", "\u0e77", "\u0eee", "\u0ef2",
                "\u0e8f", "\u0e90", "\u0e78", "\u0ea6", "\u0ea8", "\u0e7f", "\u0e79", "\u0e76", "\u0ee2", "\u0e80",
                "\u0ee1", "\u0ef1", "\u0e85", "\u0e83", "\u0e8b", "\u0e8e", "\u0e8c", "\u0e98", "\u0ea0", "\u0ece",
                "\u0ea4", "\u0ecf", "\u0eda", "\u0ee4", "\u0ee3", "\u0ee5", "\u0ee6", "\u0e7e", "\u0ee7", "\u0ee9",
                "\u0ee8", "\u0eea", "\u0ef5", "\u0eeb", "\u0edf", "\u0ef7", "\u0ef6", "\u0e76", "\u0e7b", "\u0e7a",
                "\u0eba", "\u0e7d", "\u0e92", "\u0e93", "\u0e7f", "\u0e7c", "\u0e8c", "\u0e6c\u0e71\u0eba", "\u0eef",
                "\u0ef0", "\u0efa", "\u0ef4", "\u0e5c", "\u0e5d", "\u0e60", "\u0e61", "\u0e67", "\u0e64", "\u0e62",
                "\u0e65", "\u0e63", "\u0e66", "\u0e66\u0e66", "\u0e68", "\u0e5f", "\u0e5e", "\u0efb"};

        HashMap<Character, TrieNode> tempRoot = new HashMap<>();
        TrieNode currentNode;
        Character currentChar;
        // 161 is the length of both arrays. Index 150 is skipped too, and since it lies outside 45
        // to 63 the second loop never adds it, so that sequence gets no trie entry of its own and
        // is copied unchanged unless it forms part of a longer sequence.
        for(int i = 0; i < 161; i++) {
            // templates containing '#' are expanded in the next loop
            if((i>44 && i<64) || i == 150){
                continue;
            }
            // The first char selects or creates the root-level node; later chars descend through
            // children maps created on demand.
            currentChar = regex[i].charAt(0);
            currentNode = tempRoot.get(currentChar);
            if(currentNode == null){
                currentNode = new TrieNode();
                tempRoot.put(currentChar, currentNode);
            }
            int len=regex[i].length();
            for(int j = 1; j < len; j++ ){
                if(currentNode.children == null){
                    currentNode.children = new HashMap<>();
                }
                currentChar = regex[i].charAt(j) ;
                TrieNode temp = currentNode.children.get(currentChar);
                if(temp == null){
                    temp = new TrieNode();
                    currentNode.children.put(currentChar, temp);
                }
                currentNode = temp;
            }
            // Setting replacement on the final node marks the sequence complete. A sequence listed
            // twice keeps its later replacement, and the second loop likewise overwrites any node
            // it reaches again.
            currentNode.replacement = replacement[i];
        }
        // The range is half-open: b runs from START_CHAR to END_CHAR minus one, so END_CHAR itself
        // is never substituted.
        final char START_CHAR = '\u0D9A';
        final char END_CHAR = '\u0DC7';
        char k;
        // a covers exactly the indices skipped by the first loop except 150; each index from 45 to
        // 63 has a '#' in both its regex and its replacement string.
        for(int a=45; a < 64 ; a++) {
            for(int b=START_CHAR; b<END_CHAR; b++) {
                k = (char)b;
                // These chars get no expansion. For templates 48, 61 and 63, the listed consonants
                // are also skipped, so the explicit entries added in the first loop for those
                // consonants are not overwritten.
                if(k=='\u0DB2' || k=='\u0DBC' || k=='\u0DBE' || k=='\u0DBF' ||
                        ( (a==48 || a==61) && ( k=='\u0DB6'||k=='\u0DB0'||k=='\u0D9B'||k=='\u0DB8'||k=='\u0DBB'||k=='\u0DC0'||k=='\u0DA9'||k=='\u0DB9'||k=='\u0DA0'||k=='\u0DA7'||k=='\u0DAC')) ||
                        ( a==61 && ( k=='\u0DA1'||k=='\u0DAA'||k=='\u0DA2')) ||
                        ( a==63 && k=='\u0DAF')) {
                    continue;
                }
                // '#' has no special meaning in a regex, and k from this range is neither a dollar
                // sign nor a backslash, so replaceAll acts here as a literal substitution.
                // Example: with a = 63 and k = START_CHAR, the '#' in both regex[63] and
                // replacement[63] becomes START_CHAR.
                String reg = regex[a].replaceAll("#", String.valueOf(k));
                String rep = replacement[a].replaceAll("#", String.valueOf(k));

                // Same insertion walk as the first loop. Expanded entries can add children below
                // nodes created there, which turns a former leaf into an internal node that
                // unicode2tsc then handles through its backup logic.
                currentChar = reg.charAt(0);
                currentNode = tempRoot.get(currentChar);
                if(currentNode == null){
                    currentNode = new TrieNode();
                    tempRoot.put(currentChar, currentNode);
                }
                int len = reg.length();
                for(int j = 1; j < len; j++ ){
                    if(currentNode.children == null){
                        currentNode.children = new HashMap<>();
                    }
                    currentChar = reg.charAt(j);
                    TrieNode temp = currentNode.children.get(currentChar);
                    if(temp == null){
                        temp = new TrieNode();
                        currentNode.children.put(currentChar, temp);
                    }
                    currentNode = temp;
                }
                currentNode.replacement = rep;
            }
        }

        // tempRoot is complete before this single assignment, so rootMap never refers to a trie
        // that these loops have only partly filled.
        rootMap = tempRoot;

    }

    /**
     * Applies the 161 regex replacements in table order over the whole string, each pass reading
     * the previous pass's output. Indices 45 to 62 capture one char with (.) and put it back
     * through $1, the role '#' plays in generateRoot; '.' matches any char except a line
     * terminator.
     */
    public static String unicode2tscOld(String str) {
        // regular expressions applied in order, each with its replacement
        final String[] regex = {"\u0dc1\u0dca\u200d\u0dbb\u0dd3", "\u0daf\u0dca\u200d\u0dbb", "\u0d9a\u0dca\u200d\u0dc2",
                "\u0dc5\u0dd4", "\u0dc5\u0dd6", "\u0db6\u0dca\u200d\u0dbb\u0dda", "\u0da9\u0dca\u200d\u0dbb\u0dda",
                "\u0db0\u0dca\u200d\u0dbb\u0dda", "\u0db9\u0dca\u200d\u0dbb\u0dda", "\u0d9b\u0dca\u200d\u0dbb\u0dda",
                "\u0da0\u0dca\u200d\u0dbb\u0dda", "\u0db8\u0dca\u200d\u0dbb\u0dda", "\u0da7\u0dca\u200d\u0dbb\u0dda",
                "\u0dc0\u0dca\u200d\u0dbb\u0dda", "\u0db6\u0dca\u200d\u0dbb\u0dd2", "\u0da9\u0dca\u200d\u0dbb\u0dd2",
                "\u0db0\u0dca\u200d\u0dbb\u0dd2", "\u0db9\u0dca\u200d\u0dbb\u0dd2", "\u0d9b\u0dca\u200d\u0dbb\u0dd2",
                "\u0da0\u0dca\u200d\u0dbb\u0dd2", "\u0db8\u0dca\u200d\u0dbb\u0dd2", "\u0da7\u0dca\u200d\u0dbb\u0dd2",
                "\u0dc0\u0dca\u200d\u0dbb\u0dd2", "\u0db6\u0dca\u200d\u0dbb\u0dd3", "\u0da9\u0dca\u200d\u0dbb\u0dd3",
                "\u0db0\u0dca\u200d\u0dbb\u0dd3", "\u0db9\u0dca\u200d\u0dbb\u0dd3", "\u0d9b\u0dca\u200d\u0dbb\u0dd3",
                "\u0da0\u0dca\u200d\u0dbb\u0dd3", "\u0db8\u0dca\u200d\u0dbb\u0dd3", "\u0da7\u0dca\u200d\u0dbb\u0dd3",
                "\u0dc0\u0dca\u200d\u0dbb\u0dd3", "\u0db9\u0dda", "\u0da1\u0dda", "\u0daa\u0dda", "\u0d9b\u0dda",
                "\u0dac\u0dda", "\u0db6\u0dda", "\u0da0\u0dda", "\u0da9\u0dda", "\u0db8\u0dda", "\u0da2\u0dda",
                "\u0da7\u0dda", "\u0dc0\u0dda", "\u0db0\u0dda", "\u0dbb\u0dca\u200d(.)", "(.)\u0dca\u200d\u0dbb\u0ddd",
                "(.)\u0dca\u200d\u0dbb\u0ddc", "(.)\u0dca\u200d\u0dbb\u0dda", "(.)\u0dca\u200d\u0dbb\u0dde",
                "(.)\u0dca\u200d\u0dbb\u0dd9", "(.)\u0dca\u200d\u0dbb\u0ddb", "(.)\u0dca\u200d\u0dba\u0ddd",
                "(.)\u0dca\u200d\u0dba\u0ddc", "(.)\u0dca\u200d\u0dba\u0dda", "(.)\u0dca\u200d\u0dba\u0dd9",
                "(.)\u0dca\u200d\u0dba", "(.)\u0ddb", "(.)\u0dde", "(.)\u0ddd", "(.)\u0ddc", "(.)\u0dda", "(.)\u0dd9",
                "\u0dca\u200d\u0dbb", "\u0e67\u0dbb\u0e5e", "\u0dad\u0dd4", "\u0d9c\u0dd4", "\u0dc1\u0dd4",
                "\u0d9a\u0dd4", "\u0db7\u0dd4", "\u0d9f\u0dd4", "\u0dad\u0dd6", "\u0d9c\u0dd6", "\u0dc1\u0dd6",
                "\u0d9a\u0dd6", "\u0db7\u0dd6", "\u0d9f\u0dd6", "\u0dbb\u0dd4", "\u0dbb\u0dd6", "\u0db3\u0dd2",
                "\u0db3\u0dd3", "\u0daf\u0dd6", "\u0daf\u0dd3", "\u0db3\u0dd6", "\u0da8\u0dd2", "\u0da8\u0dd3",
                "\u0d9b\u0dca", "\u0d9b\u0dd2", "\u0dbd\u0dd4", "\u0d9b\u0dd3", "\u0daf\u0dd2", "\u0da0\u0dca",
                "\u0dbb\u0dca", "\u0dbb\u0dd3", "\u0daa\u0dd2", "\u0daa\u0dd3", "\u0da0\u0dd2", "\u0dae\u0dd2",
                "\u0dae\u0dd3", "\u0da2\u0dd3", "\u0da0\u0dd3", "\u0d9e\u0dca", "\u0db5\u0dd3", "\u0da7\u0dca",
                "\u0db5\u0dd2", "\u0dbb\u0dd2", "\u0da7\u0dd3", "\u0da7\u0dd2", "\u0da9\u0dca", "\u0da9\u0dd3",
                "\u0da9\u0dd2", "\u0dac\u0dca", "\u0dac\u0dd2", "\u0db0\u0dca", "\u0dac\u0dd3", "\u0db0\u0dd2",
                "\u0db0\u0dd3", "\u0db6\u0dd2", "\u0db6\u0dca", "\u0db6\u0dd3", "\u0db8\u0dca", "\u0da2\u0dd2",
                "\u0db8\u0dd2", "\u0db9\u0dca", "\u0db8\u0dd3", "\u0db9\u0dd2", "\u0dc0\u0dca", "\u0db9\u0dd3",
                "\u0db3\u0dd4", "\u0dc0\u0dd3", "\u0dc0\u0dd2", "\u0d9e\u0dca", "\u0da1\u0dd2", "\u0da1\u0dca",
                "\u0daf\u0dd4", "\u0da2\u0dca", "\u0dab\u0dd2", "\u0dab\u0dd3", "\u0da2\u0dd3", "\u0da1\u0dd3",
                "\u0da9\u0dd2", "\u0da4\u0dd4", "\u0dbb\u0dd0", "\u0dbb\u0dd1", "\u0d9a\u0dca\u200d\u0dc2",
                "\u0dbd\u0dd6", "\u0d82", "\u0d83", "\u0dd0", "\u0dd1", "\u0dd9", "\u0dd4", "\u0dd2", "\u0dd6",
                "\u0dd3", "\u0dd8", "\u0df2", "\u0ddf", "\u0dcf", "\u0dca", "\u25cc"};

        final String[] replacement = {"\u0ef9", "\u0ebf", "\u0efa", "\u0ef8", "\u0ef8\u0e61", "\u0e67\u0ee3\u0e6b",
                "\u0e67\u0e8b\u0e6b", "\u0e67\u0ece\u0e6b", "\u0e67\u0ee9\u0e6b", "\u0e67\u0e73\u0e6b",
                "\u0e67\u0e77\u0e6b", "\u0e67\u0ee6\u0e6b", "\u0e67\u0e80\u0e6b", "\u0e67\u0ef5\u0e6b", "\u0ee4\u0e6b",
                "\u0e8c\u0e6b", "\u0ecf\u0e6b", "\u0eea\u0e6b", "\u0e74\u0e6b", "\u0e78\u0e6b", "\u0ee7\u0e6b",
                "\u0e83\u0e6b", "\u0ef6\u0e6b", "\u0ee5\u0e6b", "\u0e8e\u0e6b", "\u0eda\u0e6b", "\u0eeb\u0e6b",
                "\u0e75\u0e6b", "\u0e79\u0e6b", "\u0ee8\u0e6b", "\u0e85\u0e6b", "\u0ef7\u0e6b", "\u0e67\u0ee9",
                "\u0e67\u0e7a", "\u0e67\u0e91", "\u0e67\u0e73", "\u0e67\u0e98", "\u0e67\u0ee3", "\u0e67\u0e77",
                "\u0e67\u0e8b", "\u0e67\u0ee6", "\u0e67\u0e7d", "\u0e67\u0e80", "\u0e67\u0ef5", "\u0e67\u0ece",
                "$1\u0e6d", "\u0e67$1\u0e6b\u0e5f\u0e5e", "\u0e67$1\u0e6b\u0e5f", "\u0e67$1\u0e6b\u0e5e",
                "\u0e67$1\u0e6b\u0e68", "\u0e67$1\u0e6b", "\u0e67\u0e67$1\u0e6b", "\u0e67$1\u0e6f\u0e5f\u0e5e",
                "\u0e67$1\u0e6f\u0e5f", "\u0e67$1\u0e6f\u0e5e", "\u0e67$1\u0e6f", "$1\u0e6f", "\u0e67\u0e67$1",
                "\u0e67$1\u0e68", "\u0e67$1\u0e5f\u0e5e", "\u0e67$1\u0e5f", "\u0e67$1\u0e5e", "\u0e67$1", "\u0e6b",
                "\u0e67\u0eee", "\u0dad\u0e69", "\u0d9c\u0e69", "\u0dc1\u0e69", "\u0d9a\u0e69", "\u0db7\u0e69",
                "\u0d9f\u0e69", "\u0dad\u0e6a", "\u0d9c\u0e6a", "\u0dc1\u0e6a", "\u0d9a\u0e6a", "\u0db7\u0e6a",
                "\u0d9f\u0e6a", "\u0dbb\u0e60", "\u0dbb\u0e61", "\u0edb", "\u0ede", "\u0ebe", "\u0eac", "\u0edf",
                "\u0e86", "\u0e89", "\u0e73", "\u0e74", "\u0ef3", "\u0e75", "\u0ea9", "\u0e77", "\u0eee", "\u0ef2",
                "\u0e8f", "\u0e90", "\u0e78", "\u0ea6", "\u0ea8", "\u0e7f", "\u0e79", "\u0e76", "\u0ee2", "\u0e80",
                "\u0ee1", "\u0ef1", "\u0e85", "\u0e83", "\u0e8b", "\u0e8e", "\u0e8c", "\u0e98", "\u0ea0", "\u0ece",
                "\u0ea4", "\u0ecf", "\u0eda", "\u0ee4", "\u0ee3", "\u0ee5", "\u0ee6", "\u0e7e", "\u0ee7", "\u0ee9",
                "\u0ee8", "\u0eea", "\u0ef5", "\u0eeb", "\u0edf", "\u0ef7", "\u0ef6", "\u0e76", "\u0e7b", "\u0e7a",
                "\u0eba", "\u0e7d", "\u0e92", "\u0e93", "\u0e7f", "\u0e7c", "\u0e8c", "\u0e6c\u0e71\u0eba", "\u0eef",
                "\u0ef0", "\u0efa", "\u0ef4", "\u0e5c", "\u0e5d", "\u0e60", "\u0e61", "\u0e67", "\u0e64", "\u0e62",
                "\u0e65", "\u0e63", "\u0e66", "\u0e66\u0e66", "\u0e68", "\u0e5f", "\u0e5e", "\u0efb"};

        String ans = str;

        for (int i = 0; i < 161; i++) {
            ans = ans.replaceAll(regex[i], replacement[i]);
        }

        return ans;

    }

    /**
     * One trie level: replacement is non-null when a listed sequence ends at this node, and
     * children is null for a leaf, which unicode2tsc treats as the end of the longest match.
     */
    static final class TrieNode {
        String replacement = null;
        HashMap<Character, TrieNode> children = null;
    }
}
