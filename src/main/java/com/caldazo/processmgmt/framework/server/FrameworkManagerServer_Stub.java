/*
 * Forwards calls on FrameworkManagerRemote to a remote server through Java RMI. Each method packs
 * its arguments into an Object array and passes that array to the inherited RemoteRef's invoke,
 * together with a cached Method and a fixed hash, then casts or drops the reply. The static
 * initializer fills the Method fields once when the class loads, so every call depends on that
 * block having finished. Exceptions follow one pattern throughout: runtime exceptions,
 * RemoteExceptions and any declared ProcessManagementException pass through unchanged, and any
 * other checked exception is wrapped in UnexpectedException. Every method takes a byte[] token as
 * its last argument and sends it as given.
 */
package com.caldazo.processmgmt.framework.server;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.status.Status;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Client-side proxy for FrameworkManagerRemote. Every method sends its arguments through the
 * RemoteRef and returns the server's result. It adds no logic of its own.
 */
public final class FrameworkManagerServer_Stub extends RemoteStub implements FrameworkManagerRemote, Remote {
   /**
    * Stubs are serialized to clients, so this value must stay fixed for client and server to
    * deserialize each other's copies.
    */
   private static final long serialVersionUID = 2L;
   /**
    * Method handles, one per remote operation, assigned only in the static initializer and shared
    * by all stub instances. The numeric suffix keeps the two getStatus overloads in separate
    * fields, and it gives each remote operation its own slot.
    */
   private static Method $method_autostart_0;
   private static Method $method_getAutostart_1;
   private static Method $method_getStatus_2;
   private static Method $method_getStatus_3;
   private static Method $method_getStatusGroup_4;
   private static Method $method_raiseSignal_5;
   private static Method $method_shutdown_6;
   private static Method $method_startFramework_7;
   private static Method $method_startGroup_8;
   private static Method $method_startProcess_9;
   private static Method $method_stopFramework_10;
   private static Method $method_stopGroup_11;
   private static Method $method_stopProcess_12;
   
   /**
    * The RemoteRef carries the endpoint and object id of the exported FrameworkManagerServer. All
    * calls go through it.
    */
   public FrameworkManagerServer_Stub(RemoteRef remoteRef) {
      // The reference lands in the inherited ref field, and every forwarding method below calls
      // invoke on that field.
      super(remoteRef);
   }

   public void autostart(boolean enabled, byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // The long is the RMI method hash for autostart(boolean, byte[]). The server matches it
         // against its own hash for the same signature, so changing a parameter type in the
         // interface means this hash has to change too. The boolean is boxed because invoke only
         // takes Objects.
         this.ref.invoke(this, $method_autostart_0, new Object[]{new Boolean(enabled), token}, 4370428705179826043L);
      } catch (RuntimeException e) {
         // Rethrowing here, ahead of the catch for Exception, keeps runtime failures such as a
         // ClassCastException or a NullPointerException out of the UnexpectedException wrapper.
         throw e;
      } catch (RemoteException e) {
         // Transport failures, and RemoteExceptions raised by the server method itself, reach the
         // caller unchanged.
         throw e;
      } catch (ProcessManagementException e) {
         // autostart declares ProcessManagementException, so it is rethrown as is. This clause
         // must come before catch (Exception), because a later position would make it unreachable.
         throw e;
      } catch (Exception e) {
         // A checked exception from the server that this method does not declare arrives wrapped
         // as the cause of an UnexpectedException, which is a RemoteException.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public boolean getAutostart(byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // The argument array has a single element, matching the one-parameter (byte[]) signature
         // resolved into $method_getAutostart_1.
         Object result = this.ref.invoke(this, $method_getAutostart_1, new Object[]{token}, 2599094799046519904L);
         // Unboxing the reply means a null result from the server surfaces here as a
         // NullPointerException rather than a RemoteException.
         return ((Boolean)result).booleanValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public Status getStatus(String name, byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // This overload and getStatus(byte[]) share a name, so they are told apart only by their
         // separate Method objects and hashes.
         Object result = this.ref.invoke(this, $method_getStatus_2, new Object[]{name, token}, -6198925451662375859L);
         // If the server replies with an object that is not a Status, this cast throws
         // ClassCastException, and the RuntimeException clause passes it on unchanged. A null
         // reply comes back as null.
         return (Status)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public Status[] getStatus(byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // The result is cast to the array type, so the server must reply with a Status[]. A null
         // reply passes through as null.
         Object result = this.ref.invoke(this, $method_getStatus_3, new Object[]{token}, -5990685232909482356L);
         return (Status[])result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public Status[] getStatusGroup(String group, byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // Same shape as getStatus(byte[]), except that the group name goes first. The reply gets
         // the same Status[] cast, so a null reply is returned as null.
         Object result = this.ref.invoke(this, $method_getStatusGroup_4, new Object[]{group, token}, -9175638267044993870L);
         return (Status[])result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void raiseSignal(String name, String signal, byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // Both name and signal are Strings. If they were passed in the wrong order, the call
         // would still compile and reach the server, but each value would arrive under the other
         // parameter, so the order must follow the (String, String, byte[]) lookup.
         this.ref.invoke(this, $method_raiseSignal_5, new Object[]{name, signal, token}, -40888244894238610L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * This method declares no ProcessManagementException, so such an exception from the server is
    * wrapped in UnexpectedException instead of rethrown.
    */
   public void shutdown(byte[] token) throws RemoteException {
      try {
         // The return value of invoke is ignored. A normal return means only that the server
         // method finished without throwing.
         this.ref.invoke(this, $method_shutdown_6, new Object[]{token}, -397173866881122789L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void startFramework(byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // startFramework and stopFramework both take only a token, so this call and the
         // stopFramework call differ only in their Method field and hash.
         this.ref.invoke(this, $method_startFramework_7, new Object[]{token}, 8820428633339671620L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void startGroup(String group, byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // The group goes first and the token second, matching the (String, byte[]) signature
         // resolved for $method_startGroup_8.
         this.ref.invoke(this, $method_startGroup_8, new Object[]{group, token}, -2638068029699451942L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void startProcess(String name, byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // The name is forwarded without any check here, so a null name reaches the server as
         // null.
         this.ref.invoke(this, $method_startProcess_9, new Object[]{name, token}, 6080779456789960771L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void stopFramework(byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // Mirrors startFramework with a different Method and hash. Passing the wrong Method field
         // would still compile and would send the request to the other operation.
         this.ref.invoke(this, $method_stopFramework_10, new Object[]{token}, 7021454539964500280L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void stopGroup(String group, byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // stopGroup has the same parameter list as startGroup, so only $method_stopGroup_11 and
         // its hash decide which server operation runs.
         this.ref.invoke(this, $method_stopGroup_11, new Object[]{group, token}, 578072462634151485L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void stopProcess(String name, byte[] token) throws ProcessManagementException, RemoteException {
      try {
         // Like stopGroup, this takes a String and a token. Only the Method field and hash keep it
         // separate from startProcess, which has the same parameter list.
         this.ref.invoke(this, $method_stopProcess_12, new Object[]{name, token}, -3477596371773771604L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProcessManagementException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Resolves a class by name for the cached Class fields below. A missing class becomes a
    * NoClassDefFoundError, so class loading fails instead of returning null.
    */
   static Class class$(String className) {
      try {
         // Class.forName with a single argument loads through the defining loader of this stub
         // class, so the interface must be visible to that loader.
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // Only the message is carried over. The ClassNotFoundException is not attached as the
         // cause of the error.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Null until the first lookup in the static block sets it. Each of the remaining twelve lookups
    * then reuses the same Class object.
    */
   static Class class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote;
   /**
    * "[B" is the JVM name for byte[]. It is loaded on first use and then reused by every lookup in
    * the static block.
    */
   static Class array$B;
   /**
    * Set by the first lookup that needs a String parameter, getStatus(String, byte[]), and reused
    * by every later one.
    */
   static Class class$java$lang$String;

   static {
      // Each Method is resolved once by name and parameter types against the remote interface. The
      // two getStatus entries differ only in their parameter lists.
      try {
         // Each ternary uses the cached Class when the field is set, and otherwise resolves it
         // through class$ and stores it, so each name is resolved once. Boolean.TYPE is the
         // primitive boolean class, which selects autostart(boolean, byte[]) rather than a Boolean
         // overload.
         $method_autostart_0 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("autostart", new Class[]{Boolean.TYPE, array$B != null?array$B:(array$B = class$("[B"))});
         $method_getAutostart_1 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("getAutostart", new Class[]{array$B != null?array$B:(array$B = class$("[B"))});
         $method_getStatus_2 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("getStatus", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), array$B != null?array$B:(array$B = class$("[B"))});
         // With only a byte[] parameter, this lookup picks the token-only getStatus. The result
         // goes into $method_getStatus_3, which getStatus(byte[]) uses for its invoke.
         $method_getStatus_3 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("getStatus", new Class[]{array$B != null?array$B:(array$B = class$("[B"))});
         $method_getStatusGroup_4 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("getStatusGroup", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), array$B != null?array$B:(array$B = class$("[B"))});
         // raiseSignal is the only lookup with two String parameters. The String ternary appears
         // twice, but the second one finds the field already set.
         $method_raiseSignal_5 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("raiseSignal", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), array$B != null?array$B:(array$B = class$("[B"))});
         // getMethod matches on name and parameter types only, so the missing
         // ProcessManagementException in shutdown's throws clause plays no part in finding it.
         $method_shutdown_6 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("shutdown", new Class[]{array$B != null?array$B:(array$B = class$("[B"))});
         $method_startFramework_7 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("startFramework", new Class[]{array$B != null?array$B:(array$B = class$("[B"))});
         $method_startGroup_8 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("startGroup", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), array$B != null?array$B:(array$B = class$("[B"))});
         $method_startProcess_9 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("startProcess", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), array$B != null?array$B:(array$B = class$("[B"))});
         $method_stopFramework_10 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("stopFramework", new Class[]{array$B != null?array$B:(array$B = class$("[B"))});
         $method_stopGroup_11 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("stopGroup", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), array$B != null?array$B:(array$B = class$("[B"))});
         // Runs only if all twelve earlier lookups succeeded. The first NoSuchMethodException
         // jumps straight to the catch and leaves this field and any later ones null.
         $method_stopProcess_12 = (class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote != null?class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote:(class$com$caldazo$processmgmt$framework$server$FrameworkManagerRemote = class$("com.caldazo.processmgmt.framework.server.FrameworkManagerRemote"))).getMethod("stopProcess", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), array$B != null?array$B:(array$B = class$("[B"))});
      } catch (NoSuchMethodException e) {
         // If the interface lacks any of these signatures, class initialization fails and the stub
         // cannot be loaded at all.
         throw new NoSuchMethodError("stub class initialization failed");
      }
   }
}
