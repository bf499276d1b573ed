package com.quamedor.easyapp.misc.utils;

import java.util.List;
import java.util.Random;

public class ListUtil {
    private static final Random RANDOM = new Random();

    /**
     * Any one item, null for an empty or null list.
     */
    public static <T> T getRandomItem(List<T> list) {
        return isEmpty(list) ? null : list.get(RANDOM.nextInt(list.size()));
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
