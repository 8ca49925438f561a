/*
 * Tests the index activity's RecyclerView grid under Robolectric. On the default phone screen it
 * checks the layout manager class and the span count. On a tablet configuration it checks span
 * fitting, both when the view has a width before its manager is set and when it gets one only
 * after layout, and that the fitted count survives a detach and reattach. A last test checks that
 * the adapter is dropped on teardown.
 */
package com.mivorio.dev697128.app886835;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The index grid's widgets, as Gallery183667 builds them. */
@RunWith(RobolectricTestRunner.class)
public class GridWidgetsTest {
    /**
     * JUnit makes a new test instance for each method, so every test gets its own activity, which
     * setup drives to the resumed, visible state.
     */
    private final ActivityController<Gallery183667> controller = Robolectric.buildActivity(Gallery183667.class).setup();

    private RecyclerView grid() {
        return (RecyclerView) controller.get().findViewById(R.id.recycler);
    }

    /** A grid 1200 px wide, wider than the 800 px screen, as in ColumnGridLayoutManager's example. */
    private RecyclerView wideGrid() {
        RecyclerView view = new RecyclerView(controller.get());
        ((ViewGroup) controller.get().findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(1200, 600));
        return view;
    }

    /** Removes the grid and adds it again, as a fragment or configuration change does. */
    private static void reattach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.addView(view);
    }

    @Test
    public void onAPhoneTheGridKeepsTheRequestedColumnCount() {
        // The default 320x470 screen gives 4 columns of 80 px.
        assertEquals(ColumnGridLayoutManager.class, grid().getLayoutManager().getClass());
        assertEquals(4, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void onATabletALaidOutGridGetsTheFittedSpanCount() {
        RecyclerView view = wideGrid();
        // The grid is measured and laid out at 1200x600 before the manager is attached, so the
        // manager finds a width at once and fits 3 spans instead of the 2 requested.
        view.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1200, 600);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(controller.get(), 2);
        view.setLayoutManager(manager);
        assertEquals(3, manager.getSpanCount());

        reattach(view);
        assertEquals(3, manager.getSpanCount());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void onATabletAGridWithNoWidthYetIsFittedAfterItsFirstLayout() {
        RecyclerView view = wideGrid();
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(controller.get(), 2);
        view.setLayoutManager(manager);
        assertEquals(2, manager.getSpanCount());

        // Idling the main looper runs the pending layout pass, which gives the grid its width, and
        // the manager then refits from 2 spans to 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, manager.getSpanCount());

        reattach(view);
        assertEquals(3, manager.getSpanCount());
    }

    @Test
    public void theGridDropsItsAdapterWhenTheIndexIsDestroyed() {
        RecyclerView grid = grid();
        // The grid reference is taken before teardown so that its adapter can still be inspected
        // once destroy has run.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }
}
