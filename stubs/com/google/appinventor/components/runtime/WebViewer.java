// Stand-in for the App Inventor component runtime's WebViewer: an android.webkit.WebView in the
// screen's content. A length of -2 fills the parent, -1 is automatic, any other is in pixels.
package com.google.appinventor.components.runtime;

import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

public class WebViewer implements Component {
  private final WebView view;

  public WebViewer(Form container) {
    view = new WebView(container);
    container.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public void HomeUrl(String url) {
    view.loadUrl(url);
  }

  public void Height(int height) {
    view.getLayoutParams().height = toLayoutLength(height);
    view.requestLayout();
  }

  public void Width(int width) {
    view.getLayoutParams().width = toLayoutLength(width);
    view.requestLayout();
  }

  public void Scrollbar(boolean shown) {
    view.setVerticalScrollBarEnabled(shown);
    view.setHorizontalScrollBarEnabled(shown);
  }

  public void ZoomEnabled(boolean enabled) {
    view.getSettings().setSupportZoom(enabled);
    view.getSettings().setBuiltInZoomControls(enabled);
  }

  public void ZoomDisplay(boolean shown) {
    view.getSettings().setDisplayZoomControls(shown);
  }

  private static int toLayoutLength(int length) {
    return length == -2 ? LayoutParams.MATCH_PARENT : length == -1 ? LayoutParams.WRAP_CONTENT : length;
  }
}
