/*
 * Robolectric tests that build the location screen through its whole activity lifecycle and check
 * the page it opens, the back button's return to the Home screen, how events, handler errors and
 * permission failures travel through the stubbed EventDispatcher and runtime, and the Kawa
 * procedures the screen exposes. Each test starts its own screen with start(). Recorder captures
 * handler arguments and assertAlert reads only the newest dialog, so alert checks depend on the
 * step just before them. Static stub state is shared by every screen a test starts: the active
 * form, EventDispatcher registrations, and runtime's this-form and REPL flag.
 */
package io.zaldatec.aayushrajdhakal.Khairahani_Krishi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.errors.PermissionException;
import com.google.youngandroid.runtime;
import gnu.mapping.Environment;
import gnu.mapping.Procedure;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.WrongType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kawa.lib.misc;
import kawa.standard.Scheme;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The location screen's jobs, each started as Android starts the screen. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
  /**
   * setup() runs create, start and resume, and the stub Form.onCreate makes the screen the active
   * form before running $define, so the screen started last is the one that generic events reach.
   */
  static location start() {
    return Robolectric.buildActivity(location.class).setup().get();
  }

  /**
   * Children of the content view are in the order the WebViewers were added: the screen's own page
   * is at 0.
   */
  static WebView webView(location screen, int index) {
    return (WebView)((ViewGroup)screen.findViewById(android.R.id.content)).getChildAt(index);
  }

  /**
   * symbolAppend's assertSame check relies on the same name always giving the same interned
   * symbol.
   */
  static SimpleSymbol sym(String name) {
    return misc.string$To$Symbol(name);
  }

  /** A handler that keeps the arguments of each call. */
  static class Recorder extends Procedure {
    /**
     * One list per call, in call order, holding the arguments as they were passed.
     */
    final List<List<Object>> calls = new ArrayList<>();

    @Override
    public Object applyN(Object[] args) {
      calls.add(Arrays.asList(args));
      return Boolean.TRUE;
    }
  }

  /**
   * Only the most recent dialog is read, so an earlier alert goes unchecked once another is shown.
   */
  static void assertAlert(String title, String message) {
    AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(title, shadowOf(alert).getTitle().toString());
    assertEquals(message, shadowOf(alert).getMessage().toString());
  }

  /**
   * Going home must both start the Home screen, matched by class name, and finish this one.
   */
  static void assertWentHome(location from) {
    assertEquals("io.zaldatec.aayushrajdhakal.Khairahani_Krishi.Home", shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    assertTrue(from.isFinishing());
  }

  @Test
  public void opensTheOfficeLocationPage() {
    location screen = start();
    WebView view = webView(screen, 0);
    assertEquals("https://farm-portal.example/app/office-location", shadowOf(view).getLastLoadedUrl());
    assertEquals(LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
    assertEquals(LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
    assertFalse(view.isVerticalScrollBarEnabled() || view.isHorizontalScrollBarEnabled());
    assertFalse(view.getSettings().getBuiltInZoomControls() || view.getSettings().getDisplayZoomControls());
    assertFalse(screen.getActionBar().isShowing());
    assertEquals(0xfe316297, screen.getWindow().getStatusBarColor());
  }

  @Test
  public void backGoesHome() {
    location screen = start();
    screen.onBackPressed();
    assertWentHome(screen);
  }

  @Test
  public void eventsReachOnlyTheObjectBoundUnderTheirName() {
    location screen = start();
    location other = start();
    assertFalse(screen.dispatchEvent(other, "location", "BackPressed", new Object[0]));
    // A name no longer bound is unregistered: binding it again does not bring the event back.
    screen.formEnvironment = Environment.make("location");
    assertFalse(screen.dispatchEvent(screen, "location", "BackPressed", new Object[0]));
    screen.addToFormEnvironment(sym("location"), screen);
    screen.addToFormEnvironment(sym("location$BackPressed"), screen.backPressedProc);
    // The stub dispatcher offers events only to registrations, so rebinding the handler under its
    // name still leaves this false.
    assertFalse(EventDispatcher.dispatchEvent(screen, "BackPressed"));
    // Neither screen started an activity, which shows that no BackPressed handler ran.
    assertNull(shadowOf(screen).getNextStartedActivity());
    assertNull(shadowOf(other).getNextStartedActivity());
  }

  @Test
  public void handlerErrorsAreShownAndSent() throws Throwable {
    location screen = start();
    Procedure goToPackage = new Procedure() {
      @Override
      public Object applyN(Object[] args) throws Throwable {
        return location.GO_TO_SCREEN_PROC.apply1(Object.class.getPackage());
      }
    };
    screen.addToFormEnvironment(sym("location$BackPressed"), goToPackage);
    // The handler's failure is caught by the dispatch, which returns false and shows an alert
    // instead of throwing.
    assertFalse(EventDispatcher.dispatchEvent(screen, "BackPressed"));
    assertAlert("Unbound Variable", "The variable $screen is not bound in the current context");
    assertFalse(screen.isFinishing());
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    // The dialog delivers the button click through a Handler message, so the main looper must idle
    // before the finish shows.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.isFinishing());

    screen.sendErrorProc.apply1("lost the page");
    assertEquals("lost the page", ShadowLog.getLogsForTag("RetValManager").get(0).msg);
  }

  @Test
  public void permissionFailuresRaisePermissionDenied() {
    location screen = start();
    PermissionException camera = new PermissionException("android.permission.CAMERA");
    Procedure denied = new Procedure() {
      @Override
      public Object applyN(Object[] args) {
        throw camera;
      }
    };
    screen.addToFormEnvironment(sym("location$BackPressed"), denied);
    // No PermissionDenied handler is registered yet, so the stub Form.PermissionDenied falls back
    // to an alert built from the event name and the exception's permission.
    EventDispatcher.dispatchEvent(screen, "BackPressed");
    assertAlert("Permission Denied", "BackPressed needs permission android.permission.CAMERA, which was denied");

    Recorder onDenied = new Recorder();
    screen.addToFormEnvironment(sym("location$PermissionDenied"), onDenied);
    // Binding the handler is not enough, because EventDispatcher only offers events that were
    // registered for delegation.
    EventDispatcher.registerEventForDelegation(screen, "location", "PermissionDenied");
    // Clearing the latest dialog lets the null check below prove that no new alert appeared.
    ShadowAlertDialog.reset();
    EventDispatcher.dispatchEvent(screen, "BackPressed");
    assertEquals(Arrays.asList(screen, "BackPressed", "android.permission.CAMERA"), onDenied.calls.get(0));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    // In the form's own PermissionNeeded handler the failure is shown as a runtime error.
    screen.addToFormEnvironment(sym("location$PermissionNeeded"), denied);
    EventDispatcher.registerEventForDelegation(screen, "location", "PermissionNeeded");
    EventDispatcher.dispatchEvent(screen, "PermissionNeeded");
    assertAlert("Runtime Error", camera.getMessage());
    // The failure inside PermissionNeeded did not reach PermissionDenied again, so the recorder
    // still holds its one call.
    assertEquals(1, onDenied.calls.size());
  }

  @Test
  public void kawaCallsReachTheFormThroughLocationFrame() throws Throwable {
    location screen = start();
    SimpleSymbol key = sym("key");
    screen.addToFormEnvironmentProc.apply2(key, "value");
    // Scheme.applyToArgs calls the procedure with the key, the way compiled Kawa code would.
    assertEquals("value", Scheme.applyToArgs.apply2(screen.lookupInFormEnvironmentProc, key));
    assertEquals(Boolean.TRUE, screen.isBoundInFormEnvironmentProc.apply1(key));
    assertEquals("location", screen.getSimpleNameProc.apply1(screen));
    assertSame(location.GO_TO_SCREEN_ALT_PROC, location.GO_TO_SCREEN_THUNK.apply0());

    Recorder any = new Recorder();
    screen.addToFormEnvironment(sym("any$location$Tapped"), any);
    // The generic handler receives the component, the not-already-handled flag and the event's
    // arguments, but not the event name.
    screen.dispatchGenericEventProc.apply4(screen, "Tapped", Boolean.TRUE, new Object[] { "x" });
    assertEquals(Arrays.asList(screen, Boolean.TRUE, "x"), any.calls.get(0));

    screen.processExceptionProc.apply1(new IllegalStateException("no signal"));
    assertAlert("Runtime Error", "no signal");

    // A string where a symbol is expected is refused by the module's match, and ModuleMethod
    // reports the refused argument number as WrongType.
    WrongType refused = assertThrows(WrongType.class, () -> screen.lookupInFormEnvironmentProc.apply2("key", null));
    assertTrue(refused.getMessage().startsWith("Argument #1 (key) to 'lookup-in-form-environment'"));
    refused = assertThrows(WrongType.class, () -> screen.dispatchEventProc.apply4(screen, 42, "BackPressed", new Object[0]));
    assertTrue(refused.getMessage().startsWith("Argument #2 (42) to 'dispatchEvent'"));

    // Scheme.apply spreads the list into four arguments; the handled BackPressed returns true and
    // goes home.
    assertEquals(Boolean.TRUE, Scheme.apply.apply2(screen.dispatchEventProc, gnu.lists.LList.makeList(new Object[] { screen, "location", "BackPressed", new Object[0] }, 0)));
    assertWentHome(screen);
  }

  @Test
  public void companionRunsTheScreenAtOnce() {
    location companion = start();
    // The bar is shown first, so seeing it hidden afterwards proves the run applied the screen's
    // properties to the companion.
    companion.getActionBar().show();
    // With the REPL flag set and the companion as this-form, the new location builds its page into
    // the companion rather than into itself.
    runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.TRUE;
    runtime.$Stthis$Mnform$St = companion;
    try {
      new location().run();
    } finally {
      // The flag is static, so it is reset even on failure to keep it from leaking into later
      // tests.
      runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;
    }
    assertFalse(companion.getActionBar().isShowing());
    assertSame(location.GO_TO_SCREEN_PROC, companion.globalVarEnvironment.get(sym("p$goToScreen")));
    // The companion's own page stays at 0, and the page added by the run follows it.
    WebView added = webView(companion, 1);
    assertEquals("https://farm-portal.example/app/office-location", shadowOf(added).getLastLoadedUrl());
    assertEquals(LayoutParams.MATCH_PARENT, added.getLayoutParams().height);
    companion.onBackPressed();
    assertWentHome(companion);
  }

  @Test
  public void symbolAppendJoinsSymbolNames() {
    assertSame(sym("ab"), location.symbolAppend(new Object[] { sym("a"), sym("b") }));
    // A part that is not a symbol is refused, not joined as text.
    assertThrows(WrongType.class, () -> location.symbolAppend(new Object[] { sym("a"), "b" }));
  }
}
