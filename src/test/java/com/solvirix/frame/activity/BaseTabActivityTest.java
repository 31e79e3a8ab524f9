/*
 * Tests BaseTabActivity through a minimal subclass that supplies two tabs from getTabSpec. The
 * first page shows at start, a tab given -1 as icon hides its icon view, and tapping the second
 * tab switches the page. Empty shadows replace Robolectric's TabHost and TabSpec shadows so the
 * framework's own tab code runs.
 */
package com.solvirix.frame.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BaseTabActivityTest.RealTabHost.class, BaseTabActivityTest.RealTabSpec.class})
public class BaseTabActivityTest {
	/** Robolectric fakes TabHost and TabSpec: these empty shadows let the real ones run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A caller's subclass (declared in no manifest): two tabs with their pages. */
	public static class Tabs extends BaseTabActivity {
		@Override
		protected void initComponent() {
		}

		private TabHost.TabSpec tab(String title, int icon, String page) {
			// Each tab's page is a TextView built by the content factory, so the page text shows
			// which tab is current.
			return getTabHost().newTabSpec(title).setIndicator(createNavView(this, title, icon)).setContent(tag -> {
				TextView tv = new TextView(this);
				tv.setText(page);
				return tv;
			});
		}

		@Override
		protected List<TabHost.TabSpec> getTabSpec() {
			// The second tab passes -1 as its icon, which is the case checked for a hidden icon.
			return List.of(tab("美景", R.drawable.buttion_tq, "美景页"), tab("交通", -1, "交通页"));
		}
	}

	@Test
	public void tabsFromGetTabSpecShowTheFirstPageAndSwitchOnATap() {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		TabHost host = (TabHost) tabs.findViewById(R.id.frame_base_tab_tbMain);
		assertEquals(2, host.getTabWidget().getTabCount());
		// texts lists the current page's text before the two tab titles.
		assertEquals("美景页\n美景\n交通\n", TestSupport.texts(host));
		View icon = host.getTabWidget().getChildTabViewAt(1).findViewById(R.id.frame_base_tab_default_ivIcon);
		assertEquals(View.GONE, icon.getVisibility()); // -1: no icon

		// Clicking the tab's indicator view simulates a user switching tabs.
		host.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(1, host.getCurrentTab());
		assertEquals("交通页\n美景\n交通\n", TestSupport.texts(host));
	}
}
