/*
 * Transliterates lowercase Latin letter sequences into ranked Sinhala candidate spellings by way
 * of a character trie. generateSinglishMap fills the trie through addMapping, one key per vowel,
 * consonant and consonant-plus-vowel sequence, each holding a list of Records whose lower rank
 * means more preferred. convert then splits a word by greedy longest match against the trie and
 * multiplies the candidate lists of consecutive segments with combine, adding ranks and pruning
 * after each step. The lists stored in the trie are handed to combine by reference, so the first
 * segment's list in a result is the trie's own list.
 */
package lk.bhasha.helakuru.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class ReplaceMap{
    /**
     * First-character entry points of the trie; every key's path starts here and continues through
     * each node's next map.
     */
    private final HashMap<Character, TrieNode> roots;
    /**
     * Walks or creates one node per character of text and attaches replaceMapping to the last
     * node; returns false, storing nothing, for null or empty text.
     */
    public boolean addMapping(String text,ArrayList<Record>replaceMapping){
        if(text!=null&&text.length()!=0){
            Character ch = text.charAt(0);
            TrieNode cur=roots.get(ch); if(cur==null){cur=new TrieNode();roots.put(ch,cur);}
            for(int i=1,n=text.length();i<n;i++){
                ch=text.charAt(i);
                if(cur.next==null){cur.next=new HashMap<Character, TrieNode>();}
                TrieNode next=cur.next.get(ch);
                if(next==null){next=new TrieNode();cur.next.put(ch,next);}
                cur=next;
            }
            // Each key is expected to be added once; with assertions off, a repeated key silently
            // replaces the earlier list.
            assert(cur.records==null);
            cur.records=replaceMapping;
            return true;
        }
        return false;
    }
    /**
     * Produces every combination of segment candidates for the word, ranked by summed segment
     * rank; maxOptions bounds how many combine keeps (twice that number).
     */
    public ArrayList<Record>convert(String word,int maxOptions){
        word=word.toLowerCase();
        ArrayList<Record>ret=new ArrayList<Record>();
        for(int i=0,n=word.length();i<n;i++){
            Character ch = word.charAt(i);
            TrieNode cur=roots.get(ch);
            assert(cur!=null);
            // A character with no trie entry is copied through unchanged onto every candidate by
            // extend, keeping ranks.
            if(cur==null){ret=extend(ret,String.valueOf(ch));continue;}
            // When the root has children, scan forward for the longest key starting at i; longest
            // and current remember the last node along the path that actually had records.
            if(cur.next!=null){
                assert(cur.records!=null);
                int longest=i;
                ArrayList<Record> current=cur.records;
                HashMap<Character,TrieNode> next=cur.next;
                boolean done=false;
                for(int j=i+1;j<n;){
                    cur=next.get(word.charAt(j));
                    // The path broke, so fall back to the last node with records. For "kyt", the
                    // "ky" node has no records, 't' fails under it, and the "k" list is used with
                    // i reset to 0, so 'y' is converted on its own next.
                    if(cur==null){done=true;ret=combine(ret,current,maxOptions);i=longest;break;}
                    if(cur.next!=null){
                        if(cur.records!=null){
                            longest=j;
                            current=cur.records;
                        }
                        next=cur.next;
                        j++;
                    }else{
                        // A node with no children ends the match here, and all characters up to j
                        // are consumed.
                        assert(cur.records!=null);
                        done=true;
                        ret=combine(ret,cur.records,maxOptions);
                        i=j;
                        break;
                    }
                }
                // The word ran out mid-path, so the last recorded match is used, as with "kha" at
                // the end of a word, which stops on the "kha" node.
                if(!done){
                    ret=combine(ret,current,maxOptions);
                    i=longest;
                }// else already done
            }else{
                // A root with no children is a one-character key, so its list is combined
                // directly.
                assert(cur.records!=null);
                ret=combine(ret,cur.records,maxOptions);
            }
        }
        return ret;
    }
    /**
     * Forms the cross product of a and b, joining texts in order and adding ranks, then keeps the
     * lowest-ranked results.
     */
    private static ArrayList<Record>combine(ArrayList<Record>a,ArrayList<Record>b,int numResults){
        if(a.isEmpty()){
            // The first segment is returned as is, without copying or capping.
            return b;
        }
        ArrayList<Record>ret=new ArrayList<Record>();
        // b is the outer loop, so among equal ranks the stable sort keeps results grouped by the b
        // record.
        for(Record rb : b){
            for(Record ra : a){
                ret.add(new Record(ra.text.concat(rb.text), ra.rank+rb.rank));
            }
        }
        Collections.sort(ret);
        // Caps the output at twice numResults after sorting, so the best-ranked combinations are kept.
        if(ret.size()>numResults*2){
            // A zero or negative numResults makes this cut to an empty list.
            ret=new ArrayList<Record>(ret.subList(0,Math.max(numResults*2,0)));
        }
        return ret;
    }
    /**
     * Appends a literal string to every candidate, or starts a single rank-0 candidate when there
     * are none yet.
     */
    private static ArrayList<Record> extend(ArrayList<Record>a,String extension) {
        ArrayList<Record>r=new ArrayList<Record>();
        if(a.isEmpty()){
            r.add(new Record(extension,0));
        }else{
            for(Record rec : a){
                r.add(new Record(rec.text.concat(extension),rec.rank));
            }
        }
        return r;
    }
    /**
     * Builds the full transliteration trie; r1, r2 and m1 are parallel by index over 26 vowel
     * keys, and r3 and m3 over 36 consonant keys.
     */
    public static ReplaceMap generateSinglishMap(){
        ArrayList<ArrayList<String>> r1=new ArrayList<ArrayList<String>>(26);
        ArrayList<ArrayList<String>> r2=new ArrayList<ArrayList<String>>(26);
        ArrayList<ArrayList<String>> r3=new ArrayList<ArrayList<String>>(36);
        // Vowel keys; r1 holds the standalone form and r2 the sign written after a consonant, both
        // listed best-first.
        String[] m1={"a","aa","i","ii","u","uu","e","ee","o","oo","ai","aai","ei","eei","oi","ooi","ui","uui","au","aau","eu","eeu","iu","iiu","ou","oou"};
        r1.add(0,new ArrayList<String>(Arrays.asList("අ","ඇ","ආ","ඈ")));
        r2.add(0,new ArrayList<String>(Arrays.asList("","ැ","ා","ෑ")));
        r1.add(1,new ArrayList<String>(Arrays.asList("ආ","ඈ")));
        r2.add(1,new ArrayList<String>(Arrays.asList("ා","ෑ")));
        r1.add(2,new ArrayList<String>(Arrays.asList("ඉ","ඊ")));
        r2.add(2,new ArrayList<String>(Arrays.asList("ි","ී")));
        r1.add(3,new ArrayList<String>(Arrays.asList("ඊ")));
        r2.add(3,new ArrayList<String>(Arrays.asList("ී")));
        r1.add(4,new ArrayList<String>(Arrays.asList("උ","ඌ")));
        r2.add(4,new ArrayList<String>(Arrays.asList("ු","ූ")));
        r1.add(5,new ArrayList<String>(Arrays.asList("ඌ")));
        r2.add(5,new ArrayList<String>(Arrays.asList("ූ")));
        r1.add(6,new ArrayList<String>(Arrays.asList("එ","ඒ","ඇ","ඈ")));
        r2.add(6,new ArrayList<String>(Arrays.asList("ෙ","ේ","ැ","ෑ")));
        r1.add(7,new ArrayList<String>(Arrays.asList("ඒ","ඊ")));
        r2.add(7,new ArrayList<String>(Arrays.asList("ේ","ී")));
        r1.add(8,new ArrayList<String>(Arrays.asList("ඔ","ඕ")));
        r2.add(8,new ArrayList<String>(Arrays.asList("ො","ෝ")));
        r1.add(9,new ArrayList<String>(Arrays.asList("ඕ","ඌ")));
        r2.add(9,new ArrayList<String>(Arrays.asList("ෝ","ූ")));
        r1.add(10,new ArrayList<String>(Arrays.asList("ඓ","අයි","ඇයි")));
        r2.add(10,new ArrayList<String>(Arrays.asList("ෛ","යි","ැයි")));
        r1.add(11,new ArrayList<String>(Arrays.asList("ආයි","ඈයි")));
        r2.add(11,new ArrayList<String>(Arrays.asList("ායි","ෑයි")));
        r1.add(12,new ArrayList<String>(Arrays.asList("එයි","ඒයි")));
        r2.add(12,new ArrayList<String>(Arrays.asList("ෙයි","ේයි")));
        r1.add(13,new ArrayList<String>(Arrays.asList("ඒයි")));
        r2.add(13,new ArrayList<String>(Arrays.asList("ේයි")));
        r1.add(14,new ArrayList<String>(Arrays.asList("ඔයි","ඕයි")));
        r2.add(14,new ArrayList<String>(Arrays.asList("ොයි","ෝයි")));
        r1.add(15,new ArrayList<String>(Arrays.asList("ඕයි","ඌයි")));
        r2.add(15,new ArrayList<String>(Arrays.asList("ෝයි","ූයි")));
        r1.add(16,new ArrayList<String>(Arrays.asList("උයි","ඌයි")));
        r2.add(16,new ArrayList<String>(Arrays.asList("ුයි","ූයි")));
        r1.add(17,new ArrayList<String>(Arrays.asList("ඌයි")));
        r2.add(17,new ArrayList<String>(Arrays.asList("ූයි")));
        r1.add(18,new ArrayList<String>(Arrays.asList("ඖ","අවු","ඇවු")));
        r2.add(18,new ArrayList<String>(Arrays.asList("ෞ","වු","ැවු")));
        r1.add(19,new ArrayList<String>(Arrays.asList("ආවු","ඈවු")));
        r2.add(19,new ArrayList<String>(Arrays.asList("ාවු","ෑවු")));
        r1.add(20,new ArrayList<String>(Arrays.asList("එවු","ඒවු")));
        r2.add(20,new ArrayList<String>(Arrays.asList("ෙවු","ේවු")));
        r1.add(21,new ArrayList<String>(Arrays.asList("ඒවු")));
        r2.add(21,new ArrayList<String>(Arrays.asList("ේවු")));
        r1.add(22,new ArrayList<String>(Arrays.asList("ඉවු","ඊවු")));
        r2.add(22,new ArrayList<String>(Arrays.asList("ිවු","ීවු")));
        r1.add(23,new ArrayList<String>(Arrays.asList("ඊවු")));
        r2.add(23,new ArrayList<String>(Arrays.asList("ීවු")));
        r1.add(24,new ArrayList<String>(Arrays.asList("ඔවු","ඕවු")));
        r2.add(24,new ArrayList<String>(Arrays.asList("ොවු","ෝවු")));
        r1.add(25,new ArrayList<String>(Arrays.asList("ඕවු")));
        r2.add(25,new ArrayList<String>(Arrays.asList("ෝවු")));
        r3.add(0,new ArrayList<String>(Arrays.asList("ක")));
        r3.add(1,new ArrayList<String>(Arrays.asList("ච","ක")));
        r3.add(2,new ArrayList<String>(Arrays.asList("ක")));
        r3.add(3,new ArrayList<String>(Arrays.asList("ඛ","ක්හ")));
        r3.add(4,new ArrayList<String>(Arrays.asList("ග")));
        r3.add(5,new ArrayList<String>(Arrays.asList("ඝ","ග්හ")));
        r3.add(6,new ArrayList<String>(Arrays.asList("ඟ","න්ග")));
        r3.add(7,new ArrayList<String>(Arrays.asList("ච","ඡ")));
        r3.add(8,new ArrayList<String>(Arrays.asList("ජ")));
        r3.add(9,new ArrayList<String>(Arrays.asList("ඤ","ක්න")));
        r3.add(10,new ArrayList<String>(Arrays.asList("ඥ","ග්න")));
        r3.add(11,new ArrayList<String>(Arrays.asList("ඦ","න්ජ")));
        r3.add(12,new ArrayList<String>(Arrays.asList("ට","ඨ")));
        r3.add(13,new ArrayList<String>(Arrays.asList("ඩ","ද")));
        r3.add(14,new ArrayList<String>(Arrays.asList("ඬ","ඳ","න්ඩ","න්ද")));
        r3.add(15,new ArrayList<String>(Arrays.asList("ත","ථ")));
        r3.add(16,new ArrayList<String>(Arrays.asList("ද","ධ")));
        r3.add(17,new ArrayList<String>(Arrays.asList("න","ණ")));
        r3.add(18,new ArrayList<String>(Arrays.asList("ඳ","න්ද")));
        r3.add(19,new ArrayList<String>(Arrays.asList("ප")));
        r3.add(20,new ArrayList<String>(Arrays.asList("ඵ","ප්හ")));
        r3.add(21,new ArrayList<String>(Arrays.asList("බ")));
        r3.add(22,new ArrayList<String>(Arrays.asList("භ","බ්හ")));
        r3.add(23,new ArrayList<String>(Arrays.asList("ම")));
        r3.add(24,new ArrayList<String>(Arrays.asList("ඹ","ම්බ")));
        r3.add(25,new ArrayList<String>(Arrays.asList("ය")));
        r3.add(26,new ArrayList<String>(Arrays.asList("ර")));
        r3.add(27,new ArrayList<String>(Arrays.asList("ල","ළ")));
        r3.add(28,new ArrayList<String>(Arrays.asList("ව")));
        r3.add(29,new ArrayList<String>(Arrays.asList("ව")));
        r3.add(30,new ArrayList<String>(Arrays.asList("ස")));
        r3.add(31,new ArrayList<String>(Arrays.asList("ශ","ෂ")));
        r3.add(32,new ArrayList<String>(Arrays.asList("හ")));
        r3.add(33,new ArrayList<String>(Arrays.asList("ෆ")));
        // Consonant keys, matched by index to r3; indices 34 and 35 are filled below this line.
        String[] m3={"k","c","q","kh","g","gh","ng","ch","j","kn","gn","nj","t","d","nd","th","dh","n","ndh","p","ph","b","bh","m","mb","y","r","l","v","w","s","sh","h","f","x","z"};
        r3.add(34,new ArrayList<String>(Arrays.asList("ක්ස")));
        r3.add(35,new ArrayList<String>(Arrays.asList("ස")));
        ReplaceMap map = new ReplaceMap();
        for(int i=0;i<26;i++){
            ArrayList<Record> records=new ArrayList<Record>();
            for(String s : r1.get(i)){
                // Rank equals list position, so the first listed form is preferred.
                records.add(new Record(s, records.size()));
            }
            map.addMapping(m1[i],records);
        }
        for(int i=0;i<36;i++){
            ArrayList<Record> records=new ArrayList<Record>();
            for(String s : r3.get(i)){
                // A bare consonant key yields the consonant with the sign ් appended; "n" also
                // gets ං as its least preferred option.
                records.add(new Record(s.concat("්"),records.size()));
            }
            if(m3[i].equals("n")){
                records.add(new Record("ං",records.size()));
            }
            map.addMapping(m3[i],records);
        }
        for(int i=0;i<36;i++){
            for(int j=0;j<26;j++){
                ArrayList<Record> records=new ArrayList<Record>();
                // p counts every pair produced so far and q the vowel-sign index, so a later vowel
                // option costs more than a later consonant option. For "ca" (two consonants, four
                // signs) the ranks are 0,1,3,4,6,7,9,10.
                int p=0,q=0;
                for(String s1 : r2.get(j)){
                    for(String s2 : r3.get(i)){
                        records.add(new Record(s2.concat(s1),p+q));p+=1;
                    }
                    q+=1;
                }
                // Sorted so the list is in rank order before being stored, as combine expects of
                // b.
                Collections.sort(records);
                map.addMapping(m3[i].concat(m1[j]),records);
                records=new ArrayList<Record>();
                p=0;q=0;
                for(String s1 : r2.get(j)){
                    for(String s2 : r3.get(i)){
                        // Same pairs, with the consonant joined through ් and a zero-width joiner
                        // to ය, under the key consonant + "y" + vowel.
                        records.add(new Record(s2.concat("්").concat("\u200d").concat("ය").concat(s1),p+q));p+=1;
                    }
                    q+=1;
                }
                Collections.sort(records);
                map.addMapping(m3[i].concat("y").concat(m1[j]),records);
                // Keys ending in "ru" and "ruu" are added after this loop with their own signs, so
                // skipping them here keeps each key from being added twice.
                if(m1[j].equals("u")||m1[j].equals("uu")) continue;
                records=new ArrayList<Record>();
                p=0;q=0;
                for(String s1 : r2.get(j)){
                    for(String s2 : r3.get(i)){
                        records.add(new Record(s2.concat("්").concat("\u200d").concat("ර").concat(s1),p+q));p+=1;
                    }
                    q+=1;
                }
                Collections.sort(records);
                map.addMapping(m3[i].concat("r").concat(m1[j]),records);
            }
            // Consonant + "ru" maps to the consonant with ෘ, and + "ruu" with ෲ, ranked by
            // consonant order.
            ArrayList<Record> records=new ArrayList<>();
            for(String s : r3.get(i)){
                records.add(new Record(s.concat("ෘ"),records.size()));
            }
            map.addMapping(m3[i].concat("ru"),records);
            records=new ArrayList<>();
            for(String s : r3.get(i)){
                records.add(new Record(s.concat("ෲ"),records.size()));
            }
            map.addMapping(m3[i].concat("ruu"),records);
        }
        return map;
    }
    public ReplaceMap(){
        roots=new HashMap<Character, TrieNode>();
    }
    /**
     * A trie node; records stays null where no key ends, and next stays null on nodes with no
     * longer keys.
     */
    final class TrieNode{
        ArrayList<Record>records=null;
        HashMap<Character,TrieNode>next=null;
    }
    /**
     * One candidate output text with its rank; smaller ranks sort first.
     */
    public static class Record implements Comparable{
        String text;
        int rank;
        public Record(String text,int rank){
            this.text=text;
            this.rank=rank;
        }
        public int compareTo(Object rhs) {
            // Subtracting ranks gives ascending order; ranks here are small non-negative sums.
            return rank-((Record)rhs).rank;
        }
    }
}
