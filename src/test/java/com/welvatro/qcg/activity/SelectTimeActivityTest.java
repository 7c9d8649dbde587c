/*
 * Tests the date picker screen and lends its helpers to other tests. days() walks the window's
 * view tree and gathers the selectable cells of each displayed month in layout order. day()
 * formats today plus an offset the same way the screens show dates. Because past days are not
 * selectable, index n of days() is n days from today, which lets a test tap cell 3 and expect
 * day(3).
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.CalendarCellView;
import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.BaseUtil;

@Config(qualifiers = "h2000dp")
public class SelectTimeActivityTest extends AppTestCase {

	@Test
	public void aRangeReturnsOnceItsEndIsPickedTwoDaysIncluded() throws Exception {
		SelectTimeActivity activity = open("2");
		// With type "2" the first tap only opens a range, so the screen must stay open.
		days(activity).get(3).performClick();
		assertFalse(activity.isFinishing());
		days(activity).get(4).performClick();
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(day(3), result.getStringExtra("startdate"));
		assertEquals(day(4), result.getStringExtra("enddate"));
		// Both ends count: picking days 3 and 4 gives 2 days, not 1.
		assertEquals(2, result.getIntExtra("days", 0));
	}

	private static SelectTimeActivity open(String type) {
		return Robolectric.buildActivity(SelectTimeActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	/** The selectable cells, from today on. */
	static List<View> days(SelectTimeActivity activity) {
		List<View> cells = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), cells);
		return cells;
	}

	private static void collect(View view, List<View> cells) {
		if (view instanceof CalendarCellView) {
			CalendarCellView cell = (CalendarCellView) view;
			// The month grids also hold cells of neighbouring months and unselectable past days.
			// Keeping only current-month selectable cells keeps the index equal to the offset from
			// today.
			if (cell.isCurrentMonth() && cell.isSelectable()) {
				cells.add(cell);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), cells);
			}
		}
	}

	static String day(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, fromToday);
		// Uses BaseUtil.transString so the expected string matches the extras and texts the app
		// writes.
		return BaseUtil.transString(day.getTime());
	}
}
