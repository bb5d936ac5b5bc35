package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sytenia.camerahd.function.main.camera.ShadowGLThread;
import com.sytenia.camerahd.function.main.camera.ShadowTestCamera;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.filter.render2.FilterGroup;
import com.sytenia.camerahd.function.main.glessential.GLRender;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 25 items 1-3 from the started camera screen: filters, effects and stickers, beauty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTestCamera.class, ShadowGLThread.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterEffectBeautyTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The row of a list as laid out on the screen, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The class of the filter the renderer's filter slot holds, or null. */
    private static Object filterIn(GLRender render, String tag) throws Exception {
        int index = render.activeTags.indexOf(tag);
        Field filters = FilterGroup.class.getDeclaredField("filters");
        filters.setAccessible(true);
        return index < 0 ? null : ((List<?>) filters.get(render.effectGroup)).get(index);
    }

    @Test
    public void aFilterChosenInTheListGoesIntoTheChainAndCompareShowsTheOriginalWhilePressed() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        activity.filterButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.filterPanel.getVisibility());

        FilterType chosen = activity.filterAdapter.getFilterType(5);
        row(activity.filterRecycler, 5).performClick();
        GLRender render = activity.glRender;
        assertEquals(chosen, render.filterType);
        Class<?> inChain = FilterFactory.create(chosen).getClass();
        assertEquals(inChain, filterIn(render, "group_filter").getClass());

        touch(activity.beautyIndicator, MotionEvent.ACTION_DOWN);
        assertEquals(FilterType.NONE, render.filterType);
        touch(activity.beautyIndicator, MotionEvent.ACTION_UP);
        assertEquals(chosen, render.filterType);
    }
}
