/*
 * Forwards calls on a CRM session across Java RMI. Each public method puts its arguments into an
 * Object array and passes them to the RemoteRef given at construction, together with a cached
 * reflective Method and a fixed long hash. It then casts the reply to its declared return type. A
 * static initializer resolves all fourteen Method objects once, at class initialization, from
 * CRMSessionRemote and SessionRemote, filling the class$ fields lazily through classForName as it
 * goes. Every method rethrows unchecked exceptions, RemoteException and its declared checked
 * exceptions as they are, and wraps any other checked exception in UnexpectedException.
 */
package com.ibm.sa.cem.crm.service.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the remote session on the client side, so callers hold it through CRMSessionRemote
 * or SessionRemote and every call becomes a network round trip; being final, its forwarding
 * behaviour cannot be altered by a subclass.
 */
public final class CRMSessionServer_Stub
    extends RemoteStub
    implements CRMSessionRemote, SessionRemote, Remote
{
  /**
   * Stub instances are serialized when handed to clients, so this value must match on both ends; a
   * different value makes deserialization fail with InvalidClassException.
   */
  private static final long serialVersionUID = 2L;
  /**
   * Each field holds the interface method that the like-named stub method forwards. The trailing
   * number only keeps overloads apart: searchForCustomerRecords has fields 9, 10 and 11, and
   * searchForNumCustomerRecords has 12 and 13, told apart by their parameter types in the static
   * initializer.
   */
  private static Method $method_getCustomerDatabaseCount_0;
  private static Method $method_getCustomerMetadata_1;
  private static Method $method_getCustomerName_2;
  private static Method $method_getSearchMetadata_3;
  private static Method $method_getServerDN_4;
  private static Method $method_getSessionURN_5;
  private static Method $method_makeProxy_6;
  private static Method $method_ping_7;
  private static Method $method_release_8;
  private static Method $method_searchForCustomerRecords_9;
  private static Method $method_searchForCustomerRecords_10;
  private static Method $method_searchForCustomerRecords_11;
  private static Method $method_searchForNumCustomerRecords_12;
  private static Method $method_searchForNumCustomerRecords_13;
  /**
   * Class objects cached for the static initializer; each starts null and is set the first time an
   * expression needs it, so later lookups reuse the same Class instead of calling classForName
   * again.
   */
  static Class class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote;
  static Class class$com$caldazo$jaas$spi$SecurityContext;
  static Class class$java$lang$String;
  static Class class$java$lang$Object;
  static Class class$com$caldazo$service$spi$session$SessionRemote;
  static Class class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria;
  static Class class$java$util$List;
  
  /**
   * The RemoteRef identifies the exported server object and is kept in the inherited ref field
   * that every forwarding method calls invoke on.
   */
  public CRMSessionServer_Stub(RemoteRef paramRemoteRef)
  {
    super(paramRemoteRef);
  }
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
   * inside the initializer expressions. Because that is an Error, the static block's
   * NoSuchMethodException handler does not catch it, and class initialization fails with it
   * directly.
   */
  static Class classForName(String paramString)
  {
    try
    {
      // Class.forName with a single argument loads through the class loader of this stub class, so
      // the named interfaces must be visible to that loader.
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
  
  /**
   * Takes no parameters, so null is passed for the argument array; the count itself is computed on
   * the server.
   */
  public int getCustomerDatabaseCount()
    throws CRMServiceException, RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_getCustomerDatabaseCount_0, null, -3650931572036126337L);
      // The server's int arrives boxed as an Integer and is unboxed here; a reply of another type
      // raises ClassCastException, which leaves through the RuntimeException handler unchanged.
      return ((Integer)localObject).intValue();
    }
    catch (RuntimeException localRuntimeException)
    {
      // Rethrown ahead of the final catch-all so unchecked failures reach the caller as they are
      // instead of being wrapped in UnexpectedException; the same handler order is kept in every
      // method below.
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (CRMServiceException localCRMServiceException)
    {
      // CRMServiceException is declared by the interface method, so the server's exception is
      // passed through to the caller unchanged.
      throw localCRMServiceException;
    }
    catch (Exception localException)
    {
      // RemoteRef.invoke is declared to throw Exception, so any checked exception the interface
      // method does not declare is wrapped here. Since UnexpectedException is a RemoteException,
      // the caller still sees only declared types.
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public Map getCustomerMetadata(SecurityContext paramSecurityContext)
    throws CRMServiceException, RemoteException
  {
    try
    {
      // The single argument is marshalled to the server, so the SecurityContext must be
      // serializable or itself a remote object; otherwise the call fails with a RemoteException
      // subclass before the server method runs.
      Object localObject = this.ref.invoke(this, $method_getCustomerMetadata_1, new Object[] { paramSecurityContext }, 1873721729523949298L);
      return (Map)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (CRMServiceException localCRMServiceException)
    {
      throw localCRMServiceException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public String getCustomerName(String paramString, Object paramObject, SecurityContext paramSecurityContext)
    throws CRMServiceException, RemoteException
  {
    try
    {
      // Array order must match the parameter order of the Method looked up in the static block:
      // String, then Object, then SecurityContext. Swapping elements would hand the server values
      // in the wrong parameters. The Object argument must also be marshallable.
      Object localObject = this.ref.invoke(this, $method_getCustomerName_2, new Object[] { paramString, paramObject, paramSecurityContext }, 6516775593395270599L);
      return (String)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (CRMServiceException localCRMServiceException)
    {
      throw localCRMServiceException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public List getSearchMetadata(SecurityContext paramSecurityContext)
    throws CRMServiceException, RemoteException
  {
    try
    {
      // The List is raw, and its element types are not checked here; they are whatever the
      // server's implementation puts in it.
      Object localObject = this.ref.invoke(this, $method_getSearchMetadata_3, new Object[] { paramSecurityContext }, -2417432802284242457L);
      return (List)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (CRMServiceException localCRMServiceException)
    {
      throw localCRMServiceException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Declares only RemoteException, so there is no CRMServiceException handler; any checked
   * exception from invoke other than RemoteException is wrapped in UnexpectedException.
   */
  public String getServerDN()
    throws RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_getServerDN_4, null, 1912428691927575598L);
      return (String)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public String getSessionURN()
    throws RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_getSessionURN_5, null, -5234021533556527929L);
      return (String)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Returns whatever Session object the server sends back; if the reply is not a Session, the cast
   * raises ClassCastException.
   */
  public Session makeProxy()
    throws RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_makeProxy_6, null, -5151097812663567439L);
      return (Session)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public void ping()
    throws RemoteException
  {
    try
    {
      // The reply is discarded. The method returns normally only when the remote call completed,
      // and a failure to reach the server arrives as a RemoteException.
      this.ref.invoke(this, $method_ping_7, null, 5866401369815527589L);
      return;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public void release()
    throws RemoteException
  {
    try
    {
      // Same shape as ping: no arguments are sent and no result is used, so only the exception
      // handlers shape what the caller sees.
      this.ref.invoke(this, $method_release_8, null, 8576058822482212403L);
      return;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * First of three overloads. Each passes its own Method field and hash, so that pairing must stay
   * as written when overloads are added or reordered.
   */
  public List searchForCustomerRecords(CustomerSearchCriteria paramCustomerSearchCriteria, SecurityContext paramSecurityContext)
    throws CRMServiceException, RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_searchForCustomerRecords_9, new Object[] { paramCustomerSearchCriteria, paramSecurityContext }, 8119304845007964733L);
      return (List)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (CRMServiceException localCRMServiceException)
    {
      throw localCRMServiceException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public List searchForCustomerRecords(String paramString, CustomerSearchCriteria paramCustomerSearchCriteria, SecurityContext paramSecurityContext)
    throws CRMServiceException, RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_searchForCustomerRecords_10, new Object[] { paramString, paramCustomerSearchCriteria, paramSecurityContext }, 6297142112267573484L);
      return (List)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (CRMServiceException localCRMServiceException)
    {
      throw localCRMServiceException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Unlike the other two overloads, this one takes a List in place of the CustomerSearchCriteria;
   * the list is sent as it is and must be serializable along with its elements.
   */
  public List searchForCustomerRecords(String paramString, List paramList, SecurityContext paramSecurityContext)
    throws CRMServiceException, RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_searchForCustomerRecords_11, new Object[] { paramString, paramList, paramSecurityContext }, -8620567684783063483L);
      return (List)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (CRMServiceException localCRMServiceException)
    {
      throw localCRMServiceException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public int searchForNumCustomerRecords(CustomerSearchCriteria paramCustomerSearchCriteria, SecurityContext paramSecurityContext)
    throws CRMServiceException, RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_searchForNumCustomerRecords_12, new Object[] { paramCustomerSearchCriteria, paramSecurityContext }, 1855834112400464748L);
      // As in getCustomerDatabaseCount, the count arrives as an Integer and is unboxed; a
      // non-Integer reply raises ClassCastException.
      return ((Integer)localObject).intValue();
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (CRMServiceException localCRMServiceException)
    {
      throw localCRMServiceException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public int searchForNumCustomerRecords(String paramString, CustomerSearchCriteria paramCustomerSearchCriteria, SecurityContext paramSecurityContext)
    throws CRMServiceException, RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_searchForNumCustomerRecords_13, new Object[] { paramString, paramCustomerSearchCriteria, paramSecurityContext }, -9033350402191917132L);
      // The three-argument count search returns its total the same way, boxed and then unboxed.
      return ((Integer)localObject).intValue();
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (CRMServiceException localCRMServiceException)
    {
      throw localCRMServiceException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Runs once when the class is initialized, before any instance method can execute, so every
   * Method field is set by the time invoke uses it. Each line resolves the declaring interface's
   * Class, then asks getMethod for the method by name and exact parameter types.
   */
  static
  {
    try
    {
      // The conditional reads the cached class$ field and calls classForName only while it is
      // null, storing the result. After this first line CRMSessionRemote is cached, and the
      // following lines reuse it.
      $method_getCustomerDatabaseCount_0 = (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote != null ? class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote : (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote = classForName("com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote"))).getMethod("getCustomerDatabaseCount", new Class[0]);
      $method_getCustomerMetadata_1 = (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote != null ? class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote : (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote = classForName("com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote"))).getMethod("getCustomerMetadata", new Class[] { class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = classForName("com.caldazo.jaas.spi.SecurityContext")) });
      $method_getCustomerName_2 = (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote != null ? class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote : (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote = classForName("com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote"))).getMethod("getCustomerName", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = classForName("java.lang.String")), class$java$lang$Object != null ? class$java$lang$Object : (class$java$lang$Object = classForName("java.lang.Object")), class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = classForName("com.caldazo.jaas.spi.SecurityContext")) });
      $method_getSearchMetadata_3 = (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote != null ? class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote : (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote = classForName("com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote"))).getMethod("getSearchMetadata", new Class[] { class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = classForName("com.caldazo.jaas.spi.SecurityContext")) });
      // These five methods are resolved from SessionRemote rather than CRMSessionRemote, so that
      // interface's Class is cached here on first use and reused for the next four lines.
      $method_getServerDN_4 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = classForName("com.caldazo.service.spi.session.SessionRemote"))).getMethod("getServerDN", new Class[0]);
      $method_getSessionURN_5 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = classForName("com.caldazo.service.spi.session.SessionRemote"))).getMethod("getSessionURN", new Class[0]);
      $method_makeProxy_6 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = classForName("com.caldazo.service.spi.session.SessionRemote"))).getMethod("makeProxy", new Class[0]);
      $method_ping_7 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = classForName("com.caldazo.service.spi.session.SessionRemote"))).getMethod("ping", new Class[0]);
      $method_release_8 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = classForName("com.caldazo.service.spi.session.SessionRemote"))).getMethod("release", new Class[0]);
      // Overloads are told apart only by the parameter arrays: this one is
      // (CustomerSearchCriteria, SecurityContext), the next (String, CustomerSearchCriteria,
      // SecurityContext), and the one after (String, List, SecurityContext). A wrong type here
      // makes getMethod throw NoSuchMethodException.
      $method_searchForCustomerRecords_9 = (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote != null ? class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote : (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote = classForName("com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote"))).getMethod("searchForCustomerRecords", new Class[] { class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria != null ? class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria : (class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria = classForName("com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria")), class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = classForName("com.caldazo.jaas.spi.SecurityContext")) });
      $method_searchForCustomerRecords_10 = (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote != null ? class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote : (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote = classForName("com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote"))).getMethod("searchForCustomerRecords", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = classForName("java.lang.String")), class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria != null ? class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria : (class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria = classForName("com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria")), class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = classForName("com.caldazo.jaas.spi.SecurityContext")) });
      $method_searchForCustomerRecords_11 = (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote != null ? class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote : (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote = classForName("com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote"))).getMethod("searchForCustomerRecords", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = classForName("java.lang.String")), class$java$util$List != null ? class$java$util$List : (class$java$util$List = classForName("java.util.List")), class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = classForName("com.caldazo.jaas.spi.SecurityContext")) });
      // Same pattern for the count search: two parameters here, and a leading String added in the
      // next line.
      $method_searchForNumCustomerRecords_12 = (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote != null ? class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote : (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote = classForName("com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote"))).getMethod("searchForNumCustomerRecords", new Class[] { class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria != null ? class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria : (class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria = classForName("com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria")), class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = classForName("com.caldazo.jaas.spi.SecurityContext")) });
      $method_searchForNumCustomerRecords_13 = (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote != null ? class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote : (class$com$ibm$sa$cem$crm$service$spi$session$CRMSessionRemote = classForName("com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote"))).getMethod("searchForNumCustomerRecords", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = classForName("java.lang.String")), class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria != null ? class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria : (class$com$ibm$sa$cem$crm$service$spi$transfer$CustomerSearchCriteria = classForName("com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria")), class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = classForName("com.caldazo.jaas.spi.SecurityContext")) });
    }
    catch (NoSuchMethodException e)
    {
      // Converts the checked exception into an Error so class initialization fails outright; under
      // the language rules, later attempts to use the class then throw NoClassDefFoundError.
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }
}
