/*
 * Stand-in for the app's host (an Android device): starts the webservice replacement,
 * points the SYS_ROOT setting at it, registers its media store (MediaStoreProvider),
 * launches the launcher Activity under Robolectric, follows it to the first screen and
 * prints what that screen shows.
 * Run: mvn test -Dtest=AppStart
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.qcg.activity.StartActivity;

import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		WebService service = new WebService();
		System.setProperty("qcg.sys_root", service.getRoot());
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = null;
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
		}
		if (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder shown = new StringBuilder();
		texts(screen.getWindow().getDecorView(), shown);
		System.out.println("First screen: " + screen.getClass().getSimpleName() + shown);
		service.stop();
	}

	private static void texts(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
