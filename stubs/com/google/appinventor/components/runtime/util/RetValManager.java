// Stand-in for the App Inventor component runtime's RetValManager, the channel to the blocks
// editor, which is not here: an error sent to it is logged under the tag "RetValManager".
package com.google.appinventor.components.runtime.util;

import android.util.Log;

public class RetValManager {
  public static void sendError(String error) {
    Log.e("RetValManager", String.valueOf(error));
  }
}
