/*
 * Builds one App Inventor screen holding a single WebViewer and routes its events to Kawa
 * procedures. The constructor registers the module and creates procedures backed by a
 * LocationFrame. $define calls run, which sets up the form and global-variable environments and,
 * depending on the runtime's REPL flag, either applies each registration at once or queues it on
 * this object. $define then drains the queues in a fixed order: events, component construction,
 * globals, deferred promises, component property thunks, component initialization. At event time
 * dispatchEvent and dispatchGenericEvent find handlers by symbol in formEnvironment.
 */
package io.zaldatec.aayushrajdhakal.Khairahani_Krishi;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HandlesEventDispatching;
import com.google.appinventor.components.runtime.WebViewer;
import com.google.appinventor.components.runtime.errors.PermissionException;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.appinventor.components.runtime.util.RetValManager;
import com.google.appinventor.components.runtime.util.RuntimeErrorAlert;
import com.google.youngandroid.runtime;

import gnu.expr.Language;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleInfo;
import gnu.expr.ModuleMethod;
import gnu.kawa.functions.Format;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.functions.IsEqual;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.lists.Consumer;
import gnu.lists.FString;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.lists.PairWithPosition;
import gnu.lists.VoidConsumer;
import gnu.mapping.CallContext;
import gnu.mapping.Environment;
import gnu.mapping.Procedure;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;
import gnu.math.IntNum;

import kawa.lang.Promise;
import kawa.lib.lists;
import kawa.lib.misc;
import kawa.lib.strings;
import kawa.standard.Scheme;

/**
 * A Form that is also a Runnable; run() is the path $define takes into the registration code in
 * run(CallContext).
 */
public class location extends Form implements Runnable {
  /**
   * The static procedure fields are null until a location is built and are reassigned by every
   * construction, so they use the frame of the most recently built instance; their ModuleMethods
   * have no name.
   */
  static ModuleMethod NULL_VALUE_THUNK;
  static ModuleMethod GO_TO_SCREEN_PROC;
  static ModuleMethod GO_TO_SCREEN_THUNK;
  static ModuleMethod GO_TO_SCREEN_ALT_PROC;
  static ModuleMethod FORM_PROPERTIES_THUNK;
  static ModuleMethod WEB_VIEWER_PROPERTIES_THUNK;
  static ModuleMethod WEB_VIEWER_PROPERTIES_ALT_THUNK;
  
  /**
   * $define sets this field by name through SlotSet, so the field name must equal the component
   * symbol Web_Viewer1; run resets it to null first.
   */
  public WebViewer Web_Viewer1;
  /**
   * run sets this to null, and $define sets it to this form once run has finished.
   */
  public static location currentForm;
  public Boolean debugForm;
  
  /**
   * Procedures bound to this form's frame; the int passed to each ModuleMethod is the selector
   * that LocationFrame switches on.
   */
  public final ModuleMethod getSimpleNameProc;
  public final ModuleMethod androidLogFormProc;
  public final ModuleMethod addToFormEnvironmentProc;
  public final ModuleMethod lookupInFormEnvironmentProc;
  public final ModuleMethod isBoundInFormEnvironmentProc;
  public final ModuleMethod addToGlobalVarEnvironmentProc;
  public final ModuleMethod addToEventsProc;
  public final ModuleMethod addToComponentsProc;
  public final ModuleMethod addToGlobalVarsProc;
  public final ModuleMethod addToFormDoAfterCreationProc;
  public final ModuleMethod sendErrorProc;
  public final ModuleMethod processExceptionProc;
  public final ModuleMethod dispatchEventProc;
  public final ModuleMethod dispatchGenericEventProc;
  public final ModuleMethod lookupHandlerProc;
  public final ModuleMethod defineProc;
  public final ModuleMethod backPressedProc;
  
  static final SimpleSymbol LOOKUP_HANDLER_SYMBOL;
  static final SimpleSymbol DISPATCH_GENERIC_EVENT_SYMBOL;
  static final SimpleSymbol DISPATCH_EVENT_SYMBOL;
  static final SimpleSymbol SEND_ERROR_SYMBOL;
  static final SimpleSymbol ADD_TO_FORM_DO_AFTER_CREATION_SYMBOL;
  static final SimpleSymbol ADD_TO_GLOBAL_VARS_SYMBOL;
  static final SimpleSymbol ADD_TO_COMPONENTS_SYMBOL;
  static final SimpleSymbol ADD_TO_EVENTS_SYMBOL;
  static final SimpleSymbol ADD_TO_GLOBAL_VAR_ENVIRONMENT_SYMBOL;
  static final SimpleSymbol IS_BOUND_IN_FORM_ENVIRONMENT_SYMBOL;
  static final SimpleSymbol LOOKUP_IN_FORM_ENVIRONMENT_SYMBOL;
  static final SimpleSymbol ADD_TO_FORM_ENVIRONMENT_SYMBOL;
  static final SimpleSymbol ANDROID_LOG_FORM_SYMBOL;
  static final SimpleSymbol GET_SIMPLE_NAME_SYMBOL;
  static final FString WEB_VIEWER_TYPE_NAME;
  static final SimpleSymbol ZOOM_ENABLED_PROPERTY;
  static final SimpleSymbol ZOOM_DISPLAY_PROPERTY;
  static final SimpleSymbol WIDTH_PROPERTY;
  static final SimpleSymbol SCROLLBAR_PROPERTY;
  static final SimpleSymbol HOME_URL_PROPERTY;
  static final IntNum FILL_PARENT;
  static final SimpleSymbol HEIGHT_PROPERTY;
  static final SimpleSymbol WEB_VIEWER_COMPONENT_SYMBOL;
  static final FString WEB_VIEWER_CLASS_NAME;
  static final SimpleSymbol BACK_PRESSED_EVENT_SYMBOL;
  static final SimpleSymbol LOCATION_BACK_PRESSED_SYMBOL;
  static final SimpleSymbol TITLE_VISIBLE_PROPERTY;
  static final SimpleSymbol BOOLEAN_TYPE;
  static final SimpleSymbol SHOW_OPTIONS_MENU_PROPERTY;
  static final SimpleSymbol RECEIVE_SHARED_TEXT_PROPERTY;
  static final IntNum PRIMARY_COLOR_DARK_VALUE;
  
  static final SimpleSymbol PRIMARY_COLOR_DARK_PROPERTY;
  
  static final IntNum PRIMARY_COLOR_VALUE;
  
  static final SimpleSymbol PRIMARY_COLOR_PROPERTY;
  
  static final SimpleSymbol NUMBER_TYPE;
  
  public Symbol formNameSymbol;
  
  static final IntNum MIN_SDK_VALUE;
  
  static final SimpleSymbol MIN_SDK_PROPERTY;
  
  static final SimpleSymbol APP_NAME_PROPERTY;
  
  static final SimpleSymbol TEXT_TYPE;
  
  static final SimpleSymbol APP_ID_PROPERTY;
  
  static final PairWithPosition GO_TO_SCREEN_ALT_POS;
  
  static final PairWithPosition GO_TO_SCREEN_POS;
  
  static final SimpleSymbol SCREEN_SYMBOL;
  
  static final SimpleSymbol GO_TO_SCREEN_SYMBOL;
  
  static final SimpleSymbol THE_NULL_VALUE_SYMBOL;
  
  static final SimpleSymbol GET_MESSAGE_SYMBOL;
  /**
   * Pairs of component name and event name, filled only outside the REPL; $define walks the list
   * to register delegation.
   */
  public LList eventsToRegister;
  /**
   * Maps symbols to the form itself, its components and event handlers such as
   * location$BackPressed; created in run and consulted by every dispatch.
   */
  public Environment formEnvironment;
  public LList formDoAfterCreation;
  /**
   * The symbol location names this form: it names formEnvironment, is bound to the form itself in
   * $define, and is the container name given for Web_Viewer1.
   */
  static final SimpleSymbol FORM_NAME_SYMBOL;
  
  /**
   * Filled by addToComponents outside the REPL; $define reverses it once and walks the reversed
   * list three times.
   */
  public LList componentsToCreate;
  /**
   * Entries pair a variable name with a thunk; $define stores the thunk's result, not the thunk,
   * in globalVarEnvironment.
   */
  public LList globalVarsToCreate;
  /**
   * Created by run under the name location-global-vars and filled by addToGlobalVarEnvironment.
   */
  public Environment globalVarEnvironment;
  
  // Interned symbols and constants used by the generated form code.
  static
  {
    NULL_VALUE_THUNK = null;
    GO_TO_SCREEN_PROC = null;
    GO_TO_SCREEN_THUNK = null;
    GO_TO_SCREEN_ALT_PROC = null;
    FORM_PROPERTIES_THUNK = null;
    WEB_VIEWER_PROPERTIES_THUNK = null;
    WEB_VIEWER_PROPERTIES_ALT_THUNK = null;
    // A throwable from building any constant is passed on through rethrow rather than caught here.
    try {
      LOOKUP_HANDLER_SYMBOL = (SimpleSymbol)new SimpleSymbol("lookup-handler").readResolve();
      DISPATCH_GENERIC_EVENT_SYMBOL = (SimpleSymbol)new SimpleSymbol("dispatchGenericEvent").readResolve();
      DISPATCH_EVENT_SYMBOL = (SimpleSymbol)new SimpleSymbol("dispatchEvent").readResolve();
      SEND_ERROR_SYMBOL = (SimpleSymbol)new SimpleSymbol("send-error").readResolve();
      ADD_TO_FORM_DO_AFTER_CREATION_SYMBOL = (SimpleSymbol)new SimpleSymbol("add-to-form-do-after-creation").readResolve();
      ADD_TO_GLOBAL_VARS_SYMBOL = (SimpleSymbol)new SimpleSymbol("add-to-global-vars").readResolve();
      ADD_TO_COMPONENTS_SYMBOL = (SimpleSymbol)new SimpleSymbol("add-to-components").readResolve();
      ADD_TO_EVENTS_SYMBOL = (SimpleSymbol)new SimpleSymbol("add-to-events").readResolve();
      ADD_TO_GLOBAL_VAR_ENVIRONMENT_SYMBOL = (SimpleSymbol)new SimpleSymbol("add-to-global-var-environment").readResolve();
      IS_BOUND_IN_FORM_ENVIRONMENT_SYMBOL = (SimpleSymbol)new SimpleSymbol("is-bound-in-form-environment").readResolve();
      LOOKUP_IN_FORM_ENVIRONMENT_SYMBOL = (SimpleSymbol)new SimpleSymbol("lookup-in-form-environment").readResolve();
      ADD_TO_FORM_ENVIRONMENT_SYMBOL = (SimpleSymbol)new SimpleSymbol("add-to-form-environment").readResolve();
      ANDROID_LOG_FORM_SYMBOL = (SimpleSymbol)new SimpleSymbol("android-log-form").readResolve();
      GET_SIMPLE_NAME_SYMBOL = (SimpleSymbol)new SimpleSymbol("get-simple-name").readResolve();
      WEB_VIEWER_TYPE_NAME = new FString("com.google.appinventor.components.runtime.WebViewer");
      ZOOM_ENABLED_PROPERTY = (SimpleSymbol)new SimpleSymbol("ZoomEnabled").readResolve();
      ZOOM_DISPLAY_PROPERTY = (SimpleSymbol)new SimpleSymbol("ZoomDisplay").readResolve();
      WIDTH_PROPERTY = (SimpleSymbol)new SimpleSymbol("Width").readResolve();
      SCROLLBAR_PROPERTY = (SimpleSymbol)new SimpleSymbol("Scrollbar").readResolve();
      HOME_URL_PROPERTY = (SimpleSymbol)new SimpleSymbol("HomeUrl").readResolve();
      // Used as both the Height and Width value of Web_Viewer1.
      FILL_PARENT = IntNum.make(-2);
      HEIGHT_PROPERTY = (SimpleSymbol)new SimpleSymbol("Height").readResolve();
      WEB_VIEWER_COMPONENT_SYMBOL = (SimpleSymbol)new SimpleSymbol("Web_Viewer1").readResolve();
      WEB_VIEWER_CLASS_NAME = new FString("com.google.appinventor.components.runtime.WebViewer");
      BACK_PRESSED_EVENT_SYMBOL = (SimpleSymbol)new SimpleSymbol("BackPressed").readResolve();
      LOCATION_BACK_PRESSED_SYMBOL = (SimpleSymbol)new SimpleSymbol("location$BackPressed").readResolve();
      TITLE_VISIBLE_PROPERTY = (SimpleSymbol)new SimpleSymbol("TitleVisible").readResolve();
      BOOLEAN_TYPE = (SimpleSymbol)new SimpleSymbol("boolean").readResolve();
      SHOW_OPTIONS_MENU_PROPERTY = (SimpleSymbol)new SimpleSymbol("ShowOptionsMenu").readResolve();
      RECEIVE_SHARED_TEXT_PROPERTY = (SimpleSymbol)new SimpleSymbol("ReceiveSharedText").readResolve();
      PRIMARY_COLOR_DARK_VALUE = IntNum.make(new int[] { -30317929, 0 });
      PRIMARY_COLOR_DARK_PROPERTY = (SimpleSymbol)new SimpleSymbol("PrimaryColorDark").readResolve();
      PRIMARY_COLOR_VALUE = IntNum.make(new int[] { -16738680, 0 });
      PRIMARY_COLOR_PROPERTY = (SimpleSymbol)new SimpleSymbol("PrimaryColor").readResolve();
      NUMBER_TYPE = (SimpleSymbol)new SimpleSymbol("number").readResolve();
      MIN_SDK_VALUE = IntNum.make(21);
      MIN_SDK_PROPERTY = (SimpleSymbol)new SimpleSymbol("MinSdk").readResolve();
      APP_NAME_PROPERTY = (SimpleSymbol)new SimpleSymbol("AppName").readResolve();
      TEXT_TYPE = (SimpleSymbol)new SimpleSymbol("text").readResolve();
      APP_ID_PROPERTY = (SimpleSymbol)new SimpleSymbol("AppId").readResolve();
      // A one-element list holding the text type, passed by the go-to-screen procedures as the
      // argument type list for the open-another-screen primitive; the file name and number give it
      // a source position.
      GO_TO_SCREEN_ALT_POS = PairWithPosition.make(TEXT_TYPE, LList.Empty,
          "/tmp/1639028363041_0.9705272141838013-0/youngandroidproject/../src/io/zaldatec/sampledev/Farm_Portal/location.yail",
          32901);
      GO_TO_SCREEN_POS = PairWithPosition.make(TEXT_TYPE, LList.Empty,
          "/tmp/1639028363041_0.9705272141838013-0/youngandroidproject/../src/io/zaldatec/sampledev/Farm_Portal/location.yail",
          32901);
      SCREEN_SYMBOL = (SimpleSymbol)new SimpleSymbol("$screen").readResolve();
      // Name of the global variable that holds the go-to-screen procedure; backPressed looks it up
      // under this symbol.
      GO_TO_SCREEN_SYMBOL = (SimpleSymbol)new SimpleSymbol("p$goToScreen").readResolve();
      THE_NULL_VALUE_SYMBOL = (SimpleSymbol)new SimpleSymbol("*the-null-value*").readResolve();
      GET_MESSAGE_SYMBOL = (SimpleSymbol)new SimpleSymbol("getMessage").readResolve();
      FORM_NAME_SYMBOL = (SimpleSymbol)new SimpleSymbol("location").readResolve();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  /**
   * Registers the module, then creates a single frame and points its form at this object before
   * any ModuleMethod is built on it.
   */
  public location()
  {
    ModuleInfo.register(this);
    final LocationFrame $instance = new LocationFrame();
    $instance.form = this;
    
    // These selector numbers must match the case labels in LocationFrame; for example 23 reaches
    // backPressed through apply0, and 14 reaches dispatchEvent through apply4.
    this.getSimpleNameProc = new ModuleMethod($instance, 1, GET_SIMPLE_NAME_SYMBOL, 4097);
    this.androidLogFormProc = new ModuleMethod($instance, 2, ANDROID_LOG_FORM_SYMBOL, 4097);
    this.addToFormEnvironmentProc = new ModuleMethod($instance, 3, ADD_TO_FORM_ENVIRONMENT_SYMBOL, 8194);
    this.lookupInFormEnvironmentProc = new ModuleMethod($instance, 4, LOOKUP_IN_FORM_ENVIRONMENT_SYMBOL, 8193);
    this.isBoundInFormEnvironmentProc = new ModuleMethod($instance, 6, IS_BOUND_IN_FORM_ENVIRONMENT_SYMBOL, 4097);
    this.addToGlobalVarEnvironmentProc = new ModuleMethod($instance, 7, ADD_TO_GLOBAL_VAR_ENVIRONMENT_SYMBOL, 8194);
    this.addToEventsProc = new ModuleMethod($instance, 8, ADD_TO_EVENTS_SYMBOL, 8194);
    this.addToComponentsProc = new ModuleMethod($instance, 9, ADD_TO_COMPONENTS_SYMBOL, 16388);
    this.addToGlobalVarsProc = new ModuleMethod($instance, 10, ADD_TO_GLOBAL_VARS_SYMBOL, 8194);
    this.addToFormDoAfterCreationProc = new ModuleMethod($instance, 11, ADD_TO_FORM_DO_AFTER_CREATION_SYMBOL, 4097);
    this.sendErrorProc = new ModuleMethod($instance, 12, SEND_ERROR_SYMBOL, 4097);
    this.processExceptionProc = new ModuleMethod($instance, 13, "process-exception", 4097);
    this.dispatchEventProc = new ModuleMethod($instance, 14, DISPATCH_EVENT_SYMBOL, 16388);
    this.dispatchGenericEventProc = new ModuleMethod($instance, 15, DISPATCH_GENERIC_EVENT_SYMBOL, 16388);
    this.lookupHandlerProc = new ModuleMethod($instance, 16, LOOKUP_HANDLER_SYMBOL, 8194);
    // Selector 17 calls nullValue, so the global *the-null-value* evaluates to null.
    NULL_VALUE_THUNK = new ModuleMethod($instance, 17, null, 0);
    NULL_VALUE_THUNK.setProperty("source-location", "/tmp/runtime2009476063792986783.scm:615");
    this.defineProc = new ModuleMethod($instance, 18, "$define", 0);
    GO_TO_SCREEN_PROC = new ModuleMethod($instance, 19, null, 4097);
    GO_TO_SCREEN_ALT_PROC = new ModuleMethod($instance, 20, null, 4097);
    // Queued as the value thunk for p$goToScreen outside the REPL; calling it returns
    // GO_TO_SCREEN_ALT_PROC, so in both modes the global ends up holding a procedure.
    GO_TO_SCREEN_THUNK = new ModuleMethod($instance, 21, null, 0);
    FORM_PROPERTIES_THUNK = new ModuleMethod($instance, 22, null, 0);
    this.backPressedProc = new ModuleMethod($instance, 23, LOCATION_BACK_PRESSED_SYMBOL, 0);
    WEB_VIEWER_PROPERTIES_THUNK = new ModuleMethod($instance, 24, null, 0);
    WEB_VIEWER_PROPERTIES_ALT_THUNK = new ModuleMethod($instance, 25, null, 0);
  }
  
  /**
   * Runs the screen's registration code. Each block tests the runtime's REPL flag: when it is not
   * Boolean.FALSE the item is applied straight to the running runtime and its result written to
   * the context consumer; otherwise it is queued on this form for $define. The environments and
   * queues are rebuilt first, so a repeated run starts from empty lists.
   */
  public final void run(CallContext $ctx)
  {
    Consumer $result = $ctx.consumer;
    runtime.$instance.run();
    this.debugForm = Boolean.FALSE;
    this.formEnvironment = Environment.make(misc.symbol$To$String(FORM_NAME_SYMBOL));
    // For the form name location this yields location-global-vars.
    FString globalVarEnvironmentName = strings.stringAppend(new Object[] { misc.symbol$To$String(FORM_NAME_SYMBOL), "-global-vars" });
    this.globalVarEnvironment = Environment.make(globalVarEnvironmentName == null ? null : globalVarEnvironmentName.toString());
    currentForm = null;
    this.formNameSymbol = FORM_NAME_SYMBOL;
    this.eventsToRegister = LList.Empty;
    this.componentsToCreate = LList.Empty;
    this.globalVarsToCreate = LList.Empty;
    this.formDoAfterCreation = LList.Empty;
    runtime.$instance.run();
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      Object value = runtime.addGlobalVarToCurrentFormEnvironment(GO_TO_SCREEN_SYMBOL, GO_TO_SCREEN_PROC);Values.writeValues(value, $result);
    } else {
      // Outside the REPL the queued value is a thunk that $define calls later, not the procedure
      // itself.
      addToGlobalVars(GO_TO_SCREEN_SYMBOL, GO_TO_SCREEN_THUNK);
    }
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE)
    {
      runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, APP_ID_PROPERTY, "YOUR_APP_ID", TEXT_TYPE);
      runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, APP_NAME_PROPERTY, "Farm_Office", TEXT_TYPE);
      runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, MIN_SDK_PROPERTY, MIN_SDK_VALUE, NUMBER_TYPE);
      runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, PRIMARY_COLOR_PROPERTY, PRIMARY_COLOR_VALUE, NUMBER_TYPE);
      runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, PRIMARY_COLOR_DARK_PROPERTY, PRIMARY_COLOR_DARK_VALUE, NUMBER_TYPE);
      runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, RECEIVE_SHARED_TEXT_PROPERTY, "none", TEXT_TYPE);
      runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, SHOW_OPTIONS_MENU_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);
      Object value = runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, TITLE_VISIBLE_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);Values.writeValues(value, $result);
    } else {
      // The Promise delays initFormProperties until $define forces the formDoAfterCreation
      // entries, after components and globals exist.
      addToFormDoAfterCreation(new Promise(FORM_PROPERTIES_THUNK));
    }
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      // The handler is stored under location$BackPressed, the full event name for the form's
      // BackPressed event that lookupHandler builds.
      runtime.addToCurrentFormEnvironment(LOCATION_BACK_PRESSED_SYMBOL, this.backPressedProc);
    } else {
      addToFormEnvironment(LOCATION_BACK_PRESSED_SYMBOL, this.backPressedProc);
    }
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      EventDispatcher.registerEventForDelegation((HandlesEventDispatching)runtime.$Stthis$Mnform$St, "location", "BackPressed");
    } else {
      addToEvents(FORM_NAME_SYMBOL, BACK_PRESSED_EVENT_SYMBOL);
    }
    this.Web_Viewer1 = null;
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      // In the REPL the runtime creates the component at once with the selector 24 property thunk;
      // otherwise a descriptor carrying the selector 25 thunk is queued for $define.
      Object value = runtime.addComponentWithinRepl(FORM_NAME_SYMBOL, WEB_VIEWER_CLASS_NAME, WEB_VIEWER_COMPONENT_SYMBOL, WEB_VIEWER_PROPERTIES_THUNK);Values.writeValues(value, $result);
    } else {
      addToComponents(FORM_NAME_SYMBOL, WEB_VIEWER_TYPE_NAME, WEB_VIEWER_COMPONENT_SYMBOL, WEB_VIEWER_PROPERTIES_ALT_THUNK);
    }
    runtime.initRuntime();
  }
  
  /**
   * The procedure bound to p$goToScreen in the REPL. It opens the target screen first and then
   * closes this one, returning the value of the close call.
   */
  static Object goToScreen(Object screen)
    throws Throwable
  {
    Object target;
    // A Package argument makes it signal an Unbound Variable runtime error naming $screen, and
    // whatever that call returns is used as the target.
    if (screen instanceof Package) {
      target = runtime.signalRuntimeError(strings.stringAppend(new Object[] { "The variable ", runtime.getDisplayRepresentation(SCREEN_SYMBOL), " is not bound in the current context" }), "Unbound Variable");
    } else {
      target = screen;
    }
    runtime.callYailPrimitive(runtime.open$Mnanother$Mnscreen, LList.list1(target), GO_TO_SCREEN_POS, "open another screen");
    return runtime.callYailPrimitive(runtime.close$Mnscreen, LList.Empty, LList.Empty, "close screen");
  }
  
  /**
   * Value thunk for p$goToScreen outside the REPL; $define calls it and stores the returned
   * procedure.
   */
  static Procedure getGoToScreenAlt()
  {
    return GO_TO_SCREEN_ALT_PROC;
  }
  
  /**
   * Follows the same steps as goToScreen; only the type-list constant passed to the open primitive
   * differs, and the two constants are built alike.
   */
  static Object goToScreenAlt(Object screen) throws Throwable
  {
    Object target;
    if (screen instanceof Package) {
      target = runtime.signalRuntimeError(strings.stringAppend(new Object[] { "The variable ", runtime.getDisplayRepresentation(SCREEN_SYMBOL), " is not bound in the current context" }), "Unbound Variable");
    } else {
      target = screen;
    }
    runtime.callYailPrimitive(runtime.open$Mnanother$Mnscreen, LList.list1(target), GO_TO_SCREEN_ALT_POS, "open another screen");
    return runtime.callYailPrimitive(runtime.close$Mnscreen, LList.Empty, LList.Empty, "close screen");
  }
  
  /**
   * Runs when $define forces the queued Promise outside the REPL; run applies the same eight
   * settings inline in the REPL, so the two lists must be kept identical. Only the last setting's
   * value is returned.
   */
  static Object initFormProperties()
  {
    runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, APP_ID_PROPERTY, "YOUR_APP_ID", TEXT_TYPE);
    runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, APP_NAME_PROPERTY, "Farm_Office", TEXT_TYPE);
    runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, MIN_SDK_PROPERTY, MIN_SDK_VALUE, NUMBER_TYPE);
    runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, PRIMARY_COLOR_PROPERTY, PRIMARY_COLOR_VALUE, NUMBER_TYPE);
    runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, PRIMARY_COLOR_DARK_PROPERTY, PRIMARY_COLOR_DARK_VALUE, NUMBER_TYPE);
    runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, RECEIVE_SHARED_TEXT_PROPERTY, "none", TEXT_TYPE);
    runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, SHOW_OPTIONS_MENU_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);
    return runtime.setAndCoerceProperty$Ex(FORM_NAME_SYMBOL, TITLE_VISIBLE_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  /**
   * BackPressed handler: makes this the current form, looks up p$goToScreen with the null value as
   * default and calls it with "Home"; when the global holds a go-to-screen procedure, this opens
   * Home and closes this screen.
   */
  public Object backPressed() throws Throwable { runtime.setThisForm();
    return Scheme.applyToArgs.apply2(runtime.lookupGlobalVarInCurrentFormEnvironment(GO_TO_SCREEN_SYMBOL, runtime.$Stthe$Mnnull$Mnvalue$St), "Home");
  }
  
  /**
   * Property thunk handed to the runtime in the REPL; initWebViewerPropertiesAlt has the same body
   * and runs from $define instead.
   */
  static Object initWebViewerProperties()
  {
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, HEIGHT_PROPERTY, FILL_PARENT, NUMBER_TYPE);
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, HOME_URL_PROPERTY, "https://farm-portal.example/app/office-location", TEXT_TYPE);
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, SCROLLBAR_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, WIDTH_PROPERTY, FILL_PARENT, NUMBER_TYPE);
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, ZOOM_DISPLAY_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);
    return runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, ZOOM_ENABLED_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  static Object initWebViewerPropertiesAlt()
  {
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, HEIGHT_PROPERTY, FILL_PARENT, NUMBER_TYPE);
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, HOME_URL_PROPERTY, "https://farm-portal.example/app/office-location", TEXT_TYPE);
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, SCROLLBAR_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, WIDTH_PROPERTY, FILL_PARENT, NUMBER_TYPE);
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, ZOOM_DISPLAY_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);
    return runtime.setAndCoerceProperty$Ex(WEB_VIEWER_COMPONENT_SYMBOL, ZOOM_ENABLED_PROPERTY, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  /**
   * Gives the class part of the generic handler name in dispatchGenericEvent; a null argument
   * throws NullPointerException.
   */
  public String getSimpleName(Object object) {
    return object.getClass().getSimpleName();
  }
  
  /**
   * The body is empty, so every message the callers format is dropped.
   */
  public void androidLogForm(Object message) {}
  
  public void addToFormEnvironment(Symbol name, Object object)
  {
    androidLogForm(Format.formatToString(0, new Object[] { "Adding ~A to env ~A with value ~A", name, this.formEnvironment, object }));
    // The message above is formatted on every call even though androidLogForm discards it; a later
    // put under the same name replaces the earlier value.
    this.formEnvironment.put(name, object);
  }
  
  /**
   * Answers Boolean.FALSE for unbound names, which callers test as the not-found marker, so a name
   * bound to FALSE looks the same as an unbound one.
   */
  public Object lookupInFormEnvironment(Symbol name) { return lookupInFormEnvironment(name, Boolean.FALSE); }
  
  public Object lookupInFormEnvironment(Symbol name, Object defaultValue) {
    // Tolerates a null formEnvironment, so a lookup before run returns the default.
    if (this.formEnvironment != null && this.formEnvironment.isBound(name)) return this.formEnvironment.get(name);
    return defaultValue;
  }
  
  public boolean isBoundInFormEnvironment(Symbol name) {
    // Unlike the lookup, this needs formEnvironment to have been created by run.
    return this.formEnvironment.isBound(name);
  }
  
  public void addToGlobalVarEnvironment(Symbol name, Object object)
  {
    androidLogForm(Format.formatToString(0, new Object[] { "Adding ~A to env ~A with value ~A", name, this.globalVarEnvironment, object }));
    this.globalVarEnvironment.put(name, object);
  }
  
  /**
   * Each entry is prepended, so the list holds the newest first. The component, global-variable and
   * do-after-creation lists are reversed in $define() to restore call order; the events list is
   * walked as it stands.
   */
  public void addToEvents(Object componentName, Object eventName)
  {
    this.eventsToRegister = lists.cons(lists.cons(componentName, eventName), this.eventsToRegister);
  }
  
  public void addToComponents(Object containerName, Object componentType, Object componentName, Object initThunk)
  {
    // The descriptor layout $define decodes: car is the container name, cadr the class name, caddr
    // the component name and cadddr the property thunk.
    this.componentsToCreate = lists.cons(LList.list4(containerName, componentType, componentName, initThunk), this.componentsToCreate);
  }
  
  public void addToGlobalVars(Object var, Object valThunk)
  {
    this.globalVarsToCreate = lists.cons(LList.list2(var, valThunk), this.globalVarsToCreate);
  }
  
  public void addToFormDoAfterCreation(Object thunk)
  {
    this.formDoAfterCreation = lists.cons(thunk, this.formDoAfterCreation);
  }
  
  public void sendError(Object error)
  {
    // A null error is passed on as null, anything else as its toString text.
    RetValManager.sendError(error == null ? null : error.toString());
  }
  
  public void processException(Object ex) {
    try {
      // Calls the exception's getMessage method by name through Kawa's named-part lookup.
      Object message = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(ex, GET_MESSAGE_SYMBOL));
      // A YailRuntimeError supplies its own error type for the alert; other exceptions use Runtime
      // Error, and the alert's button reads End Application.
      RuntimeErrorAlert.alert(this, (message == null) ? null : message.toString(), (ex instanceof YailRuntimeError) ? ((YailRuntimeError)ex).getErrorType() : "Runtime Error", "End Application");
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  /**
   * Runs the registered handler for one component event and returns whether it ran to completion
   * without an exception.
   */
  @Override
  public boolean dispatchEvent(Component component, String registeredComponentName, String eventName, Object[] args) {
    SimpleSymbol registeredComponentSymbol = misc.string$To$Symbol(registeredComponentName);
    // When the name is not bound in formEnvironment, delegation of this event for that name is
    // unregistered and false returned.
    if (!isBoundInFormEnvironment(registeredComponentSymbol)) {
      EventDispatcher.unregisterEventForDelegation(this, registeredComponentName, eventName);
      return false; }
    // Identity check: the event is ignored unless the sender is exactly the object bound under
    // that name.
    if (component != lookupInFormEnvironment(registeredComponentSymbol)) return false;
    // For the form's BackPressed event this resolves location$BackPressed.
    Object handler = lookupHandler(registeredComponentName, eventName);
    try
    {
      // The Object[] becomes a Scheme list whose elements are passed as the handler's separate
      // arguments.
      Scheme.apply.apply2(handler, LList.makeList(args, 0));
      return true;
    } catch (PermissionException permissionException) {
      permissionException.printStackTrace();
      // A PermissionNeeded event raised by the form itself goes to processException; any other
      // permission failure is passed to PermissionDenied with the component, event name and needed
      // permission.
      boolean fromForm = this == component;
      if (fromForm && IsEqual.apply(eventName, "PermissionNeeded")) processException(permissionException); else
        PermissionDenied(component, eventName, permissionException.getPermissionNeeded());
      return false;
    } catch (Throwable throwable) {
      // Any other throwable is logged, printed and shown through processException, and the method
      // returns false.
      androidLogForm(throwable.getMessage());throwable.printStackTrace();processException(throwable);
    }return false;
  }
  
  /**
   * Runs a handler shared by every component of one class, if one is bound; unlike dispatchEvent
   * it does no identity check and returns nothing.
   */
  @Override
  public void dispatchGenericEvent(Component component, String eventName, boolean notAlreadyHandled, Object[] args)
  {
    // Builds the handler name from the class and event, so a WebViewer sending event X yields
    // any$WebViewer$X.
    SimpleSymbol handlerSymbol = misc.string$To$Symbol(strings.stringAppend(new Object[] { "any$", getSimpleName(component), "$", eventName }));
    Object handler;
    // Boolean.FALSE from the lookup means no generic handler is bound, and the event is skipped
    // without error.
    if ((handler = lookupInFormEnvironment(handlerSymbol)) != Boolean.FALSE)
      try {
        // The handler receives the component, the notAlreadyHandled flag as a Boolean and then the
        // event arguments.
        Scheme.apply.apply2(handler, lists.cons(component, lists.cons(notAlreadyHandled ? Boolean.TRUE : Boolean.FALSE, LList.makeList(args, 0))));
      } catch (PermissionException permissionException) {
        permissionException.printStackTrace();
        boolean fromForm = this == component;
        if (fromForm && IsEqual.apply(eventName, "PermissionNeeded")) processException(permissionException); else
          PermissionDenied(component, eventName, permissionException.getPermissionNeeded()); } catch (Throwable throwable) {
        androidLogForm(throwable.getMessage());throwable.printStackTrace();processException(throwable);
      }
  }
  
  public Object lookupHandler(Object componentName, Object eventName) {
    // makeFullEventName joins the component and event names into the handler symbol's name; null
    // names are passed on as null.
    return lookupInFormEnvironment(misc.string$To$Symbol(EventDispatcher.makeFullEventName(((componentName == null) ? null : componentName.toString()), ((eventName == null) ? null : eventName.toString()))));
  }
  
  /**
   * Builds the screen: runs the registration code, then drains the queues. Events are registered
   * first, then components are constructed in registration order, globals evaluated, deferred
   * promises forced, component property thunks run and callInitialize called on each component,
   * each stage relying on objects the earlier ones created.
   */
  @Override
  public void $define()
  {
    try {
      // Sets Scheme as the default language before run evaluates the registration code.
      Language.setDefaults(Scheme.getInstance());
      try
      {
        // An exception from run is reported but does not stop the rest of $define.
        run();
      } catch (Exception e) {
        androidLogForm(e.getMessage());
        processException(e);
      }
      currentForm = this;
      // Binding the form under location lets a component whose container name is location find it
      // in the lookup below.
      addToFormEnvironment(FORM_NAME_SYMBOL, this);
      // Events are registered in the list's newest-first order; run queues only the BackPressed
      // pair.
      Object lst = this.eventsToRegister; while (lst != LList.Empty)
      {
        Pair pair;
        try { pair = (Pair)lst;
        } catch (ClassCastException e)
        {
          throw new WrongType(e, "arg0", -2, lst);
        }
        lst = pair.getCdr();
        Object eventToRegister = pair.getCar();
        Object componentName = lists.car.apply1(eventToRegister);
        Object eventName = lists.cdr.apply1(eventToRegister);
        EventDispatcher.registerEventForDelegation(this, ((componentName == null) ? null : componentName.toString()), ((eventName == null) ? null : eventName.toString()));
      }
      try {
        LList componentRegistrations = lists.reverse(this.componentsToCreate);
        
        // Queued here rather than in run, and since the list is reversed below, *the-null-value*
        // is evaluated after every global that run added.
        addToGlobalVars(THE_NULL_VALUE_SYMBOL, NULL_VALUE_THUNK);
        
        lst = componentRegistrations; while (lst != LList.Empty)
        {
          Pair registration;
          try { registration = (Pair)lst;
          } catch (ClassCastException e)
          {
            throw new WrongType(e, "arg0", -2, lst);
          }
          lst = registration.getCdr();
          Object componentDescriptor = registration.getCar();
          Object componentName = lists.caddr.apply1(componentDescriptor);
          Object typeName = lists.cadr.apply1(componentDescriptor);
          Object containerName = lists.car.apply1(componentDescriptor);
          
          Symbol containerSymbol;
          try
          {
            containerSymbol = (Symbol)containerName;
          } catch (ClassCastException e) {
            throw new WrongType(e, "lookup-in-form-environment", 0, containerName);
          }
          // The container must already be bound: the form is bound above and earlier components
          // are bound by this loop, so containers must be registered before their children.
          Object container = lookupInFormEnvironment(containerSymbol);
          
          // Invoke.make constructs the named class with the container as constructor argument,
          // giving for example a WebViewer inside this form.
          Object componentObject = Invoke.make.apply2(typeName, container);
          
          // Sets the Java field named by the component symbol, here Web_Viewer1, to the new
          // object.
          SlotSet.set$Mnfield$Ex.apply3(this, componentName, componentObject);
          Symbol componentSymbol;
          try
          {
            componentSymbol = (Symbol)componentName;
          } catch (ClassCastException e) {
            throw new WrongType(e, "add-to-form-environment", 0, componentName);
          }
          addToFormEnvironment(componentSymbol, componentObject);
        }
        lst = lists.reverse(this.globalVarsToCreate); while (lst != LList.Empty)
        {
          Pair pair;
          try { pair = (Pair)lst;
          } catch (ClassCastException e)
          {
            throw new WrongType(e, "arg0", -2, lst);
          }
          lst = pair.getCdr();
          Object globalVar = pair.getCar();
          Object name = lists.car.apply1(globalVar);
          Object thunk = lists.cadr.apply1(globalVar);
          Symbol nameSymbol;
          try
          {
            nameSymbol = (Symbol)name;
          } catch (ClassCastException e) {
            throw new WrongType(e, "add-to-global-var-environment", 0, name);
          }
          // The thunk is called and its result stored; for p$goToScreen outside the REPL that
          // result is GO_TO_SCREEN_ALT_PROC.
          addToGlobalVarEnvironment(nameSymbol, Scheme.applyToArgs.apply1(thunk));
        }
        lst = lists.reverse(this.formDoAfterCreation); while (lst != LList.Empty)
        {
          Pair pair;
          try { pair = (Pair)lst;
          } catch (ClassCastException e)
          {
            throw new WrongType(e, "arg0", -2, lst);
          }
          lst = pair.getCdr();
          // Forces each queued Promise, here the one that runs initFormProperties.
          misc.force(pair.getCar());
        }
        lst = componentRegistrations; while (lst != LList.Empty) {
          Pair pair;
          try { pair = (Pair)lst;
          } catch (ClassCastException e)
          {
            throw new WrongType(e, "arg0", -2, lst);
          }
          lst = pair.getCdr();
          Object componentDescriptor = pair.getCar();
          Object initThunk = lists.cadddr.apply1(componentDescriptor);
          // A FALSE in the thunk slot means the component has no property thunk, and it is
          // skipped.
          if (initThunk != Boolean.FALSE) {
            Scheme.applyToArgs.apply1(initThunk);
          }
        }
        lst = componentRegistrations; while (lst != LList.Empty) {
          Pair pair;
          try { pair = (Pair)lst;
          } catch (ClassCastException e)
          {
            throw new WrongType(e, "arg0", -2, lst);
          }
          lst = pair.getCdr();
          Object componentDescriptor = pair.getCar();
          Object componentName = lists.caddr.apply1(componentDescriptor);
          // Reads each component back from its field by name and initializes it, only after every
          // component's properties are set.
          callInitialize(SlotGet.field.apply2(this, componentName));
        }
      } catch (YailRuntimeError e) {
        // Only a YailRuntimeError from these stages is shown to the user; other throwables leave
        // through rethrow.
        processException(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  /**
   * Joins the names of the given symbols into one symbol, for example a and b give ab. Names are
   * consed onto a list in reverse and reversed in place before string-append, and any non-Symbol
   * argument raises WrongType for symbol->string.
   */
  public static SimpleSymbol symbolAppend(Object[] argsArray) {
    try {
      LList names = LList.Empty;
      Object rest = LList.makeList(argsArray, 0);
      while (rest != LList.Empty) {
        Pair pair;
        try {
          pair = (Pair)rest;
        } catch (ClassCastException e) {
          throw new WrongType(e, "arg0", -2, rest);
        }
        rest = pair.getCdr();
        Object item = pair.getCar();
        Symbol symbol;
        try {
          symbol = (Symbol)item;
        } catch (ClassCastException e) {
          throw new WrongType(e, "symbol->string", 1, item);
        }
        names = Pair.make(misc.symbol$To$String(symbol), names);
      }
      Object joined = Scheme.apply.apply2(strings.string$Mnappend, LList.reverseInPlace(names));
      CharSequence sequence;
      try {
        sequence = (CharSequence)joined;
      } catch (ClassCastException e) {
        throw new WrongType(e, "string->symbol", 1, joined);
      }
      return misc.string$To$Symbol(sequence);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  /**
   * Body of the *the-null-value* thunk, so that global's value is null.
   */
  static Object nullValue() {
    return null;
  }
  
  /**
   * Runnable entry used by $define. The context consumer is swapped for VoidConsumer so values
   * written by run(CallContext) are discarded, and any throwable is caught and handed with the
   * saved consumer to runCleanup.
   */
  @Override
  public void run()
  {
    CallContext $ctx = CallContext.getInstance();
    Consumer $result = $ctx.consumer;
    $ctx.consumer = VoidConsumer.instance;Throwable $ex = null;
    try { run($ctx);
    } catch (Throwable ex) {
      $ex = ex;
    }
    ModuleBody.runCleanup($ctx, $ex, $result);
  }
  
  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
