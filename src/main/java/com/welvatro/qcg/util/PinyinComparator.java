package com.welvatro.qcg.util;

import com.welvatro.qcg.module.DistrictInfor;

import java.util.Comparator;

/**
 * 对字母进行自定义排序的类
 */
public class PinyinComparator implements Comparator<DistrictInfor> {

	/**
	 * "@" sorts before all other indexes and "#" after all of them; equal indexes are equal. Any
	 * other pair uses plain string order. getCharindex() must not return null.
	 */
	public int compare(DistrictInfor o1, DistrictInfor o2) {
		if (o1.getCharindex().equals(o2.getCharindex())) {
			return 0;
		} else if (o1.getCharindex().equals("@") || o2.getCharindex().equals("#")) {
			return -1;
		} else if (o1.getCharindex().equals("#") || o2.getCharindex().equals("@")) {
			return 1;
		} else {
			return o1.getCharindex().compareTo(o2.getCharindex());
		}
	}

}
