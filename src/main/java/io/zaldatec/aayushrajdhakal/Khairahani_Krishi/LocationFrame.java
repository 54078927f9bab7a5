/*
 * Routes calls made on Kawa procedure objects to the location screen. Each ModuleMethod built in
 * the location constructor carries this frame and a selector number. For a call with N arguments,
 * the runtime first calls matchN, which checks argument types, stores the arguments in the
 * CallContext and returns 0 to accept. It then calls applyN, which switches on the same selector
 * and calls the matching instance method on form or a static method of location. Unlisted
 * selectors fall through to ModuleBody, so the case labels here must stay in step with the
 * selectors passed in the location constructor.
 */
package io.zaldatec.aayushrajdhakal.Khairahani_Krishi;

import com.google.appinventor.components.runtime.Component;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;

/**
 * Extends ModuleBody so Kawa's procedure machinery can call back into it by selector; its only
 * state is the form reference below.
 */
public class LocationFrame extends ModuleBody {
  /**
   * Target of every instance-method selector; the location constructor sets it right after
   * creating this frame and before building any ModuleMethod on it, since those branches
   * dereference it.
   */
  location form;
  
  @Override
  public int match2(ModuleMethod method, Object value1, Object value2, CallContext context)
  {
    // Returning 0 accepts the call: the arguments go into the context and pc is set to the
    // argument count, 2 here, just as match0, match1 and match4 store 0, 1 and 4.
    switch (method.selector) {
    case 8:  
      context.value1 = value1;context.value2 = value2;context.proc = method;context.pc = 2;return 0;
    case 16:  
      context.value1 = value1;context.value2 = value2;context.proc = method;context.pc = 2;return 0;
    // apply2 casts the first argument of selectors 3, 4 and 7 to Symbol, so a non-Symbol is
    // refused here with a negative code; the code depends on which argument failed.
    case 3:  
      if (!(value1 instanceof Symbol)) {
        return -786431;
      }
      context.value1 = value1;context.value2 = value2;context.proc = method;context.pc = 2;return 0;
    case 4:  
      if (!(value1 instanceof Symbol)) {
        return -786431;
      }
      context.value1 = value1;context.value2 = value2;context.proc = method;context.pc = 2;return 0;
    case 7:  
      if (!(value1 instanceof Symbol)) {
        return -786431;
      }
      context.value1 = value1;context.value2 = value2;context.proc = method;context.pc = 2;return 0;
    case 10:  
      context.value1 = value1;context.value2 = value2;context.proc = method;context.pc = 2;return 0;
    }
    // Selectors not listed for two arguments, such as the one-argument-only procedures, get
    // ModuleBody's default answer.
    return super.match2(method, value1, value2, context);
  }
  
  @Override
  public int match0(ModuleMethod method, CallContext context)
  {
    // The seven zero-argument selectors need no type checks; each is a thunk or procedure the
    // location constructor builds with no parameters.
    switch (method.selector) {
    case 25:  
      context.proc = method;context.pc = 0;return 0;
    case 23:  
      context.proc = method;context.pc = 0;return 0;
    case 22:  
      context.proc = method;context.pc = 0;return 0;
    case 21:  
      context.proc = method;context.pc = 0;return 0;
    case 24:  
      context.proc = method;context.pc = 0;return 0;
    case 18:  
      context.proc = method;context.pc = 0;return 0;
    case 17:  
      context.proc = method;context.pc = 0;return 0;
    }
    return super.match0(method, context);
  }
  
  @Override
  public Object apply2(ModuleMethod method, Object arg1, Object arg2)
  {
    // Checked exceptions from the form methods leave through rethrow unwrapped, so callers see the
    // original exception type.
    try {
      switch (method.selector) {
      case 8:  
        // Java methods returning void answer with Values.empty, Kawa's empty result, instead of
        // null.
        this.form.addToEvents(arg1, arg2);return Values.empty;
      case 16:  
        return this.form.lookupHandler(arg1, arg2);
      // The cast repeats match2's check, so a call that reaches apply2 directly still fails with a
      // WrongType naming the Scheme procedure and argument 1.
      case 3: {
        Symbol symbol;
        try {
          symbol = (Symbol)arg1;
        } catch (ClassCastException e) {
          throw new WrongType(e, "add-to-form-environment", 1, arg1);
        }
        this.form.addToFormEnvironment(symbol, arg2);return Values.empty;
      }
      case 4: {
        Symbol symbol;
        try {
          symbol = (Symbol)arg1;
        } catch (ClassCastException e) {
          throw new WrongType(e, "lookup-in-form-environment", 1, arg1);
        }
        // Selector 4 is also handled by apply1; in this two-argument form arg2 is the value
        // returned when the symbol is unbound.
        return this.form.lookupInFormEnvironment(symbol, arg2);
      }
      case 7: {
        Symbol symbol;
        try {
          symbol = (Symbol)arg1;
        } catch (ClassCastException e) {
          throw new WrongType(e, "add-to-global-var-environment", 1, arg1);
        }
        this.form.addToGlobalVarEnvironment(symbol, arg2);return Values.empty;
      }
      case 10:  
        this.form.addToGlobalVars(arg1, arg2);return Values.empty;
      }
      return super.apply2(method, arg1, arg2);
    }
    catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }
  
  @Override
  public Object apply1(ModuleMethod method, Object arg)
  {
    try
    {
      // Each branch assigns result and breaks, so the single return and the surrounding catch
      // serve every selector.
      Object result;
      switch (method.selector) {
      case 19:  
        // Selectors 19 and 20 call static methods of location and do not touch form.
        result = location.goToScreen(arg);break;
      case 20:  
        result = location.goToScreenAlt(arg);break;
      case 13:  
        this.form.processException(arg);result = Values.empty; break;
      case 12:  
        this.form.sendError(arg);result = Values.empty; break;
      case 11:  
        this.form.addToFormDoAfterCreation(arg);result = Values.empty; break;
      case 6: {
        Symbol symbol;
        try {
          symbol = (Symbol)arg;
        } catch (ClassCastException e) {
          throw new WrongType(e, "is-bound-in-form-environment", 1, arg);
        }
        // The Java boolean is boxed to the shared Boolean.TRUE and Boolean.FALSE objects that Kawa
        // uses as its true and false values.
        result = this.form.isBoundInFormEnvironment(symbol) ? Boolean.TRUE : Boolean.FALSE; break;
      }
      case 2: 
        this.form.androidLogForm(arg);result = Values.empty; break;
      case 4: {
        Symbol symbol;
        try {
          symbol = (Symbol)arg;
        } catch (ClassCastException e) {
          throw new WrongType(e, "lookup-in-form-environment", 1, arg);
        }
        // The one-argument lookup answers Boolean.FALSE for an unbound name.
        result = this.form.lookupInFormEnvironment(symbol); break;
      }
      case 1: 
        result = this.form.getSimpleName(arg); break;
      default: 
        result = super.apply1(method, arg);
      }
      return result;
    }
    catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }
  
  @Override
  public Object apply0(ModuleMethod method)
    throws Throwable
  {
    // Unlike the other apply methods this one declares Throwable, so exceptions from backPressed
    // or $define pass out without rethrow.
    Object result;
    switch (method.selector) {
    case 25:  
      // Selectors 24 and 25 run the two WebViewer property setters, 22 the form property setter
      // and 21 returns the go-to-screen procedure; location hands these to the runtime or queues
      // them.
      result = location.initWebViewerPropertiesAlt();break;
    case 23:  
      result = this.form.backPressed();break;
    case 22:  
      result = location.initFormProperties();break;
    case 21:  
      result = location.getGoToScreenAlt();break;
    case 24:  
      result = location.initWebViewerProperties();break;
    case 18:  
      // $define returns void, so this thunk yields Values.empty.
      this.form.$define();result = Values.empty; break;
    case 17: 
      // Selector 17 backs the *the-null-value* global, whose value is therefore null.
      result = location.nullValue();break;
    default: 
      result = super.apply0(method);break;
    }
    return result;
  }
  
  @Override
  public int match4(ModuleMethod method, Object value1, Object value2, Object value3, Object value4, CallContext context)
  {
    switch (method.selector) {
    case 14:  
      // dispatchEvent needs a Component, two Strings and an Object[]; each failed check returns a
      // code one higher than the one for the previous argument, from -786431 for value1 to -786428
      // for value4.
      if (!(value1 instanceof Component)) {
        return -786431;
      }
      context.value1 = value1;
      if (!(value2 instanceof String)) {
        return -786430;
      }
      context.value2 = value2;
      if (!(value3 instanceof String)) {
        return -786429;
      }
      context.value3 = value3;
      if (!(value4 instanceof Object[])) {
        return -786428;
      }
      context.value4 = value4;
      context.proc = method;context.pc = 4;return 0;
    // For dispatchGenericEvent only the first two arguments are checked; value3 is read as a flag
    // in apply4, and value4 is cast there, so a non-array fails with WrongType for argument 4 at
    // apply time.
    case 15:  
      if (!(value1 instanceof Component)) {
        return -786431;
      }
      context.value1 = value1;
      if (!(value2 instanceof String)) {
        return -786430;
      }
      context.value2 = value2;
      context.value3 = value3;
      context.value4 = value4;context.proc = method;context.pc = 4;return 0;
    case 9:  
      // addToComponents accepts any four values because it only stores them in a list for $define.
      context.value1 = value1;context.value2 = value2;context.value3 = value3;context.value4 = value4;context.proc = method;context.pc = 4;return 0;
    }
    return super.match4(method, value1, value2, value3, value4, context);
  }
  
  @Override
  public Object apply4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    try {
      switch (method.selector) {
      case 14: {
        Component component;
        try {
          component = (Component)arg1;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchEvent", 1, arg1);
        }
        String componentName;
        try {
          componentName = (String)arg2;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchEvent", 2, arg2);
        }
        String eventName;
        try {
          eventName = (String)arg3;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchEvent", 3, arg3);
        }
        Object[] args;
        try {
          args = (Object[])arg4;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchEvent", 4, arg4);
        }
        return this.form.dispatchEvent(component, componentName, eventName, args) ? Boolean.TRUE : Boolean.FALSE;
      }
      case 15: {
        Component component;
        try {
          component = (Component)arg1;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchGenericEvent", 1, arg1);
        }
        String eventName;
        try {
          eventName = (String)arg2;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchGenericEvent", 2, arg2);
        }
        // Only the exact Boolean.FALSE object gives false; Boolean.TRUE, null or any other value
        // gives true.
        boolean notAlreadyHandled = arg3 != Boolean.FALSE;
        Object[] args;
        try {
          args = (Object[])arg4;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchGenericEvent", 4, arg4);
        }
        this.form.dispatchGenericEvent(component, eventName, notAlreadyHandled, args);return Values.empty;
      }
      case 9:  
        this.form.addToComponents(arg1, arg2, arg3, arg4);return Values.empty;
      }
      return super.apply4(method, arg1, arg2, arg3, arg4);
    }
    catch (Throwable throwable) { throw rethrow(throwable);
    }
  }
  
  @Override
  public int match1(ModuleMethod method, Object value, CallContext context)
  {
    // Selectors 6 and 4 are the only one-argument entries that require a Symbol, matching the
    // casts in apply1; the rest accept any object.
    switch (method.selector) {
    case 19:  
      context.value1 = value;context.proc = method;context.pc = 1;return 0;
    case 20:  
      context.value1 = value;context.proc = method;context.pc = 1;return 0;
    case 13:  
      context.value1 = value;context.proc = method;context.pc = 1;return 0;
    case 12:  
      context.value1 = value;context.proc = method;context.pc = 1;return 0;
    case 11:  
      context.value1 = value;context.proc = method;context.pc = 1;return 0;
    case 6:  
      if (!(value instanceof Symbol)) {
        return -786431;
      }
      context.value1 = value;context.proc = method;context.pc = 1;return 0;
    case 2:  
      context.value1 = value;context.proc = method;context.pc = 1;return 0;
    case 4:  
      if (!(value instanceof Symbol)) {
        return -786431;
      }
      context.value1 = value;context.proc = method;context.pc = 1;return 0;
    case 1:  
      context.value1 = value;context.proc = method;context.pc = 1;return 0;
    }
    return super.match1(method, value, context);
  }
  
  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T, which callers infer as RuntimeException, lets a checked Throwable
    // leave undeclared; the RuntimeException return type lets callers write throw rethrow(t) so
    // the compiler sees the branch end.
    throw (T) thrown;
  }
}
