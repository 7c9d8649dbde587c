package com.welvatro.qcg.view.timesquare;

import java.util.Date;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;

/**
 * Marks today's cell of the calendar with the word 今天.
 */
public class SampleDecorator implements CalendarCellDecorator {

	@Override
	public void decorate(CalendarCellView cellView, Date date) {
		if (cellView.isToday()) {
			cellView.getDayOfMonthTextView().setText("今天");
		}
	}
}
