/*
 * Client-side RMI proxy for ProcessManagerRemote. Each method packs its arguments into an Object
 * array and passes them, with a cached reflective Method and a fixed long number, to the RemoteRef
 * inherited from RemoteStub, which carries the call to the server object. A static initializer
 * looks up all six Method objects from the interface once, so every interface signature change
 * must be mirrored here or class initialization fails. Runtime and remote exceptions pass through,
 * and so do declared application exceptions. Any other checked exception reported by the reference
 * is wrapped in UnexpectedException.
 */
package com.caldazo.processmgmt.process.manager.server;

import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements ProcessManagerRemote, so callers holding the interface type can use it directly. All
 * its state is the RemoteRef given at construction plus the shared static Method handles.
 */
public final class ProcessManagerServer_Stub
    extends RemoteStub implements ProcessManagerRemote, Remote{

  /**
   * RMI stubs travel to clients in serialized form, and both sides must agree on this identifier
   * to deserialize one.
   */
  private static final long serialVersionUID = 2L;

/* (non-Javadoc)
 * @see com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote#getStatus(java.lang.String, byte[])
 */
public com.caldazo.processmgmt.process.status.Status getStatus(
    java.lang.String param1, byte[] param2)
    throws java.rmi.RemoteException {
  // Single-process status query. The name and digest are sent in declared order, matching the
  // String and byte[] parameter types of $method_getStatus_0.
  try {
    // ref is the RemoteRef kept by RemoteStub. invoke blocks until the server replies, then
    // returns the unmarshalled result or throws what the call produced. The long literal fills
    // invoke's method-number argument and is paired with this method alone.
    Object $result = ref.invoke(this, $method_getStatus_0,
                                new java.lang.Object[] {param1, param2}, 
                                -6198925451662375859L);
    // A reply of another type raises ClassCastException inside the try, and the RuntimeException
    // branch below rethrows it.
    return ((com.caldazo.processmgmt.process.status.Status) $result);
  } catch (java.lang.RuntimeException e) {
    // Unchecked exceptions from the transport or the server reach the caller unchanged.
    throw e;
  } catch (java.rmi.RemoteException e) {
    // This catch must come before the Exception catch, so that declared RemoteExceptions,
    // including the server's "Access denied", are rethrown as they are.
    throw e;
  } catch (java.lang.Exception e) {
    // invoke declares Exception, but this method may only throw RemoteException. Any other checked
    // exception is therefore wrapped, with the original kept as the cause.
    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
  }
}

/* (non-Javadoc)
 * @see com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote#getStatus(byte[])
 */
public com.caldazo.processmgmt.process.status.Status[] getStatus(byte[] param1)
    throws java.rmi.RemoteException {
  // Status of every managed process. Only the digest is sent, so this is the one-argument overload
  // on the server.
  try {
    Object $result = ref.invoke(this, $method_getStatus_1, 
                                new java.lang.Object[] {param1}, 
                                -5990685232909482356L);
    // The whole array arrives in a single reply; a null reply casts to null without error.
    return ((com.caldazo.processmgmt.process.status.Status[]) $result);
  } catch (java.lang.RuntimeException e) {
    // Same pass-through rule as the single-process query: unchecked failures are not wrapped.
    throw e;
  } catch (java.rmi.RemoteException e) {
    throw e;
  } catch (java.lang.Exception e) {
    // Wrapping keeps the method within its throws clause, e.g. an undeclared checked failure
    // arrives as UnexpectedException with that failure as its cause.
    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
  }
}

/* (non-Javadoc)
 * @see com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote#raiseSignal(java.lang.String, java.lang.String, byte[])
 */
public void raiseSignal(java.lang.String param1, java.lang.String param2, 
                        byte[] param3)
    throws java.rmi.RemoteException {
  // Process name, signal text and digest are sent in that order. Nothing is returned, so success
  // is known only by the absence of an exception.
  try {
    ref.invoke(this, $method_raiseSignal_2, new java.lang.Object[] {param1, 
                                                                    param2, 
                                                                    param3}, 
               -40888244894238610L);
  } catch (java.lang.RuntimeException e) {
    throw e;
  } catch (java.rmi.RemoteException e) {
    throw e;
  } catch (java.lang.Exception e) {
    // Any checked failure other than RemoteException is reported as UnexpectedException, never
    // thrown bare.
    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
  }
}

/* (non-Javadoc)
 * @see com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote#shutdown(byte[])
 */
public void shutdown(byte[] param1)
    throws java.rmi.RemoteException {
  // On the server this only starts a delayed exit thread. The call therefore normally returns
  // before the server process exits.
  try {
    // The digest is the only argument, so a wrong key is refused by the server before any exit is
    // scheduled.
    ref.invoke(this, $method_shutdown_3, new java.lang.Object[] {param1}, 
               -397173866881122789L);
  } catch (java.lang.RuntimeException e) {
    throw e;
  } catch (java.rmi.RemoteException e) {
    throw e;
  } catch (java.lang.Exception e) {
    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
  }
}

/* (non-Javadoc)
 * @see com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote#startProcess(com.caldazo.processmgmt.configs.ProcessConfiguration, byte[])
 */
public void startProcess(
    com.caldazo.processmgmt.configs.ProcessConfiguration param1, byte[] param2)throws com.caldazo.processmgmt.AlreadyStartedException, 
             java.rmi.RemoteException {
  // The configuration is marshalled as the first argument. Under RMI a non-remote argument is sent
  // by serialization, so ProcessConfiguration must be serializable for this call to work.
  try {
    ref.invoke(this, $method_startProcess_4, 
               new java.lang.Object[] {param1, param2}, 582380353304503680L);
  } catch (java.lang.RuntimeException e) {
    throw e;
  } catch (java.rmi.RemoteException e) {
    // RemoteException and AlreadyStartedException must both be caught before the general Exception
    // branch, or they would be wrapped instead of reaching the caller as their own types.
    throw e;
  } catch (com.caldazo.processmgmt.AlreadyStartedException e) {
    // AlreadyStartedException is declared by startProcess, so a server report that the process is
    // already running reaches the caller as that type.
    throw e;
  } catch (java.lang.Exception e) {
    // Only checked exceptions that are neither RemoteException nor AlreadyStartedException end up
    // here.
    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
  }
}

/* (non-Javadoc)
 * @see com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote#stopProcess(java.lang.String, byte[])
 */
public void stopProcess(java.lang.String param1, byte[] param2) throws java.rmi.RemoteException {
  // Stops one process by name. The digest travels second, after the name, as in the interface.
  try {
    // The reply carries no value, so the result of invoke is discarded.
    ref.invoke(this, $method_stopProcess_5, new java.lang.Object[] {param1, 
                                                                    param2}, 
               -3477596371773771604L);
  } catch (java.lang.RuntimeException e) {
    throw e;
  } catch (java.rmi.RemoteException e) {
    throw e;
  } catch (java.lang.Exception e) {
    // Same wrapping rule as the other void methods; only RemoteException and unchecked exceptions
    // escape unwrapped.
    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
  }
}


  /**
   * Reflective handles for the six remote methods. They are resolved once in the static
   * initializer and passed to invoke on every call, so they are shared by all stub instances.
   */
  private static java.lang.reflect.Method $method_getStatus_0;
  private static java.lang.reflect.Method $method_getStatus_1;
  private static java.lang.reflect.Method $method_raiseSignal_2;
  private static java.lang.reflect.Method $method_shutdown_3;
  private static java.lang.reflect.Method $method_startProcess_4;
  private static java.lang.reflect.Method $method_stopProcess_5;
  /**
   * Class objects for the parameter types and the interface, cached in these fields. The static
   * initializer loads each one on first need and reuses it for later lookups.
   */
  static java.lang.Class class$java$lang$String;
  /**
   * "[B" is the JVM binary name for byte[], the digest parameter type.
   */
  static java.lang.Class array$B;
  static java.lang.Class class$com$caldazo$processmgmt$configs$ProcessConfiguration;
  /**
   * Every Method handle is looked up on ProcessManagerRemote, not on the server class, so the stub
   * depends only on the interface.
   */
  static java.lang.Class class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote;
  static {
    // A NoSuchMethodException, e.g. after renaming a ProcessManagerRemote method without updating
    // these names and type lists, fails class initialization with NoSuchMethodError. No stub can
    // then be created.
    try {
      // The String, byte[] parameter list is what tells this getStatus overload apart from the
      // byte[]-only one.
      $method_getStatus_0 = (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote != null ? class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote : (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote = class$("com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote"))).getMethod("getStatus", 
                                                                                                                                                                                                                                                                                                                                                                                                            new java.lang.Class[] {
                                                                                                                                                                                                                                                                                                                                                                                                            (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), 
                                                                                                                                                                                                                                                                                                                                                                                                                (array$B != null ? array$B : (array$B = class$("[B")))});
      // Same method name as the handle above; the one-element type array selects the overload that
      // returns every status.
      $method_getStatus_1 = (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote != null ? class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote : (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote = class$("com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote"))).getMethod("getStatus", 
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  new java.lang.Class[] {
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    (array$B != null ? array$B : (array$B = class$("[B")))});
      // raiseSignal takes two Strings and then the digest, and the cached String class is reused
      // for both Strings.
      $method_raiseSignal_2 = (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote != null ? class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote : (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote = class$("com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote"))).getMethod("raiseSignal", 
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                new java.lang.Class[] {
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), 
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), 
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    (array$B != null ? array$B : (array$B = class$("[B")))});
      // shutdown has the digest as its only parameter type.
      $method_shutdown_3 = (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote != null ? class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote : (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote = class$("com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote"))).getMethod("shutdown", 
                                                                                                                                                                                                                                                                                                                                                                                               new java.lang.Class[] {
                                                                                                                                                                                                                                                                                                                                                                                                 (array$B != null ? array$B : (array$B = class$("[B")))});
      // ProcessConfiguration is found by name through class$. Class.forName with one argument uses
      // this class's own loader, so that type must be visible to it.
      $method_startProcess_4 = (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote != null ? class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote : (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote = class$("com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote"))).getMethod("startProcess", 
                                                                                                                                                                                                                                                                                                                                                                                                                           new java.lang.Class[] {
                                                                                                                                                                                                                                                                                                                                                                                                                             (class$com$caldazo$processmgmt$configs$ProcessConfiguration != null ? class$com$caldazo$processmgmt$configs$ProcessConfiguration : (class$com$caldazo$processmgmt$configs$ProcessConfiguration = class$("com.caldazo.processmgmt.configs.ProcessConfiguration"))), 
                                                                                                                                                                                                                                                                                                                                                                                                                               (array$B != null ? array$B : (array$B = class$("[B")))});
      // stopProcess takes the process name and then the digest.
      $method_stopProcess_5 = (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote != null ? class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote : (class$com$caldazo$processmgmt$process$manager$server$ProcessManagerRemote = class$("com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote"))).getMethod("stopProcess", 
                                                                                                                                                                                                                                                                                                                                                                                              new java.lang.Class[] {
                                                                                                                                                                                                                                                                                                                                                                                                (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), 
                                                                                                                                                                                                                                                                                                                                                                                                  (array$B != null ? array$B : (array$B = class$("[B")))});
    } catch (java.lang.NoSuchMethodException e) {
      // Only this fixed message is kept; the NoSuchMethodException's own details are not passed
      // on.
      throw new java.lang.NoSuchMethodError("stub class initialization failed");
    }
  }
  
  /**
   * Every remote call goes through the given reference. A stub built around a reference to another
   * exported object would send its calls to that object.
   */
  public ProcessManagerServer_Stub(RemoteRef ref) {
    // RemoteStub stores the reference in the inherited ref field used by each invoke.
    super(ref);
  }
  
  /**
   * Loads a class by name with Class.forName and turns a ClassNotFoundException into
   * NoClassDefFoundError with the same message. A missing type thus fails static initialization as
   * an error rather than a checked exception.
   */
  static java.lang.Class class$(java.lang.String $className)
  {
    try { return java.lang.Class.forName($className); }
    catch (java.lang.ClassNotFoundException $ex) { throw new java.lang.NoClassDefFoundError($ex.getMessage()); }
  }
  
}
