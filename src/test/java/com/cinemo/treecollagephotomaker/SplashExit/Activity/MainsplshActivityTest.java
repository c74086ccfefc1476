/*
 * Robolectric test that starts the home screen and prints its visible texts. It then clicks each
 * button and checks which activity each click started.
 */
package com.cinemo.treecollagephotomaker.SplashExit.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cinemo.treecollagephotomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elsadex.timephotocollagemaker.MyCreation;
import elsadex.timephotocollagemaker.SelectCollageActivity;

/** The launcher opens the home screen, which leads to the collage maker and My Creation. */
@RunWith(RobolectricTestRunner.class)
public class MainsplshActivityTest {

    @Test
    public void homeScreenLeadsToCollageMakerAndMyCreation() {
        MainsplshActivity home = Robolectric.setupActivity(MainsplshActivity.class);
        System.out.println("Home screen of " + home.getTitle() + ":");
        // The printout only records the visible labels for the test log; nothing asserts on it.
        printTexts(home.getWindow().getDecorView());

        home.findViewById(R.id.btn_start).performClick();
        assertEquals(SelectCollageActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(MyCreation.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static void printTexts(View view) {
        // Buttons are TextViews, so their labels print too. Hidden views are skipped, and every
        // other ViewGroup is walked depth first.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
