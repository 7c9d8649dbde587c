package com.welvatro.qcg.module;

import xtom.frame.XtomObject;

/**
 * A delivery day of the food order's time wheel: its id is sent as distribute_date, its time
 * (今天, 明天, 后天) is shown.
 */
public class DayListInfor extends XtomObject {

	private String id;
	private String time;

	public DayListInfor(String id, String time) {
		this.id = id;
		this.time = time;
	}

	@Override
	public String toString() {
		return "DayListInfor [id=" + id + ", time=" + time + "]";
	}

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}
}
