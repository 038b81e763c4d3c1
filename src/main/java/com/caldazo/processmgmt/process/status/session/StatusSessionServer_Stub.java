/*
 * Client-side RMI proxy for StatusSessionRemote that forwards each call to a remote object. The
 * Method objects are looked up once in the static initializer and shared by every instance.
 * onStatus, subscribe and unsubscribe each pass their single argument through the inherited
 * RemoteRef together with a fixed long constant. The stub must be built with the RemoteRef of the
 * exported object before any call. The methods return nothing, so only exceptions come back to the
 * caller.
 */
package com.caldazo.processmgmt.process.status.session;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class StatusSessionServer_Stub extends RemoteStub implements StatusSessionRemote, Remote {
  /**
   * Stubs travel in serialized form, and this fixed value keeps the class version stable between
   * the sending and receiving ends.
   */
  private static final long serialVersionUID = 2L;

  private static Method $method_onStatus_0;

  private static Method $method_subscribe_1;

  private static Method $method_unsubscribe_2;

  static {
    // If any interface method is missing, class loading fails with NoSuchMethodError, so the
    // problem surfaces before any call is made.
    try {
      $method_onStatus_0 =
          com.caldazo.processmgmt.process.status.session.StatusSessionRemote.class.getMethod("onStatus",
              new Class[] { com.caldazo.processmgmt.process.status.Status.class });
      $method_subscribe_1 =
          com.caldazo.processmgmt.process.status.session.StatusSessionRemote.class.getMethod("subscribe",
              new Class[] { com.caldazo.processmgmt.process.status.session.StatusListenerRemote.class });
      $method_unsubscribe_2 =
          com.caldazo.processmgmt.process.status.session.StatusSessionRemote.class.getMethod("unsubscribe",
              new Class[] { com.caldazo.processmgmt.process.status.session.StatusListenerRemote.class });
    } catch (NoSuchMethodException e) {
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }

  // constructors
  public StatusSessionServer_Stub(RemoteRef ref) {
    super(ref);
  }

  // methods from remote interfaces

  // implementation of onStatus(Status)
  public void onStatus(com.caldazo.processmgmt.process.status.Status $param_Status_1) throws java.rmi.RemoteException {
    try {
      // The long constant travels with the Method to identify onStatus to the receiving side, so
      // it has to stay paired with that exact signature.
      ref.invoke(this, $method_onStatus_0, new java.lang.Object[] { $param_Status_1 }, -7630769910474919140L);
    } catch (java.lang.RuntimeException e) {
      // RuntimeException and RemoteException pass through unchanged, and any other checked
      // exception from invoke is wrapped in UnexpectedException, which is itself a
      // RemoteException.
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }

  // implementation of subscribe(StatusListenerRemote)
  public void subscribe(com.caldazo.processmgmt.process.status.session.StatusListenerRemote $param_StatusListenerRemote_1)
      throws java.rmi.RemoteException {
    try {
      // Uses the same forwarding and exception handling as onStatus, with its own constant for
      // subscribe.
      ref.invoke(this, $method_subscribe_1, new java.lang.Object[] { $param_StatusListenerRemote_1 },
          -7488693480457397112L);
    } catch (java.lang.RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }

  // implementation of unsubscribe(StatusListenerRemote)
  public void unsubscribe(com.caldazo.processmgmt.process.status.session.StatusListenerRemote $param_StatusListenerRemote_1)
      throws java.rmi.RemoteException {
    try {
      // Uses the same forwarding and exception handling as onStatus, with its own constant for
      // unsubscribe.
      ref.invoke(this, $method_unsubscribe_2, new java.lang.Object[] { $param_StatusListenerRemote_1 },
          -2174068330371884235L);
    } catch (java.lang.RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
}
