/*
 * Shows a calendar for picking one date or a date range, from today up to three months ahead, and
 * returns the choice to the caller as an activity result. The type extra read in getExras decides
 * the mode in init. The date listener then writes the result extras onto mIntent, sets RESULT_OK
 * and finishes. The back button finishes without setting a result.
 */
package com.welvatro.qcg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;
import com.welvatro.qcg.view.timesquare.SampleDecorator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectTimeActivity extends BaseActivity {
	// 显示标题
	private Button left, right;
	private CalendarPickerView calendar;
	private SampleDecorator decorator;
	/**
	 * Request type from the launching intent: "2" selects range mode, while null or any other
	 * value selects single mode.
	 */
	private String type;
	/**
	 * Mode chosen in init; the date listener branches on this field rather than on type.
	 */
	private SelectionMode selectionMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because init, which runs after super.onCreate, looks up
		// calendar_view in it.
		setContentView(R.layout.activity_selecttime);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Upper bound of the calendar, three months from now: opened on 15 March it reaches 15
		// June.
		final Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.MONTH, 3);
		
		Calendar minDate = Calendar.getInstance();
		// Adding zero months leaves minDate at the current moment, so single mode starts today.
		minDate.add(Calendar.MONTH, 0);
		

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		List<CalendarCellDecorator> decorators = new ArrayList<CalendarCellDecorator>();
		decorator = new SampleDecorator();
		decorators.add(decorator);

		calendar.setDecorators(decorators);
		if ("2".equals(this.type)) {
			selectionMode = SelectionMode.RANGE;
			Calendar today = Calendar.getInstance();
			// Both preselected entries are today, since each add of zero days leaves the calendar
			// unchanged.
			ArrayList<Date> dates = new ArrayList<Date>();
			today.add(Calendar.DATE, 0);
			dates.add(today.getTime());
			today.add(Calendar.DATE, 0);
			dates.add(today.getTime());
			calendar
					.init(new Date(), maxDate.getTime())
					.inMode(SelectionMode.RANGE).withSelectedDates(dates);

		} else {
			selectionMode = SelectionMode.SINGLE;
			calendar
					.init(minDate.getTime(), maxDate.getTime())
					.inMode(selectionMode)
					.withSelectedDate(new Date());
		}
		calendar.setOnDateSelectedListener(new OnDateSelectedListener() {

			@Override
			public void onDateUnselected(Date date) {
			}

			@Override
			public void onDateSelected(Date date) {
				if (selectionMode == SelectionMode.SINGLE) {
					mIntent.putExtra("date", BaseUtil.transString(date));
					// SubmitOrderActivity reads a start and an end date: a single date is both.
					mIntent.putExtra("startdate", BaseUtil.transString(date));
					mIntent.putExtra("enddate", BaseUtil.transString(date));
					// The result reuses mIntent, the same object getExras read type from, so the
					// returned intent also carries that extra.
					setResult(RESULT_OK, mIntent);
					finish();
				} else if (selectionMode == SelectionMode.RANGE) {
					List<Date> dates = calendar.getSelectedDates();
					// Range mode closes once the end date is picked, when the range holds at least
					// two dates; the first tap only picks the start. The first and last entries
					// become start and end, and days is the list size.
					if (dates.size() > 1) {
						Date startDate = dates.get(0);
						Date endDate = dates.get(dates.size() - 1);
						mIntent.putExtra("startdate",
								BaseUtil.transString(startDate));
						mIntent.putExtra("enddate",
								BaseUtil.transString(endDate));
						// The count includes both ends: picking the 3rd and then the 5th selects
						// three dates, so days is 3.
						mIntent.putExtra("days", dates.size());
						setResult(RESULT_OK, mIntent);
						finish();
					}
				}
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
	}

	@Override
	protected void getExras() {
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		// The right title button has no use here; INVISIBLE hides it but keeps its space in the
		// title bar.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing here sets no result, so the caller gets RESULT_CANCELED and no dates.
				finish();
			}
		});
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

}
