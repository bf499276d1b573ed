/*
 * Builds the hot word list for one category by reading the asset line by line, gathering the
 * shared words and the category's own words separately, then returning the shared words followed
 * by the own words.
 */
package tv.douyu.util;

import com.quamedor.easyapp.base.application.ApplicationFramework;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hot words offered in the room's quick-chat panel, read from the asset hotwords.txt: one line
 * per category, "cateId:word|word|...", with "*" naming the words every category gets first.
 */
public class HotwordSource {
    public static List<String> load(String cateId) {
        List<String> common = new ArrayList<>(), own = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ApplicationFramework.getInstance().getAssets().open("hotwords.txt"), "UTF-8"))) {
            String line;

            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');

                // Lines with no colon, or with the colon first, are skipped; several lines with
                // the same key add up.
                if (colon > 0) {
                    String key = line.substring(0, colon);

                    if (key.equals("*")) {
                        common.addAll(Arrays.asList(line.substring(colon + 1).split("\\|")));
                    } else if (key.equals(cateId)) {
                        own.addAll(Arrays.asList(line.substring(colon + 1).split("\\|")));
                    }
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, so callers still get whatever words were read before
            // it, possibly none.
            com.orhanobut.logger.Logger.e(e, "hotwords");
        }
        // Own words are appended after the shared ones, so the panel lists the common words first.
        common.addAll(own);

        return common;
    }
}
