/*
 * For each nested class of this package's R that also exists in the generated
 * com.garverex.game.jphg.R, every public field present in both is compared. int[] values are
 * compared element by element and all other values with equals. Mismatches are collected by name.
 */
package com.evdeza.activity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The hand-written R keeps its ids: each of its constants whose resource exists has aapt's value. */
public class RTest {

    @Test
    public void handWrittenIdsMatchGeneratedOnes() throws Exception {
        List<String> wrong = new ArrayList<>();
        int compared = 0;
        for (Class<?> own : R.class.getDeclaredClasses()) {
            Class<?> gen;
            try {
                gen = Class.forName("com.garverex.game.jphg.R$" + own.getSimpleName());
            } catch (ClassNotFoundException e) {
                // Resource kinds with no generated counterpart are skipped and not counted.
                continue;
            }
            for (Field f : own.getFields()) {
                Field g;
                try {
                    g = gen.getField(f.getName());
                } catch (NoSuchFieldException e) {
                    // A constant whose resource no longer exists is skipped and not counted.
                    continue;
                }
                compared++;
                Object ownValue = f.get(null), genValue = g.get(null);
                boolean same = ownValue instanceof int[] ? Arrays.equals((int[]) ownValue, (int[]) genValue) : ownValue.equals(genValue);
                if (!same) {
                    wrong.add(own.getSimpleName() + "." + f.getName());
                }
            }
        }
        // Needing more than 200 comparisons stops the test from passing when reflection finds
        // almost nothing.
        assertTrue("too few resources compared: " + compared, compared > 200);
        // Comparing against "[]" puts every mismatching name into the failure message.
        assertEquals("[]", wrong.toString());
    }
}
