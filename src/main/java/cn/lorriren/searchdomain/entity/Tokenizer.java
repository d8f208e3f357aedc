/*
 * Splits text into tokens, using the characters of a stop-word resource as delimiters. The first
 * tokenize call runs the synchronized init, which reads /stop_words.txt from the classpath into
 * one string, logs it and sets the loaded flag. Later calls reuse that string. tokenize hands it
 * to StringTokenizer, which drops the delimiters and returns the remaining runs of characters in
 * order.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Tokenizer {

    /**
     * Lines are appended with no separator, so lines "ab" and "c" give "abc". Line breaks are
     * stripped by readLine and so are not delimiters.
     */
    private StringBuffer stopWordsSet = new StringBuffer();
    private boolean init = false;

    @Inject
    public Tokenizer() {
    }

    /**
     * synchronized keeps two first callers from both appending the file. The flag is set only
     * after loading, so a caller that waits on the lock then sees it and returns at once.
     */
    private synchronized void init() {
        if (init) {
            return;
        }
        loadStopWords(stopWordsSet, getClass().getResourceAsStream("/stop_words.txt"));

        LogUtils.d("SearchTokenizer", "stopwords:" + stopWordsSet.toString());

        init = true;
    }

    public List<String> tokenize(String word) {
        init();

        // With delimiters "ab", the input "xaayb" gives ["x", "y"]: adjacent delimiters form one
        // break and none are returned. An empty input gives an empty list.
        List<String> tokenList = new ArrayList<>();
        // every character of the stop words acts as a delimiter
        StringTokenizer st = new StringTokenizer(word, stopWordsSet.toString(), false);
        while (st.hasMoreElements()) {
            tokenList.add(st.nextToken());
        }

        return tokenList;
    }

    /**
     * Any failure is printed and swallowed, including the NullPointerException that
     * InputStreamReader throws when the resource is missing. init still marks loading done in that
     * case. With an empty delimiter set, tokenize returns a non-empty input as one token.
     */
    private void loadStopWords(StringBuffer stopWords, InputStream is) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String theWord = null;
            do {
                theWord = br.readLine();
                if (theWord != null) {
                    stopWords.append(theWord);
                }
            } while (theWord != null);

            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
