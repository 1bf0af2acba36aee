package com.caltevik.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltevik.testing.StandIns;
import com.ixretor.xiaoercar.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreETest {
	@Test
	public void look() throws Exception {
		StandIns.loginDemo();
		long t0 = System.currentTimeMillis();
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		System.out.println("setup " + (System.currentTimeMillis() - t0));
		ViewPager vp = (ViewPager) first.findViewById(R.id.viewpager);
		for (int i = 0; i < 6; i++) {
			t0 = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			View d = first.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
			d.draw(new Canvas(b));
			FileOutputStream out = new FileOutputStream("/tmp/e-home-" + i + ".png");
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("i=" + i + " cur=" + vp.getCurrentItem() + " children=" + vp.getChildCount() + " took " + (System.currentTimeMillis() - t0) + " uptime=" + android.os.SystemClock.uptimeMillis());
		}
	}
}
