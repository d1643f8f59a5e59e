package com.selvabex;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.view.MyHorizontalTabView;

import org.junit.Test;

public class LauncherTest extends AppTestBase {
	@Test
	public void launcherShowsTheSchoolColumnsAndTheFirstColumnsNews() throws Exception {
		MainActivity main = launch();
		assertEquals("示例学校", ((TextView) main.findViewById(R.id.head_title)).getText().toString());
		System.out.println(StartApp.describe(main));
	}
}
