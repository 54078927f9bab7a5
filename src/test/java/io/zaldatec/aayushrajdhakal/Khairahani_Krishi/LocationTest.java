package io.zaldatec.aayushrajdhakal.Khairahani_Krishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The location screen's jobs, each started as Android starts the screen. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
  static location start() {
    return Robolectric.buildActivity(location.class).setup().get();
  }

  static WebView webView(location screen) {
    return (WebView)((ViewGroup)screen.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void opensTheOfficeLocationPage() {
    location screen = start();
    WebView view = webView(screen);
    assertEquals("https://farm-portal.example/app/office-location", shadowOf(view).getLastLoadedUrl());
    assertEquals(LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
    assertEquals(LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
    assertFalse(view.isVerticalScrollBarEnabled() || view.isHorizontalScrollBarEnabled());
    assertFalse(view.getSettings().getBuiltInZoomControls() || view.getSettings().getDisplayZoomControls());
    assertFalse(screen.getActionBar().isShowing());
    assertEquals(0xfe316297, screen.getWindow().getStatusBarColor());
  }
}
