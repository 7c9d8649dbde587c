/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork;

/** One server API: where it is, and what it does. */
public interface HemaHttpInfomation {
	String getUrlPath();

	String getDescription();

	boolean isRootPath();
}
