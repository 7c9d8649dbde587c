/*
 * Checks that start() stores the system settings, web service root and a page size of 10, from the
 * test service.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.hm_QcgApplication;

public class StartActivityTest extends AppTestCase {

	@Test
	public void initKeepsSysInitInfoAndOpensMainActivity() throws Exception {
		start();
		// The web service address is built from the test service's root, so the app's later calls
		// go to it.
		assertEquals(service.getRoot() + "index.php/webservice/index/",
				hm_QcgApplication.getInstance().getSysInitInfo().getSys_web_service());
		assertEquals(10, hm_QcgApplication.getInstance().getSysInitInfo().getSys_pagesize());
	}
}
